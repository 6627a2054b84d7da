package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.QuexFlowChartData;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.client.HttpStatusCodeException;

/**
 * REST proxy bean for the graph endpoints.
 */
public class FlowChartClient extends DesignerRestClient {

  public FlowChartClient() {
    super("/rest/graphs");
  }

  /**
   * Calls the question tooltip REST endpoint with the given question name and returns a tooltip for that question.
   * If the server replies with an error status, it is thrown here wrapped in a {@link ClientProxyException}.
   * @param instrumentId
   * @param questionName
   * @return the question's tooltip
   * @throws ClientProxyException 
   */
  @GetMapping("/question-tooltips/{questionName}")
  public String getQuestionToolTip(@RequestParam int instrumentId, @PathVariable String questionName)
      throws ClientProxyException {
    // The question name is added as a path segment, and the instrument ID goes as a query
    // parameter.
    RestQueryBuilder queryBuilder = queryBuilder("/question-tooltips/" + questionName)
        .queryParam("instrumentId", instrumentId);
    try {
      // Returns the raw response body as a String, or null when the body is empty.
      return get(queryBuilder, String.class);
    }
    catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to generate survey graph", ex);
    }
  }

  /**
   * Calls the flow chart REST endpoint with the given instrument ID and question name list. Returns a list of skip
   * graph data. If the server replies with an error status, it is thrown here wrapped in a
   * {@link ClientProxyException}.
   * @param instrumentId
   * @param selectedQNameList
   * @return the generated graph
   * @throws ClientProxyException 
   */
  public List<QuexFlowChartData> getQuexFlowChartDataList(int instrumentId, List<String> selectedQNameList)
      throws ClientProxyException {
    RestQueryBuilder queryBuilder = queryBuilder("/flow-chart")
        .queryParam("instrumentId", instrumentId);
    try {
      // The selected question names go in the POST body. The diamond infers
      // List<QuexFlowChartData> from the return type. Only HttpStatusCodeException is wrapped;
      // other RestClientExceptions propagate.
      return post(queryBuilder, selectedQNameList, new ParameterizedTypeReference<>() { });
    }
    catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to generate survey graph", ex);
    }
  }
}
