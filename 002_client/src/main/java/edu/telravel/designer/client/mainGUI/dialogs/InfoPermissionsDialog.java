/*
 * Manages per-user infosheet and runtime-mode privileges for one instrument and one mode string,
 * using a table whose columns are user name, Export, Write and Read. showDialog loads the
 * instrument's user list on a background GuiTask, and only on success builds the dialog, calls
 * init and centers it. getPermissionsInDb and createRow turn stored InfoPrivilegeRecords into
 * rows. handleTableCheckboxBehavior makes a ticked box clear the others in its row. setPermissions
 * and savePermissions turn rows back into records, which go to the server in one update call.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.client.util.concurrent.TaskMessage;
import edu.telravel.designer.shared.concurrent.TaskResult;
import edu.telravel.designer.shared.designerobject.InfoPrivilegeRecord;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerobject.UserLists;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
public class InfoPermissionsDialog extends PermissionsDialog<InfoPrivilegeRecord> {
    /**
     * The same mode string goes to the fetch, to every new record and to the update call, so all
     * reads and writes in this dialog are scoped to one mode.
     */
    private final String instrumentMode;

    public static void showDialog(final JFrame parent, final int instrumentId, final String instrumentMode, final SuperDataClient superDataClient, final UpdateDataClient updateDataClient) {
        // The user list is fetched off the event thread; the dialog itself is created only in
        // done, after that fetch has returned.
        GuiTask.issueTask(parent, true, new GuiTask<UserLists>() {
            @Override
            protected UserLists doInBackground() throws Exception {
                PleaseWait.addStatusMessage("Fetching user data");
                return superDataClient.getInstrumentUserList(instrumentId);
            }
            
            @Override
            protected TaskMessage done(TaskResult<UserLists> result) {
                // On failure the default GuiTask handling produces the message, and no dialog is
                // created.
                if (!result.success()) {
                  return super.done(result);
                }
    
                InfoPermissionsDialog privManagerDialog = new InfoPermissionsDialog(parent, superDataClient, updateDataClient, instrumentId, instrumentMode, result.value());
                privManagerDialog.init();
                CenterFrame.setCenter(privManagerDialog);
                // Success needs no status message because the opened dialog is the visible result.
                return NO_MESSAGE;
            }
        });
    }
    
    private InfoPermissionsDialog(final JFrame owner, final SuperDataClient superDataClient, final UpdateDataClient updateDataClient, final int instrumentId, final String instrumentMode, final UserLists userList) {
        super(owner, superDataClient, updateDataClient, instrumentId, userList);
        this.instrumentMode = instrumentMode;
    }
    
    @Override
    public String getTitle() {
        return "Infosheet and Runtime Mode Permissions Management";
    }
    
    @Override
    protected Vector<String> getColumnNames() {
        return TableUtil.asVector("User Name", "Export", "Write", "Read");
    }
    
    @Override
    protected Class<?> getTableColumnClass(int columnIndex) {
        // Column 0 holds the user name; every other index reports Boolean, so Swing shows those
        // cells as checkboxes.
        if (columnIndex == 0) {
            return String.class;
        }
        
        return Boolean.class;
    }

    @Override
    protected InfoPrivilegeRecord setPermissions(InfoPrivilegeRecord infoPrivRecord, Object[] rowValues) {
        // The three checkbox cells are collapsed into one level with precedence Export over Write
        // over Read. For example, a row with Export and Read both true is stored as
        // INFO_PRIV_EXPORT, and a row with nothing ticked leaves the level null.
        boolean exportPrivs = NVL.nvlBoolean((Boolean) rowValues[1]);
        boolean writePrivs = NVL.nvlBoolean((Boolean) rowValues[2]);
        boolean readPrivs = NVL.nvlBoolean((Boolean) rowValues[3]);
        InfoPrivilegeLevel infoPrivLevel = null;
        if (exportPrivs) {
            infoPrivLevel = InfoPrivilegeLevel.INFO_PRIV_EXPORT;
        } else if (writePrivs) {
            infoPrivLevel = InfoPrivilegeLevel.INFO_PRIV_WRITE;
        } else if (readPrivs) {
            infoPrivLevel = InfoPrivilegeLevel.INFO_PRIV_READ;
        }
        infoPrivRecord.setInfoPrivilegeLevel(infoPrivLevel);
        // A record that ends up without an info privilege yields null rather than an empty record.
        if (infoPrivRecord.hasInfoPriv()) {
            return infoPrivRecord;
        }
        
        return null;
    }

    @Override
    protected void savePermissions(Map<String, InfoPrivilegeRecord> userPrivMap) throws ClientException {
        // Each user's record is wrapped in its own PrivilegeData, keyed by instrumentId, with a
        // one-element info list. For example, two users produce two PrivilegeData objects sent
        // together in one updateInfoPrivilege call.
        List<PrivilegeData> privDataList = new ArrayList<>(userPrivMap.size());
        for (Map.Entry<String, InfoPrivilegeRecord> infoPrivEntry : userPrivMap.entrySet()) {
            PrivilegeData privData = new PrivilegeData(infoPrivEntry.getKey());
            PrivilegeRecord privRecord = new PrivilegeRecord();
            privRecord.setInstrumentId(instrumentId);
            privRecord.getInfoPrivilegeRecordList().add(infoPrivEntry.getValue());
            privData.getInstrumentPrivilegeMap().put(instrumentId, privRecord);
            privDataList.add(privData);
        }
        
        updateDataClient.updateInfoPrivilege(instrumentId, instrumentMode, privDataList);
    }
    
    @Override
    protected InfoPrivilegeRecord getNewPrivRecord() {
        // New records are pre-stamped with this dialog's instrument and mode, so setPermissions
        // only has to set the level.
        InfoPrivilegeRecord newInfoPrivRecord = new InfoPrivilegeRecord();
        newInfoPrivRecord.setInstrumentId(instrumentId);
        newInfoPrivRecord.setInstrumentMode(instrumentMode);
        return newInfoPrivRecord;
    }    
    
    @Override
    protected Vector<?> createNewRow(String username) {
        // A newly added user starts with only Read ticked.
        return TableUtil.asVector(username, false, false, true);
    }

    @Override
    protected void handleTableCheckboxBehavior(final int row, final int col, final DefaultTableModel privTableModel) {
        Object obj = privTableModel.getValueAt(row, col);
        // Ticking a box unticks every other column from index 1 on, so the three levels act like
        // radio buttons; column 0 is skipped because it holds the name. Unticking changes nothing,
        // which can leave a row with no level at all.
        if (obj instanceof Boolean && Boolean.TRUE.equals(obj)) {
            for (int i = 1; i < privTableModel.getColumnCount(); i++) {
                if (i != col) {
                    privTableModel.setValueAt(Boolean.FALSE, row, i);
                }
            }
        }
    }    

    @Override
    protected Map<String, InfoPrivilegeRecord> getPermissionsInDb() throws ClientException {
        Map<String,InfoPrivilegeRecord> privMap = new HashMap<>();
        // Builds a map from user name to the record for this mode only; if a user name appears
        // twice, the last record returned wins.
        for (PrivilegeData privData : superDataClient.getInfoPrivilegeList(instrumentId, instrumentMode)) {
            PrivilegeRecord privRecord = privData.getInstrumentPrivilegeMap().get(instrumentId);
            privMap.put(privData.getUserName(), privRecord.getInfoPrivilegeRecordForMode(instrumentMode));
        }
        return privMap;
    }
    
    @Override
    protected Vector<?> createRow(String username, InfoPrivilegeRecord infoPrivRecord) {
        // At most one flag is true, the one matching the stored level; a null level yields a row
        // with every box clear.
        InfoPrivilegeLevel infoPrivLevel = infoPrivRecord.getInfoPrivilegeLevel();
        return TableUtil.asVector(username, infoPrivLevel == InfoPrivilegeLevel.INFO_PRIV_EXPORT, infoPrivLevel == InfoPrivilegeLevel.INFO_PRIV_WRITE, 
                                  infoPrivLevel == InfoPrivilegeLevel.INFO_PRIV_READ);
    }
}
