/*
 * Builds request URIs for the REST clients from the client's endpoint URL plus a sub-path
 * template. Path variables are collected in call order, and query parameters are kept in a private
 * map instead of the inherited builder. buildUri expands and encodes the path, then appends a
 * hand-encoded query string, so the inherited build alone would leave the parameters out.
 * objectToString turns every value into a string, using the client's ObjectMapper for OpContext.
 */
package edu.telravel.designer.client.proxy;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.utility.TypeNameFormatter;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import lombok.NonNull;

import org.springframework.web.client.RestClientException;
import org.springframework.web.util.UriComponentsBuilder;
import org.springframework.web.util.UriUtils;

public class RestQueryBuilder extends UriComponentsBuilder {

    /**
     * Positional values for the URI template; the first one added fills the first placeholder.
     */
    private final List<String> pathVariables = new ArrayList<>();
    /**
     * Holds one value per name, so a repeated name replaces the earlier value; HashMap iteration
     * decides the parameter order in the URL.
     */
    private final Map<String, String> queryParams = new HashMap<>();
    @NonNull
    private final ObjectMapper mapper;

    public RestQueryBuilder(final DesignerRestClient client, final DesignerZone alternateZone, final String path) {
        super(fromHttpUrl(client.getEndpointUrl(alternateZone) + path));
        mapper = client.getObjectMapper();
    }

    @Nonnull
    @Override
    public RestQueryBuilder queryParam(@Nonnull final String name, final Object... values) {
        // Unlike the inherited method, this rejects any count other than one value and stores the
        // value here rather than in the parent builder.
        if (values.length != 1) {
            throw new IllegalArgumentException("queryParam expects only a single value");
        }
        queryParams.put(name, objectToString(values[0]));
        return this; // For chaining
    }

    public RestQueryBuilder optionalParam(final String paramName, final Object param) {
        if (param == null) {
            return this;
        }
        String value = objectToString(param);
        // Null parameters and those whose string form is empty are left out of the URL; an empty
        // list still becomes "[]" and is therefore kept.
        if (value.isEmpty()) {
            return this;
        }
        return queryParam(paramName, value);
    }

    public RestQueryBuilder pathVariable(final Object value) {
        pathVariables.add(objectToString(value));
        return this; // For chaining
    }

    private String objectToString(final Object obj) {
        if (obj == null) {
            return null;
        }

        // Enums use their constant name, not toString.
        if (obj instanceof Enum) {
            return ((Enum)obj).name();
        }

        if (obj instanceof List) {
            // Elements are converted recursively and joined with commas, so a list of enum
            // constants A and B becomes "[A,B]".
            return "[" + ((List)obj).stream().map(this::objectToString).collect(Collectors.joining(",")) + "]";
        }

        if (obj instanceof Class) {
            return TypeNameFormatter.toLowerDashed((Class)obj);
        }

        if (obj instanceof OpContext) {
            try {
                // An OpContext is sent as the JSON of its parameter map.
                return mapper.writeValueAsString(((OpContext)obj).getParamMap());
            } catch (JsonProcessingException ex) {
                // Convert checked to unchecked; this indicates a programming problem
                throw new IllegalArgumentException(ex);
            }
        }

        return obj.toString();
    }

    public URI buildUri() throws RestClientException {
        try {
            // The query string is appended after encode(), so its already encoded values are not
            // encoded a second time.
            return new URI(build().expand(pathVariables.toArray())
                                  .encode()
                                  .toUriString() + queryParams());
        } catch (URISyntaxException ex) {
            throw new RestClientException("Problem while attempting to construct request URL", ex);
        }
    }

    private String queryParams() {
        if (queryParams.isEmpty()) {
            return "";
        }

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append('?');
        for (Map.Entry<String, String> param : queryParams.entrySet()) {
            queryBuilder.append(param.getKey()).append('=').append(encodeQueryParam(param.getValue())).append('&');
        }
        // Each entry adds a trailing '&', so "?a=1&b=2&" becomes "?a=1&b=2".
        queryBuilder.setLength(queryBuilder.length() - 1); // Remove extra trailing '&'
        return queryBuilder.toString();
    }

    private String encodeQueryParam(final String value) {
        String encoded = UriUtils.encodeQueryParam(value, StandardCharsets.UTF_8);
        // UriUtils leaves '+' as it is in query values, where form decoding would read it as a
        // space, so it is escaped afterwards and "a+b" becomes "a%2Bb".
        return encoded == null ? null : encoded.replace("+", "%2B");
    }
}
