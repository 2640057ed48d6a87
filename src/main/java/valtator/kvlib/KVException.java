package valtator.kvlib;

/**
 * A class to represent an exception thrown while reading a KV file.
 *
 */
public class KVException extends Exception {

	/**
	 * Fixed so that serialized instances stay readable while the class shape is unchanged.
	 */
	private static final long serialVersionUID = -2209648149867668916L;
	
	/**
	 * 
	 * @param msg The error message
	 */
	public KVException(String msg) {
		super(msg);
	}

}
