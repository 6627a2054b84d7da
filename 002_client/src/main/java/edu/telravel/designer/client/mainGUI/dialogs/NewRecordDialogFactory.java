/*
 * Builds NewRecordDialog instances that share the seven data clients held here, so callers only
 * supply the context for one dialog. Each newInstance overload passes every client and this
 * factory to the dialog. It fills the context values its caller does not have with fixed defaults:
 * an empty instrument mode, zero for section or roster id and question number, false for the
 * flags, and QuestionType.NOT_SET.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JFrame;
import javax.swing.JTextField;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@ParametersAreNonnullByDefault
@AllArgsConstructor
public class NewRecordDialogFactory {
    @NonNull private final DesignerDataClient designerDataClient;
    @NonNull private final IndividualDataClient individualDataClient;
    @NonNull private final UpdateInfoClient updateInfoClient;
    @NonNull private final GroupDataClient groupDataClient;
    @NonNull private final InsertDataClient insertDataClient;
    @NonNull private final CaseDataClient caseDataClient;
    @NonNull private final MediaClient mediaClient;

    /**
     * Question-level entry: the caller's data type, section or roster id, roster flag, question
     * type and question number are passed through. The text field is null, the instrument mode is
     * empty and inQuestionUI is false.
     */
    public NewRecordDialog newInstance(final JFrame parent, final int instrumentId, final DesignerData type,
                                                     final int sectionOrRosterId, final boolean isRosterQuex, final QuestionType questionType,
                                                     final int qNum) {
        return new NewRecordDialog(parent, designerDataClient, individualDataClient, groupDataClient, insertDataClient,
                updateInfoClient, caseDataClient, mediaClient, this, null, instrumentId, "", sectionOrRosterId,
                isRosterQuex, type, false, questionType, qNum);
    }

    /**
     * Instrument-level entry: only the instrument mode and data type vary. There is no text field
     * and no section, roster or question context.
     */
    public NewRecordDialog newInstance(final JFrame parent, final int instrumentId, final String instrumentMode,
                                                     final DesignerData dataType) {
        return new NewRecordDialog(parent, designerDataClient, individualDataClient, groupDataClient, insertDataClient,
                updateInfoClient, caseDataClient, mediaClient, this, null, instrumentId, instrumentMode, 0,
                false, dataType, false, QuestionType.NOT_SET, 0);
    }

    /**
     * The one overload that gives the dialog a text field, along with whether the dialog is opened
     * from the question UI.
     */
    public NewRecordDialog newInstance(JFrame parent, final JTextField jTextField,
                                                     final int instrumentId, final DesignerData dataType,
                                                     final boolean inQuestionUI) {
        return new NewRecordDialog(parent, designerDataClient, individualDataClient, groupDataClient, insertDataClient,
                updateInfoClient, caseDataClient, mediaClient, this, jTextField, instrumentId, "", 0, false,
                dataType, inQuestionUI, QuestionType.NOT_SET, 0);
    }
}
