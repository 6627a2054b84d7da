/*
 * Mutable record of one translator comment. It is identified by instrument, comment id, and the
 * type and id of the designer object it is attached to, and it also carries a classification,
 * intervention categories, text, comment type, author, timestamp and alternate language id. Lombok
 * supplies getters, setters, a no-argument constructor and an all-argument constructor that takes
 * the fields in declaration order.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.translator.CommentClassification;
import edu.telravel.designer.shared.enums.translator.CommentType;
import edu.telravel.designer.shared.enums.translator.InterventionCategory;

import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class TranslatorCommentData extends DesignerObject {

	private int instrumentId;
	private int commentId;
	private CommentClassification classification;
	private List<InterventionCategory> interventionCategoryList;
	private DesignerData designerObjectType;
	private int designerObjectId;
	private long timestamp;
	private String comment;
	private CommentType commentType;
	private String username;
	private int altLangId;

	@Override
	public String toString() {
		// Prints only the identifying fields and the comment type, for example instrumentId 7 and
		// designerObjectId 12 inside braces. The comment text is not included.
		return String.format("{instrumentId:%s,designerObjectType:%s,designerObjectId:%s,commentType:%s}", instrumentId,
				designerObjectType, designerObjectId, commentType);
	}

	@Override
	public boolean contentEquals(DesignerObject obj) {
		if (obj == null) {
			obj = new TranslatorCommentData(); // use empty object instead of null, keep other's class type
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TranslatorCommentData objCommentsData = (TranslatorCommentData) obj;
		// All fields but username and timestamp are compared, as in TranslatorCommentsRecord. A
		// null argument matches an empty comment.
		return (instrumentId == objCommentsData.getInstrumentId())
				&& (commentId == objCommentsData.getCommentId())
				&& Objects.equals(classification, objCommentsData.getClassification())
				&& Objects.equals(interventionCategoryList, objCommentsData.getInterventionCategoryList())
				&& Objects.equals(designerObjectType, objCommentsData.getDesignerObjectType())
				&& (designerObjectId == objCommentsData.getDesignerObjectId())
				&& Objects.equals(comment, objCommentsData.getComment())
				&& Objects.equals(commentType, objCommentsData.getCommentType())
				&& (altLangId == objCommentsData.getAltLangId());
	}
}
