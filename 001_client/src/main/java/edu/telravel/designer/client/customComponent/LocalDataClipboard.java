/*
 * Holds one process-wide clipboard of choice rows, either pick records or range records, and
 * returns them in whichever of the two shapes the caller asks for. Callers get it through
 * getClipboard, fill one list with addSingleLangPickRecord or addSingleRangeRecord, and mark which
 * list holds the data with setStoredDataType. getDataListInClipBoard then returns that list as is,
 * or a converted copy of the other list. All text is keyed by the primary language id last passed
 * to getClipboard, so the id in force when adding and reading decides which language entry is
 * written or read.
 */
package edu.telravel.designer.client.customComponent;

import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.RangeRecord;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.ArrayList;
import java.util.List;

public class LocalDataClipboard {
    /**
     * Created on the first getClipboard call and reused on every later call.
     */
    private static LocalDataClipboard INSTANCE = null;

    /**
     * Defaults to PICK, so until setStoredDataType is called, reads treat pickRecordList as the
     * source. cleanData leaves this value unchanged.
     */
    private DesignerData storedDataType = DesignerData.PICK;

    private final List<PickRecord> pickRecordList = new ArrayList<>();
    private final List<RangeRecord> rangeRecordList = new ArrayList<>();

    /**
     * Overwritten on every getClipboard call; it is the map key used when storing pick text and
     * when reading it back during conversion.
     */
    private int primaryLanguageId;

    public static LocalDataClipboard getClipboard(final int primaryLanguageId) {
        if (INSTANCE == null) {
            INSTANCE = new LocalDataClipboard();
        }
        INSTANCE.primaryLanguageId = primaryLanguageId;

        return INSTANCE;
    }

    private LocalDataClipboard() {
    }

    /**
     * Empties both lists but keeps storedDataType, so the next read still converts according to
     * the last type set.
     */
    public void cleanData() {
        pickRecordList.clear();
        rangeRecordList.clear();
    }

    /**
     * When the requested type matches storedDataType, the live internal list is returned, so
     * changes made by the caller alter the clipboard. Otherwise a new converted list is built on
     * each call. The unchecked cast relies on the caller choosing T to match dataType, for example
     * PickRecord for PICK.
     */
    @SuppressWarnings("unchecked")
    public <T extends DesignerObject> List<T> getDataListInClipBoard(final DesignerData dataType) {
        switch (dataType) {
            case PICK:
                if (storedDataType == DesignerData.PICK) {
                    return (List<T>) pickRecordList;
                } else {
                    return (List<T>) convertRangeRecordToPickRecord(rangeRecordList);
                }
            case RANGE:
                if (storedDataType == DesignerData.RANGE) {
                    return (List<T>) rangeRecordList;
                } else {
                    return (List<T>) convertPickRecordToRangeRecord(pickRecordList);
                }
            default:
                throw new UnsupportedOperationException("Unsupported data type " + dataType);
        }
    }

    /**
     * Each pick becomes a single-point range: pick value 3 gives low 3.0 and high 3.0, with the
     * plain text of the primary-language entry as the range text. Null entries are skipped, and
     * null or empty input gives an empty list.
     */
    private List<RangeRecord> convertPickRecordToRangeRecord(final List<PickRecord> pickRecordList) {

        final List<RangeRecord> rangeRecordList = new ArrayList<>();
        if (pickRecordList == null || pickRecordList.isEmpty()) {
            return rangeRecordList;
        }
        for (final PickRecord pickRecord : pickRecordList) {
            if (pickRecord != null) {
                final TextPair pickText = pickRecord.getPickText(primaryLanguageId);
                final RangeRecord rangeRecord = new RangeRecord();
                rangeRecord.setRangeLowVal(pickRecord.getPickValue());
                rangeRecord.setRangeHighVal(pickRecord.getPickValue());
                rangeRecord.setRangeText(pickText.getPlain());
                rangeRecordList.add(rangeRecord);
            }
        }
        return rangeRecordList;
    }

    /**
     * Each range becomes a pick whose value is the low bound cast to int. A range of 2.7 to 5.0
     * therefore yields pick value 2, and the high bound is dropped. The range text fills both
     * halves of the TextPair for the primary language.
     */
    private List<PickRecord> convertRangeRecordToPickRecord(final List<RangeRecord> rangeRecordList) {
        final List<PickRecord> pickRecordList = new ArrayList<>();

        if (rangeRecordList == null || rangeRecordList.isEmpty()) {
            return pickRecordList;
        }
        for (final RangeRecord rangeRecord : rangeRecordList) {
            if (rangeRecord != null) {
                final PickRecord pickRecord = new PickRecord();
                pickRecord.setPickValue((int) rangeRecord.getRangeLowVal());
                final TextPair pickText = new TextPair(rangeRecord.getRangeText(), rangeRecord.getRangeText());
                pickRecord.getPickTextMap().put(primaryLanguageId, pickText);
                pickRecordList.add(pickRecord);
            }
        }
        return pickRecordList;
    }

    /**
     * Only one language entry is created, under the current primaryLanguageId. The record goes
     * into pickRecordList whatever storedDataType is.
     */
    public void addSingleLangPickRecord(final int pickValue, final String pickHtml, final String pickPlain,
            final boolean pickOtherSpecify, final boolean randomFlag, final boolean pickExclusive) {

        final PickRecord pRecord = new PickRecord();
        pRecord.setPickValue(pickValue);
        pRecord.setPickOtherSpecify(pickOtherSpecify);
        pRecord.setRandomFlag(randomFlag);
        pRecord.setPickExclusive(pickExclusive);
        final TextPair pickText = new TextPair(pickHtml, pickPlain);
        pRecord.getPickTextMap().put(primaryLanguageId, pickText);

        pickRecordList.add(pRecord);
    }

    /**
     * Values are stored as given, with no check that low does not exceed high.
     */
    public void addSingleRangeRecord(final double rangeLowValue, final double rangeHighValue, final String rangeDescription) {
        final RangeRecord rangeRecord = new RangeRecord();
        rangeRecord.setRangeLowVal(rangeLowValue);
        rangeRecord.setRangeHighVal(rangeHighValue);
        rangeRecord.setRangeText(rangeDescription);
        rangeRecordList.add(rangeRecord);
    }

    /**
     * Must name the list that was actually filled, because it decides which list
     * getDataListInClipBoard treats as the source.
     */
    public void setStoredDataType(final DesignerData storedDataType) {
        this.storedDataType = storedDataType;
    }
}
