/*
 * Wraps a supplier so its value is computed on the first get call and then returned from a stored
 * reference. Each get synchronizes on that reference, so concurrent first calls run the wrapped
 * supplier only once.
 */
package edu.telravel.designer.shared.utility;

import java.beans.ConstructorProperties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import lombok.AllArgsConstructor;

@AllArgsConstructor(onConstructor = @__(@ConstructorProperties("valueSupplier")))
public class CachingSupplier<T> implements Supplier<T> {

	private final Supplier<T> valueSupplier;
	private final AtomicReference<T> valueReference = new AtomicReference<>();

	@Override
	public T get() {
		synchronized (valueReference) {
			T value = valueReference.get();
			// A null result is never cached, so a supplier that returns null is called again on
			// every get.
			if (value == null) {
				value = valueSupplier.get();
				valueReference.set(value);
			}
			return value;
		}
	}

	public static <T> Supplier<T> memoize(final Supplier<T> valueSupplier) {
		return new CachingSupplier<>(valueSupplier);
	}
}
