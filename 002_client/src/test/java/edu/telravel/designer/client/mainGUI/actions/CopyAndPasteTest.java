/*
 * Drives cut, copy and paste through the Edit menu commands, with most tests working on their own
 * seeded copy of the demo instrument so that edits do not spread between tests. Each step follows
 * one pattern: select a tree node, issue Copy or Cut, select the destination, issue Paste, go
 * through the paste wizard choosing names as they are, a prefix or a suffix, and wait for the
 * result message. The outcome is then checked by reading the store back through the proxy clients.
 * No dialog may remain open after a test.
 */
package edu.telravel.designer.client.mainGUI.actions;

import static edu.telravel.designer.client.DesignTree.command;
import static edu.telravel.designer.client.DesignTree.copyOfDemo;
import static edu.telravel.designer.client.DesignTree.copyOfSeededDemo;
import static edu.telravel.designer.client.DesignTree.message;
import static edu.telravel.designer.client.DesignTree.noDialogShowing;
import static edu.telravel.designer.client.DesignTree.nextAndFinish;
import static edu.telravel.designer.client.DesignTree.STEP;
import static edu.telravel.designer.client.DesignTree.stepOne;
import static edu.telravel.designer.client.DesignTree.names;
import static edu.telravel.designer.client.DesignTree.node;
import static edu.telravel.designer.client.DesignTree.press;
import static edu.telravel.designer.client.DesignTree.refresh;
import static edu.telravel.designer.client.DesignTree.select;
import static edu.telravel.designer.client.Swing.answer;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerZone;

import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Cut, copy and paste through the Edit menu's commands (CopyAndPaste, CutCopyPasteDialog), on own
 * copies of the demo instrument, with the store read back afterwards.
 */
class CopyAndPasteTest {

    @AfterEach
    void dialogsClosed() throws Exception {
        // Fails the test if any dialog is still open, so that a leftover wizard or message cannot
        // block the next test.
        noDialogShowing();
    }

    @Test
    void copiedQuestionsGoToAnotherInstrumentWithAPrefixAndTheirPickListComesAlong() throws Exception {
        final int id = copyOfSeededDemo("Paste Target");
        // YESNO is removed from the destination first; after the paste it exists there again, and
        // the pasted question points at it.
        new DeleteClient().deleteDesignerObjects(id, DesignerData.PICK, List.of(new NameValuePair("YESNO", 1)));
        select(node(StandInServer.INSTRUMENT_ID, DesignerData.QUESTION, "CONSENT"));
        command("Copy");
        select(node(id, DesignerData.SECTION, "Demographics"));
        command("Paste");
        // Step one of the wizard chooses the prefix option with PASTED_ as prefix and no suffix,
        // and then the wizard is finished.
        nextAndFinish(stepOne("Add a prefix", "PASTED_", ""));
        message("1 question has been successfully copied from 'Demo Survey' to 'Paste Target'.");

        // The third argument of names is the parent's id; section 2 already holds AGE and COMMENTS
        // in the seeded copy, and the pasted question is appended after them.
        assertEquals(List.of("AGE", "COMMENTS", "PASTED_CONSENT"), names(id, DesignerData.SECTION, 2));
        final int yesNo = new DesignerDataClient().getIdByName(id, DesignerData.PICK, "YESNO");
        final int copy = new DesignerDataClient().getIdByName(id, DesignerData.QUESTION, "PASTED_CONSENT");
        // The pasted question's pick id must be that of the destination's YESNO, not the source's.
        assertEquals(yesNo, new DesignerDataClient().getDesignerObject(id, copy, QuestionData.class)
                .getQDesignData().getPickData().getPickId(), "the copy uses the destination's YESNO");
    }

    @Test
    void aNameConflictIsShownAndANewSuffixGetsPastIt() throws Exception {
        final int id = copyOfSeededDemo("Conflict Target");
        select(node(StandInServer.INSTRUMENT_ID, DesignerData.QUESTION, "AGE"));
        command("Copy");
        select(node(id, DesignerData.QUESTION, "COMMENTS"));
        command("Paste");
        // Keeping the names unchanged clashes with the AGE already in the destination, and the
        // wizard reports the clash when Next is pressed on step 2.
        final JDialog wizard = stepOne("Paste names of selected items as they are", "", "");
        // The wizard's title ends in the step number, so the test waits until step 2 is showing
        // before pressing Next.
        waitFor("step 2", () -> (STEP + "2").equals(wizard.getTitle()) ? true : null);
        press("Next >");
        assertTrue(message("already exists in the destination").startsWith("AGE already exists"));
        // Back returns to step one, where a _COPY suffix avoids the clash.
        press("< Back");
        nextAndFinish(stepOne("Add a prefix", "", "_COPY"));
        message("1 question has been successfully copied");

        assertEquals(List.of("AGE", "COMMENTS", "AGE_COPY"), names(id, DesignerData.SECTION, 2));
        // The copied question keeps its help link, which now points at the destination's AGE_HELP.
        final int help = new DesignerDataClient().getIdByName(id, DesignerData.HELP, "AGE_HELP");
        final int copy = new DesignerDataClient().getIdByName(id, DesignerData.QUESTION, "AGE_COPY");
        assertEquals(help, new DesignerDataClient().getDesignerObject(id, copy, QuestionData.class)
                .getQDesignData().getHelpData().getHelpId());
    }

    @Test
    void cutQuestionsAndSectionsMoveWithinTheInstrumentAndEmptyTheClipboard() throws Exception {
        final int id = copyOfSeededDemo("Move Within");
        final DesignerTreeNode age = node(id, DesignerData.QUESTION, "AGE");
        select(age);
        command("Cut");
        // waitFor polls until the node carries the cut mark (isCutting), which is what Cut leaves
        // behind until a paste.
        waitFor("scissors", () -> age.getUserObject().isCutting() ? true : null);
        // Pasting onto the very node that was cut is refused with a message.
        command("Paste");
        assertTrue(message("cut").contains("The tree node you selected has been cut."));

        select(node(id, DesignerData.QUESTION, "CONSENT"));
        // Pasting onto CONSENT places AGE after CONSENT in its section, so section 1 becomes
        // CONSENT, AGE and section 2 keeps only COMMENTS.
        command("Paste");
        nextAndFinish(stepOne("Paste names of selected items as they are", "", ""));
        message("1 question has been successfully moved from 'Move Within' to 'Move Within'.");
        assertEquals(List.of("CONSENT", "AGE"), names(id, DesignerData.SECTION, 1));
        assertEquals(List.of("COMMENTS"), names(id, DesignerData.SECTION, 2));
        // A finished cut-and-paste empties the clipboard, so a second Paste has nothing to paste.
        command("Paste");
        message("There is no data in the clipboard.");

        select(node(id, DesignerData.SECTION, "Introduction"));
        command("Cut");
        // Sections move too: Introduction pasted onto Demographics ends up after it in the section
        // folder.
        select(node(id, DesignerData.SECTION, "Demographics"));
        command("Paste");
        nextAndFinish(stepOne("Paste names of selected items as they are", "", ""));
        message("has been successfully moved");
        assertEquals(List.of("Demographics", "Introduction"), names(id, DesignerData.SECTION_FOLDER, 0));
    }

    @Test
    void eachKindOfRecordIsCopiedIntoAnotherInstrument() throws Exception {
        final int id = copyOfSeededDemo("Record Kinds");
        // DKRF is removed from the destination first, so the read-only pick can be pasted under
        // its own name without a clash.
        new DeleteClient().deleteDesignerObjects(id, DesignerData.PICK, List.of(new NameValuePair("DKRF", 2)));
        // type and name copied, type and name of the node pasted onto, folder listed afterwards, name expected
        final Object[][] kinds = {
            {DesignerData.PICKRO, "DKRF", DesignerData.PICKRO_FOLDER, null, DesignerData.PICKRO_FOLDER, "DKRF"},
            {DesignerData.PICK, "YESNO", DesignerData.PICK_FOLDER, null, DesignerData.PICK_FOLDER, "YESNO_B"},
            {DesignerData.RANGE, "AGE_GROUPS", DesignerData.RANGE_FOLDER, null, DesignerData.RANGE_FOLDER, "AGE_GROUPS_B"},
            {DesignerData.HELP, "AGE_HELP", DesignerData.HELP_FOLDER, null, DesignerData.HELP_FOLDER, "AGE_HELP_B"},
            {DesignerData.SYMBOL_DOCUMENTED, "CONSENT_DATE", DesignerData.SYMBOL_DOCUMENTED, "CONSENT_DATE",
                DesignerData.SYMBOL_DOCUMENTED_FOLDER, "CONSENT_DATE_B"},
            {DesignerData.AOI_FOLDER, null, DesignerData.AOI_FOLDER, null, DesignerData.AOI_FOLDER, "Demographics_B"},
            {DesignerData.USERGUIDE_FOLDER, null, DesignerData.USERGUIDE_FOLDER, null, DesignerData.USERGUIDE_FOLDER,
                "Interviewer guide_B"}};
        // Each row runs the same copy, paste, wizard and message cycle; a null node name in a row
        // selects the folder itself.
        for (Object[] kind : kinds) {
            final DesignerData type = (DesignerData) kind[0];
            select(node(StandInServer.INSTRUMENT_ID, type, (String) kind[1]));
            command("Copy");
            select(node(id, (DesignerData) kind[2], (String) kind[3]));
            command("Paste");
            // The read-only pick keeps its name; every other kind gets the _B suffix, so YESNO
            // becomes YESNO_B, because the seeded destination already holds those names.
            nextAndFinish(type == DesignerData.PICKRO ? stepOne("Paste names", "", "")
                    : stepOne("Add a prefix", "", "_B"));
            message("successfully copied");
            // Only membership is checked, because the folder also keeps its earlier records.
            final List<String> names = names(id, (DesignerData) kind[4], 0);
            assertTrue(names.contains(kind[5]), type + ": " + names);
        }
    }

    @Test
    void aSectionIsCopiedWithItsQuestionsButNotOverQuestionsOfTheSameName() throws Exception {
        final int id = copyOfSeededDemo("Section Target");
        // CONSENT is removed from the destination so the first section paste can bring it in; the
        // second paste then runs into it.
        new DeleteClient().deleteDesignerObjects(id, DesignerData.QUESTION, List.of(new NameValuePair("CONSENT", 1)));
        // The source is an own seeded copy too: other test classes add questions to the demo's sections.
        final int source = copyOfSeededDemo("Section Source");
        select(node(source, DesignerData.SECTION, "Introduction"));
        command("Copy");
        select(node(id, DesignerData.SECTION, "Demographics"));
        command("Paste");
        nextAndFinish(stepOne("Add a prefix", "Copied ", ""));
        message("1 section has been successfully copied");
        // The prefix applies to the section name, and the new section is appended at the end of
        // the section folder.
        assertEquals(List.of("Introduction", "Demographics", "Copied Introduction"), names(id, DesignerData.SECTION_FOLDER, 0));
        // The copied section holds exactly one question, the CONSENT it carried.
        assertEquals(1, names(id, DesignerData.SECTION, new DesignerDataClient().getIdByName(id, DesignerData.SECTION,
                "Copied Introduction")).size());

        // Copy leaves the clipboard filled, so the section can be pasted again; this time it is
        // refused because CONSENT now exists, even though the section name differs.
        command("Paste");
        nextAndFinish(stepOne("Add a prefix", "Again ", ""));
        message("The destination instrument already has question(s) CONSENT.");
    }

    @Test
    void aRosterIsCopiedWithItsQuestions() throws Exception {
        final int id = copyOfSeededDemo("Roster Copy");
        final DesignerDataClient data = new DesignerDataClient();
        // The roster and its question are saved straight through the data client rather than the
        // GUI, so the tree has to be refreshed before they can be selected.
        final RosterNameData roster = new RosterNameData();
        roster.setRosterName("HHROSTER");
        data.saveDesignerObject(DesignerZone.EXTERNAL, OpContext.makeContext(id), roster, roster);
        final QuestionData question = new QuestionData();
        question.setInstrumentId(id);
        question.setQName("HHNAME");
        question.setRosterQuestionFlag(true);
        // The question is tied to the roster by the roster's id, which is looked up by name after
        // the roster has been saved.
        question.setRosterId(data.getIdByName(id, DesignerData.ROSTER, "HHROSTER"));
        data.saveDesignerObject(DesignerZone.EXTERNAL, OpContext.makeContext(id), question, question);
        refresh(StandInServer.mainWindow());

        select(node(id, DesignerData.ROSTER, "HHROSTER"));
        command("Copy");
        // Pasting onto the roster folder appends the copy HHROSTER_B, and it carries a copy of the
        // roster's question.
        select(node(id, DesignerData.ROSTER_FOLDER, null));
        command("Paste");
        nextAndFinish(stepOne("Add a prefix", "", "_B"));
        message("successfully copied");
        assertEquals(List.of("HHROSTER", "HHROSTER_B"), names(id, DesignerData.ROSTER_FOLDER, 0));
        // The suffix renames only the roster; its question keeps the name HHNAME.
        assertEquals(List.of("HHNAME"), names(id, DesignerData.ROSTER, data.getIdByName(id, DesignerData.ROSTER, "HHROSTER_B")));
    }

    @Test
    void aWholeInstrumentIsCopiedIntoARoundWithItsTestModeAndNotMovedIntoItsOwnRound() throws Exception {
        final DesignerTreeNode demo = node(StandInServer.INSTRUMENT_ID, DesignerData.INSTRUMENT, null);
        // Pasting an instrument onto its round asks for a new name; copyIntoItsRound answers that
        // prompt and waits for the rnum prompt.
        copyIntoItsRound(demo, "Demo Survey", "Whole Copy");
        message("Data has been successfully copied to 'Whole Copy'.");
        final InstrumentData copy = ClientConstantValues.loadAllInstrumentData(new SuperDataClient()).stream()
                .filter(i -> "Whole Copy".equals(i.getInstrumentName())).findFirst().orElseThrow();
        assertEquals("Round 1", copy.getRoundName());
        // The copy brings along the TEST mode and the demo's section folder order.
        assertEquals(List.of("TEST"), new CaseDataClient().getInstrumentModeList(copy.getInstrumentId()));
        assertEquals(names(StandInServer.INSTRUMENT_ID, DesignerData.SECTION_FOLDER, 0),
                names(copy.getInstrumentId(), DesignerData.SECTION_FOLDER, 0));

        // Cut followed by paste into the same round is refused, whereas copy into the same round
        // works.
        final int own = copyOfSeededDemo("Not Moved");
        final DesignerTreeNode ownNode = node(own, DesignerData.INSTRUMENT, null);
        select(ownNode);
        command("Cut");
        select(ownNode.getParent());
        command("Paste");
        message("Cannot paste to the same round.");
    }

    @Test
    void anInstrumentWithMediaIsCopiedWithoutItsMediaOrLinksToItWhenTheUserSaysNo() throws Exception {
        final int id = copyOfDemo("Media Source");
        // A media file is uploaded to the source and linked from the first YESNO pick record's
        // audio map under key 1.
        new MediaClient().uploadMedia(id, false, "A", "/tmp/yes.mp3", "yes.mp3", new byte[] {1, 2});
        final DesignerDataClient data = new DesignerDataClient();
        final PickData pick = data.getDesignerObject(id, data.getIdByName(id, DesignerData.PICK, "YESNO"), PickData.class);
        final MediaData audio = new MediaData();
        audio.setMediaName("yes.mp3");
        pick.getPickRecordList().get(0).getAudioDataMap().put(1, audio);
        data.saveDesignerObject(DesignerZone.EXTERNAL, OpContext.makeContext(id), pick, pick);
        final DesignerTreeNode source = node(id, DesignerData.INSTRUMENT, null);
        copyIntoItsRound(source, "Media Source", "Media Copy");
        // Answering No to the media prompt gives a copy with no media files and an empty audio map
        // on the pick record.
        answer("Do you wish to copy media file(s)?", "No");
        message("Data has been successfully copied to 'Media Copy'.");
        final int copy = ClientConstantValues.loadAllInstrumentData(new SuperDataClient()).stream()
                .filter(i -> "Media Copy".equals(i.getInstrumentName())).findFirst().orElseThrow().getInstrumentId();
        assertEquals(List.of(), new MediaClient().getMediaNvpList(copy, "A"));
        assertEquals(Map.of(), data.getDesignerObject(copy, data.getIdByName(copy, DesignerData.PICK, "YESNO"), PickData.class)
                .getPickRecordList().get(0).getAudioDataMap());
    }

    @Test
    void theChecksThatRefuseAnswerWithTheirMessages() throws Exception {
        final int id = copyOfSeededDemo("Paste Refusals");
        // The read-only pick cannot be cut, and the refusal lists what may be cut.
        select(node(id, DesignerData.PICKRO, "DKRF"));
        command("Cut");
        assertTrue(message("You cannot cut").contains("You may cut instrument"));

        select(node(id, DesignerData.RANGE, "AGE_GROUPS"));
        command("Cut");
        // A cut range pasted into its own instrument's range folder is refused, and the range
        // stays where it was.
        select(node(id, DesignerData.RANGE_FOLDER, null));
        command("Paste");
        message("Cannot move data: The source and destination instruments are the same.");
        assertTrue(names(id, DesignerData.RANGE_FOLDER, 0).contains("AGE_GROUPS"));
    }

    /** Copies the instrument and pastes it into its own round under the new name, keeping its rnums. */
    private static void copyIntoItsRound(final DesignerTreeNode instrument, final String name, final String newName) throws Exception {
        select(instrument);
        command("Copy");
        select(instrument.getParent());
        command("Paste");
        // The name prompt is recognised by a showing dialog whose text field holds the current
        // instrument name; that field is overwritten with newName and OK confirms.
        final JDialog input = waitFor("name", () -> find(JDialog.class, d -> d.isShowing()
                && find(d, JTextField.class, f -> name.equals(f.getText())).isPresent()));
        onEdt(() -> {
            find(input, JTextField.class, f -> true).orElseThrow().setText(newName);
            return null;
        });
        press("OK");
        // The rnum prompt is awaited through message; what follows depends on the caller, either a
        // media prompt or the success message.
        message("Do you wish to copy rnum(s)?");
    }
}
