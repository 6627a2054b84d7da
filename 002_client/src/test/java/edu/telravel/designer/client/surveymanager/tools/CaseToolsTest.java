/*
 * Checks CaseStatusDataHandler and CaseFileUtils against cases uploaded once for the whole class:
 * two LIVE cases, one REPOSITORY case and one infosheet case. Each handler takes an instrument, a
 * mode, a list of servers, a filter set and a data client, and allPages reads it from init until
 * it reports its last page, turning every case into a "server:id" entry. The mode prompt of
 * CaseFileUtils is confirmed from the test thread with its own initial selection, so each check
 * records what the code preselected.
 */
package edu.telravel.designer.client.surveymanager.tools;

import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static edu.telravel.designer.client.surveymanager.Cases.CASE_DATA;
import static edu.telravel.designer.client.surveymanager.Cases.ID;
import static edu.telravel.designer.client.surveymanager.Cases.OTHER_MODE;
import static edu.telravel.designer.client.surveymanager.Cases.upload;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.surveymanager.Cases;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.shared.designerobject.CaseStatusData;
import edu.telravel.designer.shared.designerobject.CaseStatusDataFilters;
import edu.telravel.designer.shared.designerobject.CaseStatusDataFilters.StatusColumn;
import edu.telravel.designer.shared.designerobject.CaseStatusInfo;
import edu.telravel.designer.shared.enums.CaseStatus;
import edu.telravel.designer.shared.enums.IDMatchType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;
import javax.swing.SortOrder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the case jobs rest on: CaseStatusDataHandler's servers, paging, sorting and filters
 * against the stand-in's cases, and CaseFileUtils' choice of a case file's original mode.
 */
class CaseToolsTest {

    @BeforeAll
    static void cases() throws Exception {
        // The main window must exist before cases are uploaded and listed.
        StandInServer.mainWindow();
        // The statuses differ so that status sorting and filtering can tell the cases apart, and
        // the shared HANDLER- prefix lets filters select only these cases.
        upload(SurveyPhase.LIVE, "TEST", "HANDLER-1", "COMPLETE");
        upload(SurveyPhase.LIVE, "TEST", "HANDLER-2", "ACTIVE");
        upload(SurveyPhase.REPOSITORY, "TEST", "HANDLER-3", "NEW");
        Cases.infosheet("HANDLER-4");
    }

    /**
     * IDs are matched with CONTAINS against each given text unless a test changes the match type.
     */
    private static CaseStatusDataFilters filters(final StatusColumn sort, final SortOrder order, final String... ids) {
        final CaseStatusDataFilters filters = new CaseStatusDataFilters();
        filters.setSortColumn(sort);
        filters.setSortOrder(order);
        filters.setIdMatchType(IDMatchType.CONTAINS);
        filters.getCaseIdList().addAll(List.of(ids));
        return filters;
    }

    /** Every page the handler gives, as "server:id" in order, and the summed total. */
    private static List<String> allPages(final CaseStatusDataHandler handler, final int[] total) throws Exception {
        final List<String> rows = new ArrayList<>();
        // init must run before the first page; each call afterwards returns the next page, one
        // CaseStatusData per server in it.
        handler.init();
        while (!handler.isLastPageReached()) {
            for (CaseStatusData data : handler.getCaseStatusDataListForPage()) {
                // An int array lets the method hand back the summed total beside the returned
                // rows.
                total[0] += data.getTotalCaseCount();
                data.getCaseStatusInfoList().forEach(c -> rows.add(data.getServer() + ":" + c.getCaseId()));
            }
        }
        return rows;
    }

    @Test
    void databaseSortOrdersTheServersAndPagesWithTheGivenSize() throws Exception {
        // A mutable list is required because the handler sorts it in place, as asserted below.
        final List<SurveyPhase> servers = new ArrayList<>(List.of(SurveyPhase.LIVE, SurveyPhase.REPOSITORY));
        final CaseStatusDataFilters filters = filters(StatusColumn.DATABASE, SortOrder.DESCENDING, "HANDLER-");
        // A page size of 1 gives one case per page, so three pages are read.
        filters.setPageSize(1);
        final int[] total = {0};
        final List<String> rows = allPages(new CaseStatusDataHandler(ID, "TEST", servers, filters, CASE_DATA), total);
        assertEquals(List.of(SurveyPhase.REPOSITORY, SurveyPhase.LIVE), servers, "sorted in place, descending");
        // Descending database order puts REPOSITORY's single case first, then LIVE's two in ID
        // order; the total is 1 + 2 = 3.
        assertEquals(List.of("REPOSITORY:HANDLER-3", "LIVE:HANDLER-1", "LIVE:HANDLER-2"), rows);
        assertEquals(3, total[0], "the total comes once, with the first page");
    }

    @Test
    void otherSortsShareThePageAndSortOnTheServer() throws Exception {
        // The lower-case "handler-" still finds upper-case IDs, so CONTAINS matching ignores case.
        final CaseStatusDataFilters filters = filters(StatusColumn.CASE_STATUS, SortOrder.ASCENDING, "handler-");
        final CaseStatusDataHandler handler = new CaseStatusDataHandler(ID, "TEST",
                new ArrayList<>(List.of(SurveyPhase.LIVE, SurveyPhase.REPOSITORY)), filters, CASE_DATA);
        // Without setPageSize, the page size read after the handler is built is 500.
        assertEquals(500, filters.getPageSize());
        // Servers keep their given order, LIVE then REPOSITORY, and within LIVE the ACTIVE case
        // precedes the COMPLETE one.
        assertEquals(List.of("LIVE:HANDLER-2", "LIVE:HANDLER-1", "REPOSITORY:HANDLER-3"), allPages(handler, new int[1]), "Active before Complete");
    }

    @Test
    void filtersOnStatusInfosheetIdsAndDates() throws Exception {
        final CaseStatusDataFilters status = filters(StatusColumn.CASE_ID, SortOrder.ASCENDING, "HANDLER-");
        // Only ACTIVE cases pass, which leaves HANDLER-2 on LIVE.
        status.setCaseStatus(CaseStatus.ACTIVE);
        assertEquals(List.of("LIVE:HANDLER-2"), allPages(new CaseStatusDataHandler(ID, "TEST",
                new ArrayList<>(List.of(SurveyPhase.LIVE)), status, CASE_DATA), new int[1]));

        final CaseStatusDataFilters match = filters(StatusColumn.CASE_ID, SortOrder.DESCENDING, "HANDLER-1", "HANDLER-3", "HANDLER");
        // MATCHES requires a whole ID, so "HANDLER" matches nothing while HANDLER-1 and HANDLER-3
        // match; descending ID order lists 3 before 1.
        match.setIdMatchType(IDMatchType.MATCHES);
        assertEquals(List.of("REPOSITORY:HANDLER-3", "LIVE:HANDLER-1"), allPages(new CaseStatusDataHandler(ID, "TEST",
                new ArrayList<>(List.of(SurveyPhase.REPOSITORY, SurveyPhase.LIVE)), match, CASE_DATA), new int[1]));

        final CaseStatusDataFilters sheets = filters(StatusColumn.CASE_ID, SortOrder.ASCENDING, "HANDLER-");
        // Excluding infosheets leaves the TESTING server with no HANDLER- case.
        sheets.setCaseHasInfosheet(Boolean.FALSE);
        assertEquals(List.of(), allPages(new CaseStatusDataHandler(ID, "TEST",
                new ArrayList<>(List.of(SurveyPhase.TESTING)), sheets, CASE_DATA), new int[1]), "HANDLER-4 is an infosheet");
        sheets.setCaseHasInfosheet(Boolean.TRUE);
        // With infosheets allowed, the case is read through the listing instead, and its status
        // must be INFOSHEET.
        final List<CaseStatusInfo> listed = Cases.listed(SurveyPhase.TESTING, "TEST", "HANDLER-4");
        assertEquals(CaseStatus.INFOSHEET, listed.get(0).getCaseStatus());

        // The uploaded cases opened 2026-01-05 and closed 2026-01-06 (UTC).
        final CaseStatusDataFilters dates = filters(StatusColumn.CASE_ID, SortOrder.ASCENDING, "HANDLER-");
        // A start time after the cases began excludes both LIVE cases.
        dates.setStartTime(1767657600000L); // 2026-01-06: started before
        assertEquals(List.of(), allPages(new CaseStatusDataHandler(ID, "TEST",
                new ArrayList<>(List.of(SurveyPhase.LIVE)), dates, CASE_DATA), new int[1]));
        // Zero clears the start bound so that only the end bound applies.
        dates.setStartTime(0);
        dates.setEndTime(1767657600000L); // finished on that day
        // Both LIVE cases finished within the end bound and are listed in ascending ID order.
        assertEquals(List.of("LIVE:HANDLER-1", "LIVE:HANDLER-2"), allPages(new CaseStatusDataHandler(ID, "TEST",
                new ArrayList<>(List.of(SurveyPhase.LIVE)), dates, CASE_DATA), new int[1]));
    }

    /** The mode CaseFileUtils preselects for a file, and what it returns when the prompt is confirmed. */
    private static String preselected(final File file) throws Exception {
        // Only the instrument and mode are set; the file alone drives the choice.
        final ManagerContext context = new ManagerContext();
        context.setInstrumentId(ID);
        context.setInstrumentMode("TEST");
        // getInstrumentMode blocks on a modal prompt on the event thread, so it runs from another
        // thread while this one finds and answers the prompt.
        final CompletableFuture<String> chosen = CompletableFuture.supplyAsync(() -> {
            try {
                return onEdt(() -> CaseFileUtils.getInstrumentMode(context, file, CASE_DATA));
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        final JOptionPane pane = waitFor("mode prompt", () -> find(JOptionPane.class, p -> true));
        // Confirming with the initial value makes the returned mode equal to the preselection.
        final Object initial = pane.getInitialSelectionValue();
        onEdt(() -> {
            pane.setInputValue(initial);
            // Setting the OK option closes the prompt and lets getInstrumentMode return.
            pane.setValue(JOptionPane.OK_OPTION);
            return null;
        });
        // get waits for the other thread, so the assertion sees the final result.
        assertEquals(initial, chosen.get());
        return (String) initial;
    }

    @Test
    void theOriginalModeComesFromTheFileNameThenTheFolderThenTheFirstMode() throws Exception {
        Cases.otherMode();
        final List<String> modes = CASE_DATA.getInstrumentModeList(ID);
        // The expected last resort is REAL when the instrument has it, otherwise its first mode.
        final String fallback = modes.contains("REAL") ? "REAL" : modes.get(0);
        // The name part after the underscore, upper-cased, is tried first and must equal
        // OTHER_MODE.
        assertEquals(OTHER_MODE, preselected(new File("/tmp/TEST/case17_field.pbz")), "name part, upper-cased");
        // "x" names no mode, so the folder TEST is used.
        assertEquals("TEST", preselected(new File("/tmp/TEST/case17_x.pbz")), "folder name");
        // The lower-case folder does not match TEST and the name has no mode part, so the fallback
        // applies.
        assertEquals(fallback, preselected(new File("/tmp/test/case17.pbz")), "folder names match exactly: REAL, else the first");
    }
}
