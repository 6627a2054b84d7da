/*
 * Drives the flow chart window end to end. A one-time setup uploads three questions and saves
 * their next-question and jump links through ClientDesignerData. Each test then selects a question
 * in the main tree, fires Show Flow and reads the drawn boxes back through the chart panel.
 * showFlowOf and boxAt run Swing work on the EDT through onEdt and poll with waitFor, because the
 * chart window and its boxes appear only some time after the command. The frame is disposed once,
 * after all tests.
 */
package edu.telravel.designer.client.flowchart;

import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.UploadedQuestions;
import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.controller.ClientDesignerData;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.shared.designerobject.Jump;
import edu.telravel.designer.shared.designerobject.JumpItem;
import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tools > Show Flow, opened from the main window on the test's own questions FLOW_A (next FLOW_B,
 * jump to FLOW_C), FLOW_B (next FLOW_C) and FLOW_C.
 */
class FlowChartFrameTest {

    @BeforeAll
    static void questions() throws Exception {
        // The three questions are uploaded as one text block and are later fetched by name.
        UploadedQuestions.uploadQuestions("FLOW_A QTYPE:NUMERIC\nHow many?\n\n\nFLOW_B\nWhy?\n\n\nFLOW_C\nThank you.");
        final QuestionData a = UploadedQuestions.question("FLOW_A");
        // saveDesignerObject is given both the edited object and this unedited clone, so the clone
        // must be taken before any change is made.
        final QuestionData orig = a.clone();
        a.getQDesignData().setDefaultNext("FLOW_B");
        final JumpItem jump = new JumpItem();
        // A single jump item with sequence 1 sends FLOW_A to FLOW_C, which gives FLOW_A a second
        // out-edge beside its default next question FLOW_B.
        jump.setJumpSeq(1);
        jump.setJumpGoto("FLOW_C");
        final Jump jumps = new Jump();
        jumps.getJumpItemList().add(jump);
        a.setJump(jumps);
        ClientDesignerData.saveDesignerObject(OpContext.makeContext(StandInServer.INSTRUMENT_ID), a, orig);
        final QuestionData b = UploadedQuestions.question("FLOW_B");
        final QuestionData origB = b.clone();
        // FLOW_B's link to FLOW_C gives FLOW_B's chart both an incoming box and an outgoing box.
        b.getQDesignData().setDefaultNext("FLOW_C");
        ClientDesignerData.saveDesignerObject(OpContext.makeContext(StandInServer.INSTRUMENT_ID), b, origB);
    }

    @AfterAll
    static void close() throws Exception {
        onEdt(() -> {
            // Disposes the frame that getFlowFrame returns for the instrument, on the EDT, after
            // every test has run.
            FlowChartFrame.getFlowFrame(StandInServer.INSTRUMENT_ID, "").dispose();
            return null;
        });
    }

    /** Opens the chart with the question selected in the tree; that question is drawn. */
    private static PaintingCanvasPanel showFlowOf(final String qName) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        // The selection has to come first, because Show Flow charts whichever question is current
        // in the tree.
        onEdt(() -> frame.setCurrentTreeNode(frame.getTree().findNodeByData(StandInServer.INSTRUMENT_ID,
                DesignerData.QUESTION, qName), TreeNavigationFlag.HIGHLIGHT_NEW_NODE));
        onEdt(() -> {
            // The menu command is sent straight to the frame as an ActionEvent carrying the menu
            // label.
            frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Show Flow"));
            return null;
        });
        // The chart window opens only after a delay, so waitFor polls until a FlowChartFrame is
        // found.
        final FlowChartFrame chart = waitFor("flow chart", () -> find(FlowChartFrame.class, f -> true));
        final JTable table = find(chart, JTable.class, t -> true).orElseThrow();
        // The chart's table must have the chosen question selected, with its name in column 0.
        assertEquals(qName, onEdt(() -> table.getValueAt(table.getSelectedRow(), 0)));
        return find(chart, PaintingCanvasPanel.class, p -> true).orElseThrow();
    }

    /** The box drawn at a point of the chart image (700 wide), found through the panel. */
    private static QuexRectangleRecord boxAt(final PaintingCanvasPanel panel, final int x, final int y) throws Exception {
        // Painting the panel into a throwaway 1x1 image makes it draw its boxes before
        // getQuexRectangleRecordByXY is asked for one; waitFor repeats this until a box is
        // returned.
        return waitFor("box at " + x + "," + y, () -> {
            try {
                return onEdt(() -> {
                    final BufferedImage shown = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
                    panel.paint(shown.getGraphics());
                    // Points are given in chart space (700 wide, preferred height tall) and
                    // shifted by half the spare room, because the chart is drawn centred in the
                    // panel: in a 900x200 panel a 60-high chart puts chart point (340,30) at panel
                    // point (440,100).
                    return panel.getQuexRectangleRecordByXY(x + (panel.getWidth() - 700) / 2,
                            y + (panel.getHeight() - panel.getPreferredSize().height) / 2);
                });
            } catch (Exception ex) {
                // The checked exception from onEdt is wrapped so that the lambda fits waitFor.
                throw new IllegalStateException(ex);
            }
        });
    }

    @Test
    void showFlowDrawsTheStoredNextQuestionsShowsTheQuestionTextAndSavesAJpeg() throws Exception {
        final PaintingCanvasPanel panel = showFlowOf("FLOW_B");
        // One region of 3 rows: FLOW_A (whose next question it is) -> FLOW_B -> FLOW_C (its next question).
        assertEquals(60, panel.getPreferredSize().height);
        // Rows are 20 pixels high, so 3 rows give 60 and 5 rows give 100; the columns centred near
        // x 120, 340 and 560 hold the predecessor, the chosen question and its successor.
        assertEquals("FLOW_A", boxAt(panel, 120, 30).getQName());
        assertEquals("FLOW_B", boxAt(panel, 340, 30).getQName());
        assertEquals("FLOW_C", boxAt(panel, 560, 30).getQName());

        // Uses the same centring offset as boxAt, so (x, y) lands on FLOW_B's box in panel
        // coordinates.
        final int x = 340 + (panel.getWidth() - 700) / 2;
        final int y = 30 + (panel.getHeight() - 60) / 2;
        assertTrue(onEdt(() -> panel.contains(x, y)));
        // After contains has been called at FLOW_B's box, the tooltip must be FLOW_B's question
        // text.
        assertEquals("Why?", onEdt(panel::getToolTipText));

        // A fresh temporary directory keeps the saved file apart from the files of earlier runs.
        final File dir = Files.createTempDirectory("flow-chart").toFile();
        // invokeLater is used instead of onEdt because the save action opens a modal file chooser,
        // which would not return until it is closed; the test finds the chooser and approves it
        // from outside.
        SwingUtilities.invokeLater(() -> FlowChartFrame.getFlowFrame(StandInServer.INSTRUMENT_ID, "FLOW_B").actionPerformed(
                new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, FlowChartFrame.SAVE_FLOW_CHART)));
        final JFileChooser chooser = waitFor("save dialog", () -> find(JFileChooser.class, c -> true));
        onEdt(() -> {
            // The chosen name has no extension, and the saved file is expected to appear as
            // b-flow.jpg.
            chooser.setSelectedFile(new File(dir, "b-flow"));
            chooser.approveSelection();
            return null;
        });
        final File saved = new File(dir, "b-flow.jpg");
        // Polls until the file has bytes and decodes; a read error while the file is still being
        // written only means another try.
        final BufferedImage image = waitFor("saved chart", () -> {
            try {
                return saved.length() > 0 ? ImageIO.read(saved) : null;
            } catch (Exception ex) {
                return null;
            }
        });
        // The saved image has the chart's own size, 700 by 60, not the size of the panel it sits
        // in.
        assertEquals(List.of(700, 60), List.of(image.getWidth(), image.getHeight()));
    }

    @Test
    void jumpTargetsAreDrawnGreenAndNextQuestionsBlue() throws Exception {
        final PaintingCanvasPanel panel = showFlowOf("FLOW_A");
        // FLOW_A has two out-edges: FLOW_B (next question) above FLOW_C (jump), so 5 rows.
        assertEquals(100, panel.getPreferredSize().height);
        // FLOW_A, the chosen question, is in the middle column at mid-height (50 of 100) and is
        // drawn red.
        assertEquals("FLOW_A", boxAt(panel, 340, 50).getQName());
        assertEquals(Color.RED, boxAt(panel, 340, 50).getColor());
        // The next question FLOW_B is the upper right box, drawn blue; the jump target FLOW_C is
        // the lower right box, drawn green.
        assertEquals("FLOW_B", boxAt(panel, 560, 30).getQName());
        assertEquals(Color.BLUE, boxAt(panel, 560, 30).getColor());
        assertEquals("FLOW_C", boxAt(panel, 560, 70).getQName());
        assertEquals(Color.GREEN, boxAt(panel, 560, 70).getColor());
        // A point far outside the chart finds no box at all: null, not the nearest box.
        assertNull(onEdt(() -> panel.getQuexRectangleRecordByXY(-1000, -1000)));
    }
}
