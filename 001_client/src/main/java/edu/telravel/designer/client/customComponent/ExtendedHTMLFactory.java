/*
 * View factory whose create method hands every element to the standard HTMLEditorKit.HTMLFactory.
 */
package edu.telravel.designer.client.customComponent;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTMLEditorKit;

public class ExtendedHTMLFactory extends HTMLEditorKit.HTMLFactory
{
	@Override
	public View create(Element elem) {
		return super.create(elem);
	}
}
