/*
 * Holds shared constants for line breaks, placeholder markers, error message length, media type
 * codes, report rules and a default HTML page.
 */
package edu.telravel.designer.shared.utility;

/*
 * @formatter:on
 * @formatter:off
 */
public class ConstantValues {
	/**
	 * Read from the running platform, so it is a carriage return plus line feed on Windows and a
	 * single line feed elsewhere.
	 */
	public static final String LINEFEED = System.lineSeparator();
	public static final String DIRTY_DATA = "DIRTY_DATA";
	public static final String NIL = "NIL";
	public static final String DEFAULT_DOC_PICKNAME = "(SAME_AS_DESIGN_PICK)";
	public static final int MAX_ERROR_MSG_LENGTH = 500; // Maximum length for error messages
	public static final String TEMPLATE_COHORT = "Templates and Examples";

	public static final String AUDIO_STRING = "A";
	public static final String IMAGE_STRING = "I";
	public static final String VIDEO_STRING = "V";

	// Consistent output formatting
	public static final String REPORT_ASCII_LINE = "------------------------------------------------------------------------------------------------------------";

	public static final String DEFAULT_HTML_STRING = "<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>";
	/**
	 * HEAD and TAIL split the default page around its paragraph text, so HEAD + " " + TAIL equals
	 * DEFAULT_HTML_STRING, and any other text between them fills that paragraph.
	 */
	public static final String DEFAULT_HTML_STRING_HEAD = "<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p>";
	public static final String DEFAULT_HTML_STRING_TAIL = "</p></body></html>";

	// @formatter:on
	// @formatter:off

	private ConstantValues() {/*not used*/}

}
