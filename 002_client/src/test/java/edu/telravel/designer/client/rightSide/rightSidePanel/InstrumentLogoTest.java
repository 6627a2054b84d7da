/*
 * Opens the instrument editor on a fresh copy of the demo and picks a logo through the Browse
 * dialog. It checks the preview's width, then leaves the record so the editor saves. The filename
 * is then checked both on the server and in a reopened editor.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import static edu.telravel.designer.client.Swing.click;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.telravel.designer.client.DesignTree;
import edu.telravel.designer.client.controller.datastore.image.LogoInfo;
import edu.telravel.designer.client.customComponent.dialog.InstrumentLogoDialog;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/**
 * The instrument editor's logo Browse against the logo host's stand-in (client.logo-path, set for the
 * tests in the pom, points at the logos the stand-in server serves).
 */
class InstrumentLogoTest {

    @Test
    void aLogoFromTheHostIsPreviewedAndSavedWithTheInstrument() throws Exception {
        final int id = DesignTree.copyOfDemo("Logo Survey");
        final InstrumentUiView ui = EditAndSaveTest.open(DesignTree.node(id, DesignerData.INSTRUMENT, ""), InstrumentUiView.class);
        // Clicked through invokeLater, so the test thread is not held while the dialog is open;
        // waitFor then finds the dialog.
        SwingUtilities.invokeLater(ui.logoBrowseButton::doClick);
        final InstrumentLogoDialog dialog = waitFor("logo dialog", () -> find(InstrumentLogoDialog.class, d -> true));
        final int previewWidth = onEdt(() -> {
            // Choosing the file in the combo box loads the preview that is measured next.
            find(dialog, JComboBox.class, c -> true).orElseThrow().setSelectedItem(new LogoInfo("blank-200x50.png", "blank-200x50.png"));
            // The dialog can also show the option pane's question icon; excluding it by identity
            // leaves the preview label.
            final Icon question = UIManager.getIcon("OptionPane.questionIcon");
            return find(dialog, JLabel.class, l -> l.getIcon() != null && l.getIcon() != question).orElseThrow().getIcon().getIconWidth();
        });
        // The file is blank-200x50.png, so a preview at full size is 200 pixels wide.
        assertEquals(200, previewWidth);
        click("OK");
        // Leaving the record is what makes the editor save the chosen logo.
        EditAndSaveTest.leave();
        assertEquals("blank-200x50.png", new DesignerDataClient().getDesignerObject(id, InstrumentData.class).getLogoFilename());
        // A second open shows that the editor loads the stored name back into its field.
        final InstrumentUiView again = EditAndSaveTest.open(DesignTree.node(id, DesignerData.INSTRUMENT, ""), InstrumentUiView.class);
        assertEquals("blank-200x50.png", onEdt(again.logoField::getText));
    }
}
