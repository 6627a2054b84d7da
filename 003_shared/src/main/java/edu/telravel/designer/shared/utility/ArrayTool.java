package edu.telravel.designer.shared.utility;

import java.lang.reflect.Array;

import javax.annotation.Nullable;

public class ArrayTool {

	@SuppressWarnings("unchecked")
	public static <T> T[] join(@Nullable final T firstElement, final T[] otherElements) {
		if (firstElement == null && (otherElements == null || otherElements.length == 0)) {
			throw new IllegalArgumentException("At least one non-null value must be provided");
		}
		// The array type is the runtime class of the first non-null candidate.
		Class<T> elementClass = (Class<T>) (firstElement != null ? firstElement : otherElements[0]).getClass();
		T[] array = (T[]) Array.newInstance(elementClass, otherElements.length + 1);
		array[0] = firstElement;
		System.arraycopy(otherElements, 0, array, 1, otherElements.length);
		return array;
	}

	private ArrayTool() {
	}
}
