/*
 * Holds one string leaf of a KV tree and reports the type tag "string" through getType.
 */
package valtator.kvlib.data;

/**
 * A class to represent string values in KV files.
 *
 */
public class KVString extends KVElement {

	/**
	 * Set only by the constructor and never reassigned, since no setter exists.
	 */
	private String value;

	/**
	 * 
	 * @param value The string value
	 */
	public KVString(String value) {
		this.value = value;
	}

	/**
	 * Gets the value of this string
	 * 
	 * @return The string value
	 */
	public String getValue() {
		return value;
	}

	@Override
	public String getType() {
		return "string";
	}

}
