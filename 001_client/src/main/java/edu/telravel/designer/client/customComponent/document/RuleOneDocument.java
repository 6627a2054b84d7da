/*
 * Length-limited document that passes every insert through NamingRule.RULE_ONE_FILTER before the
 * length check.
 */
package edu.telravel.designer.client.customComponent.document;

import edu.telravel.designer.shared.designerrules.NamingRule;

public class RuleOneDocument extends FilteringDocument {
	public RuleOneDocument(final int maxCharacterNumber) {
		super(maxCharacterNumber, NamingRule.RULE_ONE_FILTER);
	}
}
