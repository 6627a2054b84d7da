package edu.telravel.designer.client.customComponent;

import edu.telravel.designer.shared.designerobject.InstrumentData;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares two {@link InstrumentData} objects. The fundamental sorting order is Cohort-->Round-->Instrument.
 * Templates "Cohort" should always appear first.
 */
@SuppressWarnings("serial")
public class InstrumentDataComparator implements Comparator<InstrumentData>, Serializable {

    //the comparison is based on cohort name, round name and instrument name
    @Override
    public int compare(final InstrumentData o1, final InstrumentData o2) {
        final int cohortComp = o1.getCohortName().compareToIgnoreCase(o2.getCohortName());

        // Templates ordering applies only when cohorts differ, so two "Templates and Examples"
        // entries fall through to the round and instrument comparison below.
        if (cohortComp != 0) {
            // Templates should always appear first regardless of the alphabetical order
            if ("Templates and Examples".equalsIgnoreCase(o1.getCohortName())) //if the o1.getCohortName is first
            {
                return -1;
            } else if ("Templates and Examples".equalsIgnoreCase(o2.getCohortName())) //if the o2.getCohortName is first
            {
                return 1;
            } else {
                return cohortComp;
            }
        }

        // All name comparisons ignore case. The instrument name decides order only when cohort and
        // round both match.
        final int roundComp = o1.getRoundName().compareToIgnoreCase(o2.getRoundName());
        if (roundComp == 0) {
            return o1.getInstrumentName().compareToIgnoreCase(o2.getInstrumentName());
        }
        return roundComp;
    }
}
