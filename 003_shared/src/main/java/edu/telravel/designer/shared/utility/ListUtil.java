package edu.telravel.designer.shared.utility;

import edu.telravel.designer.shared.designerobject.NameValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ListUtil {

	/**
	 * Add the given element to the given list only if it's not already contained within it.
	 *
	 * @param element Element to add to a list if not already there
	 * @param list    List which should contain the element
	 * @param <E>     The {@link Class Type} member of the {@code element} parameter.
	 */
	public static <E> void addIfUnique(final E element, final List<E> list) {
		// A null element or null list is ignored. contains uses equals and scans the whole list
		// each call.
		if(element != null && list != null) {
			if (!list.contains(element)) {
				list.add(element);
			}
		}
	}

	public static <T> void addArrayToList(final T[] array, final List<T> list) {
		if (list != null && array != null && array.length > 0) {
			// The list must support addAll; the array elements are appended in order.
			list.addAll(Arrays.asList(array));
		}
	}

	/**
	 * @return Mutable list containing the specified elements, in order.
	 * <p/>
	 * This is an alternative to piping
	 * <pre>{@code List<T> list = Arrays.asList(elements);}</pre>
	 */
	@SafeVarargs
	public static <T> List<T> mutableList(final T... elements) {
		// Copying into an ArrayList makes the result resizable, unlike the fixed-size
		// Arrays.asList view.
		return new ArrayList<>(Arrays.asList(elements));
	}

	@Nonnull
	public static <T> List<T> nvlList(final List<T> list) {
		// A null input gives an immutable empty list, so callers must not add to the result.
		return list == null ? Collections.emptyList() : list;
	}

	/**
	 * Return an object from a specific index in a list. If a list is null or an index is not found, a null object will be
	 * returned.
	 *
	 * @param objectList A list of objects.
	 * @param index      Position to be retrieved.
	 * @return Object that is at intended position or null
	 */
	public static <T> T getObjectByIndex(final List<T> objectList, final int index) {
		return getObjectByIndex(objectList, index, null);
	}

	/**
	 * Return a string from a specific index in a list of strings
	 *
	 * @param stringList A list of strings
	 * @param index      Position to be retrieved
	 * @return String found at the position, or blank if nothing exists there
	 */
	public static String getStringByIndex(final List<String> stringList, final int index) {
		// The "" default also replaces a null stored at a valid index.
		return getObjectByIndex(stringList, index, "");
	}

	/**
	 * Return an object from a list at a given index, or a null value. The null value will only be returned if the list is null,
	 * the index is out of range, or if the value is null
	 *
	 * @param objectList List to get object from
	 * @param index      Index in the list
	 * @param nullValue  Value to be returned if null
	 * @return Object within a list
	 */
	public static <T> T getObjectByIndex(final List<T> objectList, final int index, final T nullValue) {
		if (objectList == null || index < 0 || index >= objectList.size()) {
			return nullValue;
		} else {
			// With a non-null default, a stored null is replaced too. With a null default, the
			// stored value is returned as is.
			if (nullValue != null) {
				return NVL.nvl(objectList.get(index), nullValue);
			}
			return objectList.get(index);
		}
	}

	/**
	 * @return a list of just the names in a {@link NameValuePair name/value pair} list
	 */
	public static List<String> getNameList(final List<NameValuePair> nvpList) {
		// Null input returns null, not an empty list.
		List<String> nameList = null;
		if (nvpList != null) {
			nameList = new ArrayList<>(nvpList.size()); //Set at final size to avoid re-allocation
			for (NameValuePair nvp : nvpList) {
				nameList.add(nvp.getName());
			}
		}
		return nameList;
	}

	/**
	 * @return a list of just the values in a {@link NameValuePair name/value pair} list
	 * @see #getNameList(List)
	 */
	public static List<Integer> getValueList(@Nullable final List<NameValuePair> nvpList) {
		// Null input returns null, not an empty list.
		List<Integer> valueList = null;
		if (nvpList != null) {
			valueList = new ArrayList<>(nvpList.size()); //Set at final size to avoid re-allocation
			for (NameValuePair nvp : nvpList) {
				valueList.add(Integer.valueOf(nvp.getValue()));
			}
		}
		return valueList;
	}

	/**
	 * Converts Enumeration to Iterable for syntactic sugar
	 *
	 * @param <T> Type of elements in the enumeration & iterable
	 * @param en  Enumeration originating the elements
	 * @return Iterable version of an Enumeration, originating in the same order
	 */
	public static <T> Iterable<T> from(final Enumeration<T> en) {
		if (en == null) {
			return Collections.emptyList();
		}
		// Every iterator reads the same Enumeration, so a second loop over this Iterable finds no
		// elements left.
		return () -> new Iterator<T>() {

			@Override
			public boolean hasNext() {
				return en.hasMoreElements();
			}

			@Override
			public T next() {
				return en.nextElement();
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException("remove() not supported");
			}

		};
	}

	/**
	 * Return the names of the given enumerated values.
	 *
	 * @param enums Pass in enumerated values and get a List back.
	 */
	@SafeVarargs
	public static <E extends Enum<?>> List<String> getEnumNames(final E... enums) {
		List<String> names = new ArrayList<>();
		for (E enm : enums) {
			// Every argument must be non-null, since name() is called on each.
			names.add(enm.name());
		}
		return names;
	}

	/**
	 * Return the index for an element in a list meeting the criteria of a given predicate.
	 *
	 * @param list Input list to search through.
	 * @param predicate Evaluate using this predicate
	 * @return Position index or -1 if nothing was found.
	 */
	public static <T> int indexOf(final List<T> list, final Predicate<T> predicate) {
		// Returns the first matching index. Uses get(i), so each step costs more on lists without
		// random access.
		for (int i = 0; i < list.size(); i++) {
			if (predicate.test(list.get(i))) {
				return i;
			}
		}
		return -1;
	}

	private ListUtil() {
		//non-constructable util class
	}
}
