/*
 * Mutable record of an interviewer's name, group id and case assignment id. Content comparison
 * checks all three fields and treats a null argument as a default instance.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InterviewerData extends DesignerObject {
	protected int caseAssignInfoId;

	protected String groupId;

	protected String interviewerName;

	@Override
	public boolean contentEquals(DesignerObject obj) {
		
		// A null argument is replaced by a new instance, so null matches only when all three
		// fields match the defaults.
		if (obj == null) obj = new InterviewerData();
		
		if (this.getClass() != obj.getClass()) return false;
		
		InterviewerData other = (InterviewerData)obj;

		if (!CompareDesignerObject.compareStrings(this.interviewerName, other.interviewerName, "interviewerName")) return false;
		if (!CompareDesignerObject.compareInts(this.caseAssignInfoId, other.caseAssignInfoId, "caseAssignInfoId")) return false;
		if (!CompareDesignerObject.compareStrings(this.groupId, other.groupId, "groupId")) return false;
		
		return true;
	}
}
