/*
 * Edits per-user instrument privileges in a table of user name, Super, Full, Doc Only, Read Only
 * and Translate. The Translate cell holds a map from Integer keys to TranslatorPrivilegeLevel
 * instead of a boolean. showDialog loads the user list on a background GuiTask, and only after
 * that builds, initialises and centers the dialog. Clicks on the Translate column open a
 * LanguagePrivDialog, whose callback writes the edited map back into the clicked cell.
 * handleTableCheckboxBehavior keeps the four checkboxes and a non-empty map mutually exclusive,
 * setPermissions checks that rule again, and savePermissions sends all records in one
 * updatePrivilege call.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.tables.LanguagePrivCellRenderer;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.client.util.concurrent.TaskMessage;
import edu.telravel.designer.shared.concurrent.TaskResult;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerobject.UserLists;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
public class InstrumentPermissionsDialog extends PermissionsDialog<PrivilegeRecord> {
    
    public static void showDialog(final JFrame parent, final int instrumentId, final SuperDataClient superDataClient, final UpdateDataClient updateDataClient) {
        // The fetch runs off the event thread. A failed fetch is reported by the default GuiTask
        // handling and opens no dialog.
        GuiTask.issueTask(parent, true, new GuiTask<UserLists>() {
            @Override
            protected UserLists doInBackground() throws Exception {
                PleaseWait.addStatusMessage("Fetching user data");
                return superDataClient.getInstrumentUserList(instrumentId);
            }
            
            @Override
            protected TaskMessage done(TaskResult<UserLists> result) {
                if (!result.success()) {
                  return super.done(result);
                }
    
                InstrumentPermissionsDialog privManagerDialog = new InstrumentPermissionsDialog(parent, superDataClient, updateDataClient, instrumentId, result.value());
                privManagerDialog.init();
                CenterFrame.setCenter(privManagerDialog);
                return NO_MESSAGE;
            }
        });
    }
    
    private InstrumentPermissionsDialog(final JFrame owner, final SuperDataClient superDataClient, final UpdateDataClient updateDataClient, final int instrumentId, final UserLists userLists) {
        super(owner, superDataClient, updateDataClient, instrumentId, userLists);
    }

    @Override
    protected void tableInit() {
        // Base table setup runs first; this override then adds the Translate renderer and the
        // click handler on top of it.
        super.tableInit();
        
        // The language count is read once here and captured by the listener, so it reflects the
        // instrument's languages at the time the table was initialised.
        final int languageCount = LanguageStore.getLanguageCountByInstrumentId(instrumentId);
        privTable.getColumnModel().getColumn(5).setCellRenderer(new LanguagePrivCellRenderer());
        
        privTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                Point p = me.getPoint();
                int row = privTable.rowAtPoint(p);
                int col = privTable.columnAtPoint(p);
                // Only the Translate column, index 5, reacts to presses; checkbox columns are left
                // to the table's normal editing.
                if (col != 5) {
                    return;
                } 
                // With one language or none there is no alternate language to grant, so the user
                // gets a message instead of the editor.
                if (languageCount <= 1) {
                    JOptionPane.showMessageDialog(InstrumentPermissionsDialog.this, "There is no alternate language in this instrument.");
                    return;
                }
                Object obj = privTable.getValueAt(row, col);
                // The cell value is cast to the map type. Any exception while casting or opening
                // the editor is logged rather than thrown out of the mouse handler.
                try {
                    @SuppressWarnings("unchecked")
                    Map<Integer, TranslatorPrivilegeLevel> translateLangPrivsMap = (Map<Integer, TranslatorPrivilegeLevel>) obj;
                    CenterFrame.setCenter(getLanguagePrivDialog(translateLangPrivsMap, row, col));
                } catch (Exception ex) {
                    GUI.log(ex);
                }
            }
        });
    }

    private LanguagePrivDialog getLanguagePrivDialog(final Map<Integer, TranslatorPrivilegeLevel> translatePermissions, final int row, final int col) {
        // row and col are captured, so the callback replaces exactly the clicked cell's map with
        // the map the editor returns.
        return new LanguagePrivDialog(InstrumentPermissionsDialog.this, instrumentId, translatePermissions, (newTranslatorPrivMap) -> privTable.setValueAt(newTranslatorPrivMap, row, col));
    }

    @Override
    public String getTitle() {
        return "Instrument Permissions Management";
    }

    @Override
    protected Vector<String> getColumnNames() {
        return TableUtil.asVector("User Name", "Super", "Full", "Doc Only", "Read Only", "Translate");
    }

    @Override
    public Class<?> getTableColumnClass(int columnIndex) {
        Class c;
        // Columns 1 to 4 report Boolean so they show as checkboxes, and column 5 reports Map. Any
        // other index throws UnsupportedOperationException instead of falling back to a default
        // type.
        switch (columnIndex) {
            case 0: //user name
                c = String.class;
                break;
            case 1: //super
            case 2: //full
            case 3: //doc only
            case 4: //read only
                c = Boolean.class;
                break;
            case 5: //translate
                c = Map.class;
                break;
            default:
                throw new UnsupportedOperationException("Column class not set for column: " + columnIndex);
        }
        
        return c;
    }
    
    @Override
    protected void handleTableCheckboxBehavior(final int row, final int col, final DefaultTableModel tableModel) {
        Object obj = tableModel.getValueAt(row, col);
        // Ticking a checkbox clears the other three checkboxes and sets the Translate cell to
        // null. For example, ticking Full on a row with Read Only and a language map leaves only
        // Full.
        if (obj instanceof Boolean && (Boolean) obj) {
            for (int i = 1; i < tableModel.getColumnCount(); i++) {
               if (i != col) {
                    if (i != 5) {
                        tableModel.setValueAt(Boolean.FALSE, row, i);
                    } else {
                        tableModel.setValueAt(null, row, i);
                    }
               }
            }
        } else if (obj instanceof Map && !((Map<?,?>) obj).isEmpty()) {
            tableModel.setValueAt(Boolean.FALSE, row, 1);
            tableModel.setValueAt(Boolean.FALSE, row, 2);
            tableModel.setValueAt(Boolean.FALSE, row, 3);
            tableModel.setValueAt(Boolean.FALSE, row, 4);
        }
    }
    
    @Override
    protected Vector<?> createRow(String username, PrivilegeRecord priv) {
        // INSTRUMENT_SUPER, FULL, DOC_ONLY and READ_ONLY each tick their own box. Any other level
        // leaves all four clear. The record's language map goes into the Translate cell as is.
        PrivilegeLevel privLevel = priv.getPrivilegeLevel();
        return TableUtil.asVector(username, privLevel == PrivilegeLevel.INSTRUMENT_SUPER, privLevel == PrivilegeLevel.FULL, privLevel == PrivilegeLevel.DOC_ONLY, 
                                  privLevel == PrivilegeLevel.READ_ONLY, priv.getTranslatorLanguagePrivilegeMap());
    }

    @Override
    PrivilegeRecord setPermissions(PrivilegeRecord privRecord, Object obj[]) {
        // Cell values go through NVL before use, since the Translate cell may hold null after a
        // checkbox click.
        boolean instrumentSuper = NVL.nvlBoolean((Boolean) obj[1]);
        boolean instrumentFull = NVL.nvlBoolean((Boolean) obj[2]);
        boolean docPrivs = NVL.nvlBoolean((Boolean) obj[3]);
        boolean readOnly = NVL.nvlBoolean((Boolean) obj[4]);
        Map<Integer, TranslatorPrivilegeLevel> translatorLanguagePrivilegeMap = NVL.nvlMap((Map<Integer, TranslatorPrivilegeLevel>) obj[5]);

        // Any non-empty language map counts as a fifth level, translate-only.
        boolean translateOnly = !translatorLanguagePrivilegeMap.isEmpty();

        // Check that we don't have more than 1 type of Privilege level set.
        Stream<Boolean> privsSet = Stream.of(instrumentSuper, instrumentFull, docPrivs, readOnly, translateOnly);
        // Counts how many of the five levels are set. For example, Super ticked plus a non-empty
        // map gives 2 and throws IllegalStateException, so such a row is rejected rather than
        // saved with one level chosen over the other.
        int permissionSet = (int) privsSet.filter(Boolean::booleanValue).count();
        if (permissionSet > 1) {
            throw new IllegalStateException("Multiple privilege levels found set");
        }
        
        // Once the check above has passed, at most one branch can match, and a row with nothing
        // selected maps to NONE.
        PrivilegeLevel privLevel;
        if (instrumentSuper) {
            privLevel = PrivilegeLevel.INSTRUMENT_SUPER;
        } else if (instrumentFull) {
            privLevel = PrivilegeLevel.FULL;
        } else if (docPrivs) {
            privLevel = PrivilegeLevel.DOC_ONLY;
        } else if (readOnly) {
            privLevel = PrivilegeLevel.READ_ONLY;
        } else if (translateOnly) {
            privLevel = PrivilegeLevel.TRANSLATE_ONLY;
        } else {
            privLevel = PrivilegeLevel.NONE;
        }

        // The record's language map is replaced by the row's map, not merged with it, so languages
        // absent from the row are dropped from the record.
        privRecord.getTranslatorLanguagePrivilegeMap().clear();
        privRecord.getTranslatorLanguagePrivilegeMap().putAll(translatorLanguagePrivilegeMap);
       
        privRecord.setPrivilegeLevel(privLevel);
        // NONE returns null instead of a record carrying no privilege.
        if (privLevel != PrivilegeLevel.NONE) {
            return privRecord;
        }
        
        return null;
    }
    
    @Override
    PrivilegeRecord getNewPrivRecord() {
        PrivilegeRecord newPrivRecord = new PrivilegeRecord();
        newPrivRecord.setInstrumentId(instrumentId);
        return newPrivRecord;
    }
    
    @Override
    void savePermissions(Map<String, PrivilegeRecord> privRecordMap) throws ClientException {
        // Each user's record goes into its own PrivilegeData, keyed by instrumentId, and all users
        // are sent together in one updatePrivilege call.
        List<PrivilegeData> privDataList = privRecordMap.entrySet()
                .stream()
                .map(userPrivEntry -> {
                    PrivilegeData privData = new PrivilegeData(userPrivEntry.getKey());
                    privData.getInstrumentPrivilegeMap().put(instrumentId, userPrivEntry.getValue());
                    return privData;
                })
                .collect(Collectors.toList());
        
        updateDataClient.updatePrivilege(instrumentId, privDataList);
    }

    @Override
    protected Vector<?> createNewRow(String username) {
        // A new user starts as Read Only with an empty language map, which setPermissions does not
        // count as a translate level.
        return TableUtil.asVector(username, false, false, false, true, Collections.emptyMap());
    }

    @Override
    Map<String, PrivilegeRecord> getPermissionsInDb() throws ClientException {
        Map<String,PrivilegeRecord> privMap = new HashMap<>();
        // Maps each user name to the record stored under this instrument; if a user name appears
        // twice, the last record wins.
        for (PrivilegeData privData : superDataClient.getInstrumentPrivilegeList(instrumentId)) {
            PrivilegeRecord privRecord = privData.getInstrumentPrivilegeMap().get(instrumentId);
            privMap.put(privData.getUserName(), privRecord);
        }
        return privMap;
    }
}
