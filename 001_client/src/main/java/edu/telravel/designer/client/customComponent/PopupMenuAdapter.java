package edu.telravel.designer.client.customComponent;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A PopupMenuListener whose methods do nothing, so a subclass overrides only the events it needs.
 */
public abstract class PopupMenuAdapter implements PopupMenuListener {

    @Override
    public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
        // nothing by default
    }

    @Override
    public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
        // nothing by default
    }

    @Override
    public void popupMenuCanceled(final PopupMenuEvent e) {
        // nothing by default
    }
}
