/*
 * Adds a shared Cut/Copy/Paste/Select All context menu to text components. One static mouse
 * listener and one static popup menu serve every registered component. Each menu action works on
 * whichever component last opened the popup, read back through getInvoker.
 */
package edu.telravel.designer.client.customComponent;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Used to initialize a context menu for any textfield
 */
public class PopupListener
{
    private static final MouseListener MOUSE_LISTENER = new MouseAdapter()
    {
        @Override
        public void mousePressed(MouseEvent e)
        {
            processEvent(e);
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            processEvent(e);
        }

        // Called on both press and release because platforms differ in which of these events is
        // the popup trigger. The cast holds because register only attaches this listener to
        // JTextComponents.
        private void processEvent(MouseEvent e)
        {
            if (e.isPopupTrigger())
            {
                final JTextComponent comp = (JTextComponent) e.getComponent();

                // Focus is requested before the menu opens, so the field becomes the focus owner
                // before any menu action runs.
                if (!comp.isFocusOwner())
                {
                    comp.requestFocusInWindow();
                }

                // A read-only field still gets focus but no menu.
                if (comp.isEditable())
                {
                    popup.show(comp, e.getX(), e.getY());
                }
            }
        }
    };

    /**
     * Declared after MOUSE_LISTENER, but it is only read inside the listener's handler at event
     * time, after static initialization has finished.
     */
    private static final JPopupMenu popup = new JPopupMenu();

    static
    {
        final JMenuItem cutMenuItem = new JMenuItem("Cut");
        final JMenuItem copyMenuItem = new JMenuItem("Copy");
        final JMenuItem pasteMenuItem = new JMenuItem("Paste");
        final JMenuItem selectAllMenuItem = new JMenuItem("Select All");

        cutMenuItem.setIcon(ImageIconStore.getImageIcon("cut.gif"));
        copyMenuItem.setIcon(ImageIconStore.getImageIcon("copy.gif"));
        pasteMenuItem.setIcon(ImageIconStore.getImageIcon("paste.gif"));

        // getInvoker returns the component passed to show, so one menu item serves every
        // registered field.
        cutMenuItem.addActionListener(ae -> ((JTextComponent) popup.getInvoker()).cut());
        popup.add(cutMenuItem);

        copyMenuItem.addActionListener(ae -> ((JTextComponent) popup.getInvoker()).copy());
        popup.add(copyMenuItem);

        pasteMenuItem.addActionListener(ae -> ((JTextComponent) popup.getInvoker()).paste());
        popup.add(pasteMenuItem);

        popup.addSeparator();

        selectAllMenuItem.addActionListener(ae ->
        {
            popup.getInvoker().requestFocusInWindow();
            ((JTextComponent) popup.getInvoker()).selectAll();
        });
        popup.add(selectAllMenuItem);
    }

    /**
     * Initializes a PopupListener for each JTextComponent in jTextComponents
     */
    public static void register(final JTextComponent... jTextComponents)
    {
        // A null array is rejected up front; a null element inside the array would fail at
        // addMouseListener instead.
        if (jTextComponents == null)
        {
            throw new NullPointerException("Cannot construct PopupListener for null JTextComponent");
        }

        for (final JTextComponent jTextComponent : jTextComponents)
        {
            jTextComponent.addMouseListener(MOUSE_LISTENER);
        }
    }

    /**
     * Private, so the class is used only through its static register method.
     */
    private PopupListener()
    {
    }
}
