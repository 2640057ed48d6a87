/*
 * Tests KVArray copying and printing on one sample tree. The shallow copy must share nested arrays
 * and the deep copy must not. Printing must indent each level by two spaces.
 */
package valtator.kvlib.data;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class KVArrayTest {

	private KVArray sample() {
		KVArray inner = new KVArray();
		inner.set("c", "d");
		KVArray array = new KVArray();
		// Setting "a" twice keeps both values, as the later size checks of 2 show.
		array.set("a", "b");
		array.set("a", "e");
		array.set("sub", inner);
		return array;
	}

	@Test
	public void copyIntoSharesSubArraysAndCopyIntoDeepDoesNot() {
		KVArray array = sample();
		KVArray shallow = new KVArray();
		KVArray deep = new KVArray();
		array.copyInto(shallow);
		array.copyIntoDeep(deep);
		// The original's nested array is changed after copying, so only a copy that shares that
		// object sees "new".
		array.getArray("sub").set("new", "x");
		assertEquals(2, shallow.getAll("a").size());
		assertEquals(2, deep.getAll("a").size());
		assertTrue(shallow.getArray("sub").contains("new"));
		assertFalse(deep.getArray("sub").contains("new"));
		assertEquals("d", deep.getArray("sub").getString("c").getValue());
	}

	@Test
	public void printIndentsTwoSpacesPerLevel() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			sample().print(1);
		} finally {
			System.setOut(old);
		}
		String nl = System.lineSeparator();
		// With print(1) the top level starts at two spaces, "sub: " has nothing after the colon,
		// and its child is printed at four spaces.
		assertEquals("  a: b" + nl + "  a: e" + nl + "  sub: " + nl + "    c: d" + nl, out.toString());
	}

}
