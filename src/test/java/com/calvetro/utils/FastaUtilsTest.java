/*
 * Tests FastaUtils on a small FASTA file written into a fresh temporary folder before each test,
 * plus a path that does not exist. It checks joining, splitting, listing and counting records,
 * reformatting deflines, extracting and renaming sequences, and line-wrapping and masking. It pins
 * down each method's failure signal: -1, -2, null, false or an IOException.
 */
package com.calvetro.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FastaUtilsTest {

	/**
	 * There are three records, each defline with three "|"-separated fields. The s1 sequence spans
	 * two lines and is followed by a blank line.
	 */
	private static final String FASTA = ">s1 a|b|c\nACGT\nTT\n\n>s2 d|e|f\nGGGG\n>s3 g|h|i\nCC\n";

	@TempDir
	Path dir;

	/**
	 * One instance is used for the instance methods; the static ones are called on the class.
	 */
	private final FastaUtils utils = new FastaUtils();
	private String fasta;
	private String missing;

	@BeforeEach
	void writeFasta() throws IOException {
		fasta = write("in.fa", FASTA);
		// Resolved but never created, so every call using it sees a missing file.
		missing = dir.resolve("missing.fa").toString();
	}

	private String write(String name, String text) throws IOException {
		return Files.writeString(dir.resolve(name), text).toString();
	}

	private String read(String path) throws IOException {
		return Files.readString(Path.of(path));
	}

	private String out(String name) {
		return dir.resolve(name).toString();
	}

	@Test
	void joinsFilesAndSplitsSequences() throws IOException {
		String other = write("b.fa", ">s4\nAA\n");
		// The missing middle file is skipped without stopping the join; the others are copied byte
		// for byte in list order.
		utils.joinFiles(new String[] { fasta, missing, other }, out("joined.fa"));
		assertEquals(FASTA + ">s4\nAA\n", read(out("joined.fa")));
		// A folder as the output path gives -2.
		assertEquals(-2, utils.joinFiles(new String[] { fasta }, dir.toString()));

		// Starting at record 2 and taking 2 records gives s2 and s3. Output lines end in CRLF, and
		// each sequence is written on one line.
		assertEquals(1, utils.splitSequences(out("joined.fa"), 2, 2, out("part.fa")));
		assertEquals(">s2 d|e|f\r\nGGGG\r\n>s3 g|h|i\r\nCC\r\n", read(out("part.fa")));
		// The three-argument form runs from record 3 to the end of the file, which here is s3 and
		// s4.
		utils.splitSequences(out("joined.fa"), 3, out("tail.fa"));
		assertEquals(">s3 g|h|i\r\nCC\r\n>s4\r\nAA\r\n", read(out("tail.fa")));
		assertEquals(-1, utils.splitSequences(missing, 1, 1, out("none.fa")));
		assertEquals(-1, utils.splitSequences(missing, 1, out("none.fa")));
		// A folder as the output path gives -1 here, unlike joinFiles above.
		assertEquals(-1, utils.splitSequences(fasta, 1, 1, dir.toString()));
	}

	@Test
	void listsCountsAndFormatsDeflines() throws IOException {
		// Deflines come back in file order, with the ">" kept.
		assertArrayEquals(new String[] { ">s1 a|b|c", ">s2 d|e|f", ">s3 g|h|i" }, utils.getDefList(fasta));
		// The pattern has to match the whole defline.
		assertArrayEquals(new String[] { ">s1 a|b|c", ">s3 g|h|i" }, utils.getDefList(fasta, ">s[13].*"));
		assertEquals(3, FastaUtils.getSequenceCount(new File(fasta)));
		// Traced: "s1 a|b|c" split on "|" keeps its first 2 fields, "s1 a" and "b", joined with
		// "_" into "s1 a_b". Sequence lines, the blank line and LF endings are left unchanged.
		assertEquals(1, utils.formatDeflines(fasta, "\\|", "_", 2, out("fmt.fa")));
		assertEquals(">s1 a_b\nACGT\nTT\n\n>s2 d_e\nGGGG\n>s3 g_h\nCC\n", read(out("fmt.fa")));
		// a defline with fewer fields than asked for keeps the ones it has
		assertEquals(1, utils.formatDeflines(fasta, "\\|", "_", 4, out("fmt.fa")));
		assertTrue(read(out("fmt.fa")).startsWith(">s1 a_b_c\nACGT\n"));

		assertNull(utils.getDefList(missing));
		assertNull(utils.getDefList(missing, ".*"));
		assertEquals(-1, utils.formatDeflines(missing, " ", "_", 1, out("x.fa")));
		// The static count reports a missing file by throwing, not by returning -1.
		assertThrows(IOException.class, () -> FastaUtils.getSequenceCount(new File(missing)));
	}

	@Test
	void extractsSequencesByDefline() throws IOException {
		// The sequence's lines are joined: "ACGT" + "TT".
		assertEquals("ACGTTT", utils.getSequence(fasta, ">s1 a|b|c"));
		// An unknown defline gives "" and a missing file gives null here, whereas
		// getSequenceFromDef below gives null for an unknown defline and throws for a missing
		// file.
		assertEquals("", utils.getSequence(fasta, ">none"));
		assertNull(utils.getSequence(missing, ">s1 a|b|c"));
		assertEquals("GGGG", utils.getSequenceFromDef(">s2 d|e|f", fasta));
		assertNull(utils.getSequenceFromDef(">none", fasta));
		assertThrows(IOException.class, () -> utils.getSequenceFromDef(">s2 d|e|f", missing));

		assertTrue(utils.getSequencesFromDefList(new String[] { ">s3 g|h|i", ">s1 a|b|c" }, fasta, out("sel.fa")));
		// Records are written in file order, not list order, so s1 comes before s3.
		assertEquals(">s1 a|b|c\r\nACGTTT\r\n>s3 g|h|i\r\nCC\r\n", read(out("sel.fa")));
		assertFalse(utils.getSequencesFromDefList(new String[] { ">s1" }, missing, out("sel.fa")));

		// the deprecated form only reads the list; the second form counts the records found
		assertEquals(0, utils.getSequencesFromDefList(write("defs.txt", ">s1 a|b|c\n"), fasta, out("old.fa")));
		// This form writes no output file.
		assertFalse(new File(out("old.fa")).exists());
		assertEquals(-1, utils.getSequencesFromDefList(missing, fasta, out("old.fa")));
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The record count is only printed, so stdout is captured here and restored in finally
		// even if the call throws.
		System.setOut(new PrintStream(printed, true));
		try {
			// Traced: ">s1 a|b|c" matches, "s3 g|h|i" matches although it has no ">", and ">x"
			// does not, so the count printed is 2. A null output still returns true.
			assertTrue(utils.getSequencesFromDefList2(new String[] { ">s1 a|b|c", "s3 g|h|i", ">x" }, new File(fasta), null));
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString().contains("cuenta: 2"));
		assertFalse(utils.getSequencesFromDefList2(new String[] { ">s1" }, new File(missing), null));
	}

	@Test
	void renamesSequencesAndCopiesFiles() throws IOException {
		// renameSequences writes its temporary file under ./workspace
		File workspace = new File("workspace");
		// mkdir returns false if the folder already exists, and only a folder made here is removed
		// afterwards.
		boolean created = workspace.mkdir();
		try {
			// The indices are 0-based record positions, so s1 becomes "x" and s3 becomes "z". The
			// whole defline is replaced, and the file is rewritten in place.
			assertTrue(FastaUtils.renameSequences(fasta, new int[] { 0, 2 }, new String[] { "x", "z" }));
			assertFalse(FastaUtils.renameSequences(missing, new int[] { 0 }, new String[] { "x" }));
		} finally {
			new File(workspace, "associated_fasta.tmp").delete();
			if (created) {
				workspace.delete();
			}
		}
		assertEquals(">x\nACGT\nTT\n\n>s2 d|e|f\nGGGG\n>z\nCC\n", read(fasta));

		FastaUtils.copyFileContents(fasta, out("copy.fa"));
		assertEquals(read(fasta), read(out("copy.fa")));
		assertThrows(IOException.class, () -> FastaUtils.copyFileContents(missing, out("copy.fa")));
	}

	@Test
	void formatsAndMasksSequences() {
		// Whitespace and line breaks are removed first, then "ACGTACG" is cut into lines of 3
		// bases: ACG, TAC, G.
		assertEquals("ACG\nTAC\nG", FastaUtils.formatSequence("AC GT\r\nACG", 3));
		List<Point> ranges = List.of(new Point(1, 3), new Point(6, 9));
		// Ranges apply to "ACGTACGT" after whitespace is removed, and each is half-open:
		// Point(1,3) masks positions 1 and 2, and Point(6,9) masks 6 and 7, stopping at the end of
		// the 8 bases.
		assertEquals("ANNTACNN", FastaUtils.maskSequence("AC GT\nACGT", ranges, "N"));
		assertEquals("ANNTACNN", FastaUtils.maskSequence("ACGT\nACGT".getBytes(), ranges, "N"));
	}
}
