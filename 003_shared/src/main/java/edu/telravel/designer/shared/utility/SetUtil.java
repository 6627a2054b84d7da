package edu.telravel.designer.shared.utility;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class SetUtil {

	@SafeVarargs
	public static <T> Set<T> immutableSet(final T... elements) {
		// Set.of throws on null or duplicate elements, unlike the other builders here. Its
		// iteration order is unspecified.
		return Set.of(elements);
	}

	@SafeVarargs
	public static <E extends Enum<E>> Set<E> immutableEnumSet(final E... elements) {
		// EnumSet.copyOf throws IllegalArgumentException for an empty argument list, so at least
		// one element is required.
		return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(elements)));
	}

	@SafeVarargs
	public static <T> SortedSet<T> immutableSortedSet(final T... elements) {
		// Elements must be mutually Comparable. Iteration follows their natural order, not
		// argument order.
		return Collections.unmodifiableSortedSet(new TreeSet<>(Arrays.asList(elements)));
	}

	/**
	 * @return a new mutable {@link LinkedHashSet LinkedHashSet} containing the elements in the given {@code elements} varargs or array
	 */
	@SafeVarargs
	public static <T> Set<T> mutableOrderedSet(final T... elements) {
		// Keeps argument order. A duplicate keeps the position of its first occurrence.
		return new LinkedHashSet<>(Arrays.asList(elements));
	}

	/**
	 * @return an immutable representation
	 * @see #mutableOrderedSet(Object[])
	 */
	@SafeVarargs
	public static <T> Set<T> immutableOrderedSet(final T... elements) {
		return Collections.unmodifiableSet(mutableOrderedSet(elements));
	}

	private SetUtil() {
		//no member values, prevent instances
	}
}
