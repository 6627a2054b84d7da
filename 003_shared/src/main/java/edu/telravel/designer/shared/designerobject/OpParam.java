package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.enums.AdminOp;
import edu.telravel.designer.shared.enums.DesignerZone;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

import lombok.NonNull;
import lombok.Value;

/**
 * OpParam represents an operation parameter (name-type pair), to be used in conjunction with {@link OpContext}.
 *
 * Note:  This class is designed to behave as a static enum. Creating other instances other than the predefined static ones is *not* allowed.
 *
 * @param <T> The parameter data type
 */
@Value
public final class OpParam<T> {

	/** The name of the parameter. Used as key in paramMap */
	@NonNull
	private final String name;
	/** The type of the parameter */
	@NonNull
	private final Class<T> type;

	/** List of accepted types */
	private static final List<Class<?>> ACCEPTED_TYPES = Arrays.asList(String.class, Integer.class, Boolean.class, Enum.class);

	/** Cohort name */
	public static final OpParam<String> COHORT_NAME = new OpParam<>("cohort name", String.class);
	/** Instrument id */
	public static final OpParam<Integer> INSTRUMENT_ID = new OpParam<>("instrument id", Integer.class);
	/** Instrument mode */
	public static final OpParam<String> INSTRUMENT_MODE = new OpParam<>("instrument mode", String.class);
	/** Internal flag */
	public static final OpParam<Boolean> INTERNAL_FLAG = new OpParam<>("internal flag", Boolean.class);
	/** Repository flag */
	public static final OpParam<Boolean> REPOSITORY_FLAG = new OpParam<>("repository flag", Boolean.class);
	/** The object id. */
	public static final OpParam<Integer> OBJECT_ID = new OpParam<>("object id", Integer.class);
	/** Object name */
	public static final OpParam<String> OBJECT_NAME = new OpParam<>("object name", String.class);
	/** Server (real or virtual) */
	public static final OpParam<String> SERVER = new OpParam<>("server", String.class);
	/** DesignerZone */
	public static final OpParam<DesignerZone> ZONE = new OpParam<>("zone", DesignerZone.class);
	/** Admin operation context */
	public static final OpParam<AdminOp> ADMIN_OP = new OpParam<>("admin op", AdminOp.class);

	/**
	 * Private so that only the predefined constants exist. Static fields initialise in order, so
	 * ACCEPTED_TYPES must stay declared above the constants; otherwise this check would see null.
	 */
	private OpParam(@Nonnull final String name, @Nonnull final Class<T> type) {
		this.name = name;

		// Uses isAssignableFrom, so Enum.class admits any enum type such as DesignerZone or
		// AdminOp. Other types like Long are rejected.
		if (isNotAssignableFromAcceptedTypes(type)) {
			throw new IllegalArgumentException("Illegal type: " + type);
		}

		this.type = type;
	}

	@Override
	public String toString() {
		// The name alone, which appears in the MissingParameterException message.
		return name;
	}

	private static boolean isNotAssignableFromAcceptedTypes(final Class<?> type) {
		return ACCEPTED_TYPES.stream().noneMatch(acceptedType -> acceptedType.isAssignableFrom(type));
	}


}
