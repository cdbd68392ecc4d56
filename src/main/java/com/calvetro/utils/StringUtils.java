package com.calvetro.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Zusammenfuegen von Objekten, oder String Bestandteilen. Aehnlich dem
 * Apache-Commons Projekt. Besitzt jedoch weitere Unterstuetzung fur das Einbetten der
 * Daten in Anfuehrungszeichen.
 */
public class StringUtils {

	private static final char ESCAPE_CHAR = '\\';

	private static final DecimalFormat NICE_INT_FORMAT = new DecimalFormat("###,###");

	/**
	 * Joins the strings with the glue string in between the strings
	 * 
	 * @param arrayString
	 *            Array of Strings to join
	 * @param glue
	 *            Glue string
	 * @return The joined string
	 */
	public static String join(String[] arrayString, String glue) {
		StringBuilder builder = new StringBuilder();

		// A null or empty array gives "". Null elements show up as "null".
		if (arrayString != null && arrayString.length > 0) {
			// add first value
			builder.append(arrayString[0]);

			for (int i = 1; i < arrayString.length; i++)
				builder.append(glue + arrayString[i]);
		}

		return builder.toString();
	}

	/**
	 * Joins the strings with glue around each string item and the glue string
	 * in between the strings
	 * 
	 * @param arrayString
	 *            Array with string array items
	 * @param glue
	 *            Glue string
	 * @param enclosure
	 *            The surrounding glue string
	 * @return The joined string
	 */
	public static String join(String[] arrayString, String glue, String enclosure) {
		return join(arrayString, glue, enclosure, false);
	}

	public static String join(String[] arrayString, String glue, String enclosure, boolean encloseOnlyIfWhitespace) {
		StringBuilder builder = new StringBuilder();

		if (arrayString != null && arrayString.length > 0) {
			// Add first value
			String value = arrayString[0].replace(enclosure, ESCAPE_CHAR + enclosure);

			// This reads as (flag && has space) || !flag. Without the flag every value is
			// enclosed; with it, only values containing a space are, and tabs do not count.
			if (encloseOnlyIfWhitespace && value.contains(" ") || !encloseOnlyIfWhitespace)
				builder.append(enclosure + value + enclosure);
			else
				builder.append(value);

			for (int i = 1; i < arrayString.length; i++) {
				// escape all enclosures in string
				value = arrayString[i].replace(enclosure, ESCAPE_CHAR + enclosure);

				builder.append(glue);

				if (encloseOnlyIfWhitespace && value.contains(" ") || !encloseOnlyIfWhitespace)
					builder.append(enclosure + value + enclosure);
				else
					builder.append(value);
			}
		}

		return builder.toString();
	}

	/**
	 * Joins all the strings in the list with the glue between as result
	 * 
	 * @param listString
	 *            List of strings to glue together
	 * @param glue
	 *            Glue, separator
	 * @return A glued string
	 */
	public static String join(List<String> listString, String glue) {
		return join(listString.toArray(new String[listString.size()]), glue);
	}

	/**
	 * Joins all the strings in the list with the glue between and next to each
	 * string as result
	 * 
	 * @param listString
	 *            List of strings to glue together
	 * @param glue
	 *            Glue, separator
	 * @param enclosure
	 *            The surrounding glue string
	 * @return A glued string
	 */
	public static String join(List<String> listString, String glue, String enclosure) {
		return join(listString.toArray(new String[listString.size()]), glue, enclosure, false);
	}

	/**
	 * Joins all the strings in the list with the glue between and next to each
	 * string as result
	 */
	public static String join(List<String> listString, String glue, String enclosure, boolean encloseOnlyIfWhitespace) {
		return join(listString.toArray(new String[listString.size()]), glue, enclosure, encloseOnlyIfWhitespace);
	}

	/**
	 * Joins all the objects in the array with the glue between as result
	 * 
	 * @param arrayObject
	 *            Array of Objects to glue together
	 * @param glue
	 *            Glue, separator
	 * @return A glued string
	 */
	public static String join(Object[] arrayObject, String glue) {
		// String.valueOf turns null elements into "null", so the String overloads never receive
		// null entries.
		String[] stringArray = Arrays.stream(arrayObject).map(String::valueOf).toArray(String[]::new);
		return join(stringArray, glue);
	}

	/**
	 * Joins all the objects in the array with the glue between and next to each
	 * object string as result
	 * 
	 * @param arrayObject
	 *            Array of Objects to glue together
	 * @param glue
	 *            Glue, separator
	 * @param enclosure
	 *            The surrounding glue string
	 * @return A glued string
	 */
	public static String join(Object[] arrayObject, String glue, String enclosure) {
		String[] stringArray = Arrays.stream(arrayObject).map(String::valueOf).toArray(String[]::new);
		return join(stringArray, glue, enclosure, false);
	}

	/**
	 * Joins all the objects in the array with the glue between and next to each
	 * object string as result.
	 */
	public static String join(Object[] arrayObject, String glue, String enclosure, boolean onlyIfWhitespace) {
		String[] stringArray = Arrays.stream(arrayObject).map(String::valueOf).toArray(String[]::new);
		return join(stringArray, glue, enclosure, onlyIfWhitespace);
	}

	/**
	 * Count how often a given search sequence matches into a string.
	 * 
	 * @param fullString
	 *            String to search in.
	 * @param searchString
	 *            The sequence to search for.
	 * @return How often the given search sequence is found.
	 */
	public static int countMatches(String fullString, String searchString) {
		int counter = 0;
		int lastIndex = 0;

		// An empty search string would match at the same index forever, since lastIndex would
		// never advance.
		if (searchString.isEmpty())
			return 0;

		while (lastIndex != -1) {
			lastIndex = fullString.indexOf(searchString, lastIndex);

			if (lastIndex != -1) {
				counter++;
				// Continuing after the whole match counts non-overlapping occurrences: "aaaa" with
				// "aa" gives 2.
				lastIndex += searchString.length();
			}
		}

		return counter;
	}

	/**
	 * Reverse a string.
	 * 
	 * @param str
	 *            Eingabestring.
	 * @return Rueckwaerts gelesener String.
	 */
	public static String reverse(String str) {
		StringBuilder sb = new StringBuilder();

		sb.append(str);

		sb = sb.reverse();

		return sb.toString();
	}

	/**
	 * Returns whether the string is empty.
	 * @param str null, empty or only whitespace is empty.
	 * @return true=if empty.
	 */
	public static boolean isEmpty(String str) {
		// trim removes every character up to ' ', so tabs and line breaks also count as empty.
		return str == null || str.trim().isEmpty();
	}

	public static String toString(final Reader reader) throws IOException {
        // A non-buffered reader is wrapped once, and the call repeats with the wrapper.
        if (!(reader instanceof BufferedReader)) {
            return toString(new BufferedReader(reader));
        }

        final char[] buffer = new char[1024];
        final StringBuilder result = new StringBuilder();

        // Only -1 ends the loop. The reader is left open for the caller to close.
        for (int read; ; ) {
            read = reader.read(buffer);
            if (read > 0) {
                result.append(new String(buffer, 0, read));
            }
            if (read == -1) {
                break;
            }
        }

        return result.toString();
    }
	
	 /**
     * Return true if the end of 's' matches any of the given suffixes.
     */
    public static final boolean endsWith(String s, String... suffixes) {
        if (s == null) {
            throw new IllegalArgumentException("s is null");
        }
        // An empty suffix list gives false, and an empty suffix matches every string.
        for (String suff : suffixes) {
            if (s.endsWith(suff)) {
                return true;
            }
        }
        return false;
    }
	
}
