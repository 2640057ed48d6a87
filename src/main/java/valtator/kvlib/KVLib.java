package valtator.kvlib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import valtator.kvlib.data.KVArray;
import valtator.kvlib.data.KVElement;
import valtator.kvlib.data.KVString;

public class KVLib {

	/**
	 * Only lines whose first non-blank character is one of these are accepted; any other start
	 * throws a KVException.
	 */
	private static char[] validLineStarters = {'\"', '}', '{'};
	/**
	 * Shared by ReadLineData and ReadArrayData so nested arrays read from the same file;
	 * currentLine is reset per read and only feeds error messages.
	 */
	private static BufferedReader reader;
	private static int currentLine = 0;
	
	// //////////////////////////
	// UTILITY CLASSES //
	// ///////////////////////////

	static class KVPair {
		private String key;
		private KVElement data;

		public KVPair(String key, KVElement data) {
			this.key = key;
			this.data = data;
		}
	}

	/**
	 * Private constructor so that this class cannot be instanciated
	 */
	private KVLib() {
	}

	// //////////////////////
	// READING FROM FILES //
	// //////////////////////

	/**
	 * Reads a KV data file and returns the data contained in it as a
	 * {@link KVArray}.
	 * 
	 * @param file
	 *            The file to read
	 * @return The resulting {@link KVArray}, or null if the file could not be read
	 * @throws KVException
	 *             Thrown when the KV reader encounters an invalid input
	 */
	public static KVArray ReadKVFile(File file) throws KVException {
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			KVArray data = new KVArray();
			reader = in;
			currentLine = 0;

			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Counts every physical line, including skipped ones, so error messages match the
				// file's own numbering.
				currentLine++;
				if (line.isEmpty() || line.startsWith("//")) { // If line is empty
																// or is a
																// comment,
																// ignore it.
					continue;
				}

				if(!isValidStarter(line.charAt(0)))throw new KVException("Line " + currentLine + " is invalid");
				// Top-level lines starting with a brace pass the check but are skipped here; array
				// braces are consumed by ReadArrayData.
				if (line.charAt(0) == '"') {
					KVPair pair = ReadLineData(line);
					if(pair != null){
						// set appends, so a repeated key keeps every value in file order.
						data.set(pair.key, pair.data);
					}
				}
			}
			return data;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only after an IOException; the trace is printed and the caller gets null instead
		// of an exception.
		return null;
	}

	// ///////////////////
	// WRITING TO FILES //
	// ///////////////////

	/**
	 * Writes out a KV file from a {@link KVArray} object.
	 * @param file The output file
	 * @param array The array to be written
	 * @param encoding The encoding to write the file with
	 * @throws IOException
	 *             Thrown when the file cannot be opened or written
	 */
	public static void WriteKVFile(File file, KVArray array, Charset encoding) throws IOException {
		try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file), encoding))) {

			Iterator<String> it = array.getKeySet().iterator();
			
			// The byte order mark is written only for UTF-16LE; other encodings get none.
			if(encoding.name().equals("UTF-16LE")){
				writer.write("\ufeff");
			}
			
			while (it.hasNext()) {
				String key = it.next();
				List<KVElement> values = array.getAll(key);
				Iterator<KVElement> valuesIterator = values.iterator();
				while(valuesIterator.hasNext()){
					// A key holding several values is written once per value, matching how set
					// appended them.
					WriteKeyValue(writer, key, valuesIterator.next(), 0);
				}
			}

			writer.flush();
		}
	}
	
	public static void WriteKVFile(File file, KVArray array) throws IOException {
		// With US_ASCII, characters the charset cannot map are replaced rather than rejected.
		WriteKVFile(file, array, StandardCharsets.US_ASCII);
	}

	private static void WriteKeyValue(BufferedWriter writer, String key,
			KVElement e, int indent) throws IOException {
		// Only strings and arrays are written; any other element type produces no output.
		if (e.is("string")) {
			writer.write(repeat("\t", indent) + "\"" + key + "\"");
			// The reader trims whitespace between key and value, so the two tabs are only layout.
			writer.write("\t\t\"" + ((KVString) e).getValue() + "\"\n");
		} else if (e.is("array")) {
			KVArray array = (KVArray) e;
			Iterator<String> keys = array.getKeySet().iterator();
			writer.write(repeat("\t", indent) + "\"" + key + "\"\n");
			writer.write(repeat("\t", indent) + "{\n");
			while(keys.hasNext()){
				String k = keys.next();
				List<KVElement> values = array.getAll(k);
				Iterator<KVElement> valuesIterator = values.iterator();
				while(valuesIterator.hasNext()){
					WriteKeyValue(writer, k, valuesIterator.next(),indent+1);
				}
			}
			writer.write(repeat("\t", indent) + "}\n");
		}
	}

	// //////////////////////////////
	// PARSING UTILITY METHODS //
	// /////////////////////////////

	private static KVPair ReadLineData(String line) throws KVException, IOException {
		// Lines inside arrays reach here directly, so blank and comment lines must be skipped
		// again.
		if (line.isEmpty() || line.startsWith("//")) { // If line is empty or is
														// a comment, ignore it.
			return null;
		}

		if(!isValidStarter(line.charAt(0)))throw new KVException("Line " + currentLine + " is invalid");
		// For "name"  "Bob" the key is name and the rest, "Bob", becomes the value Bob. An empty
		// key is rejected.
		line = line.substring(1); // remove the first "
		int keyEndIndex = line.indexOf('\"');
		if (keyEndIndex == -1 || keyEndIndex == 0)
			throw new KVException("Line " + currentLine + " is invalid");

		String key = line.substring(0, keyEndIndex);
		KVElement value = null;

		line = line.substring(keyEndIndex + 1).trim();

		// The value is everything between the first and last character, so the closing quote must
		// end the line.
		if (line.startsWith("\"") && line.indexOf("\"", 1) > 0) { // If line
																	// only
																	// contains
																	// a KV
																	// pair
			value = new KVString(line.substring(1, line.length() - 1));
		} else if (line.isEmpty()) { // if no more text on the line
			// A key alone on its line opens an array; the next line must be a bare {.
			value = ReadArrayData(reader.readLine());
		}
		// Anything else after the key, such as a lone opening quote, is rejected here.
		if (value == null) {
			throw new KVException("Line " + currentLine + " is invalid");
		}
		return new KVPair(key, value);
	}

	private static KVArray ReadArrayData(String line) throws KVException, IOException {
		// Counts the brace line, which is read by the caller rather than by this loop.
		currentLine++;
		int startLine = currentLine;
		KVArray array = new KVArray();
		if (line == null || !line.trim().equals("{"))
			throw new KVException("Invalid array starter on line " + currentLine);
		// the next line should be the first line of actual data
		while (true) {
			line = reader.readLine();
			currentLine++;
			if (line == null)
				throw new KVException("Reached EOF while reading array at "
						+ startLine);
			line = line.trim();
			// Only a bare } closes; a nested array recurses through ReadLineData and consumes its
			// own closing brace.
			if (line.equals("}")) { //If this line is the end of the array
				break;
			}
			KVPair pair = ReadLineData(line);
			if(pair != null){
				array.set(pair.key, pair.data);
			}
		}
		return array;
	}
	
	private static boolean isValidStarter(char c){
		for(int i = 0; i < validLineStarters.length;i++){
			if(validLineStarters[i] == c)return true;
		}
		return false;
	}
	
	private static String repeat(String s, int n) {
	    if(s == null)return null;
	    StringBuilder sb = new StringBuilder();
	    for(int i = 0;i<n;i++)sb.append(s);
	    return sb.toString();
	}

}
