package edu.telravel.designer.client.customComponent.dialog;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.ImagePanel;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.customComponent.gradient.GradientProgressBar;
import edu.telravel.designer.client.util.ColorUtil;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.client.util.concurrent.GuiTimer;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.ViewportLayout;

/**
 * This is a JDialog with animated progress bar and other visual effects. It is used to display
 * an unobtrusive "Please wait" message to the user. The interface is minimal, with a message,
 * subMessage, progressbar, a status message box, and a cancel button. A generic constructor is
 * available, but for more complex needs there is a set of methods to enable customizing the
 * interface.
 * <p>
 * Note: Status messages are kept in a shared queue, which is cleared when the dialog is hidden.
 */
@SuppressWarnings("serial")
public final class PleaseWaitDialog extends javax.swing.JDialog {
	
	private final JLabel messageLabel;
	private final JLabel subMessageLabel;
	private final GradientProgressBar progressBar;
	private final JTextArea statusMessageBox;
	private static boolean statusMessagingStarted = false;

	private final JButton cancelButton;
	private final List<ActionListener> cancelActionList;
	// Cancel the running task when the cancel button is pressed
	private final ActionListener defaultCancelAction = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			GuiTask.cancelTask();
			setNoticeMessage(MSG_2);
		}
	};
	
	// displayTimestamp is only used when the dialog is hidden, to make sure the dialog stays
	// visible for a minimum time so that it doesn't appear and vanish too quickly to be useful.
	private final static long MIN_TIME_DISPLAYED = 750; // 0.75 seconds
	private long displayTimestamp = 0;

	private final static String MSG_1 = "Approximate wait time: 30 sec to 2 min";
	private final static String MSG_2 = "Cancel function disabled for this version";
	
	private final static String BACKGROUND_IMAGE_NAME = "brushed3.gif";
	
	private final static long FPS = 30;
	private final static int REPAINT_DELAY = (int) (1000.0f / FPS);

	
	private class RepaintListener implements ActionListener {
		private int tick = 0;
		public void actionPerformed(ActionEvent e) {
			// Repaint the progress bar and, about once a second, append the next status message
			if (PleaseWaitDialog.this.isVisible()) {
				progressBar.repaint(REPAINT_DELAY);
				tick++;
				if (tick > FPS) {
					String statusMsg = getStatusMessage();
					if (statusMsg != null && !statusMsg.isEmpty()) {
						statusMessageBox.append(statusMsg);
					}
					tick = 0;
				}
			}
		}
	}
	
	private class RepaintTimer extends Timer {
		private RepaintTimer() {
			// Timer(int delay, ActionListener listener)
			super(REPAINT_DELAY, new RepaintListener());
		}
	}

	private final RepaintTimer repaintTimer = new RepaintTimer();

	
	private static final Deque<String> statusMsgQueue = new ArrayDeque<String>(); 
	
	private static String getStatusMessage() {
		String statusMsg;
		synchronized (statusMsgQueue) {
			if (!statusMsgQueue.isEmpty()) {
				statusMsg = "\n" + statusMsgQueue.pop();
				statusMessagingStarted = true;
			} else if (statusMessagingStarted) {
				statusMsg = ".";
			} else {
				statusMsg = null;
			}
		}
		return statusMsg;
	}
	
	public static void addStatusMessage(final String message) {
		if (message != null && !message.isEmpty()) {
			synchronized (statusMsgQueue) {
				statusMsgQueue.add(message);
			}
		}
	}
	
	public static void clearMessageQueue() {
		// Remove all items from the queue
		synchronized (statusMsgQueue) {
			statusMessagingStarted = false;
			statusMsgQueue.clear();
		}
	}
	
	/**
	 * Generic constructor, that creates a standard PleaseWaitDialog with preset values. The cancel
	 * button cancels the running task.
	 */
	public PleaseWaitDialog() {
		super(null, Dialog.ModalityType.APPLICATION_MODAL);
		
		messageLabel = new JLabel(null, null, SwingConstants.CENTER);
		subMessageLabel = new JLabel(null, null, SwingConstants.CENTER);
		progressBar = new GradientProgressBar();
		statusMessageBox = new JTextArea();
		cancelButton = new GlassButton("Cancel");
		cancelActionList = new ArrayList<ActionListener>();

		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosing(WindowEvent e) {
            	cancelButton.doClick();
            }
        });

		guiInit();
	}
	
	// Initialize the GUI
	private void guiInit() {
		setTitle("CHRR Suite - Processing Request");
		setPreferredSize(new Dimension(280, 220));
		setResizable(false);

		Container contentPane = new ImagePanel(BACKGROUND_IMAGE_NAME);
		contentPane.setLayout(new GridBagLayout());
		setContentPane(contentPane);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.weightx = 1;
		gbc.insets = new Insets(5, 10, 0, 10);
		gbc.anchor = GridBagConstraints.PAGE_START;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		
		// Message label
		messageLabel.setOpaque(false);
		messageLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
		setMessage("Please Wait");
		contentPane.add(messageLabel, gbc);
		
		// Subtitle message label
		subMessageLabel.setOpaque(false);
		subMessageLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
		subMessageLabel.setForeground(Color.red);
		setNoticeMessage(MSG_1);
		contentPane.add(subMessageLabel, gbc);
		
		// Progress bar
		progressBar.setOpaque(false);
		Dimension sliderSize = new Dimension(280, 23);
		GUI.setAllSizes(progressBar, sliderSize);
		contentPane.add(progressBar, gbc);


		// statusMessageBox
		gbc.insets = new Insets(5, 18, 0, 18);
		final Font statusFont = new Font("Dialog", Font.PLAIN, 9); 
		statusMessageBox.setFont(statusFont);
		statusMessageBox.setEditable(false);
		statusMessageBox.setOpaque(false);
		statusMessageBox.setBackground(ColorUtil.TransWhite0);
		JScrollPane scrollPane = new JScrollPane(statusMessageBox,
				JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
			int fadeBottom=-1;
			@Override
			public void paint(final Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				// We need to subtract by 1 because the bufferedImage ends up being slightly larger than specified
				int width = getWidth() - 1;
				int height = getHeight() - 1;
				BufferedImage image = g2d.getDeviceConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
				Graphics2D iGraphics = (Graphics2D) image.getGraphics();
				super.paintChildren(iGraphics);

				iGraphics.setComposite(AlphaComposite.DstOut);
				
				// Leave the last line of message text unfaded
				if (fadeBottom == -1) {
					FontMetrics fm = iGraphics.getFontMetrics(statusFont);
					fadeBottom = height - fm.getHeight() - 1;
				}

				iGraphics.setPaint(new GradientPaint(0, 0, Color.white, 0, fadeBottom, ColorUtil.TransWhite000));
				iGraphics.fillRect(0, 0, width, fadeBottom);
			
				
				iGraphics.dispose();
				
				g2d.drawImage(image, null, 0, 0);
			}
		};
		scrollPane.setOpaque(false);

		// Keep the viewport positioned at the bottom
		final JViewport viewport = scrollPane.getViewport();
		viewport.setOpaque(false);
		viewport.setLayout(new ViewportLayout() {
			public void layoutContainer(Container parent) {
				Component view = viewport.getView();
				if (view == null) {
					return;
				}

				Dimension viewSize = view.getPreferredSize();
				viewport.setViewSize(viewSize);

				Dimension portSize = viewport.getSize();
				Point viewPosition = viewport.getViewPosition();
				// Keep text box scrolled all the way to the left.
				viewPosition.x = 0; 
				// Keep the viewport at the bottom of the text
				viewPosition.y = viewSize.height - portSize.height;
				viewport.setViewPosition(viewPosition);
			}
		});
		Dimension scrollSize = new Dimension(266, 52);
		GUI.setAllSizes(scrollPane, scrollSize);
		contentPane.add(scrollPane, gbc);

		
		// cancelButton
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.PAGE_END;
        cancelButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cancelButton.setText("Exit");
        addCancelButtonActionListener(defaultCancelAction);
		contentPane.add(cancelButton, gbc);
	}
	
	/**
	 * Shows or hides the dialog. Hiding also performs the necessary cleanup. This JDialog has a
	 * minimum displayed time, so calling setVisible(false) right after setVisible(true) will not
	 * cause the dialog to be hidden until after it has been visible for a minimum amount of time.
	 * 
	 * @param isMakeVisible		show or hide the dialog?
	 */
	@Override
	public void setVisible(boolean isMakeVisible) {
		if (isMakeVisible) {
			displayTimestamp = System.currentTimeMillis();
			repaintTimer.start();
			super.setVisible(true);
		} else {
			long timeDisplayed = System.currentTimeMillis() - displayTimestamp;
			if (isVisible() && timeDisplayed < MIN_TIME_DISPLAYED) {
				long timeRemaining = MIN_TIME_DISPLAYED - timeDisplayed;
				GuiTimer.runAfterDelay(timeRemaining, new CleanupTimerTask());
			} else {
				cleanupAndHide();
			}
		}
	}
	
	private class CleanupTimerTask implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			cleanupAndHide();
		}
	}
	
	/**
	 * Perform necessary cleanup and hide the dialog. You probably don't want to access this method
	 * directly - use setVisible(false) instead.
	 */
	private void cleanupAndHide() {
		try {
			for (ActionListener action : cancelActionList) {
				// Keep the default cancel action; it is only added once during initialization
				if (action != defaultCancelAction) {
					cancelButton.removeActionListener(action);
				}
			}
			cancelActionList.clear();
			cancelActionList.add(defaultCancelAction);
			repaintTimer.stop();
			clearMessageQueue();
			statusMessageBox.setText("");
		} finally {
			super.setVisible(false);
		}
	}

	/**
	 * Set the big, primary message to be displayed in the JDialog.
	 * 
	 * @param message	Message to be set
	 */
	public void setMessage(final String message) {
		messageLabel.setText(wrap(message));
	}
	
	/**
	 * Set secondary message to be displayed in the JDialog.
	 * 
	 * @param message	Message to be set
	 */
	public void setNoticeMessage(final String message) {
		subMessageLabel.setText(wrap(message));
	}
	
	/**
	 * Enables and shows, or disables and hides, the cancel button.
	 * 
	 * @param value		Whether the cancel button should be enabled and visible
	 */
	public void setCancelButtonEnabled(final boolean value) {
		cancelButton.setEnabled(value);
		cancelButton.setVisible(value);
	}

	/**
	 * Add an ActionListener to the cancel button of the JDialog. The default action will not be
	 * removed when other actions are added.
	 * <p>
	 * Note: Added listeners other than the default action are removed when the dialog is hidden.
	 * See setVisible().
	 * 
	 * @param listener	Listener to be added.
	 */
	public void addCancelButtonActionListener(final ActionListener listener) {
		cancelButton.addActionListener(listener);
		cancelActionList.add(listener);
	}
	
	/**
	 * Sets the title bar icon image.
	 * 
	 * @param iconImageName		Image used in the title bar
	 */
	public void setTitleIconImageName(final String iconImageName) {
		this.setIconImage(ImageIconStore.getImageIcon(iconImageName).getImage());
	}
	
	private static String wrap(final String message) {
		return StringUtil.html("<center>" + message + "</center>");
	}
}
