package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.enums.CaseStatus;
import edu.telravel.designer.shared.enums.IDMatchType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.SortOrder;

import lombok.Getter;
import lombok.Setter;

/**
 * Contains data filters to obtain case status information.
 */
@Getter
@Setter
public class CaseStatusDataFilters {

    /**
     * Default number of records to return per request.
     */
    public static final int DEFAULT_PAGE_SIZE = 1000;

    /**
     * Possible columns that can be used for sorting the returned case status details.
     */
    public static enum StatusColumn {
        /**
         * Declaration order is the index forIndex resolves, so reordering changes which column an
         * index selects. SELECTION has an empty header.
         */
        SELECTION("", Boolean.class),
        DATABASE("Database", String.class),
        CASE_ID("Case Id", String.class),
        CASE_STATUS("Status", CaseStatus.class),
        HAS_INFOSHEET("Infosheet", Boolean.class),
        ERROR_COUNT("Errors", Integer.class),
        PP_STATUS("PP Status", CaseStatusInfo.PPStatus.class),
        START_DATE("Start Date", Date.class),
        END_DATE("Finish Date", Date.class);

        public final String displayString;
        public final Class<?> columnClass;

        private StatusColumn(final String displayString, final Class<?> columnClass) {
            this.displayString = displayString;
            this.columnClass = columnClass;
        }

        @Override
        public String toString() {
            return displayString;
        }

        /**
         * Linear scan over ordinals; like values()[index], but an index outside 0..8 throws
         * IllegalArgumentException instead of ArrayIndexOutOfBoundsException.
         */
        public static StatusColumn forIndex(final int index) {
            for (StatusColumn column : values()) {
                if (column.ordinal() == index)
                    return column;
            }
            throw new IllegalArgumentException("No column with index " + index);
        }
    }

    /**
     * PageNumber for which list of case statuses are requested. Values 0 and 1 both denote the
     * first page.
     */
    protected int pageNumber;

    /**
     * PageSize for limiting the number of case statuses returned in list.
     */
    protected int pageSize = DEFAULT_PAGE_SIZE;

    /**
     * Start of the time range to return cases for.
     */
    protected long startTime;

    /**
     * End of the time range to return cases for.
     */
    protected long endTime;

    /**
     * If not null, only return cases with a matching status.
     */
    @Nullable
    protected CaseStatus caseStatus;

    /**
     * If not null, only return cases where the infosheet is present or absent.
     */
    @Nullable
    protected Boolean caseHasInfosheet;

    /**
     * List of case IDs to return data for.
     */
    protected final List<String> caseIdList = new ArrayList<>();

    /**
     * Determines how the list of case IDs is used to filter results.
     */
    protected IDMatchType idMatchType;

    /**
     * Column used to sort the cases returned.
     */
    protected StatusColumn sortColumn = StatusColumn.CASE_ID;

    /**
     * Determines if cases are sorted ascending or descending.
     */
    protected SortOrder sortOrder = SortOrder.ASCENDING;

    /**
     * Only 0 and 1 count as the first page; negative numbers do not.
     */
    public boolean isFirstRequest() {
        return pageNumber == 0 || pageNumber == 1;
    }
}
