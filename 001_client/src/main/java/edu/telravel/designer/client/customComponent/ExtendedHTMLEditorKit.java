package edu.telravel.designer.client.customComponent;

import javax.swing.text.Document;
import javax.swing.text.ViewFactory;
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
     * rules, the kit's parser and the same load settings.
     */
    @Override
    public Document createDefaultDocument() {
        final StyleSheet styles = new StyleSheet();
        styles.addStyleSheet(getStyleSheet());
        final ExtendedHTMLDocument doc = new ExtendedHTMLDocument(styles);
        doc.setParser(getParser());
        doc.setAsynchronousLoadPriority(4);
        doc.setTokenThreshold(100);
        return doc;
    }

    @Override
    public ViewFactory getViewFactory() {
        return VIEW_FACTORY;
    }
}
