package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.shared.designerobject.StringData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

/**
 * Shows the read-only HTML page of the root, cohorts, folders and info-mode folders. Nothing here
 * is ever saved: the object read back is the StringData that was shown, and the empty object name
 * never renames a tree node.
 */
public class HtmlTextPanePresenter extends DesignerUiPresenter<HtmlTextPaneView, StringData> {
	private static final StringData EMPTY_PAGE = new StringData("");

	private StringData stringData = EMPTY_PAGE;

	public HtmlTextPanePresenter() {
		super(new HtmlTextPaneView());
	}

	/**
	 * The page is read-only at every level.
	 */
	@Override
	public void setUiPrivLevel(final PrivilegeLevel privLevel) {
	}

	@Override
	public void fillDesignerObject(final StringData stringData) {
		if (stringData == null)
			return;

		this.stringData = stringData;

		// StringData has no getter; toString returns the page. Pages that are already complete
		// HTML documents are shown as they are, fragments and plain names are wrapped first.
		String page = NVL.nvl(stringData.toString());
		if (!page.trim().regionMatches(true, 0, "<html", 0, 5))
			page = StringUtil.patchHtmlString(page);
		ui.htmlPane.setText(page);
	}

	@Override
	public void removeAllDataInUI() {
		ui.htmlPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
		stringData = EMPTY_PAGE;
	}

	@Override
	public String getObjectName() {
		return "";
	}

	/**
	 * Never null: callers skip saving only when they get a StringData back.
	 */
	@Override
	public StringData getDesignerObjectInUI() {
		return stringData;
	}

}
