/*
 * Places a question design view and its documentation view as the Design and Documentation tabs of
 * one bottom-tabbed panel.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.util.GUI;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import lombok.Getter;

/**
 * Lombok's Getter generates accessors for the tab pane and both views.
 */
@Getter
class QuestionDocTabbedView extends JPanel {

    final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
    final QuestionUiView quexUI;
    final DocUiView docUI;

    QuestionDocTabbedView(final QuestionUiView quexUI, final DocUiView docUI) {
        // Both views are required; a null one throws before any field is set or any tab is added.
        if (quexUI == null) {
            throw new NullPointerException("Question UI must be specified.");
        }
        if (docUI == null) {
            throw new NullPointerException("Documentation UI must be specified.");
        }

        this.quexUI = quexUI;
        this.docUI = docUI;

        try {
            setLayout(new BorderLayout());
            add(tabbedPane, BorderLayout.CENTER);
            tabbedPane.addTab("Design", quexUI);
            tabbedPane.addTab("Documentation", docUI);
        } catch (Exception e) {
            GUI.log(e);
        }
    }


}
