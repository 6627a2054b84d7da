/*
 * Common view of InfoModeFolder and Infosheet: both report their info mode.
 */
package edu.telravel.designer.client.treeNodeObject;

public interface InfoNode {
    public String getInfoMode();
}
