package edu.telravel.designer.client.util;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * Convenience methods for centering and packing AWT Windows (Frames or
 * Dialogs). Provides a clean interface to
 * {@link GUI#runOnEdt} and
 * {@link Window#setLocationRelativeTo(Component)} while hiding the
 * nested {@link Runnable} (Exception safety, packing on
 * {@link JDialog Dialogs}, etc).
 */
public final class CenterFrame
{
    /**
     * Centers {@code window} relative to its parent. If the {@code window} is a
     * {@link JDialog}, it automatically pack's itself.
     * 
     * @param window the Dialog or Frame to center
     */
    public static void setCenter(final Window window)
    {
        // An unowned window has a null parent, which the overload below centers on the screen.
        CenterFrame.setCenter(window, window.getParent());
    }

    /**
     * Centers the window relative to {@code parent}. If the {@code parent} is
     * {@code null}, this method will default to using the center of the screen.
     * 
     * @param window the Dialog or Frame to center
     * @param parent the frame or window to center {@code window} on
     */
    public static void setCenter(final Window window, final Component parent)
    {
        CenterFrame.setCenter(window, true, parent);
    }

    /**
     * Centers the window relative to {@code parent}, and optionally pack the
     * {@code window} if is an instance of a {@link JDialog}. A {@code packFlag} of
     * {@code true} will pack the {@code window} ONLY if it is a {@code JDialog} or
     * else nothing will occur.
     * <p>
     * If {@code parent} is {@code null}, this method will default to using the
     * center of the screen.
     * 
     * @param window   the Dialog or Frame to center
     * @param packFlag if {@code true} this method will pack the {@code window} if
     *                 it is a {@link JDialog}
     * @param parent   the frame or window to center {@code window} on
     */
    public static void setCenter(final Window window, final boolean packFlag, final Component parent)
    {
        try
        {
            // Any exception from GUI.runOnEdt is logged below and never propagated, so the caller
            // cannot tell if centering failed.
            GUI.runOnEdt(() ->
            {
                // Pack before positioning so centering uses the final size. Packing afterwards
                // would leave the window off center.
                if (packFlag && (window instanceof JDialog))
                    window.pack();

                window.setLocationRelativeTo(parent);
                // Every setCenter overload ends by showing the window, so callers need not call
                // setVisible themselves.
                window.setVisible(true);
            });
        }
        catch (Exception ex)
        {
            GUI.log(ex);
        }
    }

    /**
     * Static helpers only; no instances.
     */
    private CenterFrame() {

    }
}
