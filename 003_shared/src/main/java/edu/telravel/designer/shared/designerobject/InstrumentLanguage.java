/*
 * Pairs a language id with its name, shown by toString and used in name-value pairs.
 */
package edu.telravel.designer.shared.designerobject;

public record InstrumentLanguage(int id, String name) {

	@Override
	public String toString() {
		return name;
	}

	public NameValuePair toNameValuePair() {
		return new NameValuePair(name, id);
	}
}
