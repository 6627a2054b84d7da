package edu.telravel.designer.shared.utility;

import java.lang.reflect.Array;

import javax.annotation.Nullable;

public class ArrayTool {

	@SuppressWarnings("unchecked")
	public static <T> T[] join(@Nullable final T firstElement, final T[] otherElements) {
		if (firstElement == null && (otherElements == null || otherElements.length == 0)) {
			throw new IllegalArgumentException("At least one non-null value must be provided");
		}
		// The array type is the component type of the given array, widened until it also holds the first element.
		Class<?> elementClass = otherElements.getClass().getComponentType();
		while (firstElement != null && !elementClass.isInstance(firstElement)) {
			elementClass = elementClass.isInterface() ? Object.class : elementClass.getSuperclass();
		}
		T[] array = (T[]) Array.newInstance(elementClass, otherElements.length + 1);
		array[0] = firstElement;
		System.arraycopy(otherElements, 0, array, 1, otherElements.length);
		return array;
	}

	private ArrayTool() {
	}
}
