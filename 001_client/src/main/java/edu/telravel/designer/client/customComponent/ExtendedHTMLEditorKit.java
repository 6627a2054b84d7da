package edu.telravel.designer.client.customComponent;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * HTMLEditorKit that creates an ExtendedHTMLDocument (with its character limit) and uses an
 * ExtendedHTMLFactory for views.
 */
public class ExtendedHTMLEditorKit extends HTMLEditorKit {
    private static final ViewFactory VIEW_FACTORY = new ExtendedHTMLFactory();

    /**
     * Set up as HTMLEditorKit sets up its own document: a style sheet that inherits the kit's
     * rules, the kit's parser and the same load settings. Texts are stored wrapped in a p, so a
     * linked sheet (not written out with the text) takes away p's top margin: one-line panes show
     * their line at the top of the box.
     */
    @Override
    public Document createDefaultDocument() {
        final StyleSheet styles = new StyleSheet();
        styles.addStyleSheet(getStyleSheet());
        final StyleSheet noTopMargin = new StyleSheet();
        noTopMargin.addRule("p { margin-top: 0 }");
        styles.addStyleSheet(noTopMargin);
        final ExtendedHTMLDocument doc = new ExtendedHTMLDocument(styles);
        doc.setParser(getParser());
        doc.setAsynchronousLoadPriority(4);
        doc.setTokenThreshold(100);
        return doc;
    }

    /**
     * Keeps the caret and the selection in the body. The head's meta element holds the first
     * character, and text typed from there (after select-all or Ctrl+Home) would take the meta's
     * attributes or stay in the head, and be lost.
     */
    @Override
    public void install(final JEditorPane pane) {
        super.install(pane);
        pane.setNavigationFilter(new NavigationFilter() {
            @Override
            public void setDot(final FilterBypass fb, final int dot, final Position.Bias bias) {
                fb.setDot(Math.max(dot, bodyStart(pane)), bias);
            }

            @Override
            public void moveDot(final FilterBypass fb, final int dot, final Position.Bias bias) {
                fb.moveDot(Math.max(dot, bodyStart(pane)), bias);
            }
        });
    }

    private static int bodyStart(final JEditorPane pane) {
        final HTMLDocument doc = (HTMLDocument) pane.getDocument();
        return doc.getElement(doc.getDefaultRootElement(), StyleConstants.NameAttribute, HTML.Tag.BODY).getStartOffset();
    }

    @Override
    public ViewFactory getViewFactory() {
        return VIEW_FACTORY;
    }
}
