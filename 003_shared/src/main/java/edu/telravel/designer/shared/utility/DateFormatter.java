/*
 * Formats the current time as text, using either a caller-given SimpleDateFormat pattern or a
 * fixed year-month-day hour:minute:second pattern, in the default time zone.
 */
package edu.telravel.designer.shared.utility;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class DateFormatter {

	@Nonnull
	public static String getFormattedDate(final String formatString) {
		// An invalid pattern makes SimpleDateFormat throw IllegalArgumentException here.
		return new SimpleDateFormat(formatString).format(new Date());
	}

	@Nonnull
	public static String getFormattedDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private DateFormatter() {
		// non-constructable util class
	}
}
