package edu.telravel.designer.shared.utility;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NVL {

	/**
	 * Emulate Oracle's {@code NVL} function, returning {@code nullValue} when {@code obj == null}, and {@code obj} otherwise.
	 *
	 * @param obj       Object to test against null
	 * @param nullValue Value to return if {@code obj} is null
	 * @return Either the object or the {@code nullValue} if the original object was null
	 */
	@Nonnull
	public static <T> T nvl(@Nullable final T obj, @Nonnull final T nullValue) {
		return (obj == null) ? nullValue : obj;
	}

	@Nonnull
	public static String nvlTrim(@Nullable final Object obj) {
		// toString() then trim. A null object gives "".
		return nvlObj(obj).trim();
	}

	/**
	 * Replace a null String with the empty String
	 *
	 * @param string String to test; may be null
	 * @return Modified string containing either the original or a blank, depending
	 */
	@Nonnull
	public static String nvl(@Nullable final String string) {
		return nvl(string, "");
	}

	/**
	 * Replace a null String with the empty String.  Then trim it.
	 *
	 * @param string String to test; may be null
	 * @return Modified trimmed string containing either the original or a blank, depending
	 */
	@Nonnull
	public static String nvlTrim(@Nullable final String string) {
		return nvl(string).trim();
	}

	/**
	 * Replace a null integer with a 0.
	 *
	 * @param integer Integer to check for null
	 *
	 * @return The integer value, or 0 if null
	 */
	public static int nvlInt(@Nullable Integer integer) {
		// Returns the boxed value unboxed, or 0 for null.
		return nvl(integer, 0);
	}

	/**
	 * Replace a null boolean with false.
	 *
	 * @param bool Boolean value to check if null.
	 *
	 * @return The boolean value, or false if null
	 */
	public static boolean nvlBoolean(@Nullable Boolean bool) {
		// Only Boolean.TRUE gives true.
		return bool != null && bool;
	}

	/**
	 * Replace a null or empty String with a single space.
	 *
	 * @param string String to test
	 *
	 * @return Either the original or a single space, " "
	 */
	@Nonnull
	public static String nvlSingleSpace(@Nullable String string){
		// Only null or "" is replaced; a whitespace-only string is returned unchanged.
		return string != null && !string.isEmpty() ? string : " ";
	}

	/**
	 * Replace a null Object with the empty String
	 *
	 * @param obj Object to test
	 * @return Modified String containing either the original or a blank, depending
	 */
	@Nonnull
	public static String nvlObj(@Nullable final Object obj) {
		return nvlObj(obj, "");
	}

	/**
	 * Emulate Oracle's {@code NVL} function, returning the {@code toString()} of the object when {@code obj != null} or nullValue when {@code
	 * obj == null}.
	 *
	 * @param obj       Object to test against null
	 * @param nullValue Value to return if {@code obj} is null
	 * @return The {@code toString()} of the object if not null, or the {@code nullValue}
	 */
	@Nonnull
	public static String nvlObj(@Nullable final Object obj, @Nonnull final String nullValue) {
		// If toString() returns null, nullValue is returned as well.
		return (obj == null) ? nullValue : nvl(obj.toString(), nullValue);
	}

	/**
	 * Return an object based upon whether it is null or not. A null object passes in the parameter of a class that will be used
	 * as the return value.
	 *
	 * @param obj  Tested object
	 * @param clss Empty class object to be instantiated on null
	 * @return Either original object or a newly instantiated one based on the class
	 */
	@Nonnull
	public static <T> T nvl(@Nullable final T obj, @Nonnull final Class<? extends T> clss) {
		if (obj != null) {
			return obj;
		} else {
			try {
				// Needs a public no-arg constructor. Any failure is rethrown as AssertionError, an
				// Error, which catch (Exception) does not catch.
				return clss.getConstructor().newInstance();
			} catch (Exception ex) {
				throw new AssertionError("Error instantiation class " + clss + ": " + ex);
			}
		}
	}

	@Nonnull
	public static <K, V> Map<K, V> nvlMap(@Nullable final Map<K, V> map) {
		// A null input gives an immutable empty map.
		return map == null ? Collections.emptyMap() : map;
	}


	private NVL() {
		/* not constructable */
	}
}
