/*
 * Builds URIs with RestQueryBuilder and reads back their query or path, checking how each kind of
 * value is turned into text and then percent-encoded. Most cases share one builder on the
 * /items/{id} template with id set to 1 and differ only in the value of a single query parameter
 * q. getQuery gives the decoded text, so those cases see the conversion alone, while the encoding
 * cases read the raw query or path.
 */
package edu.telravel.designer.client.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.telravel.designer.client.proxy.config.ClientMode;
import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.enums.DesignerZone;

import java.net.URI;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * How RestQueryBuilder turns parameter objects into URL text and encodes them.
 */
class RestQueryBuilderTest {
    /**
     * An anonymous subclass with the base path /rest/test, which the built path shows after a
     * /designer prefix.
     */
    private final DesignerRestClient client = new DesignerRestClient("/rest/test") { };

    /**
     * Fills the template's one placeholder so buildUri has a complete path.
     */
    private RestQueryBuilder builder() {
        return new RestQueryBuilder(client, DesignerZone.QUEX, "/items/{id}").pathVariable(1);
    }

    private String query(final Object value) {
        return builder().queryParam("q", value).buildUri().getQuery();
    }

    @Test
    void enumIsSentByNameNotToString() {
        // The constant's name is sent, so an enum with its own toString would still appear as
        // INTERNAL.
        assertEquals("q=INTERNAL", query(ClientMode.INTERNAL));
    }

    @Test
    void listIsBracketedWithEachElementConverted() {
        // Each element goes through the same conversion, joined by commas with no spaces inside
        // brackets.
        assertEquals("q=[INTERNAL,4]", query(List.of(ClientMode.INTERNAL, 4)));
    }

    @Test
    void classIsSentLowerDashed() {
        // The simple name RestQueryBuilder is split before each capital, lower-cased and joined by
        // hyphens.
        assertEquals("q=rest-query-builder", query(RestQueryBuilder.class));
    }

    @Test
    void opContextIsSentAsJsonOfItsParameters() {
        final OpContext context = new OpContext();
        context.getParamMap().put("a", 1);
        // Only the parameter map is written out, as compact JSON.
        assertEquals("q={\"a\":1}", query(context));
    }

    @Test
    void reservedCharactersInQueryValueAreEncoded() {
        final URI uri = builder().queryParam("q", "a&b=c d#+").buildUri();
        // Each of &, =, space, # and + is percent-encoded, so none can end the value, start a
        // parameter or fragment, or be read back as a space.
        assertEquals("q=a%26b%3Dc%20d%23%2B", uri.getRawQuery());
    }

    @Test
    void pathVariablesAreExpandedInOrderAndEncoded() {
        // Placeholders are filled in call order, a from the first pathVariable and b from the
        // second, each encoded as a path segment.
        final URI uri = new RestQueryBuilder(client, DesignerZone.QUEX, "/{a}/{b}")
                .pathVariable("x y").pathVariable("z?").buildUri();
        assertEquals("/designer/rest/test/x%20y/z%3F", uri.getRawPath());
    }

    @Test
    void optionalParamSkipsNullAndEmptyButSendsEmptyList() {
        // A null and an empty string are both left out, so no query remains and getQuery returns
        // null.
        assertNull(builder().optionalParam("a", null).optionalParam("b", "").buildUri().getQuery());
        // An empty list is not treated as empty input; it is sent as empty brackets.
        assertEquals("c=[]", builder().optionalParam("c", List.of()).buildUri().getQuery());
    }

    @Test
    void queryParamTakesExactlyOneValue() {
        // Two values for one query parameter are refused with an IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> builder().queryParam("q", 1, 2));
    }
}
