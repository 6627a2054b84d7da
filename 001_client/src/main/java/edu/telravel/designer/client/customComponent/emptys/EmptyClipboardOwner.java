/*
 * ClipboardOwner whose lostOwnership does nothing, for clipboard writes where no code needs to
 * react when another owner replaces the contents.
 */
package edu.telravel.designer.client.customComponent.emptys;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

public class EmptyClipboardOwner implements ClipboardOwner {

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
}
