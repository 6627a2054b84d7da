package edu.telravel.designer.shared.ws.command;

import edu.telravel.designer.shared.designerobject.NameValuePair;

import java.util.List;

/**
 * Record carrying a NameValuePair list and a Boolean flag list.
 */
public record PasteRequest(List<NameValuePair> nvpList, List<Boolean> flagList) { }
