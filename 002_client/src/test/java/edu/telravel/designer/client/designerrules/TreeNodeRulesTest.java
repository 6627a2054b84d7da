/*
 * Checks TreeNodeRules.checkTreeNodeAction, which either returns quietly or throws
 * DesignerRulesException for a pair of tree action and node type. Delete, cut and copy are each
 * tried against node types that must pass and types that must be refused. Paste and new must throw
 * UnsupportedOperationException instead, so those two actions have to be decided somewhere other
 * than by node type.
 */
package edu.telravel.designer.client.designerrules;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.mainGUI.MainDesignerTree.TreeAction;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.DesignerRulesException;

import org.junit.jupiter.api.Test;

/**
 * What may be deleted, cut and copied; paste and new are not decided here.
 */
class TreeNodeRulesTest {

    @Test
    void deleteTakesRecordsAndRuntimeModesButNoFolders() {
        // Each listed type must pass the delete check, and the type's name is the assertion
        // message, so a failure names the type that was refused.
        for (DesignerData type : new DesignerData[] {DesignerData.INSTRUMENT, DesignerData.SECTION, DesignerData.QUESTION,
            DesignerData.ROSTER_QUESTION, DesignerData.PICKRO, DesignerData.SYMBOL_DOCUMENTED, DesignerData.INFO_MODE_FOLDER,
            DesignerData.INFOSHEET}) {
            assertDoesNotThrow(() -> TreeNodeRules.checkTreeNodeAction(TreeAction.DELETE, type), type.name());
        }
        // A folder type such as PICK_FOLDER is refused, and the refusal text must begin with the
        // phrase the user is shown.
        final DesignerRulesException refused = assertThrows(DesignerRulesException.class,
                () -> TreeNodeRules.checkTreeNodeAction(TreeAction.DELETE, DesignerData.PICK_FOLDER));
        assertTrue(refused.getMessage().startsWith("You cannot delete "), refused.getMessage());
        assertThrows(DesignerRulesException.class, () -> TreeNodeRules.checkTreeNodeAction(TreeAction.DELETE, DesignerData.AOI_FOLDER));
    }

    @Test
    void cutTakesFoldersButNotReadOnlyPicksWhichOnlyCopyTakes() {
        assertDoesNotThrow(() -> TreeNodeRules.checkTreeNodeAction(TreeAction.CUT, DesignerData.SECTION_FOLDER));
        assertDoesNotThrow(() -> TreeNodeRules.checkTreeNodeAction(TreeAction.CUT, DesignerData.USERGUIDE_FOLDER));
        // The read-only pick and its folder are refused for cut but accepted for copy, so for
        // these two types cut is stricter than copy.
        for (DesignerData readOnly : new DesignerData[] {DesignerData.PICKRO, DesignerData.PICKRO_FOLDER}) {
            assertThrows(DesignerRulesException.class, () -> TreeNodeRules.checkTreeNodeAction(TreeAction.CUT, readOnly));
            assertDoesNotThrow(() -> TreeNodeRules.checkTreeNodeAction(TreeAction.COPY, readOnly));
        }
        // ROUND is refused even for copy, the least demanding of the three actions.
        assertThrows(DesignerRulesException.class, () -> TreeNodeRules.checkTreeNodeAction(TreeAction.COPY, DesignerData.ROUND));
    }

    @Test
    void pasteAndNewAreNotDecidedByNodeType() {
        // Only QUESTION is tried here; the expected exception is UnsupportedOperationException,
        // not DesignerRulesException.
        assertThrows(UnsupportedOperationException.class,
                () -> TreeNodeRules.checkTreeNodeAction(TreeAction.PASTE, DesignerData.QUESTION));
        assertThrows(UnsupportedOperationException.class,
                () -> TreeNodeRules.checkTreeNodeAction(TreeAction.NEW, DesignerData.QUESTION));
    }
}
