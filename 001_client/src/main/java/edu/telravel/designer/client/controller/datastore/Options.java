package edu.telravel.designer.client.controller.datastore;

import edu.telravel.designer.client.mainGUI.MainFrame;

import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

/**
 * Provides access to user-configurable options in the GUI.
 */
public class Options
{
	/**
	 * A per-user preferences node, so values persist between runs.
	 */
	private static final Preferences PREFS = Preferences.userRoot().node("/edu/telravel/designer/client/options");

	private Options()
	{
	}

	/**
	 * Defaults to false when unset. A change lays out the main tree anew on the event thread (the node
	 * labels change width), so MainFrame must exist by then.
	 */
	public static final Option<Boolean> DISPLAY_INSTRUMENT_ID_IN_TREE = new Option<Boolean>(PREFS, "Display Instrument ID In Tree")
	{
		@Override
		public Boolean get()
		{
			return PREFS.getBoolean(this.getKey(), false);
		}

		@Override
		public void set(final Boolean value)
		{
			PREFS.putBoolean(this.getKey(), value);
		}

		@Override
		protected void valueChanged(final Boolean newValue)
		{
			SwingUtilities.invokeLater(() -> SwingUtilities.updateComponentTreeUI(MainFrame.getINSTANCE().getTree()));
		}
	};
}
