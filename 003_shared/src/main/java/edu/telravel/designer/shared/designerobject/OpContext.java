package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.exceptions.MissingParameterException;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

/*
 * Wrapper class for String/Object HashMap used to store operation parameters.
 */
@Slf4j
@ToString
public class OpContext {

	/** Parameters mapped by String name */
	@Getter
	protected final Map<String, Object> paramMap = new HashMap<>(4);

	//===========================
	// Public Instance Methods
	//===========================

	/**
	 * Returns the value of a required parameter.
	 *
	 * @param param The operation parameter to retrieve.
	 * @return parameter value
	 *
	 * @throws MissingParameterException if desired value is not set
	 */
	public <T> T get(final OpParam<T> param) {
		// Throws only when the name is absent. A key stored with a null value passes and returns
		// null.
		return get(param, true);
	}

	/**
	 * Returns the value of an optional parameter.
	 *
	 * @param param The operation parameter to retrieve.
	 * @return parameter value
	 */
	public <T> T getOptional(final OpParam<T> param) {
		// Returns null both when the parameter is absent and when it was stored as null.
		return get(param, false);
	}

	/**
	 * Values are keyed by param name only. Two OpParams with the same name would share one slot.
	 */
	private <T> T get(final OpParam<T> param, final boolean valueRequired) {
		if (valueRequired && !paramMap.containsKey(param.getName())) {
			throw new MissingParameterException("Missing Requested OpContext parameter (" + param + ")");
		}

		// Type.cast throws ClassCastException if an entry put straight into paramMap has the wrong
		// type. Values stored through set already match.
		return param.getType().cast(paramMap.get(param.getName()));
	}

	/**
	 * Sets value for the specified parameter.  Returns the previous value on overwrite (else null).
	 *
	 * @param param The operation parameter being set.
	 * @param value The value of the operation parameter (type should be matched to param)
	 * @return previous value on overwrite (else null)
	 */
	public <T> T set(@NonNull final OpParam<T> param, @Nullable final T value) {
		// Cast(null) returns null, so null is stored and the key then counts as present for get.
		return (T) paramMap.put(param.getName(), param.getType().cast(value));
	}

	/**
	 * Create an OpContext of operation parameters.
	 *
	 * @param params key-value pairs that imply the type of the Object value specified, should be in the order [OpParam param1, Object value1, OpParam param2, Object value2]
	 * @return filled OpContext
	 *
	 * @throws ClassCastException if type of value does not match type of param
	 * @throws IndexOutOfBoundsException if the value for an OpParam is missing
	 */
	public static OpContext makeContext(final Object... params) {
		final OpContext context = new OpContext();
		// Expects alternating key and value. An odd length fails on params[i + 1], and a
		// non-OpParam key fails the cast. A repeated key overwrites the earlier value.
		for (int i = 0; i < params.length; i += 2) {
			final OpParam key = (OpParam) params[i];
			context.set(key, key.getType().cast(params[i + 1])); // params[i+1] may not correspond to params[i] and will throw ClassCastException
		}
		return context;
	}

	public static OpContext makeContext(final int instrumentId) {
		// The int is autoboxed to Integer to match INSTRUMENT_ID's type.
		return OpContext.makeContext(OpParam.INSTRUMENT_ID, instrumentId);
	}

	public static OpContext makeContext(final int instrumentId, final String instrumentMode) {
		return OpContext.makeContext(OpParam.INSTRUMENT_ID, instrumentId, OpParam.INSTRUMENT_MODE, instrumentMode);
	}

	public static OpContext makeContext(final int instrumentId, final int objectId) {
		return OpContext.makeContext(OpParam.INSTRUMENT_ID, instrumentId, OpParam.OBJECT_ID, objectId);
	}

}
