/*
 * Names the instrument modes as string constants and tests a mode string against them without
 * regard to case, so "real" and "REAL" both match.
 */
package edu.telravel.designer.shared.designerrules;

import javax.annotation.Nullable;

import lombok.NonNull;

public class InstrumentModes {

	public static final String REPAIR = "REPAIR";
	public static final String REAL = "REAL";
	public static final String TEST = "TEST";
	public static final String TRAINING = "TRAINING";
	public static final String MOCK = "MOCK";	
	public static final int MAX_MODE_NAME_LENGTH = 8;
	
	private InstrumentModes() {}
	
	public static boolean isRepairMode(String mode)
	{
		return isSame(REPAIR, mode);
	}
	
	public static boolean isRealMode(String mode)
	{
		return isSame(REAL, mode);
	}
	
	public static boolean isTestMode(String mode)
	{
		return isSame(TEST, mode);
	}
	
	/**
	 * The constant is the receiver, so a null mode from the caller yields false rather than an
	 * exception.
	 */
	private static boolean isSame(@NonNull String mode, @Nullable String otherMode)
	{
		return mode.equalsIgnoreCase(otherMode);
	}
}
