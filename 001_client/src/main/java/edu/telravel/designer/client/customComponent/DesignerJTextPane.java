/*
 * Provides an HTML-editing text pane with undo and redo, several paste modes, style hot keys and a
 * right-click formatting menu. Each instance owns an UndoManager fed by its own document's edits,
 * while the actions, keystrokes and popup menu are static and shared by every pane. A shared
 * action finds its pane at run time through the event's text component, which for a menu click is
 * the focused component, so the mouse listener focuses the pane before showing the menu. Undo and
 * Redo are enabled to match the clicked pane when the menu opens and re-enabled when it closes.
 */
package edu.telravel.designer.client.customComponent;

import edu.telravel.designer.client.customComponent.dialog.TextAreaDialog;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * An extended JTextPane with popup menu support.
 */
public class DesignerJTextPane extends JTextPane
{
	/**
	 * Per-pane history; the static Undo and Redo actions and the popup listener reach it through
	 * the pane they act on.
	 */
	private final UndoManager undoManager = new UndoManager();

	public static DesignerJTextPane multiLineInstance() {
		return new DesignerJTextPane(false);
	}

	public static DesignerJTextPane singleLineInstance() {
		return new DesignerJTextPane(true);
	}

	/**
	 * Private so callers pick single-line or multi-line through the two factory methods.
	 */
	private DesignerJTextPane(final boolean oneLineFlag) {
		EditorKit htmlKit = new ExtendedHTMLEditorKit();
		Document htmlDoc = htmlKit.createDefaultDocument();

		setBorder(null);
		setEditorKit(htmlKit);
		setDocument(htmlDoc);
		setContentType("text/html");
		// The listener is attached before the hot keys and popup are installed, and
		// discardAllEdits runs last so nothing done during setup can be undone.
		htmlDoc.addUndoableEditListener(undoManager);
		addMouseListener(popupListener);
		installHotKeys();
		undoManager.discardAllEdits();

		// In single-line mode Enter gets whatever binding a typed space has in this pane's input
		// map.
		if (oneLineFlag) {
			KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
			KeyStroke space = KeyStroke.getKeyStroke(' ');
			InputMap inputMap = getInputMap();
			inputMap.put(enter, inputMap.get(space));
		}
	}

	@Override
	public void setText(final String text) {
		super.setText(text);
		// Clearing history here keeps Undo from stepping back to content from before the
		// replacement.
		undoManager.discardAllEdits();
		// Deferred with invokeLater so the scroll to the top-left corner runs after pending
		// events, such as layout of the new text.
		SwingUtilities.invokeLater(() -> scrollRectToVisible(new Rectangle(0,0)));
	}

	/**
	 * Reads the document's characters without markup and trims them; on any failure it logs and
	 * returns an empty string.
	 */
	public String getPlainText() {
		String textPlain = "";
		try {
			Document doc = getDocument();
			textPlain = doc.getText(0, doc.getLength()).trim();
		} catch (Exception ex) {
			GUI.log(ex);
		}

		return textPlain;
	}

	//--------------------------------------------------------------------------

	@Override
	public void paste() {
		smartPaste();
	}

	/**
	 * Prefers the richest text flavor on the clipboard: a String result is inserted with the
	 * caret's input attributes, so it takes the current style, and any other data type falls back
	 * to the inherited paste.
	 */
	private void smartPaste() {
		if (!isEditable() || !isEnabled()) return;
		// Get available content from system's clipboard
		Transferable content = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);

		// if there is text content...
		if (content != null) {
			try {
				DataFlavor bestFlavor = DataFlavor.selectBestTextFlavor(content.getTransferDataFlavors());
				if(bestFlavor == null) return; // there's no text data there!

				Object data = content.getTransferData(bestFlavor);

				// if a string was returned, simply insert that
				if(data instanceof String pasteString) {
					// Removing the selection first leaves the caret at the former selection start,
					// where the insert then happens.
					replaceSelection("");
					getDocument().insertString(getCaretPosition(), pasteString, getInputAttributes());
				} else {
					// otherwise, use default paste
					super.paste();
				}
			} catch (Exception e) {
				GUI.log(e);
				GUI.trace("Couldn't get clipboard contents in format:", DataFlavor.stringFlavor.getHumanPresentableName());
			}
		}
	}

	/**
	 * Always asks for the plain string flavor; if the clipboard holds none, the exception is
	 * logged and nothing is inserted.
	 */
	private void pastePlain() {
		if (isEditable() && isEnabled()) {
			// Get the contents of the system's clipboard
			Transferable content = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);

			// paste the contents as plain text (if possible)
			if (content != null) {
				try {
					String pasteString = (String) content.getTransferData(DataFlavor.stringFlavor);

					replaceSelection("");
					getDocument().insertString(getCaretPosition(), pasteString, getInputAttributes());
				} catch (Exception e) {
					GUI.log(e);
					GUI.trace("Couldn't get clipboard contents in format:", DataFlavor.stringFlavor.getHumanPresentableName());
				}
			}
		}
	}

	/**
	 * Uses the inherited paste, so formatting carried on the clipboard may be kept.
	 */
	public void pasteHtml() {
		super.paste();
	}

	/**
	 * Strips character styling from the selection by deleting it and reinserting the same text
	 * with no attributes; for example a selection from 5 to 8 is removed and its three characters
	 * are reinserted at 5.
	 */
	public void removeStyle() {
		int pos1 = getSelectionStart();
		int pos2 = getSelectionEnd();
		// An empty selection (start equal to end) does nothing.
		if ((pos2 > pos1) && (pos1 >= 0)) {
			String selectText = getSelectedText();
			replaceSelection("");
			try {
				getDocument().insertString(pos1, selectText, null);
			} catch (BadLocationException ex) {
				GUI.notifyUser(ex);
			}
		}
	}

	//--------------------------------------------------------------------------

	private abstract static class ManagedTextAction extends TextAction
	{
		private ManagedTextAction(final String text) {
			super(text);
		}

		public UndoManager getUndoManager(final ActionEvent e) {
			return ((DesignerJTextPane)getTextComponent(e)).undoManager;
		}
	}

	/**
	 * One instance serves every pane; canUndo is checked first so an empty history is a no-op.
	 */
	private static final TextAction UndoAction = new ManagedTextAction("Undo") {
		@Override
		public void actionPerformed(final ActionEvent e) {
			UndoManager undoManager = getUndoManager(e);
			try {
				if(undoManager.canUndo()) {
					undoManager.undo();
				}
			} catch(CannotUndoException ex) {
				GUI.log(ex);
			}
		}
	};

	private static final TextAction RedoAction = new ManagedTextAction("Redo") {
		@Override
		public void actionPerformed(final ActionEvent e) {
			UndoManager undoManager = getUndoManager(e);
			try {
				if(undoManager.canRedo()) {
					undoManager.redo();
				}
			} catch(CannotUndoException ex) {
				GUI.log(ex);
			}
		}
	};

	private static final Action SelectAllAction = new TextAction("Select All") {
		@Override
		public void actionPerformed(final ActionEvent e) {
			JTextComponent target = getTextComponent(e);
			if(target != null) {
				target.selectAll();
			}
		}
	};

	private static final Action SmartPasteAction = new TextAction("Smart Paste Text") {
		@Override
		public void actionPerformed(final ActionEvent e) {
			DesignerJTextPane target = (DesignerJTextPane)getTextComponent(e);
			if(target != null) {
				target.smartPaste();
			}
		}
	};

	private static final Action PastePlainAction = new TextAction("Paste Plain Text") {
		@Override
		public void actionPerformed(final ActionEvent e) {
			DesignerJTextPane target = (DesignerJTextPane)getTextComponent(e);
			if(target != null) {
				target.pastePlain();
			}
		}
	};

	private static final Action PasteHtmlAction = new TextAction("Paste HTML Text") {
		@Override
		public void actionPerformed(final ActionEvent e) {
			DesignerJTextPane target = (DesignerJTextPane)getTextComponent(e);
			if(target != null) {
				target.pasteHtml();
			}
		}
	};

	private static final Action RemoveStyleAction = new TextAction("Remove Style") {
		@Override
		public void actionPerformed(final ActionEvent e) {
			DesignerJTextPane target = (DesignerJTextPane)getTextComponent(e);
			if(target != null) {
				target.removeStyle();
			}
		}
	};

	/**
	 * Shows the pane's markup, after StringUtil.remove3PairTags, in a dialog that is editable only
	 * when the pane is, and writes the edited markup back only if it changed.
	 */
	private static final Action ViewSourceAction = new TextAction("View Source") {
		@Override
		public void actionPerformed(final ActionEvent e) {
			JTextComponent target = getTextComponent(e);
			if(target != null) {
				String sourceString = StringUtil.remove3PairTags(target.getText(), true);
				String returnString = TextAreaDialog.showDialog(
						null,
						"HTML Source Code:",
						"HTML",
						sourceString,
						target.isEditable(),
						false);

				if (target.isEditable() && !returnString.equals(sourceString)) {
					String htmlString = StringUtil.patchHtmlString(returnString);
					// Going through setText also clears the undo history for the rewritten
					// content.
					target.setText(htmlString);
				}
			}
		}
	};

	//--------------------------------------------------------------------------

	private static final Color GREEN = new Color(  0, 128,   0);
	/**
	 * Half-intensity colors for Font Color entries that have no matching java.awt.Color constant.
	 */
	private static final Color MAROON= new Color(128,   0,   0);
	private static final Color NAVY  = new Color(  0,   0, 128);
	private static final Color OLIVE = new Color(128, 128,   0);
	private static final Color PURPLE= new Color(128,   0, 128);
	private static final Color TEAL  = new Color(  0, 128, 128);

	// editor kit actions...
	private static final StyledEditorKit.StyledTextAction BoldAction      = new StyledEditorKit.BoldAction();
	private static final StyledEditorKit.StyledTextAction ItalicAction    = new StyledEditorKit.ItalicAction();
	private static final StyledEditorKit.StyledTextAction UnderlineAction = new StyledEditorKit.UnderlineAction();

	// hot key definitions

	private static final KeyStroke BoldKeyStroke      = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK);
	private static final KeyStroke ItalicKeyStroke    = KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK);
	private static final KeyStroke UnderlineKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK);

	/**
	 * Cut and Copy keystrokes only label the menu items; installHotKeys does not bind them.
	 */
	private static final KeyStroke CutKeyStroke           = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
	private static final KeyStroke CopyKeyStroke          = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
	private static final KeyStroke SmartPasteKeyStroke    = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
	private static final KeyStroke PastePlainKeyStroke    = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK);
	private static final KeyStroke PasteSpecialKeyStroke  = KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK);
	private static final KeyStroke UndoKeyStroke          = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
	private static final KeyStroke RedoKeyStroke          = KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK);

	/**
	 * Each keystroke maps in the input map to its action object, and the action map uses that same
	 * object as its key, so the lookup resolves straight back to the action.
	 */
	private void installHotKeys() {
		InputMap inputMap = getInputMap();
		inputMap.put(UndoKeyStroke, UndoAction);
		inputMap.put(RedoKeyStroke, RedoAction);
		inputMap.put(BoldKeyStroke, BoldAction);
		inputMap.put(ItalicKeyStroke, ItalicAction);
		inputMap.put(UnderlineKeyStroke, UnderlineAction);
		inputMap.put(SmartPasteKeyStroke, SmartPasteAction);
		inputMap.put(PastePlainKeyStroke, PastePlainAction);
		inputMap.put(PasteSpecialKeyStroke, PasteHtmlAction);

		ActionMap actionMap = getActionMap();
		actionMap.put(UndoAction, UndoAction);
		actionMap.put(RedoAction, RedoAction);
		actionMap.put(BoldAction, BoldAction);
		actionMap.put(ItalicAction, ItalicAction);
		actionMap.put(UnderlineAction, UnderlineAction);
		actionMap.put(PasteHtmlAction, PasteHtmlAction);
		actionMap.put(PastePlainAction, PastePlainAction);
	}

	//--------------------------------------------------------------------------

	private static JPopupMenu buildPopupMenu() {
		JPopupMenu popupMenu = new JPopupMenu();

		//----------------------------------------------------------------------

		JMenu fontStyleMenu = new JMenu("Font Style...");
		fontStyleMenu.add(getFontStyleMenuItem("Arial"));
		fontStyleMenu.add(getFontStyleMenuItem("Dialog"));
		fontStyleMenu.add(getFontStyleMenuItem("Monospaced"));
		fontStyleMenu.add(getFontStyleMenuItem("SansSerif"));
		fontStyleMenu.add(getFontStyleMenuItem("Serif"));

		//----------------------------------------------------------------------

		JMenu fontSizeMenu = new JMenu("Font Size...");
		// Each label pairs a size level with the point size passed to FontSizeAction.
		fontSizeMenu.add(getFontSizeMenuItem("1 (8 pt)", 8));
		fontSizeMenu.add(getFontSizeMenuItem("2 (10 pt)", 10));
		fontSizeMenu.add(getFontSizeMenuItem("3 (12 pt)", 12));
		fontSizeMenu.add(getFontSizeMenuItem("4 (14 pt)", 14));
		fontSizeMenu.add(getFontSizeMenuItem("5 (18 pt)", 18));
		fontSizeMenu.add(getFontSizeMenuItem("6 (24 pt)", 24));
		fontSizeMenu.add(getFontSizeMenuItem("7 (36 pt)", 36));

		//----------------------------------------------------------------------

		JMenu fontColorMenu = new JMenu("Font Color...");
		fontColorMenu.add(getFontColorMenuItem("Aqua",    Color.CYAN));
		fontColorMenu.add(getFontColorMenuItem("Black",   Color.BLACK));
		fontColorMenu.add(getFontColorMenuItem("Blue",    Color.BLUE));
		fontColorMenu.add(getFontColorMenuItem("Fuchsia", Color.MAGENTA));
		fontColorMenu.add(getFontColorMenuItem("Gray",    Color.GRAY));
		fontColorMenu.add(getFontColorMenuItem("Green",   GREEN));
		fontColorMenu.add(getFontColorMenuItem("Lime",    Color.GREEN));
		fontColorMenu.add(getFontColorMenuItem("Maroon",  MAROON));
		fontColorMenu.add(getFontColorMenuItem("Navy",    NAVY));
		fontColorMenu.add(getFontColorMenuItem("Olive",   OLIVE));
		fontColorMenu.add(getFontColorMenuItem("Purple",  PURPLE));
		fontColorMenu.add(getFontColorMenuItem("Red",     Color.RED));
		fontColorMenu.add(getFontColorMenuItem("Silver",  Color.LIGHT_GRAY));
		fontColorMenu.add(getFontColorMenuItem("Teal",    TEAL));
		fontColorMenu.add(getFontColorMenuItem("Yellow",  Color.YELLOW));

		//----------------------------------------------------------------------

		JMenuItem boldMenuItem   = newMenuItem("Bold",       BoldAction);
		JMenuItem italicMenuItem = newMenuItem("Italic",     ItalicAction);
		JMenuItem underLineMenuItem = newMenuItem("Under Line",  UnderlineAction);

		// Accelerators here only display the shortcut; the working bindings come from
		// installHotKeys.
		boldMenuItem.setAccelerator(BoldKeyStroke);
		italicMenuItem.setAccelerator(ItalicKeyStroke);
		underLineMenuItem.setAccelerator(UnderlineKeyStroke);

		//----------------------------------------------------------------------

		JMenuItem cutMenuItem        = newMenuItem("Cut",        new DefaultEditorKit.CutAction());
		JMenuItem copyMenuItem       = newMenuItem("Copy",       new DefaultEditorKit.CopyAction());
		JMenuItem pastePlainMenuItem = newMenuItem(PastePlainAction);
		JMenuItem pasteHtmlMenuItem  = newMenuItem(PasteHtmlAction);

		cutMenuItem.setAccelerator(CutKeyStroke);
		copyMenuItem.setAccelerator(CopyKeyStroke);
		pastePlainMenuItem.setAccelerator(PastePlainKeyStroke);
		pasteHtmlMenuItem.setAccelerator(PasteSpecialKeyStroke);

		//----------------------------------------------------------------------

		JMenuItem undoMenuItem = newMenuItem(UndoAction);
		JMenuItem redoMenuItem = newMenuItem(RedoAction);

		undoMenuItem.setAccelerator(UndoKeyStroke);
		redoMenuItem.setAccelerator(RedoKeyStroke);

		//----------------------------------------------------------------------

		popupMenu.add(undoMenuItem);
		popupMenu.add(redoMenuItem);
		popupMenu.addSeparator();
		popupMenu.add(fontStyleMenu);
		popupMenu.add(fontSizeMenu);
		popupMenu.add(fontColorMenu);
		popupMenu.addSeparator();
		popupMenu.add(boldMenuItem);
		popupMenu.add(italicMenuItem);
		popupMenu.add(underLineMenuItem);
		popupMenu.addSeparator();
		popupMenu.add(cutMenuItem);
		popupMenu.add(copyMenuItem);
		popupMenu.add(pastePlainMenuItem);
		popupMenu.add(pasteHtmlMenuItem);
		popupMenu.addSeparator();
		popupMenu.add(newMenuItem(SelectAllAction));
		popupMenu.add(newMenuItem(RemoveStyleAction));
		popupMenu.addSeparator();
		popupMenu.add(newMenuItem(ViewSourceAction));

		// processEvent may disable Undo or Redo for the clicked pane; re-enabling them on close
		// keeps the shared Ctrl+Z and Ctrl+Y bindings working, since Swing does not fire disabled
		// actions from key bindings.
		popupMenu.addPopupMenuListener(new PopupMenuAdapter() {
			@Override
			public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
				DesignerJTextPane.UndoAction.setEnabled(true);
				DesignerJTextPane.RedoAction.setEnabled(true);
			}
		});

		return popupMenu;
	}

	private static JMenuItem newMenuItem(final Action action) {
		return newMenuItem(String.valueOf(action.getValue(Action.NAME)), action);
	}

	private static JMenuItem newMenuItem(final String text, final Action action) {
		return newMenuItem(text, null, action);
	}

	/**
	 * The text set here overrides the action's name, and a null icon leaves the item without one.
	 */
	private static JMenuItem newMenuItem(final String text, final Icon icon, final Action action) {
		JMenuItem menuItem = new JMenuItem(action);
		menuItem.setText(text);
		menuItem.setIcon(icon);
		return menuItem;
	}

	private static JMenuItem getFontColorMenuItem(final String name, final Color color) {
		// The action's name is the color label and the icon is a ColoredBox filled with the same
		// color.
		return newMenuItem(name, new ColoredBox(color), new StyledEditorKit.ForegroundAction(name, color));
	}

	private static JMenuItem getFontStyleMenuItem(final String name) {
		return newMenuItem(new StyledEditorKit.FontFamilyAction(name, name));
	}

	private static JMenuItem getFontSizeMenuItem(final String name, final int size) {
		return newMenuItem(new StyledEditorKit.FontSizeAction(name, size));
	}

	//--------------------------------------------------------------------------

	private static final MouseListener popupListener = new MouseAdapter() {
		@Override
		public void mousePressed(final MouseEvent e) {
			processEvent(e);
		}

		@Override
		public void mouseReleased(final MouseEvent e) {
			processEvent(e);
		}

		private void processEvent(final MouseEvent e) {
			if (e.isPopupTrigger()) {
				JTextComponent comp = (JTextComponent)e.getComponent();

				// Focus must move to the clicked pane first, or the shared actions would act on
				// whichever component was focused before.
				if (!comp.isFocusOwner()) {
					comp.requestFocusInWindow();
				}
				// Read-only panes get no menu at all.
				if (comp.isEditable()) {
					UndoManager manager = ((DesignerJTextPane)comp).undoManager;

					// Shared actions, so their state is set from this pane's history just before
					// showing.
					UndoAction.setEnabled(manager.canUndo());
					RedoAction.setEnabled(manager.canRedo());

					popup.show(comp, e.getX(), e.getY());
				}
			}
		}
	};

	/**
	 * Must stay after the action, keystroke and color fields, because static initializers run in
	 * textual order and buildPopupMenu reads those fields while it runs.
	 */
	private static final JPopupMenu popup = buildPopupMenu();
}
