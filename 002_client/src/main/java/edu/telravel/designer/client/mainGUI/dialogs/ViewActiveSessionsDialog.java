/*
 * Non-modal window listing active sessions, refreshed every ten seconds. The constructor builds
 * the table and a progress bar, then starts a Swing timer that calls refreshTable at once and
 * after each delay. refreshTable requests the VIEW_ACTIVE_SESSIONS admin command and passes its
 * result text to parseReportString. That method turns comma-separated user:millis entries into
 * rows of user name, last-active date and elapsed milliseconds. A second, fast timer fills the
 * progress bar from lastRefreshTimestamp to show time toward the next refresh, and the
 * window-closed listener stops both timers.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.customComponent.dialog.DesignerDialog;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.AdminCommand;
import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.designerobject.OpParam;
import edu.telravel.designer.shared.designerrules.DateUtil;
import edu.telravel.designer.shared.enums.AdminOp;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import lombok.NonNull;

@ParametersAreNonnullByDefault
public class ViewActiveSessionsDialog extends DesignerDialog {

    /**
     * 10 seconds is 10000 ms, which fits easily in the int that Swing Timer takes.
     */
    private static final int REFRESH_DELAY_IN_MILLIS = (int) TimeUnit.SECONDS.toMillis(10);

    /**
     * Builds the dialog against the main frame and hands it to CenterFrame.setCenter.
     */
    public static void launch(final DesignerDataClient designerDataClient) {
        CenterFrame.setCenter(new ViewActiveSessionsDialog(MainFrame.getINSTANCE(), designerDataClient));
    }

    @NonNull
    private final DesignerDataClient designerDataClient;

    private final DefaultTableModel sessionTableModel;

    private final JTable sessionTable;

    private final Timer refreshTimer;

    private Timer progressUpdateTimer;
    
    /**
     * Time of the last successful refresh, starting at construction; the progress timer measures
     * elapsed time from it.
     */
    private long lastRefreshTimestamp;

    private ViewActiveSessionsDialog(final JFrame owner, final DesignerDataClient designerDataClient) {
        super(owner, "Active Sessions");
        sessionTableModel = new SessionTableModel();
        sessionTable = new JTable(sessionTableModel);
        this.designerDataClient = designerDataClient;
        lastRefreshTimestamp = System.currentTimeMillis();
        guiInit();
        refreshTimer = new Timer(REFRESH_DELAY_IN_MILLIS, (ActionEvent e) -> {
            refreshTable();
        });
        // A zero initial delay makes the first refresh happen immediately, instead of the table
        // staying empty for ten seconds.
        refreshTimer.setInitialDelay(0);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                refreshTimer.stop();
                // progressUpdateTimer is created in guiInit, which runs before this listener is
                // added, so it is set by the time the window closes.
                progressUpdateTimer.stop();
            }
        });
        refreshTimer.start();
    }

    private void refreshTable() {
        OpContext context = new OpContext();
        context.set(OpParam.ADMIN_OP, AdminOp.VIEW_ACTIVE_SESSIONS);
        try {
            AdminCommand response = (AdminCommand) designerDataClient.getDesignerObject(context, AdminCommand.class);
            // A null response becomes an empty string, and parseReportString then clears the
            // table.
            String result = (response == null) ? "" : NVL.nvlTrim(response.getResultMessage());
            parseReportString(result);
            // Updated only after a successful parse. After a failure the progress value keeps
            // growing, and JProgressBar clamps it at 1000, so the bar stays full until a refresh
            // succeeds.
            lastRefreshTimestamp = System.currentTimeMillis();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    private void guiInit() {
        setModal(false);
        setLayout(new BorderLayout());

        JScrollPane sessionScrollPane = new JScrollPane(sessionTable);
        add(sessionScrollPane, BorderLayout.CENTER);

        // Column indexes 1 and 2 are Last Active and Time Ago in SessionTableModel's column order.
        sessionTable.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        sessionTable.getColumnModel().getColumn(2).setCellRenderer(new TimeAgoRenderer());

        // Rows are sorted newest activity first, with the user name breaking ties.
        TableUtil.configureTableSorting(sessionTable, new RowSorter.SortKey[]{
            new RowSorter.SortKey(1, SortOrder.DESCENDING),
            new RowSorter.SortKey(0, SortOrder.ASCENDING)
        });

        JProgressBar progressBar = new JProgressBar(0, 1000);
        add(progressBar, BorderLayout.PAGE_END);
        // A 17 ms period gives about 60 updates per second. Progress is elapsed times 1000 divided
        // by 10000, so 2500 ms since the last refresh shows 250 of 1000.
        progressUpdateTimer = new Timer(17, (ActionEvent e) -> {
            long interval = System.currentTimeMillis() - lastRefreshTimestamp;
            long progress = (interval * 1000) / REFRESH_DELAY_IN_MILLIS;
            progressBar.setValue((int) progress);
        });
        progressUpdateTimer.start();
    }

    /**
     * Splits on commas, then on the first colon. For example, "u1:1000,u2:3000" with now at 4000
     * gives rows (u1, 1000, 3000) and (u2, 3000, 1000). Empty parts and parts without a colon are
     * skipped. A non-numeric time throws NumberFormatException up to refreshTable, and the table
     * is left unchanged. Math.abs keeps the age positive when a timestamp lies after the local
     * clock.
     */
    private void parseReportString(final String reportString) {
        Vector<Vector<?>> tableData = new Vector<>();
        long now = System.currentTimeMillis();
        for (String part : reportString.split(",")) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            int colIndex = part.indexOf(':');
            if (colIndex != -1) {
                String username = part.substring(0, colIndex);
                String timeString = part.substring(colIndex + 1);
                long timestamp = Long.parseLong(timeString);
                tableData.add(TableUtil.asVector(username, new Date(timestamp), Math.abs(now - timestamp)));
            }
        }
        TableUtil.setData(sessionTableModel, tableData);
    }

    /**
     * Shows Date values in the locale's short date and time format, centred; null shows as blank.
     */
    static class DateRenderer extends DefaultTableCellRenderer {

        private final DateFormat df;

        DateRenderer() {
            this.df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            this.setHorizontalAlignment(SwingConstants.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, @Nullable Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            String displayString = "";
            if (value != null) {
                displayString = df.format((Date) value);
            }
            return super.getTableCellRendererComponent(table, displayString, isSelected, hasFocus, row, column);
        }
    }

    /**
     * Shows the elapsed milliseconds through DateUtil.prettyPrintDuration, right-aligned; null
     * shows as blank.
     */
    static class TimeAgoRenderer extends DefaultTableCellRenderer {

        TimeAgoRenderer() {
            this.setHorizontalAlignment(SwingConstants.RIGHT);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, @Nullable Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            String displayString = "";
            if (value != null) {
                displayString = DateUtil.prettyPrintDuration((Long) value);
            }
            return super.getTableCellRendererComponent(table, displayString, isSelected, hasFocus, row, column);
        }
    }

    private static class SessionTableModel extends DefaultTableModel {

        /**
         * getColumnClass reports these types, so the table sees String, Date and Long values
         * rather than plain objects; the order must match the column identifiers.
         */
        private final Class<?>[] columnClasses = new Class<?>[]{
            String.class,
            Date.class,
            Long.class
        };

        SessionTableModel() {
            setColumnIdentifiers(TableUtil.asVector("User", "Last Active", "Time Ago"));
        }

        @Override
        public Class<?> getColumnClass(final int columnIndex) {
            return columnClasses[columnIndex];
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Every cell is read-only, because the rows are replaced on each refresh.
            return false;
        }
    }

}
