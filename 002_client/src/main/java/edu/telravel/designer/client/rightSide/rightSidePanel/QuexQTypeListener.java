/*
 * Switches the edited question to the type this listener was built with, while keeping the user's
 * option check boxes as they were. Clicking the type that is already active does nothing. After
 * the switch it reapplies the privilege level, resets the input mask, may append a select-all
 * instruction to the question text, and for roster types loads the named roster into the display.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.RosterDisplay;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.Masks;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class QuexQTypeListener implements ActionListener {

    @NonNull private final QuestionUiPresenter presenter;
    /**
     * Compared with the presenter's current type, so a repeated click on the active type triggers
     * no switch.
     */
    @NonNull private final QuestionType listenerQType;
    @NonNull private final DesignerDataClient designerDataClient;

    @Override
    public void actionPerformed(final ActionEvent ae) {
        if (listenerQType == presenter.getQType()) {
            return;
        }
        final QuestionUiView ui = presenter.getUi();

        // All seven check box states are captured before the type change so they can be written
        // back after it.
        boolean displayQText = ui.displayQTextCheck.isSelected();
        boolean endDisplay = ui.endDisplayCheck.isSelected();
        boolean ansNotReq = ui.ansNotReqCheck.isSelected();
        boolean stopF = ui.stopFForwardCheck.isSelected();
        boolean hideAns = ui.hideAnsCheck.isSelected();
        boolean noDKRF = ui.noDkRfCheck.isSelected();
        boolean prefillA = ui.prefillAnsCheck.isSelected();

        // switch the question type, then restore the check box states
        presenter.getParentController().setQuestionType(listenerQType);
        presenter.getParentController().setUiPrivLevel(presenter.getPrivilegeLevel());

        ui.displayQTextCheck.setSelected(displayQText);
        // Roster delete, edit and add always force end display on, overriding the saved state;
        // every other type gets its saved value back.
        if (listenerQType == QuestionType.ROSTER_DELETE || listenerQType == QuestionType.ROSTER_EDIT || listenerQType == QuestionType.ROSTER_ADD)
            ui.endDisplayCheck.setSelected(true);
        else
            ui.endDisplayCheck.setSelected(endDisplay);

        ui.ansNotReqCheck.setSelected(ansNotReq);
        ui.stopFForwardCheck.setSelected(stopF);
        ui.hideAnsCheck.setSelected(hideAns);
        ui.noDkRfCheck.setSelected(noDKRF);
        ui.prefillAnsCheck.setSelected(prefillA);

        int primaryLanguageId = presenter.getPrimaryLanguageId();
        // The instruction is added only for SELECT_ALL when the active language is the primary one
        // and is named exactly "English". The current text is stripped with remove3PairTags and
        // rewrapped in a new HTML body.
        if (listenerQType == QuestionType.SELECT_ALL
                && primaryLanguageId == presenter.getLanguage().getValue()
                && "English".equals(presenter.getLanguage().getName())) {
            ui.qTextPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p>"
                    + StringUtil.remove3PairTags(ui.qTextPane.getText())
                    + "<br>(<font color=red><b>INTERVIEWER</b></font>: PLEASE SELECT ALL THAT APPLY.)</p></body></html>");
        }

        // Any mask typed for the old type is replaced by the new type's default.
        ui.maskField.setText(Masks.getDefaultMask(listenerQType));

        // check if need to load data to roster display
        if (listenerQType.isRosterQType()) {
            String rosterName = ui.rosterField.getText().trim();

            // A blank roster field skips the lookup. An id of zero or less leaves the display
            // unchanged, and any lookup error is only logged.
            if (!rosterName.isEmpty()) {
                try {
                    int instrumentId = presenter.getInstrumentId();
                    int rosterId = designerDataClient.getIdByName(instrumentId, DesignerData.ROSTER, rosterName);
                    if (rosterId > 0) {
                        final RosterNameData rNameData = (RosterNameData) designerDataClient.getDesignerObject(instrumentId, rosterId, RosterNameData.class);

                        RosterDisplay rosterDisplay = new RosterDisplay();
                        rosterDisplay.setRosterNameData(rNameData);

                        presenter.fillRosterDisplay(rosterDisplay);
                    }
                } catch (Exception ex) {
                    GUI.log(ex);
                }
            }
        }
    }
}
