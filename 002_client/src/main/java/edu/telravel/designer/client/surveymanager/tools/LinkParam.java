/*
 * Typed keys for link parameters. Each key holds its placeholder text, written as ${NAME}, and the
 * class its value must have. The constructor is private, so the constants below are the only
 * instances. LinkBuilder matches them by identity, both as map keys and when picking a
 * replacement.
 */
package edu.telravel.designer.client.surveymanager.tools;

import lombok.Getter;

public class LinkParam<T> {

    public static final LinkParam<Integer> INSTRUMENT_ID = new LinkParam<>("DESIGNER_INST_ID", Integer.class);
    public static final LinkParam<String> INSTRUMENT_MODE = new LinkParam<>("INFO_MODE", String.class);
    public static final LinkParam<String> COHORT_NAME = new LinkParam<>("DESIGNER_GROUP", String.class);
    public static final LinkParam<LinkBuilder.SurveyLoginType> LOGIN_TYPE = new LinkParam<>("LOGIN_TYPE", LinkBuilder.SurveyLoginType.class);
    public static final LinkParam<Integer> NUMBER_OF_CASES = new LinkParam<>("NUMBER_OF_CASES", Integer.class);
    public static final LinkParam<String> SERVER = new LinkParam<>("SERVER", String.class);
    public static final LinkParam<Boolean> EXCLUDE_PICKS = new LinkParam<>("EXCLUDE_PICKS", Boolean.class);
    public static final LinkParam<String> CASE_ID = new LinkParam<>("CASEID", String.class);
    public static final LinkParam<String> USER_ID = new LinkParam<>("USER", String.class);
    /**
     * The empty name gives the placeholder "${}", which LinkBuilder never substitutes; this key
     * only carries a flag value.
     */
    public static final LinkParam<Boolean> INCLUDE_PASSWORD = new LinkParam<>("", Boolean.class);

    @Getter private final String linkParamString;
    private final Class<T> paramClass;

    private LinkParam(final String linkParamString, final Class<T> paramClass) {
        // The bare name is wrapped here, so a key built from "CASEID" matches "${CASEID}" in a
        // template.
        this.linkParamString = "${" + linkParamString + "}";
        this.paramClass = paramClass;
    }

    /**
     * Throws ClassCastException when obj is not a paramClass instance; null passes through
     * unchanged.
     */
    public T cast(final Object obj) {
        return paramClass.cast(obj);
    }

}
