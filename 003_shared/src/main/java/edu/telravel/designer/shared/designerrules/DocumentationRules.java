/*
 * Answers, per question type, which documentation features apply: whether it is documented at all,
 * as a single or multiple entry, with an extension, a range, a pick list or a secure date. Each
 * method is a stateless test on the enum value, and two of them also take a flag from the caller.
 */
package edu.telravel.designer.shared.designerrules;

public class DocumentationRules {

	public static boolean hasDoc(final QuestionType questionType)
	{
		// Every type is documented except DUMMY and the four roster types named here;
		// ROSTER_PICK_ALL is not excluded.
		return questionType != QuestionType.DUMMY && questionType != QuestionType.ROSTER_PRESENT_ONLY
				&& questionType != QuestionType.ROSTER_ADD && questionType != QuestionType.ROSTER_DELETE
				&& questionType != QuestionType.ROSTER_EDIT;
	}

	public static boolean hasSingleDoc(final QuestionType questionType)
	{
		// For example, TEXT gives true, while DATE is documented but multi, so it gives false.
		return hasDoc(questionType) && !hasMultiDoc(questionType);
	}

	public static boolean hasMultiDoc(final QuestionType questionType)
	{
		return questionType == QuestionType.INTERNAL_FUNCTION || questionType == QuestionType.SELECT_ALL
				|| questionType == QuestionType.ROSTER_PICK_ALL || questionType == QuestionType.DATE
				|| questionType == QuestionType.MATRIX;
	}

	public static boolean hasExtension(final QuestionType questionType)
	{
		return questionType == QuestionType.SELECT_ALL || questionType == QuestionType.DATE
				|| questionType == QuestionType.INTERNAL_FUNCTION || questionType == QuestionType.MATRIX
				|| questionType == QuestionType.ROSTER_PICK_ALL;
	}
	
	public static boolean hasDocRange(final QuestionType questionType)
	{
		return questionType.hasRange();
	}
	
	public static boolean hasDocPick(final QuestionType questionType, final boolean dynamicSelectAll)
	{
		return questionType == QuestionType.SELECT_ONE || questionType == QuestionType.ROSTER_PICK_ALL
				|| dynamicSelectAll;
	}
	
	public static boolean mayHaveSecureDate(final QuestionType questionType, final boolean isInternalDateMaskQ)
	{
		return (questionType == QuestionType.DATE) || isInternalDateMaskQ;
	}
	
	private DocumentationRules()
	{
	}

}
