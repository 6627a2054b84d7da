package edu.telravel.designer.client.surveymanager.tools;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.shared.designerobject.CaseEncryptConfig;
import edu.telravel.designer.shared.utility.StringUtil;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Miscellaneous methods related to loading or saving case files.
 */
public class CaseFileUtils {

    private CaseFileUtils() {
        // Prevent outside instantiation.
    }

    /**
     * Attempts to acquire from the server the CaseEncryptConfig for the given server,
     * instrument, and instrument mode
     *
     * @param instrumentId The instrumentId for which to retrieve the CaseEncryptConfig
     * @param instrumentMode The instrumentMode for which to retrieve the CaseEncryptConfig
     * @param internalFlag Whether or not this is laptop or internet data
     * @param repositoryFlag Whether or not this case is going to the repository
     * @return The config for this data set
     * @throws Exception If a problem occurs
     */
    public static CaseEncryptConfig getCaseEncryptConfig(
            final int instrumentId,
            final String instrumentMode,
            final boolean internalFlag,
            final boolean repositoryFlag,
            final CaseDataClient caseDataClient)
            throws Exception {
        return caseDataClient
                .getCaseEncryptConfig(instrumentId, instrumentMode, internalFlag, repositoryFlag);
    }

    /**
     * Gets the instrument mode, either by extracting from the file name or prompting the user
     *
     * @param context The manager context
     * @param encryptedFile The encrypted case file
     * @return The instrument mode
     * @throws ClientException If the reachable modes cannot be retrieved
     */
    public static String
            getInstrumentMode(
                    final ManagerContext context,
                    final File encryptedFile,
                    final CaseDataClient caseDataClient) throws ClientException {
        // Next, choose which mode to load this case into. If there is only one mode, this will be
        // automatically loaded
        // Otherwise, look for a mode specified in the file name. If not, use the parent folder
        // name. Lastly, default to REAL.
        String instrumentMode;
        // At least one reachable mode is needed: a single mode is used without asking, and an
        // empty list fails at get(0).
        List<String> modeList = ClientConstantValues.getReachableModeList(context.getInstrumentId(), caseDataClient);
        if (modeList.size() > 1) {
            // Takes the first run of characters that follows an underscore and ends at a dot, with
            // no underscore or dot inside. For "case_17_real.pbz", the run "_17" is followed by
            // "_" and fails; "_real." then matches, giving "REAL" after uppercasing.
            Matcher modeMatcher =
                    Pattern.compile("_([^_.]*)\\.").matcher(encryptedFile.getName());
            String defaultModeSelection = null;
            if (modeMatcher.find()) {
                String modeInFileName = StringUtil.toUpper(modeMatcher.group(1));
                if (modeList.contains(modeInFileName)) {
                    defaultModeSelection = modeInFileName;
                }
            }
            // Unlike the file name part, the folder name is compared exactly as written, with no
            // case change. The file must have a parent path.
            String parentFolderName = encryptedFile.getParentFile().getName();
            if (defaultModeSelection == null && modeList.contains(parentFolderName)) {
                defaultModeSelection = parentFolderName;
            }
            // Priority is file name mode, then folder name, then REAL, then the first mode in the
            // list.
            if (defaultModeSelection == null && modeList.contains("REAL")) {
                defaultModeSelection = "REAL";
            }
            if (defaultModeSelection == null) {
                defaultModeSelection = modeList.get(0);
            }

            // The result is only the default selection. The dialog returns null if the user
            // cancels, and that null is returned as-is.
            instrumentMode =
                    (String)
                            JOptionPane.showInputDialog(
                                    MainDesignerFrame.getInstance(),
                                    "Please select the original runtime mode:",
                                    "Select Original Runtime",
                                    JOptionPane.QUESTION_MESSAGE,
                                    null,
                                    modeList.toArray(),
                                    defaultModeSelection);
        }
        else {
            instrumentMode = modeList.get(0);
        }
        return instrumentMode;
    }
}
