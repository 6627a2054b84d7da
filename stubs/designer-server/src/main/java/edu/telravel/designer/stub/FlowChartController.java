package edu.telravel.designer.stub;

import edu.telravel.designer.shared.designerobject.JumpItem;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuexFlowChartData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * FlowChartClient: the flow chart of questions, computed from the stored questions' default next
 * question (edge type 1) and jump targets (edge type 2, drawn green), and the tooltip of a box.
 */
@RestController
@RequestMapping("/rest/graphs")
public class FlowChartController {

    static final int NEXT = 1;
    static final int JUMP = 2;

    private final Store store;
    private final Questions questions;

    public FlowChartController(final Store store, final Questions questions) {
        this.store = store;
        this.questions = questions;
    }

    /** The question's text in the primary language; empty for a name that is no question. */
    @GetMapping("/question-tooltips/{questionName}")
    public String tooltip(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                          @PathVariable final String questionName) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        QuestionData q = questions.byName(instrumentId, questionName);
        return q == null ? "" : questions.primaryText(instrumentId, q);
    }

    /** Per selected name: the questions leading to it (in) and the ones it leads to (out). */
    @PostMapping("/flow-chart")
    public List<QuexFlowChartData> flowChart(@RequestAttribute(Sessions.USER) final String user,
                                             @RequestParam final int instrumentId,
                                             @RequestBody final List<String> selectedQNameList) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        List<QuestionData> all = questions.all(instrumentId);
        List<QuexFlowChartData> chart = new ArrayList<>();
        for (String name : selectedQNameList) {
            QuexFlowChartData data = new QuexFlowChartData();
            data.setMainQuexName(name);
            for (QuestionData q : all) {
                for (NameValuePair edge : edges(q)) {
                    add(data.getInQuexNameTypePairList(), edge.getName().equals(name), q.getQName(), edge.getValue());
                }
                if (q.getQName().equals(name)) {
                    edges(q).forEach(edge -> add(data.getOutQuexNameTypePairList(), true, edge.getName(), edge.getValue()));
                }
            }
            chart.add(data);
        }
        return chart;
    }

    /** A question's out-edges: its default next question, then its jump targets. */
    static List<NameValuePair> edges(final QuestionData q) {
        List<NameValuePair> edges = new ArrayList<>();
        String next = q.getQDesignData() == null ? null : q.getQDesignData().getDefaultNext();
        add(edges, next != null && !next.isBlank(), next, NEXT);
        for (JumpItem jump : q.getJump() == null || q.getJump().getJumpItemList() == null ? List.<JumpItem>of()
                : q.getJump().getJumpItemList()) {
            add(edges, jump.getJumpGoto() != null && !jump.getJumpGoto().isBlank(), jump.getJumpGoto(), JUMP);
        }
        return edges;
    }

    private static void add(final List<NameValuePair> list, final boolean when, final String name, final int type) {
        NameValuePair edge = new NameValuePair(when ? name.trim() : "", type);
        if (when && list.stream().noneMatch(e -> e.getName().equals(edge.getName()) && e.getValue() == type)) {
            list.add(edge);
        }
    }
}
