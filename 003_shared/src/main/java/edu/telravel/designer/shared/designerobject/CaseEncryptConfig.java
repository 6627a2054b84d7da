package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

/**
 * Case encryption settings.
 *
 */
public class CaseEncryptConfig extends DesignerObject {

	/**
	 * Laptop case encryption setting.
	 */
	protected int encLaptopCase;

	/**
	 * Laptop AES encryption setting.
	 */
	protected int encLaptopAes;

	/**
	 * Password to encrypt the cases.
	 */
	protected String encLaptopPwd;
	
	/**
	 *  Salt used along with the password
	 */
	protected String encLaptopSalt;

	

	public int getEncLaptopCase() {
		return encLaptopCase;
	}

	public int getEncLaptopAes() {
		return encLaptopAes;
	}

	public String getEncLaptopPwd() {
		return encLaptopPwd;
	}

	

	public String getEncLaptopSalt() {
		return encLaptopSalt;
	}

	public void setEncLaptopCase(final int encLaptopCase) {
		this.encLaptopCase = encLaptopCase;
	}

	public void setEncLaptopAes(final int encLaptopAes) {
		this.encLaptopAes = encLaptopAes;
	}

	public void setEncLaptopPwd(final String encLaptopPwd) {
		this.encLaptopPwd = encLaptopPwd;
	}

	public void setEncLaptopSalt(final String encLaptopSalt) {
		this.encLaptopSalt = encLaptopSalt;
	}
	
	/**
	 * Checks if two CaseEncryptConfig are equal or not.
	 */
	@Override
	public boolean contentEquals(DesignerObject other) {
		// Null compares as a default config: both ints 0 and both strings null.
		if (other == null) {
			other = new CaseEncryptConfig(); // Compare to empty settings object
		}
		if (getClass() != other.getClass())
			return false;
		final CaseEncryptConfig ds2 = (CaseEncryptConfig) other;

		// Evaluated left to right and stops at the first differing field, so later fields are not
		// compared once one differs.
		if (!CompareDesignerObject.compareInts(encLaptopAes, ds2.encLaptopAes, "encLaptopAes")
				|| !CompareDesignerObject.compareInts(encLaptopCase, ds2.encLaptopCase, "encLaptopCase")
				|| !CompareDesignerObject.compareStrings(encLaptopPwd, ds2.encLaptopPwd, "encLaptopPwd")
				|| !CompareDesignerObject.compareStrings(encLaptopSalt, ds2.encLaptopSalt, "encLaptopSalt"))
			return false;

		return true;
	}
}
