/*
 * Tests the StringUtils helpers. The join overloads for arrays, lists and object arrays are
 * checked with a glue string, an optional enclosure and a flag to enclose only when needed. Also
 * covered: non-overlapping counting, reversing, treating blank strings as empty, reading a Reader
 * to the end, and matching any of several suffixes.
 */
package com.calvetro.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

class StringUtilsTest {

	@Test
	void joinsWithGlueAndEnclosure() {
		// The second value holds a space and the third holds a double quote, so both the enclosing
		// and the escaping show up.
		String[] values = { "a", "b c", "d\"e" };
		List<String> list = List.of(values);
		Object[] objects = list.toArray();

		assertEquals("a, b c, d\"e", StringUtils.join(values, ", "));
		// A null array joins to "" instead of throwing.
		assertEquals("", StringUtils.join((String[]) null, ","));
		// Every value is enclosed, and an enclosure character inside a value is escaped with a
		// backslash.
		assertEquals("\"a\";\"b c\";\"d\\\"e\"", StringUtils.join(values, ";", "\""));
		// With the flag set only "b c", the value with a space, is enclosed here, yet the quote in
		// d"e is still escaped.
		assertEquals("a;\"b c\";d\\\"e", StringUtils.join(values, ";", "\"", true));

		assertEquals("a|b c|d\"e", StringUtils.join(list, "|"));
		// With ' as the enclosure, the double quote inside a value is left unescaped.
		assertEquals("'a'|'b c'|'d\"e'", StringUtils.join(list, "|", "'"));
		assertEquals("a|'b c'|d\"e", StringUtils.join(list, "|", "'", true));
		assertEquals("a-b c-d\"e", StringUtils.join(objects, "-"));
		assertEquals("'a'-'b c'-'d\"e'", StringUtils.join(objects, "-", "'"));
		assertEquals("a-'b c'-d\"e", StringUtils.join(objects, "-", "'", true));
		// objects that are not strings are joined by their string forms
		Object[] numbers = { 1, 2.5, 'x' };
		assertEquals("1-2.5-x", StringUtils.join(numbers, "-"));
		assertEquals("'1'-'2.5'-'x'", StringUtils.join(numbers, "-", "'"));
		// No value holds a space, so with the flag set none are enclosed.
		assertEquals("1-2.5-x", StringUtils.join(numbers, "-", "'", true));
	}

	@Test
	void countsReversesAndReads() throws IOException {
		// Matches do not overlap: "aa" is found twice in "aaaa", not three times.
		assertEquals(2, StringUtils.countMatches("aaaa", "aa"));
		// An empty pattern counts as no match.
		assertEquals(0, StringUtils.countMatches("abc", ""));
		assertEquals("cba", StringUtils.reverse("abc"));
		// A string of only whitespace counts as empty, but one with a character among spaces does
		// not.
		assertTrue(StringUtils.isEmpty(null) && StringUtils.isEmpty(" \t") && !StringUtils.isEmpty(" x "));
		String text = "x".repeat(3000) + "\nend";
		// The text, several thousand characters long and containing a line break, must come back
		// whole.
		assertEquals(text, StringUtils.toString(new StringReader(text)));
		assertTrue(StringUtils.endsWith("a.fasta", ".fa", ".fasta"));
		assertFalse(StringUtils.endsWith("a.txt", ".fa", ".fasta"));
		// A null string throws IllegalArgumentException rather than giving false.
		assertThrows(IllegalArgumentException.class, () -> StringUtils.endsWith(null, ".fa"));
	}
}
