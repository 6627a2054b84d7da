/*
 * Encoding contract: encode defaults to uncheckedEncode unless an implementer adds checks.
 */
package edu.telravel.designer.shared.enums.translator;

public interface HasEncoding {

    default String encode() {
        return uncheckedEncode();
    }

    String uncheckedEncode();

}
