/*
 * Contract for turning text into a list of designer objects; parseList is annotated to never
 * return null.
 */
package edu.telravel.designer.client.customComponent.parser;

import edu.telravel.designer.shared.designerobject.DesignerObject;

import java.util.List;

import javax.annotation.Nonnull;

public interface DesignerObjectParser<DO extends DesignerObject> {
	@Nonnull
	List<DO> parseList(String text);
}
