/*
 * Tests KVLib reading and writing against small files made in a temporary folder that is cleared
 * after each test. They cover parsing of comments, blank lines, nested arrays and repeated keys,
 * and a write followed by a read back. They also check the byte order mark of UTF-16LE output, the
 * messages of parse errors and how missing files are handled.
 */
package valtator.kvlib;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import valtator.kvlib.data.KVArray;
import valtator.kvlib.data.KVString;

public class KVLibTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(String text) throws IOException {
		File file = folder.newFile();
		// Encodes the text as US-ASCII, so the input has a known single-byte form with no byte
		// order mark.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
		return file;
	}

	@Test
	public void readsPairsNestedArraysAndRepeatedKeys() throws Exception {
		KVArray data = KVLib.ReadKVFile(write("// comment\n\n\"name\" \"Bob\"\n\"a\"\n{\n\t\"b\"\n\t{\n\t\t// inner\n\n\t\t\"c\" \"d\"\n\t}\n}\n\"name\" \"Al\"\n"));
		// For the repeated key, getString returns the first value "Bob", while getAll keeps both
		// values in file order.
		assertEquals("Bob", data.getString("name").getValue());
		assertEquals(2, data.getAll("name").size());
		assertEquals("Al", ((KVString) data.getAll("name").get(1)).getValue());
		assertEquals("d", data.getArray("a").getArray("b").getString("c").getValue());
		// Here getString returns null because "a" holds an array, and contains looks only at the
		// top level, not at the nested "c".
		assertNull(data.getString("a"));
		assertFalse(data.contains("c"));
	}

	@Test
	public void writtenFileReadsBackToTheSameData() throws Exception {
		KVArray data = KVLib.ReadKVFile(write("\"k\" \"v\"\n\"a\"\n{\n\"x\" \"1\"\n\"x\" \"2\"\n}\n"));
		File out = folder.newFile();
		KVLib.WriteKVFile(out, data);
		KVArray back = KVLib.ReadKVFile(out);
		assertEquals("v", back.getString("k").getValue());
		assertEquals(2, back.getArray("a").getAll("x").size());
		assertEquals("2", ((KVString) back.getArray("a").getAll("x").get(1)).getValue());
		// The default encoding writes no byte order mark, so the first byte is the opening quote.
		assertEquals('"', Files.readAllBytes(out.toPath())[0]);
	}

	@Test
	public void utf16leOutputStartsWithByteOrderMark() throws Exception {
		KVArray data = new KVArray();
		data.set("k", "v");
		File out = folder.newFile();
		KVLib.WriteKVFile(out, data, StandardCharsets.UTF_16LE);
		byte[] bytes = Files.readAllBytes(out.toPath());
		// 0xFF then 0xFE is the UTF-16 little-endian byte order mark.
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xFE, bytes[1]);
	}

	@Test
	public void invalidInputThrowsWithLineNumber() throws Exception {
		String[][] cases = {
				{"\"a\" \"b\"\nx \"c\"\n", "Line 2 is invalid"},
				{"\n\"\" \"v\"\n", "Line 2 is invalid"},
				{"\"a\" \"\n", "Line 1 is invalid"},
				{"\"a\"\n\"b\" \"c\"\n", "Invalid array starter on line 2"},
				{"\"a\"\n{\n\"b\" \"c\"\n", "Reached EOF while reading array at 2"},
		};
		for (String[] c : cases) {
			try {
				KVLib.ReadKVFile(write(c[0]));
				fail("No exception for " + c[0]);
			} catch (KVException e) {
				assertEquals(c[1], e.getMessage());
			}
		}
	}

	@Test
	public void unreadableFileGivesNullAndUnwritableFileThrows() throws Exception {
		// A missing input file yields null rather than an exception, while writing into a missing
		// directory throws IOException.
		assertNull(KVLib.ReadKVFile(new File(folder.getRoot(), "missing.kv")));
		try {
			KVLib.WriteKVFile(new File(folder.getRoot(), "missing/out.kv"), new KVArray());
			fail("No exception for an unwritable file");
		} catch (IOException e) {
		}
	}

}
