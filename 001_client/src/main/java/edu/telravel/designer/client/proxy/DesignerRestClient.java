/*
 * Supplies the shared request plumbing that subclass proxies use to call Designer REST endpoints
 * under one root path. Each instance gets its RestTemplate and ObjectMapper once, at construction,
 * from a RestTemplateFactory. A call starts with queryBuilder, which checks that the zone is
 * reachable and returns a RestQueryBuilder tied to this client. The get, post or delete helpers
 * then build the URI from that builder and send it through the template, with authorization
 * headers created for that one request. Errors come back as the template's unchecked
 * RestClientException, which subclasses catch and wrap.
 */
package edu.telravel.designer.client.proxy;

import com.fasterxml.jackson.databind.ObjectMapper;

import edu.telravel.designer.client.proxy.config.DesignerWsConfig;
import edu.telravel.designer.client.proxy.support.RestTemplateFactory;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.enums.DesignerZone;

import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import lombok.Getter;
import lombok.NonNull;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Base class for Designer REST client proxy classes.
 * <p>
 * Note that the request methods throw an unchecked {@link RestClientException} on failure.
 * See subclass implementations for checked exceptions.
 * 
 * @see RestClientException
 * @see DiagnosticsClient
 * @see FlowChartClient
 */
@ParametersAreNonnullByDefault
public class DesignerRestClient {

  /**
   * Anonymous subclasses keep the full generic type, so the template can turn nested JSON lists
   * into List<List<String>> instead of raw lists. Subclasses reuse these constants rather than
   * creating one per call.
   */
  protected static final ParameterizedTypeReference<List<List<String>>> LIST_LIST_STRING = new ParameterizedTypeReference<>() { };

  protected static final ParameterizedTypeReference<List<String>> LIST_STRING = new ParameterizedTypeReference<>() { };
  protected static final ParameterizedTypeReference<List<Boolean>> LIST_BOOLEAN = new ParameterizedTypeReference<>() { };
  protected static final ParameterizedTypeReference<List<NameValuePair>> LIST_NAMEVALUEPAIR = new ParameterizedTypeReference<>() { };

  /**
   * DesignerWsConfig joins this path with a zone to form each endpoint URL.
   */
  @Getter @NonNull private final String rootPath;

  @NonNull private final RestTemplate restTemplate;

  @Getter @NonNull
  private final ObjectMapper objectMapper;

  /**
   * Initializes a REST proxy to the given root path.
   * @param rootPath
   */
  protected DesignerRestClient(final String rootPath) {
    this.rootPath = rootPath;
    // The template and the mapper come from the same factory instance. The mapper is exposed
    // through its getter.
    RestTemplateFactory restTemplateFactory = new RestTemplateFactory();
    this.restTemplate = restTemplateFactory.getRestTemplate();
    this.objectMapper = restTemplateFactory.getObjectMapper();
  }

  protected String getEndpointUrl(final DesignerZone alternateZone) {
    return DesignerWsConfig.getEndpointUrl(alternateZone, rootPath);
  }

  /**
   * When no zone is given, the zone defaults to QUEX. When no path is given, the path defaults to
   * "".
   */
  protected RestQueryBuilder queryBuilder() {
    return queryBuilder(DesignerZone.QUEX);
  }

  protected RestQueryBuilder queryBuilder(final String path) {
    return queryBuilder(DesignerZone.QUEX, path);
  }

  protected RestQueryBuilder queryBuilder(final DesignerZone zone) {
    return queryBuilder(zone, "");
  }

  protected RestQueryBuilder queryBuilder(final DesignerZone zone, final String path) {
    checkZoneAccess(zone);
    return new RestQueryBuilder(this, zone, path);
  }

  /**
   * Leaves out checkZoneAccess, so a builder is returned even for a zone that zoneIsReachable
   * rejects.
   */
  protected RestQueryBuilder queryBuilderSkipZoneCheck(final DesignerZone zone) {
    return new RestQueryBuilder(this, zone, "");
  }

  /**
   * Throws an UnsupportedOperationException with the message "<zone> is unreachable" before any
   * builder or request is made.
   */
  static void checkZoneAccess(final DesignerZone zone) {
    if (!DesignerZone.zoneIsReachable(zone)) {
      throw new UnsupportedOperationException(zone + " is unreachable");
    }
  }

  /**
   * A new header set is built for each request rather than cached in a field.
   */
  protected HttpEntity<?> getAuthHttpEntity() {
    return new HttpEntity<>(DesignerWsConfig.createHeadersWithAuth());
  }

  protected HttpEntity<?> getAuthHttpEntityWithPayload(final Object payload) {
    HttpHeaders headers = DesignerWsConfig.createHeadersWithAuth();
    return new HttpEntity<>(payload, headers);
  }

  /**
   * Makes a GET request with the given query builder.
   * @param <T> the expected response type
   * @param queryBuilder
   * @param resultType the expected return type
   * @return the result of the GET query
   * @throws RestClientException
   */
  @Nullable
  protected <T> T get(final RestQueryBuilder queryBuilder, final ParameterizedTypeReference<T> resultType)
      throws RestClientException {
    // The ParameterizedTypeReference overload is needed for generic results such as lists. getBody
    // returns null when the response has no body, so callers must handle null.
    return restTemplate.exchange(queryBuilder.buildUri(), HttpMethod.GET, getAuthHttpEntity(), resultType).getBody();
  }

  @Nullable
  protected <T> T get(final RestQueryBuilder queryBuilder, final Class<T> resultClass)
      throws RestClientException {
    return restTemplate.exchange(queryBuilder.buildUri(), HttpMethod.GET, getAuthHttpEntity(), resultClass).getBody();
  }

  /**
   * Makes a POST request with the given query builder.
   * @param queryBuilder
   * @param payload
   * @param resultType
   * @return the result of the POST query
   * @throws RestClientException
   */
  @Nullable
  protected <T> T post(final RestQueryBuilder queryBuilder, final Object payload,
      final ParameterizedTypeReference<T> resultType)
          throws RestClientException {
    return restTemplate.exchange(queryBuilder.buildUri(), HttpMethod.POST, getAuthHttpEntityWithPayload(payload), resultType).getBody();
  }

  /**
   * postForObject converts the response body straight to resultClass without exposing the
   * ResponseEntity.
   */
  protected <T> T post(final RestQueryBuilder queryBuilder, final Object payload, final Class<T> resultClass)
      throws RestClientException {
    return restTemplate.postForObject(queryBuilder.buildUri(), getAuthHttpEntityWithPayload(payload), resultClass);
  }

  /**
   * Reads the reply as a String only to complete the exchange, then drops it.
   */
  protected void post(final RestQueryBuilder queryBuilder, final Object payload) throws RestClientException {
    restTemplate.postForObject(queryBuilder.buildUri(), getAuthHttpEntityWithPayload(payload), String.class);
  }

  protected <T> T post(final RestQueryBuilder queryBuilder, final Class<T> resultClass) throws RestClientException {
    return restTemplate.postForObject(queryBuilder.buildUri(), getAuthHttpEntity(), resultClass);
  }

  /**
   * Sends only the auth headers with no payload, and ignores the String reply.
   */
  protected void post(final RestQueryBuilder queryBuilder) throws RestClientException {
    post(queryBuilder, String.class);
  }

  protected void delete(final RestQueryBuilder queryBuilder) throws RestClientException {
    // Goes out as an HTTP POST, not DELETE, with _method=DELETE added to the query. The parameter
    // must be added before buildUri, or it is missing from the URI.
    queryBuilder.queryParam("_method", HttpMethod.DELETE);
    restTemplate.postForObject(queryBuilder.buildUri(), getAuthHttpEntity(), String.class);
  }

  protected void delete(final RestQueryBuilder queryBuilder, final Object payload) throws RestClientException {
    queryBuilder.queryParam("_method", HttpMethod.DELETE);
    restTemplate.postForObject(queryBuilder.buildUri(), getAuthHttpEntityWithPayload(payload), String.class);
  }
}
