package valtator.kvlib.data;

/**
 * A class from which all data objects extend
 *
 */
public abstract class KVElement {

	/**
	 * Gets the type of this object; either <code>string</code> or <code>array</code>.
	 * @return The type of this object as a string
	 */
	public abstract String getType();
	
	/**
	 * Determines if the data object is of a certain type
	 * @param type The type to check against
	 * @return true if this {@link KVElement} is the same type as <code>type</code>, false otherwise
	 */
	public boolean is(String type){
		// Type names are compared exactly and case-sensitively, so is("String") is false for a
		// string.
		return getType().equals(type);
	}
	
}
