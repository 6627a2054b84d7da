package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.enums.CaseStatus;

import lombok.Getter;
import lombok.Setter;

/**
 * Represents data class for detailed case status information.
 */
@Getter
@Setter
public class CaseStatusInfo {

    /**
     * Post-processing status of a case, with its database code.
     */
    public enum PPStatus {
        NOT_PROCESSED(0, "Not Processed"),
        FAILED(-1, "Failed Post Process"),
        SUCCESS(1, "Post Processed"),
        WRITE_FAILED(-2, "Post Processed, but Failed Writing"),
        WRITE_SUCCESS(2, "Post Processed & Written Out"),
        COMPLETED(9, "Data Moved"),
        /**
         * Integer.MIN_VALUE matches none of the real codes; decode returns this constant for any
         * unknown code.
         */
        UNDEFINED(Integer.MIN_VALUE, "<Undefined>");

        public final int dbCode;
        public final String statusString;

        private PPStatus(final int dbCode, final String statusString) {
            this.dbCode = dbCode;
            this.statusString = statusString;
        }

        @Override
        public String toString() {
            return statusString;
        }

        /**
         * Never returns null: a code not listed above, such as 3 or 5, yields UNDEFINED.
         */
        public static PPStatus decode(final int dbCode) {
            for (PPStatus status : values()) {
                if (status.dbCode == dbCode)
                    return status;
            }
            return UNDEFINED;
        }
    }

    /**
     * Case id of the server case.
     */
    protected String caseId;

    /**
     * Status of the server case.
     */
    protected CaseStatus caseStatus;

    /**
     * Denotes whether a case has information sheet or not.
     */
    protected boolean infosheetPresent;

    /**
     * The case-error count.
     */
    protected int errorCount;

    /**
     * PostProcessor status for the case.
     */
    protected PPStatus ppStatus;

    /**
     * Timestamp when the case was opened.
     */
    protected long timestampOpened;

    /**
     * Timestamp when the case was closed.
     */
    protected long timestampClosed;

    /**
     * The database name for the case.
     */
    protected String dbName;
}
