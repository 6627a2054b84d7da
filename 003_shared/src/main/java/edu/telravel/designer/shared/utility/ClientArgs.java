/*
 * Defines the argument names a client accepts and gathers them in an ordered set of all valid
 * names.
 */
package edu.telravel.designer.shared.utility;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Standard client argument names
 */
public class ClientArgs {
	public static final String CLIENT_LOGIN_HINT = "client.login-hint";
	public static final String CLIENT_HOST_SETTING = "client.host-setting";
	/**
	 * A new name must also be added to CLIENT_ARGS to count as valid; that set iterates in its own
	 * listed order, host setting first.
	 */
	public static final String CLIENT_USE_SURVEY_TEST = "client.use-survey-test";

	//Collection of all valid arguments
	public static final Set<String> CLIENT_ARGS = new LinkedHashSet<>(Arrays.asList(
			CLIENT_HOST_SETTING, CLIENT_LOGIN_HINT, CLIENT_USE_SURVEY_TEST
	));
}
