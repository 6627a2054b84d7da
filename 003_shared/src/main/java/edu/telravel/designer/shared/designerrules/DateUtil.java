/*
 * Static date and duration helpers. getDateAfterFormat rearranges a digit-only date from one
 * letter mask to another, where Y takes four digits and M and D take two each, and it returns the
 * input unchanged whenever the input, the masks or the extraction do not fit. isDateMask accepts a
 * mask only if, after a " DESC" suffix is dropped, it appears in Masks.DATE_MASKS.
 * prettyPrintDuration renders milliseconds as day, hour, minute, second and millisecond parts.
 */
package edu.telravel.designer.shared.designerrules;

import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DateUtil {

    private DateUtil() {
    }

    public static String getDateAfterFormat(String inputMask, String outputMask, final String inputDate) {
        if ((inputDate == null) || inputDate.isEmpty()) {
            return "";
        }
        // Both masks lose any " DESC" marker and go through StringUtil.toUpper before they are
        // used.
        inputMask = StringUtil.toUpper(NVL.nvl(inputMask)).replace(" DESC", "").trim();
        outputMask = StringUtil.toUpper(NVL.nvl(outputMask)).replace(" DESC", "").trim();
        final int minMaxLength = inputDate.length();
        // The input length picks a default mask, used when either mask is blank: 8 digits give
        // YMD, 6 give YM, 4 give Y, 2 give M, and any other length gives none.
        final String maskForLength = (minMaxLength == 8) ? "YMD" : (minMaxLength == 6) ? "YM" : (minMaxLength == 4) ? "Y" : (minMaxLength == 2) ? "M" : "";
        if (StringUtil.isNullOrWs(inputMask)) {
            inputMask = maskForLength;
        }
        if (StringUtil.isNullOrWs(outputMask)) {
            outputMask = maskForLength;
        }
        // The output mask can still be blank here only when the input length matches no default,
        // and in that case the input is returned as is.
        if (StringUtil.isNullOrWs(outputMask)) {
            return inputDate;
        }
        final int oldMaskLength = inputMask.length();
        // && binds tighter than ||, so this holds three separate cases: a one-letter mask needs 2
        // or 4 characters, a two-letter mask needs 6, and a three-letter mask needs 8. Longer
        // masks skip the check.
        if ((oldMaskLength == 1) && ((minMaxLength != 2) && (minMaxLength != 4))
                || (oldMaskLength == 2) && (minMaxLength != 6)
                || (oldMaskLength == 3) && (minMaxLength != 8)) {
            return inputDate;
        }
        for (char chr : inputDate.toCharArray()) {
            if (!Character.isDigit(chr)) {
                return inputDate;
            }
        }
        String yyyy = "";
        String mm = "";
        String dd = "";
        try {
            int minMaxIndex = 0;
            // Fields are cut left to right in mask order. Example: mask YMD on "12345678" gives
            // yyyy "1234", mm "56" and dd "78", and an output mask of MDY then builds "56781234".
            for (char chr : inputMask.toCharArray()) {
                if (chr == 'Y') {
                    yyyy = inputDate.substring(minMaxIndex, minMaxIndex + 4);
                    minMaxIndex += 4;
                } else if (chr == 'M') {
                    mm = inputDate.substring(minMaxIndex, minMaxIndex + 2);
                    minMaxIndex += 2;
                } else if (chr == 'D') {
                    dd = inputDate.substring(minMaxIndex, minMaxIndex + 2);
                    minMaxIndex += 2;
                }
            }
        } catch (Exception ex) {
            // A mask that consumes more characters than the input holds, such as Y on a
            // two-character input, makes substring throw, and the input is returned unchanged.
            log.trace("Problem extracting date fields with mask " + inputMask, ex);
            return inputDate;
        }
        StringBuilder sb = new StringBuilder();
        for (char chr : outputMask.toCharArray()) {
            if (chr == 'Y') {
                sb.append(yyyy);
            } else if (chr == 'M') {
                sb.append(mm);
            } else if (chr == 'D') {
                sb.append(dd);
            }
        }
        // Output letters other than Y, M and D add nothing, and if nothing was appended the input
        // is returned.
        if (!sb.isEmpty()) {
            return sb.toString();
        }
        return inputDate;
    }

    /**
     * The length limit applies before " DESC" is removed, so "YMD DESC" at eight characters
     * passes. A " DESC" suffix is accepted only on masks that contain Y.
     */
    public static boolean isDateMask(final String mask) {
        if (StringUtil.isNullOrEmpty(mask) || (mask.length() > 8)) {
            return false;
        }
        if (mask.endsWith(" DESC") && !mask.contains("Y")) {
            return false;
        }
        final String dateMask = mask.replace(" DESC", "");
        return Masks.DATE_MASKS.contains(dateMask);
    }

    /**
     * @param duration in milliseconds
     * @return Duration in a sensible format.
     */
    public static String prettyPrintDuration(final long duration) {
        final long secondsInMillis = 1000;
        final long minutesInMillis = secondsInMillis * 60;
        final long hoursInMillis = minutesInMillis * 60;
        final long daysInMillis = hoursInMillis * 24;

        long millis = duration;

        // Each unit is divided out and the remainder is carried down. Example: 90061001 ms gives 1
        // day, 1 hour, 1 minute, 1 second and 1 ms, printed as "1d, 1h, 1m, 1s, 1ms".
        final long elapsedDays = millis / daysInMillis;
        millis %= daysInMillis;

        final long elapsedHours = millis / hoursInMillis;
        millis %= hoursInMillis;

        final long elapsedMinutes = millis / minutesInMillis;
        millis %= minutesInMillis;

        final long elapsedSeconds = millis / secondsInMillis;
        millis %= secondsInMillis;

        final StringBuilder sb = new StringBuilder();
        if (elapsedDays > 0) {
            sb.append(elapsedDays).append("d, ");
        }
        if (elapsedHours > 0) {
            sb.append(elapsedHours).append("h, ");
        }
        if (elapsedMinutes > 0) {
            sb.append(elapsedMinutes).append("m, ");
        }
        if (elapsedSeconds > 0) {
            sb.append(elapsedSeconds).append("s, ");
        }
        // Milliseconds are printed when non-zero or when nothing else was, so 0 gives "0ms".
        // Otherwise the trailing ", " is cut off, so 60000 gives "1m".
        if ((millis > 0) || sb.isEmpty()) {
            sb.append(millis).append("ms");
        } else if (sb.length() > 2) {
            sb.setLength(sb.length() - 2);
        }
        return sb.toString();
    }

}
