package edu.telravel.designer.client.util;

import edu.telravel.designer.client.customComponent.dialog.ErrorDialog;
import edu.telravel.designer.client.customComponent.emptys.EmptyClipboardOwner;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.proxy.exceptions.GuiExceptions;
import edu.telravel.designer.shared.exceptions.UncheckedExecutionException;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import lombok.extern.slf4j.Slf4j;

/**
 * Utility methods used by the GUI.
 * 
 */
@Slf4j
public class GUI {

	/**
	 * Static helpers only; the class is never instantiated.
	 */
	private GUI() {
	}

	/**
	 * Options for selecting an option in the confirm dialog.
	 */
	private static final Object[] options = { "OK", "No" };
	/**
	 * Indices into options. showOptionDialog returns the index of the clicked button and confirm
	 * treats 0 as OK, so these values must follow the array order.
	 */
	public static final int CONFIRM_DEFAULT_OK = 0;
	public static final int CONFIRM_DEFAULT_NO = 1;

	/**
	 * Execute the provided runnable on the Swing event dispatch thread. This is
	 * a synchronous call (waits for the thread's execution to finish), so
	 * exceptions are correctly handled.
	 * <p>
	 * If the calling thread is already the EDT, then the runnable is executed
	 * immediately. Otherwise, calls <code>SwingUtilities.invokeAndWait</code>.
	 * 
	 * @param runnable
	 *            The runnable to execute.
	 * @throws ClientException
	 *             If the execution results in anything other than normal
	 *             completion, a <code>ClientException</code> is thrown with the
	 *             original exception as the cause.
	 * @see SwingUtilities#isEventDispatchThread()
	 * @see SwingUtilities#invokeAndWait(Runnable)
	 */
	public static void runOnEdt(final Runnable runnable) throws ClientException {

		// SwingUtilities.invokeAndWait throws an Error when called from the EDT, so the runnable
		// runs inline there. In that case its runtime exceptions reach the caller as they are, not
		// wrapped in ClientException.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (Exception ex) {
				// Covers InterruptedException and InvocationTargetException; for the latter, the
				// runnable's own exception is the cause of that cause.
				throw new ClientException("Exception attempting to execute runnable on swing thread.", ex);
			}
		}
	}

	/**
	 * Same as {@link #runOnEdt}, except only logs the exception, instead of
	 * throwing it.
	 * 
	 * @see #runOnEdt
	 */
	public static void hungryRunOnEdt(final Runnable runnable) {

		try {
			runOnEdt(runnable);
		} catch (ClientException ex) {
			// trace writes only at debug level, so with debug off the failure leaves no record.
			GUI.trace(ex);
		}
	}

	/**
	 * Same as {@link #runOnEdt}, except re-throws an exceptions as an unchecked
	 * exception.
	 * 
	 * @see #runOnEdt
	 */
	public static void uncheckedRunOnEdt(final Runnable runnable) {

		try {
			runOnEdt(runnable);
		} catch (ClientException ex) {
			throw new UncheckedExecutionException("Exception encountered", ex);
		}
	}

	/**
	 * Same as {@link #runOnEdt}, except accepts a <code>Callable</code> instead
	 * of a runnable. A <code>Callable</code> is similar to a runnable, but may
	 * return a value and may throw an exception. The exception and value are
	 * then returned as shown below. If the calling thread is the Swing EDT,
	 * then the callable is executed immediately.
	 * 
	 * @param <T>
	 *            The return type expected.
	 * @param callable
	 *            The callable to execute.
	 * @return A value indicating the result of the callable's execution.
	 * @throws Exception
	 *             Whatever exception is thrown by the callable's execution is
	 *             passed up to the calling thread.
	 */
	public static <T> T callOnEdt(final Callable<T> callable) throws Exception {

		// A local class gives the lambda fields it can assign; a lambda cannot write to the
		// enclosing method's local variables.
		class EdtCallable {

			/**
			 * Written on the EDT and read by the calling thread after runOnEdt returns; volatile
			 * keeps those writes visible to that thread.
			 */
			private volatile T result = null;
			private volatile Exception callEx = null; // Exception raised by
														// callable.call()

			public T get() throws Exception {

				// Execute callable on EDT and wait for completion
				GUI.runOnEdt(() -> {
					// Catching here keeps the callable's exception out of invokeAndWait's
					// wrapping, so the caller gets the original type. Errors are not caught and
					// still come back through runOnEdt.
					try {
						result = callable.call();
					} catch (Exception ex) {
						callEx = ex;
					}
				});

				// Checked first, because when the callable throws, result is still null.
				if (callEx != null) {
					throw callEx; // Exception from callable.call()
				}

				return result;
			}
		}

		return new EdtCallable().get(); // Run callable and get result/exception
	}

	/**
	 * Set the system clipboard's contents.
	 */
	public static void setClipboard(final String string) {

		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(new StringSelection(string), new EmptyClipboardOwner());
	}

	/**
	 * Set the cursor on the given component to the given type.
	 */
	public static void setCursor(final Component comp, final int cursorType) {
		// A null component is ignored, so callers can pass a window that may not have resolved.
		if (comp != null) {
			comp.setCursor(Cursor.getPredefinedCursor(cursorType));
		}
	}

	/**
	 * Set the cursor on the given component to <code>WAIT_CURSOR</code>.
	 */
	public static void setWaitCursor(final Component comp) {
		setCursor(comp, Cursor.WAIT_CURSOR);
	}

	/**
	 * Set the cursor on the given component to <code>DEFAULT_CURSOR</code>.
	 */
	public static void setDefaultCursor(final Component comp) {
		setCursor(comp, Cursor.DEFAULT_CURSOR);
	}

	/**
	 * Display an error message in an "error" dialog.
	 */
	public static void notifyUser(final Object message) {
		// The cast selects the (Object, Component) overload; a bare null would be ambiguous with
		// (Object, Throwable).
		notifyUser(message, (Component) null);
	}

	/**
	 * Display a throwable's message in an "error" dialog. Logs the throwable.
	 */
	public static void notifyUser(final Throwable th) {
		// The cast selects the (Throwable, Component) overload; a bare null matches several
		// notifyUser signatures.
		notifyUser(th, (Component) null);
	}

        /**
	 * Display a throwable's message in an "error" dialog, using the specified
	 * parent frame. Logs the throwable.
	 * 
	 * @param th
	 *            The throwable to display. If this object's message is empty,
	 *            the object itself is used.
	 * @param parent
	 *            The frame that is the parent of the dialog. If the dialog
	 *            should still display if no frame is active, then null may be
	 *            supplied.
	 * @see GUI#notifyUser(Object, Component)
	 */
	public static void notifyUser(final Throwable th, final Component parent) {
		trace(th);

		String errorMessage = GuiExceptions.getExceptionMessage(th);

		// If the exception doesn't contain a message, pass the exception itself
		// to notifyUser.
		notifyUser(errorMessage.isEmpty() ? th : errorMessage, parent, th);
	}

	/**
	 * Display a message and error message in an "error" dialog. Logs the throwable.
	 */
	public static void notifyUser(final Object message, final Throwable throwable) {
		trace(throwable);

		// Plain concatenation with no separator, so the caller supplies any spacing or
		// punctuation: "Save failed: " and an exception message "disk full" give "Save failed:
		// disk full". A null message becomes the text "null".
		String errorMessage = message + GuiExceptions.getExceptionMessage(throwable);

		// The text is empty only when both parts are empty; then the throwable itself is shown. A
		// null parent means the main frame.
		notifyUser(errorMessage.isEmpty() ? throwable : errorMessage, null, throwable);
	}

	/**
	 * Display an error message in an "error" dialog, using the specified parent frame.
	 * 
	 * @param msgObj
	 *            The message to display.
	 * @param parent
	 *            The frame that is the parent of the dialog. If the dialog
	 *            should still display if no frame is active, then null may be
	 *            supplied.
	 */
	public static void notifyUser(final Object msgObj, final Component parent) {
		notifyUser(msgObj, parent, null);
	}

	/**
	 * Display an error message in an "error" dialog, using the specified parent frame.
	 * 
	 * @param msgObj
	 *            The message to display.
	 * @param parent
	 *            The frame that is the parent of the dialog. If the dialog
	 *            should still display if no frame is active, then null may be
	 *            supplied.
	 */
	public static void notifyUser(final Object msgObj, final Component parent, final Throwable throwable) {
		try {
			runOnEdt(() -> {
				// A null parent falls back to the main frame instance.
				Component finalParent = parent != null ? parent : MainFrame.getINSTANCE();

				// Show the detailed error dialog only in debug mode
				if (log.isDebugEnabled()) {
					ErrorDialog.displayMessage(finalParent, "Error", String.valueOf(msgObj), throwable);
				} else {
					// Outside debug mode the throwable itself is not shown, only the message after
					// getHtmlFormattedErrorMessage turns its newlines into breaks.
					JOptionPane.showMessageDialog(finalParent, getHtmlFormattedErrorMessage(msgObj), "Error", JOptionPane.ERROR_MESSAGE);
				}
			});
		} catch (Exception ex) {
			// This also catches runtime exceptions from the dialog when already on the EDT, so
			// notifyUser never throws an Exception to its caller; failures are only traced at
			// debug level.
			GUI.trace(ex); // log the failure to execute on EDT
		}
	}

	/**
	 * Get an HTML string to represent a given object in a message dialog.
	 * Converts all newline characters into HTML line breaks.
	 * 
	 * @param messageObject
	 *            An object to generate HTML from.
	 * @return HTML from the provided object.
	 */
	public static String getHtmlFormattedErrorMessage(final Object messageObject) {
		// "\n)" is collapsed first so a newline right before a closing parenthesis is dropped
		// instead of becoming a break; swapping the two replaces would turn it into "<br>)".
		// Example: "Failed (see log\n)\nRetry" becomes "Failed (see log)<br>Retry" before
		// StringUtil.html.
		return StringUtil.html(NVL.nvlObj(messageObject).replace("\n)", ")").replace("\n", "<br>"));
	}

	/**
	 * Display a confirm dialog with a default title, and null parent frame.
	 * 
	 * @param message
	 *            The message to display.
	 * @return true if the user clicks OK or enter, and false otherwise.
	 */
	public static boolean confirm(final Object message) {
		return confirm(message, "Confirmation", null);
	}

    /**
	 * Display a confirm dialog with a default title, and null parent frame.
	 * 
	 * @param message
	 *            The message to display.
	 * @param defaultOption
	 * 			  The default option in the dialog.
	 * @return true if the user clicks OK or enter, and false otherwise.
	 * @see #confirm(Object, Object, Component, int)
	 */
	public static boolean confirm(final Object message, final int defaultOption) {
		return confirm(message, "Confirmation", null, defaultOption);
	}

	/**
	 * Display a confirm dialog with the given title, and null parent frame.
	 * 
	 * @param message
	 *            The message to display.
	 * @param title
	 *            The dialog title.
	 * @return true if the user clicks OK or enter, and false otherwise.
	 * @see #confirm(Object, Object, Component)
	 */
	public static boolean confirm(final Object message, final Object title) {
		return confirm(message, title, (Component) null);
	}

    /**
	 * Display a confirm dialog with the given title, and null parent frame.
	 * 
	 * @param message
	 *            The message to display.
	 * @param title
	 *            The dialog title.
	 * @param defaultOption
	 * 			  The default option in the dialog.
	 * @return true if the user clicks OK or enter, and false otherwise.
	 * @see #confirm(Object, Object, Component, int)
	 */
	public static boolean confirm(final Object message, final Object title, final int defaultOption) {
		return confirm(message, title, (Component) null, defaultOption);
	}

	/**
	 * Display a confirm dialog with a default title and the given parent frame.
	 * 
	 * @param message
	 *            The message to display.
	 * @param parent
	 *            The dialog's parent frame.
	 * @return true if the user clicks OK or enter, and false otherwise.
	 * @see #confirm(Object, Object, Component)
	 */
	public static boolean confirm(final Object message, final Component parent) {
		return confirm(message, "Confirmation", parent);
	}


    /**
	 * Display a confirm dialog with a default title and the given parent frame.
	 * 
	 * @param message
	 *            The message to display.
	 * @param parent
	 *            The dialog's parent frame.
	 * @param defaultOption
	 * 			  The default option in the dialog.
	 * @return true if the user clicks OK or enter, and false otherwise.
	 * @see #confirm(Object, Object, Component, int)
	 */
	public static boolean confirm(final Object message, final Component parent, final int defaultOption) {
		return confirm(message, "Confirmation", parent, defaultOption);
	}

	/**
	 * Display a confirm dialog with a given title and the given parent frame. The confirm dialog is displayed on the EDT.
	 * 
	 * @param message
	 *            The message to display.
	 * @param title
	 *            The dialog title.
	 * @param parent
	 *            The dialog's parent frame.
	 * @return true if the user clicks OK or enter, and false otherwise.
	 */
	public static boolean confirm(final Object message, final Object title, final Component parent) {
		// Without an explicit default, No is preselected and closing the dialog answers No.
		return confirm(message, title, parent, CONFIRM_DEFAULT_NO);
	}

	/**
	 * Display a confirm dialog with a given title and the given parent frame. The confirm dialog is displayed on the EDT.
	 * 
	 * @param message
	 *            The message to display.
	 * @param title
	 *            The dialog title.
	 * @param parent
	 *            The dialog's parent frame.
	 * @param defaultOption
	 * 			  The default option in the dialog.
	 * @return true if the user clicks OK or enter, and false otherwise.
	 */
	public static boolean confirm(final Object message, final Object title, final Component parent, final int defaultOption) {
		// Only CONFIRM_DEFAULT_NO gets the warning icon; any other value gets the question icon.
		final int msgType = defaultOption == CONFIRM_DEFAULT_NO ? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE;
		boolean confirmResult = false;

		try {
			confirmResult = callOnEdt(() -> {
				// defaultOption must be 0 or 1 because it indexes options; anything else throws
				// inside the callable, which is traced and makes confirm return false. A null
				// title fails the same way.
				int optionDialogResult = JOptionPane.showOptionDialog((parent != null ? parent : MainFrame.getINSTANCE()), message, title.toString(), JOptionPane.YES_NO_OPTION, msgType, null, options, options[defaultOption]);
				// Closing the dialog without pressing a button counts as the default option, so
				// with CONFIRM_DEFAULT_OK closing the window confirms.
				if (optionDialogResult == JOptionPane.CLOSED_OPTION) {
					optionDialogResult = defaultOption;
				}
				// Index 0 is "OK" in options.
				return optionDialogResult == 0;
			});
		} catch (Exception ex) {
			GUI.trace(ex);
		}

		// Stays false when the dialog could not be shown or threw.
		return confirmResult;
	}

	/**
	 * Display an error dialog with a generic title.
	 * 
	 * @param operationDescription
	 *            A description of what was attempted when an error occurred.
	 * @see #errorWhile(Object, Throwable, Component)
	 */
	public static void errorWhile(final Object operationDescription) {
		errorWhile(operationDescription, null, null);
	}

	/**
	 * Display an error dialog with a generic title. Logs the provided exception.
	 * 
	 * @param operationDescription
	 *            A description of what was attempted when an error occurred.
	 * @param th
	 *            The <code>Throwable</code> associated with the error.
	 * @see #errorWhile(Object, Throwable, Component)
	 */
	public static void errorWhile(final Object operationDescription, final Throwable th) {
		errorWhile(operationDescription, th, null);
	}

	/**
	 * Display an error dialog with a generic title and the given parent frame.
	 * 
	 * @param operationDescription
	 *            A description of what was attempted when an error occurred.
	 * @param parentFrame
	 *            The dialog's parent frame.
	 * @see #errorWhile(Object, Throwable, Component)
	 */
	public static void errorWhile(final Object operationDescription, final Component parentFrame) {
		errorWhile(operationDescription, null, parentFrame);
	}

	/**
	 * Display an error dialog with a generic title and the given parent frame.
	 * Logs the provided exception.
	 * 
	 * @param operationDescription
	 *            A description of what was attempted when an error occurred.
	 * @param th
	 *            The <code>Throwable</code> associated with the error.
	 * @param parentFrame
	 *            The dialog's parent frame.
	 */
	public static void errorWhile(final Object operationDescription, final Throwable th, final Component parentFrame) {
		trace(th);
		// 512 is only the starting capacity; longer messages grow the builder.
		StringBuilder errMsg = new StringBuilder(512);
		errMsg.append("An error occurred while ").append(operationDescription);

		// Appends a period unless one of the last two characters already is one: "saving" becomes
		// "saving.", while "saving." and "saving.)" are left alone. The fixed prefix keeps the
		// length above 2, so both charAt calls are in range. A null description reads as "null".
		if ((errMsg.charAt(errMsg.length() - 1) != '.') && (errMsg.charAt(errMsg.length() - 2) != '.')) {
			errMsg.append('.');
		}

		if (th != null) {
			errMsg.append(ConstantValues.LINEFEED).append(GuiExceptions.getExceptionMessage(th));
		}

		errMsg.append(ConstantValues.LINEFEED).append("Please try again later, and seek assistance if the problem persists.");

		// The StringBuilder itself is passed as the message object and turned into text on the
		// dialog path.
		notifyUser(errMsg, parentFrame, th);
	}

	/**
	 * If debug logging is enabled, join the message objects with spaces and
	 * log the result at debug level.
	 * 
	 * @param msgParts
	 *            The message objects to log.
	 */
	public static void trace(final Object... msgParts) {
		// The guard avoids building the joined string when debug logging is off.
		if (log.isDebugEnabled()) {
			log.debug(StringUtil.buildStringFromArray(msgParts, " ", false));
		}
	}

	/**
	 * Same as {@link #trace(Object...)}, with the exception that the throwable
	 * object's message and stack trace are always logged, regardless of debug
	 * status.
	 */
	public static void log(final Throwable throwable) {
		// Null is ignored. Logged at info level, not gated by isDebugEnabled.
		if (throwable != null) {
			log.info(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Add a red debug border to a <code>JComponent</code> only in debug mode. This is useful for inspecting java swing layouts.
	 *
	 * @param jComponent The <code>JComponent</code> to add a debug border.
	 */
	public static void addDebugBorder(final JComponent jComponent) {
		addDebugBorder(jComponent, Color.red);
	}

	/**
	 * Add a debug border to a <code>JComponent</code> only in debug mode. This is useful for inspecting java swing layouts.
	 *
	 * @param jComponent  The <code>JComponent</code> to add a debug border.
	 * @param borderColor The border color.
	 */
	public static void addDebugBorder(final JComponent jComponent, final Color borderColor) {
		if (log.isDebugEnabled()) {
			// The line border wraps the existing border instead of replacing it; each call adds
			// one more outer line.
			jComponent.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(borderColor), jComponent.getBorder()));
		}
	}

	/**
	 * Set the min and preferred sizes to the given dimension.
	 * 
	 * @param comp
	 *            The component to resize.
	 * @param dim
	 *            The new min and preferred sizes.
	 */
	public static void setMinAndPrefSizes(final Component comp, final Dimension dim) {
		comp.setMinimumSize(dim);
		comp.setPreferredSize(dim);
	}

	/**
	 * Set all sizes (min, preferred, max) to the given dimensions.
	 * 
	 * @param comp
	 *            The component to resize.
	 * @param dim
	 *            The new sizes.
	 */
	public static void setAllSizes(final Component comp, final Dimension dim) {
		comp.setMinimumSize(dim);
		comp.setPreferredSize(dim);
		comp.setMaximumSize(dim);
	}

	/**
	 * Create a filler for vertical usage. In a vertical {@link BoxLayout} viewPane, this component is set to stretch to whatever space is left over.
	 * 
	 * @return Anew Filler component.
	 */
	public static JComponent createVerticalFiller() {
		// Arguments are minimum, preferred and maximum. A preferred and maximum height of
		// Short.MAX_VALUE (32767) lets a vertical BoxLayout give this filler all leftover height,
		// while its width stays 0.
		Box.Filler vFiller = new Box.Filler(new Dimension(0, 0), new Dimension(0, Short.MAX_VALUE), new Dimension(0, Short.MAX_VALUE));
		return vFiller;
	}

	/**
	 * Create a filler for horizontal usage. In a horizontal {@link BoxLayout} viewPane, this component is set to stretch to whatever space is left over.
	 * 
	 * @return Anew Filler component.
	 */
	public static JComponent createHorizontalFiller() {
		// Same as the vertical filler with the axes swapped: width 32767, height 0.
		Box.Filler hFiller = new Box.Filler(new Dimension(0, 0), new Dimension(Short.MAX_VALUE, 0), new Dimension(Short.MAX_VALUE, 0));
		return hFiller;
	}

	/**
	 * Refocus the provided frame. If the frame is iconified, it is restored.
	 * Then the frame is refocused.
	 * 
	 * @param frame
	 *            The frame to bring to front.
	 */
	public static void bringToFront(final JFrame frame) {
		// Deiconify.
		if (frame.getState() == Frame.ICONIFIED) {
			frame.setState(Frame.NORMAL);
		}

		// Display the window, in case it was hidden.
		frame.setVisible(true);
		frame.toFront();
		frame.requestFocus();
	}

	/**
	 * Depth-first search of the whole component tree below container, comparing by identity. The
	 * container itself does not count, and an empty container gives false.
	 */
	public static boolean isChild(final Object obj, final Container container) {
		for (Component child : container.getComponents()) {
			if (child == obj) {
				return true;
			} else if ((child instanceof Container) && isChild(obj, (Container) child)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Use the given button's click action to a double click on a different
	 * component.
	 * 
	 * @param comp
	 *            The component that should have this component's click
	 *            triggered by a double click.
	 * @param button
	 *            The button to trigger using the double click.
	 */
	public static void addDoubleClickLink(final Component comp, final AbstractButton button) {
		comp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent evt) {
				// A mouseClicked event arrives for each click with a rising count, so only
				// count 2 fires the button; a triple click fires it once.
				if (evt.getClickCount() == 2) {
					button.doClick();
				}
			}
		});
	}
}
