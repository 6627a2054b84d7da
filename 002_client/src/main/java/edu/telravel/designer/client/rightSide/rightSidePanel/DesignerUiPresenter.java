package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;

import javax.annotation.Nonnull;
import javax.swing.JPanel;

/**
 * Base of the right-side editors. A presenter owns one view (a JPanel built by its *UiView class),
 * fills it from a designer object of type D, reads an edited D back from it and switches it between
 * editable and read-only by privilege level.
 * <p>
 * The instrument and language the record belongs to are kept here. Callers set the instrument
 * first and the language second, both before filling the view; subclasses react to the changes in
 * {@link #instrumentIdChanged()} and {@link #languageChanged()}.
 *
 * @param <V> the view shown for this presenter
 * @param <D> the designer object edited in the view
 */
public abstract class DesignerUiPresenter<V extends JPanel, D extends DesignerObject> {
	/**
	 * The view; subclasses reach its package-visible components directly.
	 */
	protected final V ui;

	/**
	 * 0 until the first setInstrumentId, i.e. no instrument.
	 */
	private int instrumentId = 0;

	/**
	 * Never null; the blank pair (value 0) until the first setLanguage.
	 */
	@Nonnull
	private NameValuePair language = NameValuePair.EMPTY;

	protected DesignerUiPresenter(final V ui) {
		this.ui = ui;
	}

	/**
	 * The panel to place in a card, dialog or tab.
	 */
	public V getUi() {
		return ui;
	}

	/**
	 * Makes the view editable or read-only for the given level.
	 */
	public abstract void setUiPrivLevel(PrivilegeLevel privLevel);

	/**
	 * Infosheet-only privilege; does nothing unless a subclass overrides it. May be called with
	 * null.
	 */
	public void setUiInfoPrivLevel(final InfoPrivilegeLevel infoPrivLevel) {
	}

	/**
	 * Shows the given object in the view, in the current language.
	 */
	public abstract void fillDesignerObject(D designerObject);

	/**
	 * Clears the view before another record is shown.
	 */
	public abstract void removeAllDataInUI();

	/**
	 * The record's name as typed in the view. An empty string (or null) means the tree node is
	 * never renamed from it.
	 */
	public abstract String getObjectName();

	/**
	 * Builds a new object from the view's contents.
	 *
	 * @throws ClientException when the contents are not valid; the message is shown to the user
	 */
	public abstract D getDesignerObjectInUI() throws ClientException;

	/**
	 * Commits any table cell still being edited; does nothing unless a subclass overrides it.
	 */
	public void stopEditing() {
	}

	public void setInstrumentId(final int instrumentId) {
		this.instrumentId = instrumentId;
		instrumentIdChanged();
	}

	public int getInstrumentId() {
		return instrumentId;
	}

	/**
	 * Called after every setInstrumentId, even when the id is unchanged.
	 */
	protected void instrumentIdChanged() {
	}

	/**
	 * A null language is stored as the blank pair.
	 */
	public void setLanguage(final NameValuePair language) {
		this.language = NVL.nvl(language, NameValuePair.EMPTY);
		languageChanged();
	}

	/**
	 * The editing language: its name (also the pair's toString) and its id as value.
	 */
	@Nonnull
	public NameValuePair getLanguage() {
		return language;
	}

	/**
	 * Called after every setLanguage, even when the language is unchanged.
	 */
	protected void languageChanged() {
	}

	public int getLanguageId() {
		return language.getValue();
	}

	/**
	 * The primary (source) language of the current instrument, from the LanguageStore cache, which
	 * may load it from the server. Throws IllegalArgumentException when the instrument has no
	 * language data (e.g. no instrument set).
	 */
	public int getPrimaryLanguageId() {
		return LanguageStore.getPrimaryLanguageId(instrumentId);
	}

	public boolean isPrimaryLanguage() {
		return getLanguageId() == getPrimaryLanguageId();
	}
}
