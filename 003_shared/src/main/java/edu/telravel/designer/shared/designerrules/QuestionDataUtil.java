package edu.telravel.designer.shared.designerrules;

import edu.telravel.designer.shared.designerobject.MinMaxValue;
import edu.telravel.designer.shared.designerobject.QDocData;
import edu.telravel.designer.shared.designerobject.QDocRecord;
import edu.telravel.designer.shared.enums.DesignerDataError;
import edu.telravel.designer.shared.exceptions.DesignerDataException;
import edu.telravel.designer.shared.exceptions.ValueFormatException;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.SetUtil;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Nullable;

/**
 * Static helpers that build default documentation data and validate min/max values against a
 * question's type and mask.
 */
public class QuestionDataUtil {

    private QuestionDataUtil() {
    }

    /**
     * Return a new default QDocData object. Return null if the type is not
     * documented. If documented, this QDocData will have one QDocRecord item
     * per extension, or a single item with an empty extension if none are
     * given.
     *
     * @param questionType question type
     * @param isRosterQuestion indicates whether it is a roster question
     * @param docVarName doc var name
     * @param extensionList the names of extensions
     * @return a new default QDocData object or null
     */
    @Nullable
    public static QDocData getDefaultDocData(final QuestionType questionType,
            final boolean isRosterQuestion,
            final String docVarName, final List<String> extensionList) {
        // Types without documentation get no QDocData, so callers must handle null.
        if (!DocumentationRules.hasDoc(questionType)) {
            return null;
        }
        QDocData qDocData = new QDocData();
        qDocData.setDocQName(docVarName);
        qDocData.setDocFlag(1);
        qDocData.setInvestigatorFlag(1);
        qDocData.setQTable(isRosterQuestion ? "ROSTER" : "QUESTION");

        // The TreeSet sorts the extensions and drops duplicates, so ["b", "a", "b"] yields two
        // records, "a" then "b". Null or empty input still yields exactly one record, with "" as
        // its extension.
        Set<String> extensions;
        if (extensionList != null && !extensionList.isEmpty()) {
            extensions = new TreeSet<>(extensionList);
        } else {
            extensions = SetUtil.immutableSet(new String[]{""});
        }
        List<QDocRecord> qDocRecordList = qDocData.getQDocRecordList();
        for (String ext : extensions) {
            QDocRecord qDocRecord = new QDocRecord();
            qDocRecord.setSecurity("Public");
            qDocRecord.setDataExtension(ext);
            qDocRecordList.add(qDocRecord);
        }
        return qDocData;
    }

    /**
     * Clear the extension and range data of a record when the question type
     * does not support them.
     *
     * @param qDocRecord the record to clean up
     * @param qType the question type
     */
    public static void cleanUpQDocRecord(final QDocRecord qDocRecord,
            final QuestionType qType) {
        // The extension and range checks are independent, so a record may lose one, both or
        // neither.
        if (!DocumentationRules.hasExtension(qType)) {
            qDocRecord.setDataExtension("");
        }
        if (!DocumentationRules.hasDocRange(qType)) {
            qDocRecord.setRangeData(null);
        }
    }

    /**
     * Check min and max values in relation to the question type and mask.
     * Thrown exception name the check problem
     *
     * @param qType QuestionType value
     * @param mask String value
     * @param minMaxValue MinMaxValue bean
     * @throws DesignerDataException If no instance of MinMaxValue. If min/max
     * field is empty. If min/max value does not conform to dates. If min/max
     * value is improperly ordered. If min/max value is not conformant to mask
     * limitations with respect to decimals or leading zeros.
     */
    public static void checkMinMax(final QuestionType qType, final String mask,
            final MinMaxValue minMaxValue)
            throws DesignerDataException {

        // This runs first so that hardMin and hardMax are known to be non-blank before they are
        // wrapped and compared below.
        rejectEmptyMinMaxValues(qType, mask, minMaxValue);

        MinMaxField hardMin = new MinMaxField(minMaxValue.getHardMin(), false);
        MinMaxField hardMax = new MinMaxField(minMaxValue.getHardMax(), false);
        MinMaxField softMin = new MinMaxField(minMaxValue.getSoftMin(), false);
        MinMaxField softMax = new MinMaxField(minMaxValue.getSoftMax(), false);

        // Date values are reordered into year-first form before the order checks, so they compare
        // as plain numbers. For example, with mask "MY", "122014" becomes "201412", which is then
        // greater than "201301".
        if (qType == QuestionType.DATE) {
            hardMin = processMinMaxWithDateMask(mask,
                    hardMin, DesignerDataError.HARDMIN_FORMAT_ERROR);
            hardMax = processMinMaxWithDateMask(mask,
                    hardMax, DesignerDataError.HARDMAX_FORMAT_ERROR);
            softMin = processMinMaxWithDateMask(mask,
                    softMin, DesignerDataError.SOFTMIN_FORMAT_ERROR);
            softMax = processMinMaxWithDateMask(mask,
                    softMax, DesignerDataError.SOFTMAX_FORMAT_ERROR);
        }

        // Together these checks enforce hardMin <= softMin <= softMax <= hardMax. The first
        // failing pair decides which error is reported.
        if (hardMax.isNumericLessThan(hardMin)) {
            throw new DesignerDataException(
                    DesignerDataError.HARDMIN_HARDMAX_VALUE_ERROR);
        }
        if (softMax.isNumericLessThan(softMin)) {
            throw new DesignerDataException(
                    DesignerDataError.SOFTMIN_SOFTMAX_VALUE_ERROR);
        }
        if (softMin.isNumericLessThan(hardMin)) {
            throw new DesignerDataException(
                    DesignerDataError.HARDMIN_SOFTMIN_VALUE_ERROR);
        }
        if (hardMax.isNumericLessThan(softMax)) {
            throw new DesignerDataException(
                    DesignerDataError.HARDMAX_SOFTMAX_VALUE_ERROR);
        }
        if (hardMax.isNumericLessThan(softMin)) {
            throw new DesignerDataException(
                    DesignerDataError.HARDMAX_SOFTMIN_VALUE_ERROR);
        }

        // Decimal and leading-zero checks apply only to NUMERIC with a non-empty mask, and they
        // run after the order checks. A value that is both misordered and over-precise therefore
        // reports the ordering error.
        if (qType == QuestionType.NUMERIC && !mask.isEmpty()) {
            // The mask "999.99" gives 2, so a value such as "1.234" (3 decimals) is rejected and
            // "1.5" is accepted.
            int afterDecimalLength = afterDecimalCount(mask);
            checkMinMaxAgainstMaskDecimal(hardMin, afterDecimalLength,
                    DesignerDataError.HARDMIN_DECIMAL_ERROR);
            checkMinMaxAgainstMaskDecimal(hardMax, afterDecimalLength,
                    DesignerDataError.HARDMAX_DECIMAL_ERROR);
            checkMinMaxAgainstMaskDecimal(softMin, afterDecimalLength,
                    DesignerDataError.SOFTMIN_DECIMAL_ERROR);
            checkMinMaxAgainstMaskDecimal(softMax, afterDecimalLength,
                    DesignerDataError.SOFTMAX_DECIMAL_ERROR);

            // "0" and "0.5" pass, while "007" or "00.5" are rejected.
            if (hardMin.stringValue().startsWith("00")
                    || hardMax.stringValue().startsWith("00")
                    || softMin.stringValue().startsWith("00")
                    || softMax.stringValue().startsWith("00")) {
                throw new DesignerDataException(
                        DesignerDataError.MINMAX_NOT_START_WITH_00_ERROR);
            }
        }
    }

    /**
     * Reject empty fields depending on question type and mask attributes.
     * The question type must be set, the mask must not be empty for types that
     * may have a mask, and the hardMin and hardMax values must not be empty.
     *
     * @param qType QuestionType object
     * @param mask String mask attribute
     * @param minMaxValue MinMaxValue entity
     *
     * @throws DesignerDataException If no instance of MinMaxValue. If min/max
     * fields are empty when they should not be.
     */
    private static void rejectEmptyMinMaxValues(final QuestionType qType,
            final String mask, final MinMaxValue minMaxValue)
            throws DesignerDataException {
        // The question type is checked before the mask, and the mask before the values, so a
        // request missing several fields reports the earliest one.
        if (qType == null) {
            throw new DesignerDataException(DesignerDataError.QTYPE_EMPTY_ERROR);
        }
        // TIME is not in mayHaveMask, so a TIME question gets no mask-empty error here.
        if (qType.mayHaveMask() && StringUtil.isNullOrWs(mask)) {
            throw new DesignerDataException(DesignerDataError.MASK_EMPTY_ERROR);
        }
        // A missing MinMaxValue is reported as HARDMIN_EMPTY_ERROR, the same error as a blank
        // hardMin.
        if (qType.hasMinMaxValue() && minMaxValue == null) {
            throw new DesignerDataException(DesignerDataError.HARDMIN_EMPTY_ERROR);
        }
        if (StringUtil.isNullOrWs(minMaxValue.getHardMin())) {
            throw new DesignerDataException(DesignerDataError.HARDMIN_EMPTY_ERROR);
        }
        if (StringUtil.isNullOrWs(minMaxValue.getHardMax())) {
            throw new DesignerDataException(DesignerDataError.HARDMAX_EMPTY_ERROR);
        }
    }

    /**
     * Check a min/max values in relation to a mask decimal length
     *
     * @param minMax MinMaxField object
     * @param afterDecimalLength decimal length not to exceed
     * @param errorType enum error type
     * @throws DesignerDataException if the after-decimal length of the min/max
     * value is greater than the one in the mask
     */
    private static void checkMinMaxAgainstMaskDecimal(
            final MinMaxField minMax,
            final int afterDecimalLength,
            final DesignerDataError errorType)
            throws DesignerDataException {
        // Counts the digits after the point in the value's text. "10.50" counts 2 even though it
        // equals 10.5.
        int minMaxAfterDecimalLength = afterDecimalCount(minMax.stringValue());
        if (minMaxAfterDecimalLength > afterDecimalLength) {
            throw new DesignerDataException(errorType);
        }
    }

    /**
     * Find how many digits min/max decimal has and return the count
     *
     * @param minMaxString the min/max string to examine
     * @return the number of decimal digits in the string
     */
    public static int afterDecimalCount(final String minMaxString) {
        // The input must be non-null. Example: "12.345" has its point at index 2, and 6 - 2 - 1 =
        // 3. "12." gives 0, and a string with no point gives 0.
        int decIndex = minMaxString.indexOf((int) '.');
        if (decIndex > -1) {
            return minMaxString.length() - decIndex - 1;
        } else {
            return 0;
        }
    }

    /**
     * If the min/max value is numeric, check it against the date mask and
     * process it according to the mask. Return unchanged otherwise.
     *
     * @param mask mask string as in numeric or date question
     * @param minMax MinMaxField object
     * @param dataError the error type enum
     * @return the unchanged MinMaxField object if the value is not numeric; an
     * edit-ready version of the object otherwise
     * @throws DesignerDataException if mask is invalid
     */
    private static MinMaxField processMinMaxWithDateMask(final String mask,
            final MinMaxField minMax, final DesignerDataError dataError)
            throws DesignerDataException {
        // Non-numeric values are returned as they are and skip the mask check entirely. Only
        // numeric ones are validated and reordered.
        if (minMax.isNumeric()) {
            try {
                checkDateMinMaxString(mask, minMax.stringValue());
                return processDateToMinMax(mask, minMax);
            } catch (ValueFormatException ex) {
                // The ValueFormatException is wrapped so the caller sees the field-specific format
                // error, with the detail kept as the cause.
                throw new DesignerDataException(dataError, ex);
            }
        } else {
            return minMax;
        }
    }

    /**
     * Check date mask and value for compliance. Nothing is checked if the mask
     * is empty; an empty value with a mask present is rejected. The date mask
     * is validated first for a wrongly formed date. Also checks that date
     * value string length conforms to expected value when fully parsed.
     *
     * @param maskString dtetime Format type
     * @param minMaxString date to validate
     * @throws ValueFormatException if mask is invalid
     */
    static void checkDateMinMaxString(final String maskString,
            final String minMaxString) throws ValueFormatException {
        // An empty mask accepts any value, including an empty one.
        if (maskString == null || maskString.isEmpty()) {
            return;
        }
        if (minMaxString == null || minMaxString.isEmpty()) {
            throw new ValueFormatException(
                    "Mask, min/max value mismatch: value missing.");
        }
        if (!DateUtil.isDateMask(maskString)) {
            throw new ValueFormatException(
                    "Mask does not appear to be a valid Date mask.");
        }
        // all date formats are valid if reached here 
        if ("M".equalsIgnoreCase(maskString) && minMaxString.length() != 2) {
            throw new ValueFormatException("Please enter month only for hardMin/Max.");
        }
        if ("Y".equalsIgnoreCase(maskString) && minMaxString.length() != 4) {
            throw new ValueFormatException("Please enter year only for hardMin/Max.");
        }
        if (maskString.length() == 2 && minMaxString.length() != 6) {
            throw new ValueFormatException("Please enter year and month for hardMin/Max.");
        }
        if (maskString.length() == 3 && minMaxString.length() != 8) {
            throw new ValueFormatException("Please enter year, month & day for hardMin/Max.");
        }
    }

    /**
     * Process min/max according to the mask
     *
     * @param mask mask string as in numeric or date question
     * @param minMaxField bean holding min/max string
     * @return a modified minMaxField object
     */
    private static MinMaxField processDateToMinMax(final String mask,
            final MinMaxField minMaxField) {
        // The empty output mask makes getDateAfterFormat derive a year-first output mask from the
        // value's length. For example, mask "DMY" with "31122014" becomes "20141231".
        return new MinMaxField(
                getDateAfterFormat(mask, "", minMaxField.stringValue()), true);
    }

    /**
     * Format date per given input and output masks. A null old mask generates
     * one based on the date string length (e.g., '201501' = YYYYMM;
     * '20150102' = YYYYMMDD). A null output mask generates an output mask
     * based on the date string length as above. Return the date string
     * unchanged in the case of problems.
     *
     * @param oldMask original mask
     * @param outputMask destination mask
     * @param minMaxString date string to be parsed according to the masks.
     * @return date string in requested format
     */
    static String getDateAfterFormat(String oldMask, String outputMask,
            final String minMaxString) {

        // An empty input gives "" rather than the input itself.
        if (minMaxString == null || minMaxString.isEmpty()) { // nothing to do
            return "";
        }
        oldMask = StringUtil.toUpper(NVL.nvl(oldMask));
        outputMask = StringUtil.toUpper(NVL.nvl(outputMask));
        // create a mask if null based on min/max length
        int minMaxLength = minMaxString.length();
        // If both masks are blank, only oldMask is derived. outputMask then stays blank and the
        // input comes back unchanged at the end.
        if (StringUtil.isNullOrWs(oldMask) || StringUtil.isNullOrWs(outputMask)) {
            if (StringUtil.isNullOrWs(oldMask)) {
                // Lengths other than 2, 4, 6 or 8 leave the mask blank.
                if (minMaxLength == 6) {
                    oldMask = "YM";
                } else if (minMaxLength == 8) {
                    oldMask = "YMD";
                } else if (minMaxLength == 2) {
                    oldMask = "M";
                } else if (minMaxLength == 4) {
                    oldMask = "Y";
                }
            } else //if outputMask is null
            {
                if (StringUtil.isNullOrWs(outputMask)) {
                    if (minMaxLength == 6) {
                        outputMask = "YM";
                    } else if (minMaxLength == 8) {
                        outputMask = "YMD";
                    } else if (minMaxLength == 2) {
                        outputMask = "M";
                    } else if (minMaxLength == 4) {
                        outputMask = "Y";
                    }
                }
            }
        }
        int oldMaskLength = oldMask.length();
        if ((oldMaskLength == 1 && (minMaxLength != 2 && minMaxLength != 4))
                || (oldMaskLength == 2 && minMaxLength != 6)
                || (oldMaskLength == 3 && minMaxLength != 8)) {
            return minMaxString;
        }
        // Any non-digit, such as "2014-12", leaves the value untouched.
        for (char chr : minMaxString.toCharArray()) {// check if all numeric
            if (!Character.isDigit(chr)) {
                return minMaxString;
            }
        }

        if (!StringUtil.isNullOrWs(outputMask)) {
            String yyyy = "";
            String mm = "";
            String dd = "";
            try {
                int minMaxIndex = 0;
                // Each mask letter takes a fixed-width slice: Y takes 4 characters, M and D take
                // 2. Example: with mask "MY", "122014" gives mm "12" and yyyy "2014".
                for (char chr : oldMask.toCharArray()) {
                    if (chr == 'Y') {
                        yyyy = minMaxString.substring(minMaxIndex, minMaxIndex + 4);
                        minMaxIndex += 4;
                    } else if (chr == 'M') {
                        mm = minMaxString.substring(minMaxIndex, minMaxIndex + 2);
                        minMaxIndex += 2;
                    } else if (chr == 'D') {
                        dd = minMaxString.substring(minMaxIndex, minMaxIndex + 2);
                        minMaxIndex += 2;
                    }

                }
            } catch (Exception ex) {
                return minMaxString;
            }
            StringBuilder sb = new StringBuilder();
            // now calculate
            for (char chr : outputMask.toCharArray()) {
                if (chr == 'Y') {
                    sb.append(yyyy);
                } else if (chr == 'M') {
                    sb.append(mm);
                } else if (chr == 'D') {
                    sb.append(dd);
                }
            }
            // If the output mask produced nothing, the original string is returned instead of "".
            if (!sb.isEmpty()) {
                return sb.toString();
            }
        }

        return minMaxString;
    }

}
