/*
 * Keeps one date string as the combo box's only item and swaps the look-and-feel popup for a
 * hand-drawn month calendar. updateUI installs a Metal UI whose createPopup returns a DatePopup.
 * Before each showing, that popup parses the current item into its own Calendar, rebuilds the day
 * grid, and draws the menu under the combo box. A day click formats the Calendar back through the
 * same dateFormat and hands the string to setSelectedItem, which replaces the item and closes the
 * popup. mouseInside and hideNext stop a click on the combo box from reopening the popup that the
 * same click just closed.
 */
package edu.telravel.designer.client.customComponent;

import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

//****************************************************************************
// <code>DateComboBox</code> is a custom <code>JComboBox</code> that has 
// a calendar popup. The calendar opens on the selected date, or on the 
// current month when nothing is selected. The header arrows move the 
// calendar by months and years; clicking a day selects that date. 
//****************************************************************************
//****************************************************************************
public class DateComboBox extends TypedComboBox<String> {
//****************************************************************************
// Instance Variables
//****************************************************************************
	private final DateFormat dateFormat;
//****************************************************************************
// Setup
//****************************************************************************
//============================================================================
// new()
//----------------------------------------------------------------------------
	public DateComboBox() {
		// The default pattern gives zero-padded month, day and four-digit year separated by
		// dashes.
		this(new SimpleDateFormat("MM-dd-yyyy"));
	}
//----------------------------------------------------------------------------
	public DateComboBox(final DateFormat dateFormat) {
		// The one format both parses the selected item in show and getSelectedTime and formats
		// clicked days, so a selected value always parses back with the same pattern.
		this.dateFormat = dateFormat;
	}
	
//****************************************************************************
// Public Methods
//****************************************************************************	
//============================================================================
// getSelectedTime() : long
//----------------------------------------------------------------------------
	public long getSelectedTime() throws ParseException {
		// An empty selection returns 0 instead of failing. Other text is parsed with dateFormat
		// into epoch milliseconds, and text that does not fit the pattern throws ParseException to
		// the caller.
		final String selectedDateString = NVL.nvlObj(getSelectedItem());
		if(selectedDateString.isEmpty()) {
			return 0L;
		}
		return dateFormat.parse(selectedDateString).getTime();
	}
	
//============================================================================
// setSelectedItem(Object item) : void
//----------------------------------------------------------------------------
	@Override
	public void setSelectedItem(final Object item) {
		// The model is cleared first so it only ever holds the newly chosen value, and the popup
		// closes because a selection has been made.
		removeAllItems();		
		setPopupVisible(false);
		addItem(String.valueOf(item));		
		// The item is added before the superclass selects it, so the model already contains the
		// value being selected.
		super.setSelectedItem(item);
	}
	
	@Override
	public void updateUI() {
		// Swing calls updateUI on construction and on look-and-feel changes, so the date UI is
		// reinstalled every time, whatever the current look and feel.
		this.setUI(new MetalDateComboBoxUI());
	}
	
//****************************************************************************
// Inner Classes
//****************************************************************************
//============================================================================
// class MetalDateComboBoxUI extends MetalComboBoxUI
//----------------------------------------------------------------------------
	class MetalDateComboBoxUI extends MetalComboBoxUI {
		@Override
		protected ComboPopup createPopup() {
			// The UI calls createPopup while installing itself, so the calendar takes the place of
			// the usual list popup.
			return new DatePopup(this.comboBox);
		}
	}
		
//============================================================================
// class DatePopup implements ComboPopup
//----------------------------------------------------------------------------
	private class DatePopup implements ComboPopup {
		/**
		 * Holds the month being displayed and receives the clicked day. It starts at the current
		 * time and keeps the last viewed month between showings when the item is empty.
		 */
		private final Calendar calendar = Calendar.getInstance();
		private final DateFormat monthFormat = new SimpleDateFormat("MMM yyyy");
		private final JPopupMenu popup = new JPopupMenu();
		private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
		/**
		 * Zero rows with seven columns lets the grid add rows as labels arrive: one for weekday
		 * names, then one per week.
		 */
		private final JPanel days = new JPanel(new GridLayout(0, 7));

		private final Color
			selectedBackground = UIManager.getColor("ComboBox.selectionBackground"),
			selectedForeground = UIManager.getColor("ComboBox.selectionForeground"),
			background = UIManager.getColor("ComboBox.background"),
			foreground = UIManager.getColor("ComboBox.foreground");

		private final JComboBox<?> comboBox;

		
		private DatePopup(final JComboBox<?> comboBox) {
			this.comboBox = comboBox;
			initializePopup();
		}
		
		@Override
		public void show() {
			try {
				// When the text does not parse, the error is only logged and the calendar stays on
				// whatever month it last showed.
				final String comboValue = NVL.nvlTrim(this.comboBox.getSelectedItem());
				if(!comboValue.isEmpty()) {
					this.calendar.setTime(dateFormat.parse(comboValue));
				}
			}
			catch(final Exception e) {
				GUI.log(e);
			}
			updatePopup();
			this.popup.show(this.comboBox, 0, this.comboBox.getHeight());
		}

		@Override
		public void hide() {
			this.popup.setVisible(false);
		}

		/**
		 * ComboPopup requires a list, so an empty JList is returned and it is never filled.
		 */
		private final JList<?> list = new JList<>();		
		@Override
		public JList<Object> getList() {
			return (JList<Object>)this.list;
		}

		/**
		 * The combo UI installs this listener on the combo box, so mouseInside tracks whether the
		 * pointer is over the box itself.
		 */
		private boolean mouseInside = false;
		private final MouseListener mouseListener = new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent event) {
				// Only left clicks on an enabled box toggle the popup, and focus moves to the
				// editor or the box first.
				if(!SwingUtilities.isLeftMouseButton(event) || !DatePopup.this.comboBox.isEnabled()) {
					return;
				}
				
				if(DatePopup.this.comboBox.isEditable()) {
					DatePopup.this.comboBox.getEditor().getEditorComponent().requestFocusInWindow();
				}
				else {
					DatePopup.this.comboBox.requestFocusInWindow();
				}
				togglePopup();
			}

			@Override
			public void mouseEntered(final MouseEvent e) {
				DatePopup.this.mouseInside = true;
			}

			@Override
			public void mouseExited(final MouseEvent e) {
				DatePopup.this.mouseInside = false;
			}
		};
		@Override
		public MouseListener getMouseListener() {
			return this.mouseListener;
		}

		@Override
		public MouseMotionListener getMouseMotionListener() {
			return null;
		}

		private final KeyListener keyListener = new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER) {
					togglePopup();
				}
			}
		};
		@Override
		public KeyListener getKeyListener() {
			return this.keyListener;
		}

		@Override
		public boolean isVisible() {
			return this.popup.isVisible();
		}

		@Override
		public void uninstallingUI() {
			this.popup.removePopupMenuListener(this.popupMenuListener);
		}

		private boolean hideNext = false;
		/**
		 * When the menu closes while the pointer is over the combo box, the click that closed it
		 * also reaches mouseClicked. Recording hideNext here makes that toggle hide rather than
		 * reopen.
		 */
		private final PopupMenuListener popupMenuListener = new PopupMenuAdapter() {
			@Override
			public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
				DatePopup.this.hideNext = DatePopup.this.mouseInside;				
			}
		};

		private void togglePopup() {
			if(!isVisible() && !this.hideNext) {
				show();
			}
			else {
				hide();
			}
			// The flag is cleared after each toggle, so it suppresses at most one reopening.
			this.hideNext = false;
		}

		/**
		 * Returns a label that acts as a step button. The empty border copies the etched border's
		 * insets so the hover border does not shift the layout.
		 */
		private JLabel createUpdateButton(final int field, final int amount, final String text, final String tooltip) {
			final JLabel label = new JLabel(text);
			label.setToolTipText(tooltip);

			final Border selectedBorder = new EtchedBorder();
			final Border unselectedBorder = new EmptyBorder(selectedBorder.getBorderInsets(new JLabel()));
			label.setBorder(unselectedBorder);
			label.setForeground(this.foreground);

			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(final MouseEvent e) {
					// Calendar.add carries into larger fields and clamps the day: a MONTH step of
					// -1 from January moves to December of the previous year, and +1 from the 31st
					// of January lands on the last day of February.
					DatePopup.this.calendar.add(field, amount);
					updatePopup();									
				}

				@Override
				public void mouseEntered(final MouseEvent e) {
					label.setBorder(selectedBorder);
				}

				@Override
				public void mouseExited(final MouseEvent e) {
					label.setBorder(unselectedBorder);
				}
			});

			return label;
		}

		/**
		 * Runs once from the constructor. Only the month label and the day grid change later, in
		 * updatePopup.
		 */
		private void initializePopup() {
			// Header
			final JPanel header = new JPanel();
			header.setLayout(new BoxLayout(header, BoxLayout.LINE_AXIS));
			header.setBackground(this.background);
			header.setOpaque(true);			
			header.add(Box.createHorizontalStrut(12));
			header.add(createUpdateButton(Calendar.YEAR,  -1, "<<", "Previous Year"));
			header.add(Box.createHorizontalStrut(12));
			header.add(createUpdateButton(Calendar.MONTH, -1, "<",  "Previous Month"));
			this.monthLabel.setForeground(this.foreground);
			header.add(Box.createHorizontalGlue());
			header.add(this.monthLabel);
			header.add(Box.createHorizontalGlue());
			header.add(createUpdateButton(Calendar.MONTH,  1,  ">",  "Next Month"));
			header.add(Box.createHorizontalStrut(12));
			header.add(createUpdateButton(Calendar.YEAR,    1,  ">>", "Next Year"));
			header.add(Box.createHorizontalStrut(12));

			// Popup Menu
			this.popup.setBorder(BorderFactory.createLineBorder(Color.black));
			this.popup.setLayout(new BorderLayout());
			this.popup.setBackground(this.background);
			this.popup.addPopupMenuListener(this.popupMenuListener);			
			this.popup.add("North", header);
			
			// Days
			this.days.setBackground(this.background);
			this.days.setOpaque(true);
			this.popup.add("Center", this.days);
		}

		private void updatePopup() {
			this.monthLabel.setText(this.monthFormat.format(this.calendar.getTime()));
			this.days.removeAll();

			// Day labels 
			final Calendar setupCalendar = (Calendar)this.calendar.clone();
			// The clone moves to the locale's first weekday, then roll advances one day of the
			// week at a time without touching month or year, so seven passes name the columns in
			// locale order.
			setupCalendar.set(Calendar.DAY_OF_WEEK, setupCalendar.getFirstDayOfWeek());
			for(int x = 0; x < 7; x++) {
				final JLabel label = new JLabel();
				label.setHorizontalAlignment(SwingConstants.CENTER);
				label.setForeground(this.foreground);
				label.setText(setupCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
				this.days.add(label);
				setupCalendar.roll(Calendar.DAY_OF_WEEK, true);
			}

			// Blank spaces needed before the first day, counted from the first day of the week
			setupCalendar.setTime(this.calendar.getTime());
			setupCalendar.set(Calendar.DAY_OF_MONTH, 1);
			// The count is the offset of the 1st from the week's first day, and adding 7 keeps it
			// non-negative. With a Sunday start (1) and the 1st on Wednesday (4), (4 - 1 + 7) % 7
			// = 3 blanks. With a Monday start (2) and the 1st on Sunday (1), (1 - 2 + 7) % 7 = 6.
			final int blanksNeeded = (setupCalendar.get(Calendar.DAY_OF_WEEK) - setupCalendar.getFirstDayOfWeek() + 7) % 7;
			for(int x = 0; x < blanksNeeded; x++) {
				this.days.add(new JLabel());
			}

			// Days of month
			for(int day = 1; day <= setupCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
				final int dayOfMonth = day; // Needs to be final variable for event listeners.

				final JLabel label = new JLabel(String.valueOf(dayOfMonth));
				label.setHorizontalAlignment(SwingConstants.CENTER);
				label.setForeground(this.foreground);
				label.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseReleased(final MouseEvent e) {
						label.setOpaque(false);
						label.setBackground(DatePopup.this.background);
						label.setForeground(DatePopup.this.foreground);
						// Only the day changes; month and year stay at what the header arrows
						// chose. The outer setSelectedItem then replaces the item and hides the
						// popup.
						DatePopup.this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						DatePopup.this.comboBox.setSelectedItem(dateFormat.format(DatePopup.this.calendar.getTime()));
						DatePopup.this.comboBox.requestFocusInWindow();
					}

					@Override
					public void mouseEntered(final MouseEvent e) {
						label.setOpaque(true);
						label.setBackground(DatePopup.this.selectedBackground);
						label.setForeground(DatePopup.this.selectedForeground);
					}

					@Override
					public void mouseExited(final MouseEvent e) {
						label.setOpaque(false);
						label.setBackground(DatePopup.this.background);
						label.setForeground(DatePopup.this.foreground);
					}
				});
				this.days.add(label);
			}

			// The number of week rows varies from month to month, so the popup is resized after
			// every rebuild.
			this.popup.pack();
		}
	}
}
