/*
 * Multi-value form map whose add turns any value into text with String.valueOf, so a null value
 * becomes "null".
 */
package edu.telravel.designer.client.proxy.support;

import org.springframework.util.LinkedMultiValueMap;

public class PostValueMap extends LinkedMultiValueMap<String, String> {

    public void add(final String name, final Object value) {
        super.add(name, String.valueOf(value));
    }
}
