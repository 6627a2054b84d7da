package edu.telravel.designer.client.surveymanager;

import edu.telravel.cm.CaseValidationCheck;
import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.shared.designerobject.CaseStatusDataFilters;
import edu.telravel.designer.shared.designerobject.CaseStatusInfo;
import edu.telravel.designer.shared.designerobject.InfoData;
import edu.telravel.designer.shared.enums.IDMatchType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test support for the survey-manager case jobs: infosheets and uploaded laptop case files (a zip
 * with case.json, the form the stand-in writes cases in), and the cases the store then lists.
 */
public final class Cases {

    public static final int ID = StandInServer.INSTRUMENT_ID;
    /** A second runtime mode of Demo Survey that cases are moved into. */
    public static final String OTHER_MODE = "FIELD";
    public static final CaseDataClient CASE_DATA = new CaseDataClient();

    private Cases() {
    }

    /** Adds the second runtime mode once. */
    public static void otherMode() throws Exception {
        if (!CASE_DATA.getInstrumentModeList(ID).contains(OTHER_MODE)) {
            CASE_DATA.insertNewInfoMode(ClientConstantValues.getInstrumentZone(ID), ID, OTHER_MODE);
        }
    }

    /** A designer's infosheet of the TEST mode. */
    public static void infosheet(final String caseId) throws Exception {
        final InfoData info = new InfoData();
        info.setCaseId(caseId);
        info.setInfoMode("TEST");
        CASE_DATA.insertOrUpdateInfoData(ClientConstantValues.getInstrumentZone(ID), ID, info, new InfoData());
    }

    /** The bytes of a case file of an instrument: status, 2 run-time errors, answers {Q1: the case id} and user columns. */
    public static byte[] caseFile(final int instrumentId, final String caseId, final String status) throws Exception {
        final String json = "{\"instrumentId\":" + instrumentId + ",\"instrumentMode\":\"TEST\",\"caseId\":\"" + caseId
                + "\",\"status\":\"" + status + "\",\"errorCount\":2,\"openedAt\":1767600000000,\"closedAt\":1767690000000,"
                + "\"userColumns\":{\"MISC1\":\"m\",\"ALTUSERID\":\"a\"},\"answers\":{\"Q1\":\"" + caseId + "\"},"
                + "\"infosheet\":{\"caseId\":\"" + caseId + "\",\"infoMode\":\"TEST\"}}";
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("case.json"));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** The case file written to a temporary folder named as the mode, as CaseWrite names them. */
    public static File caseFileOnDisk(final int instrumentId, final String caseId, final String status) throws Exception {
        final File dir = new File(Files.createTempDirectory("cases").toFile(), "TEST");
        dir.mkdirs();
        final File file = new File(dir, caseId + ".zip");
        Files.write(file.toPath(), caseFile(instrumentId, caseId, status));
        return file;
    }

    /** Uploads a case of Demo Survey into a server's mode, as a laptop upload does. */
    public static void upload(final SurveyPhase server, final String mode, final String caseId, final String status) throws Exception {
        upload(server, mode, caseId, status, "TEST");
    }

    /** The same, for a case taken in the original mode given. */
    public static void upload(final SurveyPhase server, final String mode, final String caseId, final String status,
                              final String origMode) throws Exception {
        CASE_DATA.uploadLaptopCaseToDb(server, ID, mode, origMode, false, caseFile(ID, caseId, status),
                EnumSet.of(CaseValidationCheck.INSTRUMENT_ID));
    }

    /** The cases of a mode on a server whose id contains the text, as Manage Cases asks for them. */
    public static List<CaseStatusInfo> listed(final SurveyPhase server, final String mode, final String idPart) throws Exception {
        final CaseStatusDataFilters filters = new CaseStatusDataFilters();
        filters.getCaseIdList().add(idPart);
        filters.setIdMatchType(IDMatchType.CONTAINS);
        return CASE_DATA.getCaseStatusData(ClientConstantValues.getInstrumentZone(ID), server, ID, mode, filters)
                .getCaseStatusInfoList();
    }
}
