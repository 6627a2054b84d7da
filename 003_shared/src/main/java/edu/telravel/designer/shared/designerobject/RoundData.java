/*
 * Holds one round, with its name, a cohort name and HTML text. Content equality compares the name,
 * then the HTML after both sides pass through StringUtil.remove3PairTags; cohortName is not
 * compared.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import lombok.Getter;
import lombok.Setter;

@ParametersAreNonnullByDefault
public class RoundData extends DesignerObject {

    @Getter @Setter protected String cohortName;
    @Getter @Setter protected String roundHtml;
    @Getter @Setter protected String roundName;

    @Override
    public String toString() {
        return roundName;
    }
    @Override
    public boolean contentEquals(@Nullable DesignerObject obj) {
        if (Objects.isNull(obj)) {
            obj = new RoundData();
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RoundData other = (RoundData) obj;

        if (!CompareDesignerObject.compareStrings(roundName, other.roundName, "round name")) {
            return false;
        }

        // Both HTML values are reduced the same way before comparing, so differences that
        // remove3PairTags strips out do not make the rounds unequal.
        String thisRoundHtml = StringUtil.remove3PairTags(roundHtml);
        String otherRoundHtml = StringUtil.remove3PairTags(other.roundHtml);

        return CompareDesignerObject.compareStrings(thisRoundHtml, otherRoundHtml, "round html");
    }
}
