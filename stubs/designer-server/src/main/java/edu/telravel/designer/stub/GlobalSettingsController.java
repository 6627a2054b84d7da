package edu.telravel.designer.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import edu.telravel.designer.shared.designerobject.AoiFolderData;
import edu.telravel.designer.shared.designerobject.InterestData;
import edu.telravel.designer.shared.designerobject.InterestQ;
import edu.telravel.designer.shared.designerobject.MinMaxValue;
import edu.telravel.designer.shared.designerobject.QDesignData;
import edu.telravel.designer.shared.designerobject.QDocData;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.RosterQDesignData;
import edu.telravel.designer.shared.designerobject.UserGuideData;
import edu.telravel.designer.shared.designerobject.UserGuideFolderData;
import edu.telravel.designer.shared.designerobject.UserGuideQ;
import edu.telravel.designer.shared.designerrules.DocumentationRules;
import edu.telravel.designer.shared.designerrules.Masks;
import edu.telravel.designer.shared.designerrules.QuestionDataUtil;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * GlobalSettingsClient: the question names under a tree selection, and the settings applied to
 * many stored questions at once. Each setting answers with one line per question it left as it
 * was ("NAME: reason"), which the dialog lists after "complete, except for"; an empty answer means
 * every question changed. Without overwrite a documentation value is only set where it is missing
 * (year, universe blank; investigator flag 0); areas of interest and user guides are then appended.
 */
@RestController
@RequestMapping("/rest/global-settings")
public class GlobalSettingsController {

    /** The five ranked slots of the dialog's area-of-interest table. */
    static final int MAX_AREAS = 5;

    private final Store store;
    private final Questions questions;
    private final ObjectMapper mapper;

    public GlobalSettingsController(final Store store, final Questions questions, final ObjectMapper mapper) {
        this.store = store;
        this.questions = questions;
        this.mapper = mapper;
    }

    /**
     * Names under the selected nodes: the whole instrument (without roster questions for the
     * default next question), all roster questions, or those of the listed sections or rosters.
     * Questions without documentation are left out, except for the default next question.
     */
    @PostMapping("/get-qname-list-for-selection")
    public List<String> qNameList(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                                  @RequestParam final boolean defaultNextQ, @RequestParam final String folderType,
                                  @RequestBody final List<Integer> selectedNodeIdList) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        Predicate<QuestionData> selected = switch (folderType) {
            case "INSTRUMENT", "SECTION_FOLDER" -> q -> !(defaultNextQ && q.isRosterQuestionFlag());
            case "ROSTER_FOLDER" -> QuestionData::isRosterQuestionFlag;
            case "SECTION" -> q -> !q.isRosterQuestionFlag() && selectedNodeIdList.contains(q.getSectionId());
            case "ROSTER" -> q -> q.isRosterQuestionFlag() && selectedNodeIdList.contains(q.getRosterId());
            default -> throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Cannot select questions under " + folderType);
        };
        return questions.all(instrumentId).stream()
                .filter(q -> selected.test(q) && (defaultNextQ || DocumentationRules.hasDoc(q.getQType())))
                .map(q -> questions.qualifiedName(instrumentId, q)).toList();
    }

    /** Where the default next question is missing, sets it to the physically next question. */
    @PostMapping("/set-next-question")
    public List<String> nextQuestion(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                                     @RequestBody final List<String> qNameList) {
        List<QuestionData> order = questions.all(instrumentId).stream().filter(q -> !q.isRosterQuestionFlag()).toList();
        return apply(user, instrumentId, qNameList, PrivilegeLevel.FULL, false, q -> {
            QDesignData design = Objects.requireNonNullElseGet(q.getQDesignData(), QDesignData::new);
            int at = order.indexOf(order.stream().filter(o -> o.getQNum() == q.getQNum()).findFirst().orElse(null));
            if (q.isRosterQuestionFlag()) {
                return "a roster question has no default next question";
            } else if (design.getDefaultNext() != null && !design.getDefaultNext().isBlank()) {
                return "the default next question is already " + design.getDefaultNext();
            } else if (at + 1 >= order.size()) {
                return "it is the last question";
            }
            design.setDefaultNext(order.get(at + 1).getQName());
            q.setQDesignData(design);
            return null;
        });
    }

    @PostMapping("/set-interest")
    public List<String> interest(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                                 @RequestParam final boolean overwriteFlag, @RequestBody final JsonNode body) {
        JsonNode stored = store.load(instrumentId, "aoi-folder-data");
        AoiFolderData folder = stored == null ? new AoiFolderData() : mapper.convertValue(stored, AoiFolderData.class);
        List<InterestData> areas = picked(body.path("aoiIdList"), folder.getInterestDataList(), InterestData::getAreaId,
                "area of interest");
        List<String> notChanged = apply(user, instrumentId, names(body), PrivilegeLevel.DOC_ONLY, true, q -> {
            InterestQ interest = Objects.requireNonNullElseGet(q.getInterestQ(), InterestQ::new);
            String reason = assign(interest.getInterestDataList(), areas, overwriteFlag, InterestData::getAreaId,
                    "area of interest", MAX_AREAS);
            q.setInterestQ(interest);
            return reason;
        });
        return notChanged;
    }

    @PostMapping("/set-user-guide")
    public List<String> userGuide(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                                  @RequestParam final boolean overwriteFlag, @RequestBody final JsonNode body) {
        JsonNode stored = store.load(instrumentId, "user-guide-folder-data");
        UserGuideFolderData folder = stored == null ? new UserGuideFolderData()
                : mapper.convertValue(stored, UserGuideFolderData.class);
        List<UserGuideData> guides = picked(body.path("userguideIdList"), folder.getUserGuideDataList(),
                UserGuideData::getGuideId, "user guide");
        return apply(user, instrumentId, names(body), PrivilegeLevel.DOC_ONLY, true, q -> {
            UserGuideQ guide = Objects.requireNonNullElseGet(q.getUserGuideQ(), UserGuideQ::new);
            String reason = assign(guide.getUserGuideDataList(), guides, overwriteFlag, UserGuideData::getGuideId,
                    "user guide", Integer.MAX_VALUE);
            q.setUserGuideQ(guide);
            return reason;
        });
    }

    @PostMapping("/set-year")
    public List<String> year(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                             @RequestParam final boolean overwriteFlag, @RequestParam final String year,
                             @RequestBody final List<String> docQNameList) {
        return apply(user, instrumentId, docQNameList, PrivilegeLevel.DOC_ONLY, true, q -> {
            QDocData doc = q.getQDocData();
            String reason = keep(doc.getYear(), year, overwriteFlag, "documentation year");
            doc.setYear(reason == null ? year : doc.getYear());
            return reason;
        });
    }

    @PostMapping("/set-investigator-flag")
    public List<String> investigatorFlag(@RequestAttribute(Sessions.USER) final String user,
                                         @RequestParam final int instrumentId, @RequestParam final boolean overwriteFlag,
                                         @RequestParam final int investigatorFlag,
                                         @RequestBody final List<String> docQNameList) {
        if (investigatorFlag < 1 || investigatorFlag > Masks.INVESTIGATOR_FLAGS.size()) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Unknown investigator flag " + investigatorFlag);
        }
        return apply(user, instrumentId, docQNameList, PrivilegeLevel.DOC_ONLY, true, q -> {
            QDocData doc = q.getQDocData();
            String current = doc.getInvestigatorFlag() == 0 ? null : Masks.INVESTIGATOR_FLAGS.get(doc.getInvestigatorFlag() - 1);
            String reason = keep(current, Masks.INVESTIGATOR_FLAGS.get(investigatorFlag - 1), overwriteFlag, "investigator flag");
            doc.setInvestigatorFlag(reason == null ? investigatorFlag : doc.getInvestigatorFlag());
            return reason;
        });
    }

    @PostMapping("/set-universe")
    public List<String> universe(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                                 @RequestParam final boolean overwriteFlag, @RequestParam final String universe,
                                 @RequestBody final List<String> docQNameList) {
        return apply(user, instrumentId, docQNameList, PrivilegeLevel.DOC_ONLY, true, q -> {
            QDocData doc = q.getQDocData();
            String reason = keep(doc.getUniverse(), universe, overwriteFlag, "universe");
            doc.setUniverse(reason == null ? universe : doc.getUniverse());
            return reason;
        });
    }

    /**
     * Sets the type with its mask and hard min/max (where the type has them) on section or roster
     * questions, dropping what the new type cannot have (pick list, jumps, documentation).
     */
    @PostMapping("/set-question-type")
    public List<String> questionType(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                                     @RequestParam final String newQType, @RequestParam final boolean isRosterQuex,
                                     @RequestParam(defaultValue = "") final String mask,
                                     @RequestParam(defaultValue = "") final String hardMin,
                                     @RequestParam(defaultValue = "") final String hardMax,
                                     @RequestBody final List<String> qNameList) {
        QuestionType type = (isRosterQuex ? QuestionType.userCreatableRosterQuestionTypes
                : QuestionType.userCreatableQuestionTypes).stream().filter(t -> t.name().equals(newQType)).findFirst()
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.BAD_REQUEST, "A " + (isRosterQuex ? "roster " : "")
                        + "question cannot be given the type " + newQType));
        return apply(user, instrumentId, qNameList, PrivilegeLevel.FULL, false, q -> {
            if (q.isRosterQuestionFlag() != isRosterQuex) {
                return isRosterQuex ? "it is not a roster question" : "it is a roster question";
            }
            MinMaxValue minMax = null;
            if (type.hasMinMaxValue()) {
                minMax = new MinMaxValue();
                minMax.setHardMin(hardMin);
                minMax.setHardMax(hardMax);
                minMax.setMinMaxFlag(true);
            }
            String newMask = type.mayHaveMask() ? mask : null;
            if (isRosterQuex) {
                RosterQDesignData design = Objects.requireNonNullElseGet(q.getRosterQDesignData(), RosterQDesignData::new);
                design.setMask(newMask);
                design.setMinMaxValue(minMax);
                q.setRosterQDesignData(design);
            } else {
                QDesignData design = Objects.requireNonNullElseGet(q.getQDesignData(), QDesignData::new);
                design.setMask(newMask);
                design.setMinMaxValue(minMax);
                design.setPickData(type.hasPick() ? design.getPickData() : null);
                q.setQDesignData(design);
                q.setJump(type.mayHaveJump() ? q.getJump() : null);
            }
            if (!DocumentationRules.hasDoc(type)) {
                q.setQDocData(null);
            } else if (q.getQDocData() == null) {
                q.setQDocData(QuestionDataUtil.getDefaultDocData(type, isRosterQuex, q.getQName(), null));
                q.getQDocData().setQNum(q.getQNum());
            }
            q.setQType(type);
            return null;
        });
    }

    /**
     * Applies the change (null: changed, else the reason it was not) to each named question and
     * saves the changed ones; answers the "NAME: reason" lines of the others.
     */
    private List<String> apply(final String user, final int instrumentId, final List<String> names,
                               final PrivilegeLevel level, final boolean documentation,
                               final Function<QuestionData, String> change) {
        store.require(user, instrumentId, level);
        List<String> notChanged = new ArrayList<>();
        for (String name : names) {
            QuestionData q = questions.byName(instrumentId, name);
            String reason = q == null ? "there is no such question"
                    : documentation && q.getQDocData() == null ? "the question has no documentation" : change.apply(q);
            if (reason == null) {
                questions.save(instrumentId, q);
            } else {
                notChanged.add(name.trim() + ": " + reason);
            }
        }
        return notChanged;
    }

    /** Null when the value may be set: with overwrite when it differs, else only when it is missing. */
    static String keep(final String current, final String value, final boolean overwrite, final String what) {
        boolean missing = current == null || current.isBlank();
        return Objects.equals(current, value) || !overwrite && !missing ? "the " + what + " is already " + current : null;
    }

    /**
     * Overwrite replaces the question's list by the chosen ones; else the one chosen is appended
     * unless the question has it or the list is full.
     */
    static <T> String assign(final List<T> current, final List<T> chosen, final boolean overwrite,
                             final Function<T, Integer> id, final String what, final int max) {
        List<Integer> currentIds = current.stream().map(id).toList();
        if (overwrite) {
            if (currentIds.equals(chosen.stream().map(id).toList())) {
                return "it already has exactly these " + what + "s";
            }
            current.clear();
            current.addAll(chosen);
        } else if (chosen.isEmpty() || currentIds.contains(id.apply(chosen.get(0)))) {
            return chosen.isEmpty() ? "no " + what + " was chosen" : "it already has this " + what;
        } else if (current.size() >= max) {
            return "it already has " + max + " " + what + "s";
        } else {
            current.add(chosen.get(0));
        }
        return null;
    }

    /** The instrument's entries of the given ids, in the given order; -1 marks an empty slot. */
    private static <T> List<T> picked(final JsonNode ids, final List<T> entries, final Function<T, Integer> id,
                                      final String what) {
        List<T> picked = new ArrayList<>();
        for (JsonNode wanted : ids) {
            if (wanted.asInt() != -1) {
                picked.add(entries.stream().filter(e -> id.apply(e) == wanted.asInt()).findFirst().orElseThrow(
                        () -> new ResponseStatusException(HttpStatus.BAD_REQUEST, "There is no " + what + " " + wanted.asInt())));
            }
        }
        return picked;
    }

    private static List<String> names(final JsonNode body) {
        List<String> names = new ArrayList<>();
        body.path("docQNameList").forEach(n -> names.add(n.asText()));
        return names;
    }
}
