/*
 * Drives the library end to end: a null result from the read means the file could not be read, a
 * KVException carries a parse error, and an IOException means the write failed.
 */
import java.io.File;
import java.io.IOException;

import valtator.kvlib.KVException;
import valtator.kvlib.KVLib;
import valtator.kvlib.data.KVArray;

/**
 * Reads the KV file named by the first argument, prints it, sets one value and writes the result
 * to the file named by the second argument.
 *
 */
public class KVExample {

	public static void main(String[] args) {
		try {
			// Both args[0] and args[1] must be supplied.
			KVArray data = KVLib.ReadKVFile(new File(args[0]));
			if (data == null) {
				System.out.println("Could not read " + args[0]);
				return;
			}
			data.print(0);
			data.set("edited", "yes");
			KVLib.WriteKVFile(new File(args[1]), data);
		} catch (KVException e) {
			System.out.println(e.getMessage());
		} catch (IOException e) {
			System.out.println("Could not write " + args[1] + ": " + e.getMessage());
		}
	}

}
