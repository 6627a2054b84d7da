package edu.telravel.designer.client.surveymanager.tools;

import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.UpdateAgent;
import edu.telravel.designer.client.surveymanager.dialogs.CaseWriteDialog;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.shared.concurrent.TaskException;
import edu.telravel.designer.shared.designerobject.CaseEncryptConfig;
import edu.telravel.designer.shared.designerobject.CaseStatusInfo;
import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.utility.IOUtil;
import edu.telravel.designer.shared.utility.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Writes laptop cases from the database to disk. The privilege check, mode choice and file prompts
 * run before the task is issued. The overwrite prompt for several cases runs inside the task.
 */
@ParametersAreNonnullByDefault
public class CaseWrite {

    private CaseWrite() {} // do not instantiate

    /**
     * Write out laptop cases from the database to disk
     * @param context the context of the case export
     * @param caseIdList the list of caseIds to write to disk
     * @param caseStatusInfoList the list of CaseStatusInfo
     * @param caseDataClient client used to retrieve the case data
     */
    public static void write(final ManagerContext context, final List<String> caseIdList, final List<CaseStatusInfo> caseStatusInfoList,
                             final CaseDataClient caseDataClient) throws ClientException {
        // Uses the context's own mode as the original mode. With no update source, nobody is
        // notified after the write.
        write(context, context.getInstrumentMode(), caseIdList, caseStatusInfoList, null, caseDataClient);
    }

    /**
     * Write out laptop cases from the database to disk
     * @param context the context of the case export
     * @param caseId caseId to write to disk
     * @param updateSource notified to generate an update after the case is written
     * @param caseDataClient client used to retrieve the case data
     */
    public static void write(final ManagerContext context, final String originalMode, final String caseId,
                             final UpdateAgent updateSource, final CaseDataClient caseDataClient) throws ClientException {
        // The status list is empty, so the Infosheet-only prompt is never shown for a single case
        // written this way.
        write(context, originalMode, Collections.singletonList(caseId), Collections.emptyList(), updateSource, caseDataClient);
    }
    
    /**
     * Write out laptop cases from the database to disk
     * @param context the context of the case export
     * @param originalMode when InstrumentModes.isRepairMode is true for this mode, it will be ignored
     *               and the mode will be selected by the user
     * @param caseIdList the list of caseIds to write to disk
     * @param caseStatusInfoList the list of CaseStatusInfo
     * @param updateSource notified to generate an update after the cases are written
     * @param caseDataClient client used to retrieve the case data
     */
    private static void write(final ManagerContext context, String originalMode, final List<String> caseIdList,
                              final List<CaseStatusInfo> caseStatusInfoList, @Nullable final UpdateAgent updateSource,
                              final CaseDataClient caseDataClient) throws ClientException {
        /*Check permission level to see if user can write out cases.*/
    	InfoPrivilegeLevel privLevel = ClientConstantValues.getInfoPrivilegeLevel(context.getInstrumentId(), originalMode);
       
        // A null privilege level counts as too weak. The check uses the mode passed in, before any
        // repair-mode choice below.
        if (privLevel == null || privLevel.isWeakerThan(InfoPrivilegeLevel.INFO_PRIV_EXPORT)) {
            String infoPrivDesc = ClientConstantValues.getInfoPrivLevelString(privLevel); //get the description for the current privLevel
            throw new ClientException("Insufficient privileges. User must have Export permission in order to write out case data.\n"
                    + "User infosheet privileges for " + originalMode + ": " + infoPrivDesc);
        }

        // In repair mode the user picks the real mode. From here on, the encryption config, the
        // file prompt and the runtime mode sent to the server all use the picked mode.
        if(InstrumentModes.isRepairMode(originalMode)){
            CaseWriteDialog dialog = new CaseWriteDialog(MainDesignerFrame.getInstance(), context, caseDataClient);
            CenterFrame.setCenter(dialog);
            originalMode = dialog.getSelectedMode();
            if (originalMode == null) { //cancelled the operation
                return;
            }
        }

        // originalMode is reassigned above, so the lambda needs this effectively final copy.
        final String targetRuntimeMode = originalMode;
        CaseEncryptConfig encryptConfig = null;
        // A lookup failure is only logged. It then ends in the same "Unable to find runtime
        // information" error as a null result.
        try {
            encryptConfig = CaseFileUtils.getCaseEncryptConfig(context.getInstrumentId(), originalMode, context.isInternalFlag(), context.isRepositoryFlag(), caseDataClient);
        } catch (Exception ex) {
            GUI.log(ex);
        }
        if (encryptConfig == null)
            throw new ClientException("Unable to find runtime information for " + originalMode + ".");

        // Only the value 1 turns on encryption. Any other value writes plain zip files.
        final boolean encryptionFlag = encryptConfig.getEncLaptopCase() == 1;
        // The short-circuit means the checkbox prompt only appears when status info was supplied.
        // Otherwise full cases are always written.
        final boolean writeInfoSheetOnly = !caseStatusInfoList.isEmpty() && writeInfoSheetOnly();

        if(writeInfoSheetOnly){
            // One selected case without Infosheet data stops the whole write before any file
            // prompt.
            boolean infosheetNotPresent = caseStatusInfoList.stream()
                    .anyMatch(caseStatus -> !caseStatus.isInfosheetPresent());
            if(infosheetNotPresent) {
                GUI.notifyUser("One or more of the cases you have selected has no Infosheet data.");
                return;
            }
        }
        final File writePath = getWriteLocation(caseIdList, context.getInstrumentId(), originalMode, encryptionFlag);

        /*The writePath will be null if the user selects the cancel button*/
        if(writePath == null) {
            return;
        }

        GuiTask.issueTask(MainDesignerFrame.getInstance(), false, (Callable<String>) () -> {
            int caseCount = writeOutCases(context, targetRuntimeMode, caseIdList,
                    writeInfoSheetOnly, writePath, encryptionFlag, caseDataClient);

            //notify the update source, if any, that cases were written
            if(updateSource != null){
                updateSource.generateUpdate();
            }

            String msgPart;
            // The Skip choice may have shortened caseIdList, so the wording follows the cases
            // actually written. For example, 5 selected with 4 skipped gives "Case <remaining
            // id>", and all skipped gives "No cases".
            if (caseIdList.size() > 1) {
                msgPart = "All " + caseCount + " cases";
            } else if (caseIdList.size() == 1) {
                msgPart = "Case " + caseIdList.get(0);
            } else {
                msgPart = "No cases";
            }

            return msgPart + " written to disk.";
        });
    }

    /**
     * Closing the dialog in any way returns the checkbox state, so this prompt has no cancel.
     */
    private static boolean writeInfoSheetOnly() {
        JCheckBox cb = new JCheckBox("Infosheet Only");
        final String msg = "Would you like to only write out the Infosheet data?";
        Object[] content = { msg, cb };
        JOptionPane.showMessageDialog(null, content, "Write Infosheet Only Option", JOptionPane.QUESTION_MESSAGE);
        return cb.isSelected();
    }

    /**
     * Present the user with the file locator prompt.
     * If the user chooses to cancel the file locator, null will be returned.
     * @param caseIdList caseIdList to write to disk
     * @param instrumentId the survey's id number
     * @param origMode the survey's mode
     * @param encryptionFlag whether the cases should be encrypted or not
     * @return the path along with name that the file will encompass
     */
    @Nullable
    public static File getWriteLocation(final List<String> caseIdList, final int instrumentId,
                                        final String origMode, final boolean encryptionFlag) throws ClientException {
        final JFileChooser fileChooser = CaseFileChooser.getFileChooser(encryptionFlag);
        // ext stays empty when several cases are written. It is only used for a single case.
        String ext = "";
        
        // With one id the user names a file. With more, the user picks a directory that gets one
        // file per case.
        final boolean isMultipleCases = caseIdList.size() > 1;

        setDefaultSaveDirectory(fileChooser, instrumentId, origMode);

        if(isMultipleCases){
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fileChooser.setFileFilter(fileChooser.getAcceptAllFileFilter());
        } else {
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            //ext will only be needed/used when the caseIdList contains only one case.
            ext = encryptionFlag ? "pbz" : "zip";
            // Suggests "<caseId>.pbz" when encrypted and "<caseId>.zip" otherwise; for example,
            // case 1001 unencrypted gives "1001.zip".
            fileChooser.setSelectedFile(new File(caseIdList.get(0) + "." + ext));
        }

        if (fileChooser.showSaveDialog(MainDesignerFrame.getInstance()) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        
        File file = fileChooser.getSelectedFile();

        /*getSelectedFile() will return null if no File name has been specified*/
        if (file == null) {
            GUI.notifyUser("File name not specified. Operation cancelled.");
        	return null;
        }

        // For a single case, writeFile is the name with the expected extension. It is offered
        // below when the typed name lacks it.
        File writeFile = isMultipleCases ? file : new File(file.getParentFile(), IOUtil.ensureExt(file.getName(), ext));
        // Declining the offered name cancels the write. Nothing is saved under the typed name.
        if (!(isMultipleCases || IOUtil.hasExt(file, ext))) {
            if (!GUI.confirm("File does not appear to be in a supported format. "
                    + (encryptionFlag ? "Une" : "E") + "ncrypted cases are expected to end with the '" + ext + "' file extension.\n\n"
                    + "Would you like to save the file as " + writeFile.getName() + " instead?")) {
                return null;
            }
        }

        try {
            // An unwritable location aborts with the IO message before any case is fetched.
            IOUtil.testWriteLocation(writeFile);
        } catch (IOException ex) {
            throw new ClientException(ex.getMessage(), ex);
        }

        // Directory targets skip this check. Per-file conflicts there are handled in
        // writeOutCases.
        if (writeFile.exists() && !(isMultipleCases)) {
            if (!GUI.confirm("File (" + writeFile.getName() + ") already exists. Do you wish to overwrite?")) {
                return null;
            }
        }
        return writeFile;
    }
    
    /**
     * Returns the number of cases written after any skips.
     */
    private static int writeOutCases(final ManagerContext context, final String targetRuntimeMode, final List<String> caseIdList,
                                      final boolean writeInfoSheetOnly, final File writePath, final boolean encryptionFlag,
                                      final CaseDataClient caseDataClient) throws TaskException {
        // The internal flag wins over the repository flag. With neither flag set, the phase is
        // LIVE.
        final SurveyPhase server = context.isInternalFlag() ? SurveyPhase.TESTING : context.isRepositoryFlag() ? SurveyPhase.REPOSITORY : SurveyPhase.LIVE;
        /*if the list contains more than one case, the path goes to the directory the cases will be written to*/
        if(caseIdList.size() > 1){
            final String ext = encryptionFlag ? "pbz" : "zip";

            /*Create map of caseIds to files so we don't have to rebuild the files later.*/
            final Map<String, File> caseFileMap = caseIdList.stream()
                    .collect(Collectors.toMap(Function.identity(), caseId -> new File(writePath, caseId + "." + ext)));

            /*Get files that will need to be overwritten if present.*/
            final List<File> overwriteList = caseFileMap.values()
                    .stream()
                    .filter(File::exists)
                    .collect(Collectors.toList());

            /*if overwriteList is not empty, notify the user of conflicts and prompt them for instructions.*/
            if(!overwriteList.isEmpty()){
                String msg;
                /*List the files only when there are few of them; otherwise just report the count.*/
                if(overwriteList.size() > 12){
                    msg = "There were " + overwriteList.size() + " cases already found in target path.";
                } else {
                    msg = "The following files already exist:\n" + StringUtil.buildStringFromList(overwriteList, "\n");
                }
                msg += "\nWould you like to skip or overwrite the existing cases?";
                final Object[] options = {"Skip", "Overwrite", "Cancel"};
                final int SKIP_OPTION = 0, OVERWRITE_OPTION = 1;
                int selection = JOptionPane.showOptionDialog(
                        MainFrame.getINSTANCE(), msg, "Case(s) Found", JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

                //Cancel selected, abort the task
                if (selection == 2 || selection == JOptionPane.CLOSED_OPTION) {
                    throw new TaskException("Case write cancelled.");
                }
                //Skip selected, remove ids that will not be overwritten
                else if (selection == SKIP_OPTION) {
                    // Removes ids from the caller's own list, so that list must be mutable. The
                    // caller's message then reflects the skipped cases.
                    caseFileMap.entrySet().stream()
                            .filter(caseFileEntry -> overwriteList.contains(caseFileEntry.getValue()))
                            .forEach(caseFileEntry -> caseIdList.remove(caseFileEntry.getKey()));
                    GUI.trace("Skipping existing case files, writing", caseIdList.size(), "case(s).");
                }
                //Overwrite selected
                else if (selection == OVERWRITE_OPTION) {
                    GUI.trace("Overwriting existing case files...");
                } else {
                    throw new UnsupportedOperationException("Unknown option: " + selection);
                }
            }
            // Skipping only removes ids, so every remaining id still has a file in the map.
            for (String caseId : caseIdList) {
                writeCase(context, server, targetRuntimeMode, caseId, caseFileMap.get(caseId),
                          writeInfoSheetOnly, caseDataClient);
            }
            return caseIdList.size();
        }
        //No directory was created, the path should be to the zip/pbz file
        //Write out the singular case.
        else {
            // For one case, writePath is the target file itself. caseIdList must not be empty, or
            // get(0) fails.
            writeCase(context, server, targetRuntimeMode, caseIdList.get(0), writePath,
                      writeInfoSheetOnly, caseDataClient);
            return 1;
        }
    }

    /**
     * The context mode goes in as the instrument mode and targetRuntimeMode as the runtime mode.
     * In repair mode the two differ.
     */
    private static void writeCase(final ManagerContext context, final SurveyPhase server,
                                  final String targetRuntimeMode, final String caseId, final File writeToFile,
                                  final boolean writeInfoSheetOnly, final CaseDataClient caseDataClient) throws TaskException {
        try{
            byte[] caseBytes = null;
            try {
                // Any fetch failure is wrapped into one task message. A null result is reported
                // separately below.
                caseBytes = caseDataClient.getLaptopCaseFromDb(server, context.getInstrumentId(), context.getInstrumentMode(),
                        targetRuntimeMode, writeInfoSheetOnly, caseId);
            }
            catch(Exception ex){
                throw new TaskException("Failed to retrieve case from database.", ex);
            }
            if (caseBytes == null) {
                throw new TaskException("Failure processing case.");
            }
            GUI.trace("writing case file", writeToFile);
            IOUtil.writeBytesToFile(caseBytes, writeToFile);
        } catch (IOException ex) {
            throw new TaskException("Failed to write to disk.", ex);
        }
    }

    /**
     * If the directories have not been created yet, create the structure.
     * Set the file chooser's current directory as either the instrument mode directory or the closest parent directory that has been created.
     * @param fileChooser the fileChooser
     */
    private static void setDefaultSaveDirectory(final JFileChooser fileChooser, final int instrumentId, final String origMode){
        // Absolute path built from instrument and mode; for example, instrument 42 in mode "web"
        // gives /Designer/tempcases/42/web.
        final Path tempCasePath = Paths.get("/Designer", "tempcases",
                Integer.toString(instrumentId), origMode);

        File defaultSaveDir = tempCasePath.toFile();

        //If the directories did not get created correctly, or don't exist, the file chooser falls back to the closest existing parent directory
        if(!(defaultSaveDir.mkdirs()) && !defaultSaveDir.exists()){
            GUI.trace("Failed to create default save directory, will default to nearest parent directory.");
        }

        fileChooser.setCurrentDirectory(defaultSaveDir);
    }
}
