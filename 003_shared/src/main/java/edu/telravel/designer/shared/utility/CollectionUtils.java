package edu.telravel.designer.shared.utility;

import edu.telravel.designer.shared.designerobject.DesignerObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.jetbrains.annotations.Contract;

@ParametersAreNonnullByDefault
public final class CollectionUtils {

	public static <K, V> HashMap<K, V> newHashMap() {
		// Capacity 4 with load factor 0.8 gives a resize threshold of 3, so the table grows on the
		// fourth entry.
		return new HashMap<>(4, 0.8f);
	}

	public static <T> HashSet<T> newHashSet() {
		return new HashSet<>(4, 0.8f);
	}

	@Contract("null -> null; !null -> !null ")
	public static <DO extends DesignerObject> List<DO> cloneDesignerObjectList(@Nullable final List<DO> originalList) {
		if (originalList == null) {
			return null ;
		}

		List<DO> cloneList = new ArrayList<>(originalList.size());
		for (DO doValue : originalList) {
			cloneList.add(DesignerObject.clone(doValue));
		}

		return cloneList;
	}

	public static <K, DO extends DesignerObject> void cloneDesignerObjectMapEntries(final Map<K, DO> originalMap, final Map<K, DO> cloneMap) {
		// Clones are added to cloneMap: existing keys are overwritten, and other entries already
		// in cloneMap are kept.
		originalMap.forEach((key, doValue) -> cloneMap.put(key, DesignerObject.clone(doValue)));
	}

	/**
	 * @return true if the {@code valueExtractor} is successfully applied to at least one element in the collection such that the
	 * {@link Object#equals(Object) equals} method for the resulting value will return true when called on {@code value}.
	 * <p/>
	 * <b>Symmetry:</b> Note that a symmetric equivalent method would require that all elements in the collection use a
	 * consistent equality method.
	 */
	public static <T, V> boolean contains(final Collection<T> collection, final Function<T, V> valueExtractor, final V value) {
		// Stops at the first match. equals is called on the extracted value, so the extractor must
		// not return null for any element it reaches.
		return collection.stream().anyMatch(t -> valueExtractor.apply(t).equals(value));
	}

	private CollectionUtils() {
		/* do not construct */
	}
}
