package valtator.kvlib.data;

import com.google.common.collect.LinkedListMultimap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A class to represent associative arrays in KV files.
 *
 */
public class KVArray extends KVElement {
	
	
	//Multimap that keeps insertion order
	private LinkedListMultimap<String, KVElement> data = LinkedListMultimap.create();

	/**
	 * Gets the keys of this array
	 * 
	 * @return The key set of this array
	 */
	public Set<String> getKeySet() {
		// Each key appears once even when it holds several values; keys keep first-insertion
		// order.
		return data.keySet();
	}
	
	
	/**
	 * Returns the entires in the array as a list
	 * @return A list of all key/value entries in this array
	 */
	public List<Map.Entry<String, KVElement>> getEntries(){
		// A view backed by the multimap, so later set calls show up in the returned list.
		return data.entries();
	}
	
	/**
	 * Get all values in the map
	 * @return A list of all values in this array/map
	 */
	public List<KVElement> values(){
		return data.values();
	}

	/**
	 * Copies the contents of this array into another.
	 * Oly works as intended if there are no arrays inside
	 * this one. <br />
	 * <b>WARNING: This method will share sub-arrays with
	 * both arrays; changing one will also change the other.</b>
	 * @param newArray The array to copy into
	 */
	public void copyInto(KVArray newArray){
		Iterator<String> it = data.keySet().iterator();
		while(it.hasNext()){
			String key = it.next();
			// The target is not cleared first; these values are appended after any it already
			// holds.
			if(data.get(key).size() == 1)newArray.set(key, this.get(key));
			else{
				Iterator<KVElement> valueIterator = data.get(key).iterator();
				while(valueIterator.hasNext()){
					newArray.set(key, valueIterator.next());
				}
			}
		}
	}
	
	/**
	 * Copies the array into another, while
	 * making new instances of all contents, so
	 * that changing one array will not affect
	 * the other.
	 * @param newArray The array to copy into
	 */
	public void copyIntoDeep(KVArray newArray){
		Iterator<String> it = data.keySet().iterator();
		while(it.hasNext()){
			String key = it.next();
			List<KVElement> elements = getAll(key);
			Iterator<KVElement> elementsIterator = elements.iterator();
			while(elementsIterator.hasNext()){
				KVElement element = elementsIterator.next();
				// Anything that is not a string is cast to KVArray, so only those two types may be
				// stored.
				if(element.is("string")){
					// Goes through set(String, String), which wraps the text in a new KVString.
					newArray.set(key, ((KVString) element).getValue());
				}else{
					KVArray copyArray = new KVArray();
					((KVArray)element).copyIntoDeep(copyArray);
					newArray.set(key, copyArray);
				}
			}
		}
		
	}
	
	public int size(){
		// Counts values, not keys: one key holding three values adds three.
		return data.size();
	}

	/**
	 * Sets the value of a key
	 * 
	 * @param key
	 *            The key to get the value of
	 * @param value
	 *            The {@link KVElement} to be set to the key
	 */
	public void set(String key, KVElement value) {
		// put appends rather than replaces; earlier values remain, and get still returns the
		// first.
		data.put(key, value);
	}

	/**
	 * Sets the value of a key using a string value
	 * 
	 * @param key
	 *            The key
	 * @param value
	 *            The string value
	 */
	public void set(String key, String value) {
		this.set(key, new KVString(value));
	}

	/**
	 * Gets the {@link KVElement} corresponding to a key
	 * 
	 * @param key
	 *            The key to get the value of
	 * @return The first <code>KVElement</code> corresponding to <code>key</code>,
	 *         or null if there is none
	 */
	public KVElement get(String key) {
		List<KVElement> values = data.get(key);
		// The first value in insertion order; later values for the key are reached only through
		// getAll.
		return values.isEmpty() ? null : values.get(0);
	}
	
	/**
	 * Gets all KVElements corresponding to a key
	 * @param key The key to get the values of
	 * @return A list of all values stored under <code>key</code>
	 */
	public List<KVElement> getAll(String key){
		// A live list backed by the multimap; changes to it change this array.
		return data.get(key);
	}

	/**
	 * Gets a {@link KVString} object corresponding to a key
	 * 
	 * @param key
	 *            The key to get the value of
	 * @return A <code>KVString</code> object (or null if there is no object
	 *         corresponding to <code>key</code>/the object is not a string)
	 */
	public KVString getString(String key) {
		KVElement e = get(key);
		// Only the first value is checked; a later string stored under the same key is not found.
		if (e != null && e.getType().equals("string")) {
			return (KVString) e;
		} else
			return null;
	}

	/**
	 * Gets a <code>KVArray</code> object corresponding to a key
	 * 
	 * @param key
	 *            The key to get the value of
	 * @return A <code>KVArray</code> object (or null if there is no object
	 *         corresponding to <code>key</code>/the object is
	 *         not an array)
	 */
	public KVArray getArray(String key) {
		KVElement e = get(key);
		if (e != null && e.getType().equals("array")) {
			return (KVArray) e;
		} else
			return null;
	}

	@Override
	public String getType() {
		return "array";
	}

	/**
	 * Determines whether a key exists in the array
	 * 
	 * @param key
	 *            The key to search for
	 * @return true of the key exists in the array, false otherwise
	 */
	public boolean contains(String key) {
		return data.containsKey(key);
	}
	
	/**
	 * Prints out the contents of the array to the console
	 * @param indent The number of indentation levels (two spaces each) the data will have
	 */
	public void print(int indent){
		// Each level adds two spaces, and nested arrays print one level deeper than their key.
		if(indent < 0){
			System.out.println("Cannot print array with a negative indent");
			return;
		}
		Iterator<String> it = data.keySet().iterator();

		while (it.hasNext()) {
			String key = it.next();
			List<KVElement> values = data.get(key);
			Iterator<KVElement> valuesIterator = values.iterator();
			while(valuesIterator.hasNext()){
				KVElement value = valuesIterator.next();
				if (value.is("string")) {
					System.out.println(repeat("  ", indent) + key + ": " + ((KVString) value).getValue());
					
				} else if(value.is("array")){
					System.out.println(repeat("  ", indent) + key + ": ");
					((KVArray) value).print(indent + 1);
					
				}
			}			
		}
	}
	
	private String repeat(String s, int n) {
	    if(s == null)return null;
	    StringBuilder sb = new StringBuilder();
	    for(int i = 0;i<n;i++)sb.append(s);
	    return sb.toString();
	}

}
