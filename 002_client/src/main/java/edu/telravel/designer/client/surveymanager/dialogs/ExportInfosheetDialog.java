/*
 * Collects the infosheets selected in the main tree, groups them by instrument id and info mode,
 * and lists them in a confirmation dialog before exporting. The constructor runs in a fixed order:
 * it builds the groups, then checks each group's zone against the current zone, then lays out the
 * window, then fills the table with one row per infosheet. A DesignerRulesException from the zone
 * check escapes the constructor before any component is built. OK passes the same group collection
 * to an ExportInfosheetCallable, which closes the dialog and exports each group twice, once to
 * Live and once to Proc, collecting one message per attempt.
 */
package edu.telravel.designer.client.surveymanager.dialogs;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.customComponent.dialog.DesignerDialog;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.customComponent.tables.ReadOnlyTableModel;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.Infosheet;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.shared.designerrules.DesignerRulesException;
import edu.telravel.designer.shared.designerrules.ZoneRules;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.exceptions.Exceptions;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@ParametersAreNonnullByDefault
public class ExportInfosheetDialog extends DesignerDialog {

    @NonNull
    private final CaseDataClient caseDataClient;

    private final JLabel label = new JLabel(StringUtil.html(
            "'Export Infosheets', copies the currently selected infosheets from the internal design & testing database to the external Live database.<br> " +
                    "Please note that this requires that the instrument has first been exported.<br> " +
                    "Also note that any matching infosheets on the external server will be <B>OVERWRITTEN</B> by the new copies.<br><br> " +
                    "In order to generate cases based on your infosheets, please use the SurveyManager. The infosheets will not be usable until cases are generated based on the infosheets.<br><br> " +
                    "Subsequent changes you make via the Designer will not be reflected in the external server until you 'Export Infosheets' again.<br><br> " +
                    "If you are exporting <B>REAL</B> data, please be very careful, especially regarding LIVE surveys. To further protect your data and infosheets, <br>please email " +
                    "Software Help if you need the interviewer ID changed from \"I1\" for a given instrument/mode.<br><br>  Please verify that the correct infosheets are listed below."));

    private final DefaultTableModel infosheetTableModel =
            new ReadOnlyTableModel(new String[]{"Infosheet ID", "Runtime Mode"});

    private final JButton okButton = new GlassButton("OK");
    private final JButton cancelButton = new GlassButton("Cancel");

    /**
     * Filled once in the constructor and shared unchanged with the export task; it comes from
     * HashMap values, so its order need not follow the selection order.
     */
    private final Collection<ExportContext> exportContextList;

    public ExportInfosheetDialog(final JFrame parent, final CaseDataClient caseDataClient)
            throws DesignerRulesException {
        super(parent, "Export Information Sheets");
        this.caseDataClient = caseDataClient;
        exportContextList = getExportContextList();
        doZoneChecking();
        jbInit();
        populateCaseTable();
    }

    /**
     * Stops at the first group whose zone fails the rule, so construction fails as a whole; an
     * empty collection passes.
     */
    private void doZoneChecking() throws DesignerRulesException {
        for (ExportContext context : exportContextList) {
            ZoneRules.checkZone4infoData(DesignerZone.getCurrentZone(), context.zone);
        }
    }

    /**
     * An empty group collection still issues a task, which then exports nothing and reports that
     * the export completed successfully.
     */
    private void okButtonAction() {
        GuiTask.issueTask(getParent(), false,
                          new ExportInfosheetCallable(exportContextList));
    }

    private Collection<ExportContext> getExportContextList() {
        // Keyed by instrument id and mode, so several selected infosheets of the same instrument
        // and mode share one export call.
        Map<ContextKey, ExportContext> modeContextMap = new HashMap<>();

        List<DesignerTreeNode> selectedTreeNodeList = MainFrame.getINSTANCE()
                                                               .getTree()
                                                               .getSelectedTreeNodeList();

        // Tree nodes whose user object is not an Infosheet are ignored; forEachOrdered keeps each
        // group's names in selection order.
        selectedTreeNodeList.stream()
                            .map(DesignerTreeNode::getUserObject)
                            .filter(Infosheet.class::isInstance)
                            .map(Infosheet.class::cast)
                            .forEachOrdered(infosheet -> {
                                int instrumentId = infosheet.getInstrumentId();
                                String infoMode = infosheet.getInfoMode();
                                ContextKey key = new ContextKey(instrumentId, infoMode);
                                ExportContext context = modeContextMap.get(key);

                                // The zone is looked up only when a key is first seen. For an
                                // UNKNOWN instrument no group is stored, so each of its infosheets
                                // repeats the lookup and is skipped as well.
                                if (context == null) {
                                    DesignerZone zone =
                                            ClientConstantValues.getInstrumentZone(instrumentId);
                                    // Infosheets of instruments with an unknown zone are skipped
                                    if (zone == DesignerZone.UNKNOWN) {
                                        return;
                                    }
                                    context = new ExportContext(zone, instrumentId, infoMode);
                                    modeContextMap.put(key, context);
                                }

                                // The infosheet name is what the table lists and what is passed to
                                // exportInfosheets; for example, two sheets of instrument 7 in
                                // mode CAPI give one group holding two names.
                                context.caseIdList.add(infosheet.getName());
                            });

        return modeContextMap.values();
    }

    private void jbInit() {
        Container contentPane = getContentPane();
        setPreferredSize(new Dimension(640, 480));
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new Insets(5, 5, 0, 5);

        gbc.anchor = GridBagConstraints.PAGE_START;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        // With gridx fixed at 0 and gridy left relative, each added component goes below the
        // previous one, giving the label, table and buttons in a single column.
        gbc.gridx = 0;
        contentPane.add(label, gbc);

        // Only the table has a non-zero vertical weight, so it takes all extra height when the
        // window grows.
        gbc.weighty = 0.5;
        JTable infosheetTable = new JTable(infosheetTableModel);
        JScrollPane infosheetScrollPane = new JScrollPane(infosheetTable);
        infosheetScrollPane.setPreferredSize(new Dimension(600, 300));
        contentPane.add(infosheetScrollPane, gbc);

        // The button row keeps its natural size and sits at the bottom of its cell.
        gbc.anchor = GridBagConstraints.PAGE_END;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        JPanel southPanel = new JPanel();

        Dimension buttonSize = new Dimension(60, 27);
        Insets buttonMargin = new Insets(2, 2, 2, 2);
        GUI.setAllSizes(okButton, buttonSize);
        okButton.setMargin(buttonMargin);
        okButton.addActionListener(e -> okButtonAction());
        southPanel.add(okButton);

        cancelButton.setMargin(buttonMargin);
        GUI.setAllSizes(cancelButton, buttonSize);
        cancelButton.addActionListener(e -> dispose());
        southPanel.add(cancelButton);

        contentPane.add(southPanel, gbc);
    }

    /**
     * Rows follow the group order and, within a group, the selection order; each row is one
     * infosheet name with its mode.
     */
    private void populateCaseTable() {
        Vector<Vector<?>> dataVector = new Vector<>();
        for (ExportContext context : exportContextList) {
            for (String caseId : context.caseIdList) {
                dataVector.add(TableUtil.asVector(new String[]{caseId, context.infoMode}));
            }
        }
        TableUtil.setData(infosheetTableModel, dataVector);
    }

    private class ExportInfosheetCallable implements Callable<String> {

        private final Collection<ExportContext> exportContextList;

        /**
         * Names for the boolean flag of exportInfosheets: false is used for the Live export and
         * true for the Proc export.
         */
        private static final boolean LIVE = false;
        private static final boolean PROC = true;

        private ExportInfosheetCallable(final Collection<ExportContext> exportContextList) {
            this.exportContextList = exportContextList;
        }

        @Override
        public String call() {
            dispose();

            List<String> msgs = new ArrayList<>();

            // Cleared by any failed call, so a single failure among many turns the headline into
            // "with problems".
            boolean success = true;

            for (ExportContext context : exportContextList) {
                try {
                    // The Live and Proc calls are tried independently: a failure in one is logged
                    // and reported but does not skip the other call or the following groups. For
                    // two groups where Proc fails for one of them, the list holds four entries:
                    // three successes and one failure.
                    caseDataClient.exportInfosheets(context.zone, context.instrumentId,
                                                    context.infoMode,
                                                    LIVE, context.caseIdList);
                    msgs.add("Exported to " + context.infoMode + " on Live");
                } catch (Exception ex) {
                    GUI.log(ex);
                    success = false;
                    msgs.add("Failed to export to " + context.infoMode + " on Live (" + getMessage(ex) + ")");
                }

                try {
                    caseDataClient.exportInfosheets(context.zone, context.instrumentId,
                                                    context.infoMode,
                                                    PROC, context.caseIdList);
                    msgs.add("Exported to " + context.infoMode + " on Proc");
                } catch (Exception ex) {
                    GUI.log(ex);
                    success = false;
                    msgs.add("Failed to export to " + context.infoMode + " on Proc (" + getMessage(ex) + ")");
                }
            }

            // The message list is passed with a comma-and-newline separator and appended after the
            // headline.
            return "Export completed " + (success ?
                    "successfully" :
                    "with problems") + ":\n" + StringUtil.buildStringFromList(msgs, ",\n");
        }

        /**
         * Reports the root cause rather than the outermost wrapper, trimmed of surrounding
         * whitespace.
         */
        private String getMessage(final Exception th) {
            return Exceptions.getRootCause(th).toString().trim();
        }
    }

    /**
     * Lombok generates a constructor only for the three uninitialized fields; caseIdList starts
     * empty and is filled while grouping.
     */
    @AllArgsConstructor
    private static class ExportContext {

        private final DesignerZone zone;
        private final int instrumentId;
        private final String infoMode;

        private final List<String> caseIdList = new ArrayList<>();
    }

    /**
     * Record equality compares both components, so the mode must match exactly, including case,
     * for infosheets to share a group.
     */
    private record ContextKey(int instrumentId, String instrumentMode) {}
}
