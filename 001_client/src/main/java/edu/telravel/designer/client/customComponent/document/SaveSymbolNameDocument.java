/*
 * Length-limited document that passes every insert through NamingRule.SAVE_SYMBOL_NAME_FILTER
 * before the length check.
 */
package edu.telravel.designer.client.customComponent.document;

import edu.telravel.designer.shared.designerrules.NamingRule;

public class SaveSymbolNameDocument extends FilteringDocument {

	public SaveSymbolNameDocument(int maxCharacterNumber) {
		super(maxCharacterNumber, NamingRule.SAVE_SYMBOL_NAME_FILTER);
	}
}
