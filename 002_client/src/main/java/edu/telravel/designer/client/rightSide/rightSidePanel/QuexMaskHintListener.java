package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.shared.designerrules.DateUtil;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener that checks the "Custom mask" from the list and collect/fill
 * essential information to put into the mask field.
 *
 */
class QuexMaskHintListener implements ActionListener {

    /**
     * One listener per mask choice. It holds the fixed mask string to insert.
     */
    private final QuestionUiView ui;
    private final QuestionType questionType;
    private final String mask;

    QuexMaskHintListener(final QuestionUiView ui, final QuestionType questionType, final String mask) {
        this.ui = ui;
        this.questionType = questionType;
        this.mask = mask;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        // put the mask string into the edit box if "Custom mask" is selected ...

        // The mask in the field before the pick is the format of the bounds entered.
        String maskString = ui.maskField.getText().trim();
        ui.maskField.setText(mask);
        // Date bounds are reformatted only for DATE questions with a non-empty mask. Blank bound
        // fields are left untouched.
        if (questionType == QuestionType.DATE && !mask.isEmpty()) {
            // for Date, need to fill the values for minimum, maximum, soft minimum and soft maximum

            String hardMin = ui.hardMinField.getText();
            String hardMax = ui.hardMaxField.getText();
            String softMin = ui.softMinField.getText();
            String softMax = ui.softMaxField.getText();
            if (!StringUtil.isNullOrWs(hardMin)) {
                ui.hardMinField.setText(DateUtil.getDateAfterFormat(maskString, mask, hardMin));
            }
            if (!StringUtil.isNullOrWs(hardMax)) {
                ui.hardMaxField.setText(DateUtil.getDateAfterFormat(maskString, mask, hardMax));
            }
            if (!StringUtil.isNullOrWs(softMin)) {
                ui.softMinField.setText(DateUtil.getDateAfterFormat(maskString, mask, softMin));
            }
            if (!StringUtil.isNullOrWs(softMax)) {
                ui.softMaxField.setText(DateUtil.getDateAfterFormat(maskString, mask, softMax));
            }
            // for Date, set "give order option" for Dependencies response set if mask contains "Y"
            ui.yearOrderPanel.setVisible(mask.contains("Y"));
        }
    }
}
