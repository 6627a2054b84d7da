/*
 * Uploads case files the user picks from disk into the case database for the context's instrument
 * and mode. It first requires at least Export privilege, then sorts the chosen files by extension
 * into encrypted (pbz) and plain (zip). It creates the repair space when the mode needs it and
 * reads the original instrument mode from one sample file. A background GUI task then uploads
 * every file, keeps going past failures and reports the outcome as a message or a TaskException.
 */
package edu.telravel.designer.client.surveymanager.tools;

import edu.telravel.cm.CaseValidationCheck;
import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.Manager;
import edu.telravel.designer.client.surveymanager.UpdateActionAgent;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.shared.concurrent.TaskException;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.utility.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;

public class CaseUpload {
	public static void upload(
			final ManagerContext context,
			final UpdateActionAgent updater,
			final CaseDataClient caseDataClient)
			throws ClientException, TaskException {
		// Checking that the user HAS EXPORT privileges for this instrument mode.
		InfoPrivilegeLevel privLevel =
				ClientConstantValues.getInfoPrivilegeLevel(
						context.getInstrumentId(), context.getInstrumentMode());

		// A null privilege level is treated like one below Export: the user is told, and nothing
		// is thrown.
		if (privLevel == null || privLevel.isWeakerThan(InfoPrivilegeLevel.INFO_PRIV_EXPORT)) {
			String infoPrivDesc = ClientConstantValues.getInfoPrivLevelString(privLevel);
			GUI.notifyUser(
					"Insufficient privileges. User must have Export permission in order to upload case data.\n"
							+ "User infosheet privileges "
							+ context.getInstrumentMode()
							+ " : "
							+ infoPrivDesc);
			return;
		}

		JFileChooser fileChooser = CaseFileChooser.getFileChooser();
		fileChooser.setMultiSelectionEnabled(true);
		if (fileChooser.showOpenDialog(MainDesignerFrame.getInstance()) != JFileChooser.APPROVE_OPTION) {
			return;
		}

		// Each file maps to the encryption flag that is later passed with its upload.
		Map<File, Boolean> fileEncryptionMap = new HashMap<>();
		for (File file : fileChooser.getSelectedFiles()) {
			// Any invalid or unsupported file throws before anything is uploaded, so one bad
			// selection aborts the whole batch.
			if (file == null || !file.isFile() || !file.exists()) {
				throw new TaskException("Invalid file specified. Aborting case loading.");
			} else if (IOUtil.hasExt(file, "pbz")) {
				fileEncryptionMap.put(file, true);
			} else if (IOUtil.hasExt(file, "zip")) {
				fileEncryptionMap.put(file, false);
			} else if (!IOUtil.hasExt(file, "pbz", "zip")) {
				throw new TaskException(
						"Unsupported file type. Only pbz and zip files are supported at this time.");
			} else if (!file.canRead()) {
				throw new TaskException(
						"Unable to read specified file. Please check that you have permission to access the file and try again.");
			}
		}

		if (InstrumentModes.isRepairMode(context.getInstrumentMode())) {
			// Runs before the mode is read from the file, so the repair space exists before the
			// upload.
			createRepairModeIfNeeded(context, caseDataClient);
		}

		// An encrypted file is preferred for reading the original mode. With none, an arbitrary
		// key is used, since HashMap order is unspecified.
		File encryptedFile = getSampleEncryptedFile(fileEncryptionMap);
		File file = encryptedFile != null ? encryptedFile : fileEncryptionMap.keySet().iterator().next();
		String origInstrumentMode = CaseFileUtils.getInstrumentMode(context, file, caseDataClient);

		// A null mode ends the upload quietly, with no task issued.
		if (origInstrumentMode == null) {
			return;
		}

		GuiTask.issueTask(
				MainDesignerFrame.getInstance(),
				true,
				(Callable<String>) () -> {
					// Internal work uploads to TESTING and all other work to LIVE. Only the
					// instrument id check is requested.
					SurveyPhase serverLocation =
							context.isInternalFlag() ? SurveyPhase.TESTING : SurveyPhase.LIVE;
					Set<CaseValidationCheck> checks =
							EnumSet.of(CaseValidationCheck.INSTRUMENT_ID);
					List<File> successList = new ArrayList<>();
					Map<File, Throwable> failMap = new HashMap<>();

					fileEncryptionMap.forEach((caseFile, value) -> {
						try (InputStream inputStream = new FileInputStream(caseFile);
							 ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
							IOUtil.writeStreamToStream(inputStream, baos);
							caseDataClient.uploadLaptopCaseToDb(
									serverLocation,
									context.getInstrumentId(),
									context.getInstrumentMode(),
									origInstrumentMode,
									value,
									baos.toByteArray(),
									checks);
							successList.add(caseFile);
						} catch (Exception ex) {
							// A failure is logged and recorded, and the loop moves on to the next
							// file.
							GUI.log(ex);
							failMap.put(caseFile, ex);
						}
					});
					// Called after all attempts, whether or not any upload succeeded.
					updater.generateUpdate();

					if (successList.isEmpty()) {
						throw new TaskException(
								failMap.size() == 1
										? "A problem occurred while attempting to load the case."
										: "All cases failed to load.",
								failMap.values().iterator().next());
					}

					if (!failMap.isEmpty()) {
						// Three files with one failure give "2 of the 3 were successfully loaded."
						// followed by "The following case failed to load:" and that file's name.
						// Names are sorted in File's natural order.
						StringBuilder failed = new StringBuilder(failMap.size() * 16);
						failMap
								.keySet()
								.stream()
								.sorted()
								.forEach(failedFile -> failed.append(failedFile.getName()).append('\n'));
						// Partial success is still reported as a TaskException, with the first
						// failure in the map as its cause.
						throw new TaskException(
								(successList.size() + " of the " + fileEncryptionMap.size()
										+ " were successfully loaded.\n"
										+ "The following "
										+ (failMap.size() > 1 ? failMap.size() + " cases" : "case")
										+ " failed to load:\n"
										+ failed),
								failMap.values().iterator().next());
					}

					return successList.size() == 1
							? "Case successfully uploaded."
							: "All cases successfully uploaded.";
				});
	}

	private static void createRepairModeIfNeeded(
			final ManagerContext context,
			final CaseDataClient caseDataClient)
			throws TaskException {
		// Returns at once for modes that are not repair modes.
		if (!InstrumentModes.isRepairMode(context.getInstrumentMode())) {
			return;
		}

		boolean repairModeExists = false;
		try {
			repairModeExists =
					Manager.getExternalInfoModeExistFlag(
							context.getInstrumentId(), context.getInstrumentMode(), caseDataClient);
		} catch (Exception ex) {
			// A failed existence check is traced and treated as "not existing", so an insert is
			// attempted.
			GUI.trace("Repair mode possibly not yet created [", ex.getMessage(), "]");
		}

		if (!repairModeExists) {
			DesignerZone reachableZone =
					ClientConstantValues.getReachableZone(context.getInstrumentId());
			// Without a reachable zone the space cannot be created. Missing instrument data raises
			// a NullPointerException; otherwise a TaskException names the current zone and cohort.
			if (reachableZone == null) {
				InstrumentData instrumentData =
						InstrumentStore.getInstrumentData(context.getInstrumentId());
				if (instrumentData == null) {
					throw new NullPointerException(
							"Instrument data not found for instrument ID "
									+ context.getInstrumentId());
				} else {
					String cohortName = instrumentData.getCohortName();
					throw new TaskException(
							"You are working in "
									+ DesignerZone.getCurrentZone()
									+ " zone.\nYou don't have privileges to insert a case in cohort \""
									+ cohortName
									+ "\"");
				}
			}
			try {
				caseDataClient.insertNewInfoMode(
						reachableZone, context.getInstrumentId(), context.getInstrumentMode());
			} catch (Exception ex) {
				// An insert failure cancels the upload by wrapping its cause in a TaskException.
				throw new TaskException(
						"A problem occurred while attempting to generate REPAIR space. Cancelling case upload.",
						ex);
			}
		}
	}

	/**
	 * Returns the first entry flagged as encrypted in the map's iteration order, or null when
	 * every file is zip.
	 */
	private static File getSampleEncryptedFile(final Map<File, Boolean> encryptionMap) {
		for (Map.Entry<File, Boolean> e : encryptionMap.entrySet()) {
			if (e.getValue()) {
				return e.getKey();
			}
		}
		return null;
	}

	private CaseUpload() {}
}
