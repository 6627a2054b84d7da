package edu.telravel.designer.client.util;

import edu.telravel.designer.client.customComponent.dialog.PleaseWaitDialog;
import edu.telravel.designer.client.util.concurrent.GuiTimer;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.annotation.Nonnull;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * One process-wide please-wait dialog. Starts do not nest: a start while one is active is ignored,
 * and a single stop ends it. All state is guarded by the dialog instance's monitor.
 */
public class PleaseWait {

	private PleaseWait() {
	}

	/**
	 * A single instance of the please wait dialog which is shared.
	 */
	private static final PleaseWaitDialog PLEASE_WAIT_DIALOG_INSTANCE = new PleaseWaitDialog();

	/**
	 * Whether a please wait is currently in progress. Guarded by the shared dialog instance.
	 */
	private static boolean isWaiting = false;

	/**
	 * Queue timer to delay presentation of the waiting dialog to the user. If and only if the user's please wait request is not processed before the delayed
	 * dialog timer popup occurs should the dialog be presented to the user. That dialog box popup event timer is here.
	 */
	private static Timer delayedPresentTimer = null;

	/**
	 * Timer used to kill the a please wait if it should take too long.
	 */
	private static final Timer PLEASE_WAIT_KILLER_TIMER = makePleaseWaitKillTimer();

	/**
	 * Make the please wait killer timer. This method simplifies construction and configuration of a single-shot action listener timer.
	 *
	 * @return The please wait killer timer.
	 */
	@Nonnull
	private static Timer makePleaseWaitKillTimer() {
		// 1250 ms, single-shot. A Swing Timer fires on the EDT, where PleaseWaitKiller calls stop.
		final int delay = 1250; // 1.25 seconds

		Timer killTimer = new Timer(delay, new PleaseWaitKiller());
		killTimer.setRepeats(false);

		return killTimer;
	}

	/**
	 * Bring the please wait dialog to the front and refocus on it when the window attached adjacent window gains or regains focus. This may occur when the
	 * user cycles through open windows using WINDOWS KEY or (Alt + TAB).
	 */
	private static final WindowAdapter BRING_DIALOG_TO_FRONT_LISTENER = new WindowAdapter() {
		/**
		 * Window is now active. Refocus on the please wait dialog if the parent window lost and regains focus.
		 *
		 * @param e The window event.
		 */
		@Override
		public void windowActivated(final WindowEvent e) {
			// The lock keeps hideDialog from clearing the attached window between the null check
			// and the call.
			synchronized (PLEASE_WAIT_DIALOG_INSTANCE) {
				if (bringToFrontAttachedToWindow != null) {
					bringToFrontAttachedToWindow.requestFocusInWindow();
				}

				PLEASE_WAIT_DIALOG_INSTANCE.requestFocusInWindow();
			}
		}
	};

	/**
	 * The window the please wait command is attached.
	 */
	private static Window bringToFrontAttachedToWindow = null;

	// ================================================================================
	// Public API below.
	// ================================================================================

	/**
	 * Start to display the please wait dialog box and disable the cancel button to prevent any attempt to cancel the operation. This operation should execute
	 * quickly but may block if other attempts are in progress.
	 *
	 * @param parentComponent The parent component. This provides the hook to resolve the parent window.
	 * @param useDelay        <code>true</code> to delay display of the waiting dialog for a moment to see if operation completes quickly. Otherwise if
	 *                        <code>false</code>, then the display is immediate.
	 * @see #start(java.awt.Component, boolean, java.awt.event.ActionListener)
	 */
	public static void start(final Component parentComponent, final boolean useDelay) {
		start(parentComponent, useDelay, null);
	}

	/**
	 * Start to display the please wait dialog box with a cancel button enabled. Use a cancel button action listener to process requests to cancel long running operations.
	 * <p>
	 * An optional action listener can be supplied to catch a cancel event from the dialog box. If supplied, then the cancel button is enabled in the dialog
	 * box, otherwise that button is disabled to prevent a button that cannot respond to a cancellation request.
	 * <p>
	 * This operation should execute quickly but may block if other attempts are in progress. The swing default cursor is set to the swing wait cursor.
	 *
	 * @param parentComponent       The parent component. This provides the hook to resolve the parent window.
	 * @param useDelay              <code>true</code> to delay display of the waiting dialog for a moment to see if operation completes quickly. Otherwise
	 *                              if <code>false</code>, then the display is immediate.
	 * @param cancelButtonListener  If not <code>null</code>, then an action listener to the dialog's cancel button. Otherwise, the cancel button is disabled
	 *                              if this parameter is <code>null</code>.
	 */
	public static void start(final Component parentComponent, final boolean useDelay, final ActionListener cancelButtonListener) {
		GUI.hungryRunOnEdt(() -> {
			synchronized (PLEASE_WAIT_DIALOG_INSTANCE) {
				// Ignored when already waiting, even with a different parent or cancel listener.
				if (!isWaiting) {
					isWaiting = true;

					GUI.trace("--please wait--", useDelay ? " (with delay)" : "");

					// May be null; setWaitCursor and the later null checks allow for that.
					bringToFrontAttachedToWindow = getParentWindow(parentComponent);

					GUI.setWaitCursor(bringToFrontAttachedToWindow);
					PleaseWaitDialog.clearMessageQueue();

					if (useDelay) {
						// 350 ms; an operation that finishes sooner never shows the dialog, though
						// the wait cursor is set at once.
						final int delay = 350; // 0.35 of a second

						// Launch a timer to delay the dialog box appearance. If the timer completes without intervention, then the dialog box is displayed.
						delayedPresentTimer = GuiTimer.runAfterDelay(delay, ae -> {
							synchronized (PLEASE_WAIT_DIALOG_INSTANCE) {
								if (isWaiting) { // called stop before timer popup?
									displayPleaseWait(parentComponent, cancelButtonListener);
								}
							}
						});
					} else {
						displayPleaseWait(parentComponent, cancelButtonListener);
					}
				}
			}
		});
	}

	/**
	 * Start or restart the please wait timeout killer.
	 * <p>
	 * @param parentComponent The parent component. This provides the hook to resolve the parent window.
	 * @param useDelay        <code>true</code> to delay display of the waiting dialog for a moment to see if operation completes quickly. Otherwise
	 *                        if <code>false</code>, then the display is immediate.
	 * @see #start(java.awt.Component, boolean)
	 */
	public static void startOrRestartWithTimeout(final Component parentComponent, final boolean useDelay) {
		// Three cases: not waiting starts a wait plus the 1.25 s killer; waiting with the killer
		// running pushes the timeout another 1.25 s out; a wait begun by plain start, with no
		// killer running, is left without a timeout.
		GUI.hungryRunOnEdt(() -> {
			synchronized (PLEASE_WAIT_DIALOG_INSTANCE) {
				// Wasn't already waiting before restart?
				if (!isWaiting) {
					start(parentComponent, useDelay);
					// start has already run by here, since this runs on the EDT.
					PLEASE_WAIT_KILLER_TIMER.start();
				} else if (PLEASE_WAIT_KILLER_TIMER.isRunning()) { // already waiting
					PLEASE_WAIT_KILLER_TIMER.restart();
				}
			}
		});
	}

	/**
	 * Stop displaying the please wait dialog. The display may have never been shown yet as is configured with a delay to allow a period to pass before
	 * deciding to display the waiting dialog immediately. This operation should execute quickly but may block if other attempts are in progress.
	 * <p>
	 * Stop the killer timer. Reset the swing default cursor.
	 */
	public static void stop() {
		GUI.hungryRunOnEdt(() -> {
			synchronized (PLEASE_WAIT_DIALOG_INSTANCE) {
				// Stopped even when not waiting, so a pending timeout cannot fire after stop.
				PLEASE_WAIT_KILLER_TIMER.stop();

				if (isWaiting) {
					GUI.trace("--stopping please wait--");

					// Must run before hideDialog, which clears the attached window.
					GUI.setDefaultCursor(bringToFrontAttachedToWindow);

					// Cancels a pending delayed display; the isWaiting check in its callback
					// covers a timer that already fired.
					if (delayedPresentTimer != null) {
						delayedPresentTimer.stop();
						delayedPresentTimer = null;
					}

					hideDialog();
					// Cleared last; a queued setCenterLater task then sees it and does not show
					// the dialog.
					isWaiting = false;
				}
			}
		});
	}

	// ================================================================================
	// Normal method implementations below.
	// ================================================================================

	/**
	 * Get the parent window for what is most likely either a dialog box or the main window.
	 *
	 * @param component The starting component at which to resolve the parent window. This is the portal to getting the enclosing window.
	 * @return The parent window or <code>null</code> if none can be resolved.
	 */
	private static Window getParentWindow(final Component component) {
		Window window;

		if (component == null) {
			window = null;
		} else if (component instanceof Window) {
			window = (Window) component;
		} else {
			window = SwingUtilities.getWindowAncestor(component);
		}

		return window;
	}

	/**
	 * Display the please wait dialog box, positioned in the middle of the parent. The cancel button is enabled if the action
	 * listener is supplied and disabled otherwise.
	 *
	 * @param parentComponent      The parent component. This provides the hook to resolve the parent window.
	 * @param cancelButtonListener If not <code>null</code>, then an action listener to the dialog's cancel button. Otherwise, the cancel button is disabled
	 *                             if this parameter is <code>null</code>.
	 */
	private static void displayPleaseWait(final Component parentComponent, final ActionListener cancelButtonListener) {
		// Reaching here means the delay timer has fired or was not used, so stop has nothing left
		// to cancel.
		delayedPresentTimer = null;
		try {
			GUI.setWaitCursor(PLEASE_WAIT_DIALOG_INSTANCE);

			if (bringToFrontAttachedToWindow != null) {
				// Removed again in hideDialog.
				bringToFrontAttachedToWindow.addWindowListener(BRING_DIALOG_TO_FRONT_LISTENER);
			}

			if (cancelButtonListener != null) {
				PLEASE_WAIT_DIALOG_INSTANCE.addCancelButtonActionListener(cancelButtonListener);
			} else {
				PLEASE_WAIT_DIALOG_INSTANCE.setCancelButtonEnabled(false);
			}

			setCenterLater(parentComponent);
		} catch (Exception ex) {
			GUI.log(ex);
		}
	}

	/**
	 * Queue centering the please wait dialog box within the parent and then display the dialog box.
	 *
	 * @param parentComponent The parent component. This provides the hook to resolve the parent window.
	 */
	private static void setCenterLater(final Component parentComponent) {
		// Packing, placing and showing happen in a later EDT event, so start returns before the
		// dialog is visible.
		SwingUtilities.invokeLater(() -> {
			synchronized (PLEASE_WAIT_DIALOG_INSTANCE) {
				// Dialog does not want to be displayed? If so, then give up because
				// a show should not have been attempted since it's too late now.
				if (!isWaiting) {
					// stop ran after this task was queued.
					return;
				}

				PLEASE_WAIT_DIALOG_INSTANCE.pack();
				PLEASE_WAIT_DIALOG_INSTANCE.setLocationRelativeTo(parentComponent);
			}
			// setVisible runs outside the lock, so anything it blocks on does not hold the
			// monitor.
			PLEASE_WAIT_DIALOG_INSTANCE.setVisible(true);
		});
	}

	/**
	 * Hide the please wait dialog box. Remove the window listener that tries to bring the dialog box into focus if the adjacent window gains or regains
	 * focus.
	 */
	private static void hideDialog() {
		// The monitor is reentrant, so this also works when called from stop, which already holds
		// it.
		synchronized (PLEASE_WAIT_DIALOG_INSTANCE) {
			if (bringToFrontAttachedToWindow != null) {
				bringToFrontAttachedToWindow.removeWindowListener(BRING_DIALOG_TO_FRONT_LISTENER);
				bringToFrontAttachedToWindow = null;
			}

			PLEASE_WAIT_DIALOG_INSTANCE.setVisible(false);
		}
	}

	/**
	 * Set the please wait message to the provided string.
	 *
	 * @param string The string to place in the message.
	 */
	public static void setWaitMessage(final String string) {
		GUI.hungryRunOnEdt(() -> {
			synchronized (PLEASE_WAIT_DIALOG_INSTANCE) {
				PLEASE_WAIT_DIALOG_INSTANCE.setMessage(string);
			}
		});
	}

	/**
	 * Set the please wait notice message to the provided string.
	 *
	 * @param string The string to place in the notice.
	 */
	public static void setNoticeMessage(final String string) {
		GUI.hungryRunOnEdt(() -> {
			synchronized (PLEASE_WAIT_DIALOG_INSTANCE) {
				PLEASE_WAIT_DIALOG_INSTANCE.setNoticeMessage(string);
			}
		});
	}

	/**
	 * Add a status message to the please wait dialog.
	 *
	 * @param string The string to place in the message.
	 */
	public static void addStatusMessage(final String string) {
		// Unlike setWaitMessage, this runs on the caller's thread, not the EDT.
		synchronized (PLEASE_WAIT_DIALOG_INSTANCE) {
			PleaseWaitDialog.addStatusMessage(string);
		}
	}

	/**
	 * Set the title icon image of the progress dialog.
	 *
	 * @param iconName The icon image name.
	 */
	public static void setTitleIconImageName(final String iconName) {
		synchronized (PLEASE_WAIT_DIALOG_INSTANCE) {
			PLEASE_WAIT_DIALOG_INSTANCE.setTitleIconImageName(iconName);
		}
	}

	/**
	 * This simple class serves as an event handler for the please wait timer expiration. The configuration for this action timeout logic occurs in the private
	 * static variable.
	 */
	static class PleaseWaitKiller implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent e) {
			// The timer fires on the EDT, so stop runs its work inline and takes the same
			// reentrant monitor again.
			synchronized (PLEASE_WAIT_DIALOG_INSTANCE) {
				GUI.trace("--executing kill timer--");
				PleaseWait.stop();
			}
		}
	}
}
