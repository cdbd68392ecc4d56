/*
 * Tests SequenceFileInfo figures and name queries on a generated FASTA file and a hand-written
 * FASTQ file. Records, lines and characters are counted, with characters excluding line breaks.
 * The tests also cover shortest and longest lengths, per-band length counts, sorted or ranged name
 * lists, and filtering by a pattern with '*' and a whole-name or any-part switch. A missing file
 * makes the constructor throw.
 */
package com.calvetro.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SequenceFileInfoTest {

	@TempDir
	Path dir;

	@Test
	void scansFastaFiguresAndNames() throws IOException {
		// Names mix upper and lower case to test the sort order, and the lengths put exactly one
		// sequence in each size band below 1000 and one above it.
		String[] names = { "seq1", "zeta", "Seq10", "Alpha", "mid", "big" };
		int[] lengths = { 10, 60, 120, 300, 600, 1200 };
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			String bases = "A".repeat(lengths[i]);
			// Each sequence is split into a 5-base line and the rest, so each record takes 3
			// lines: 6 × 3 = 18.
			text.append('>').append(names[i]).append('\n').append(bases, 0, 5).append('\n')
					.append(bases.substring(5)).append('\n');
		}
		Path fasta = Files.writeString(dir.resolve("a.fa"), text);
		SequenceFileInfo info = new SequenceFileInfo(fasta.toFile());

		assertTrue(info.isFASTA());
		assertFalse(info.isFASTQ());
		// Traced: the bases total 2290 and the six defline lines, ">" included, total 30, giving
		// 2320. The 18 line breaks are not counted.
		assertEquals(List.of(6, 18, 2320, 10, 1200), List.of(info.getSequenceCount(), info.getLineCount(),
				info.getCharCount(), info.getShortestSequenceLength(), info.getLongestSequenceLength()));
		// The bands do not overlap: 10, 60, 120, 300 and 600 each land in exactly one band, and
		// 1200 in none. Cumulative counts would have been 1, 2, 3, 4, 5.
		assertEquals(List.of(1, 1, 1, 1, 1), List.of(info.getBelow50BasesCount(), info.getBelow100BasesCount(),
				info.getBelow250BasesCount(), info.getBelow500BasesCount(), info.getBelow1000BasesCount()));

		// The sort is case-sensitive, so upper-case names come first; true drops the ">".
		assertEquals(List.of("Alpha", "Seq10", "big", "mid", "seq1", "zeta"), info.getSequenceNamesFastaSorted(true));
		// False keeps the ">". Positions are 0-based in file order, so 1 and 2 pick zeta and
		// Seq10.
		assertEquals(List.of(">zeta", ">Seq10"), info.getSequenceNamesFasta(false, 1, 2));
		// a '*' at either end of the filter is dropped; case is ignored
		assertEquals(List.of("seq1"), info.getMatchingSequenceNamesFasta(true, "SEQ1*", true));
		// With false any part of a name may match: "q1" is found in both seq1 and Seq10.
		assertEquals(List.of("seq1", "Seq10"), info.getMatchingSequenceNamesFasta(true, "*q1", false));
		// A '*' inside the filter stands for any run of characters: "s*1" matches seq1 and Seq10.
		assertEquals(List.of("seq1", "Seq10"), info.getMatchingSequenceNamesFasta(true, "s*1", false));
		assertEquals(List.of(), info.getMatchingSequenceNamesFasta(true, "none", false));
		// An empty filter keeps every name, in file order.
		assertEquals(List.of(names), info.getMatchingSequenceNamesFasta(true, "", true));

		assertThrows(IOException.class, () -> new SequenceFileInfo(new File(dir.toFile(), "missing.fa")));
	}

	@Test
	void scansFastqFiguresAndNames() throws IOException {
		// the second quality line starts with '@' and is not taken for a record
		Path fastq = Files.writeString(dir.resolve("a.fq"), "@r2\nACGT\n+\nIIII\n@r1\nAC\n+\n@I\n");
		SequenceFileInfo info = new SequenceFileInfo(fastq.toFile());

		assertTrue(info.isFASTQ());
		assertFalse(info.isFASTA());
		// Traced: 2 records in 8 lines. The characters total 20 (3+4+1+4+3+2+1+2) without line
		// breaks, and the sequence lengths are 2 and 4.
		assertEquals(List.of(2, 8, 20, 2, 4, 2), List.of(info.getSequenceCount(), info.getLineCount(), info.getCharCount(),
				info.getShortestSequenceLength(), info.getLongestSequenceLength(), info.getBelow50BasesCount()));

		assertEquals(List.of("@r1", "@r2"), info.getSequenceNamesFastqSorted(false));
		// Starting at position 1 leaves only r1; asking past the last record is cut short, not an
		// error.
		assertEquals(List.of("r1"), info.getSequenceNamesFastq(true, 1, 5));
		NullProgressMonitor monitor = new NullProgressMonitor();
		assertEquals(List.of("r2"), info.getSequenceNamesFastq(true, "R2*", true, monitor));
		// An empty filter keeps file order, r2 before r1.
		assertEquals(List.of("r2", "r1"), info.getSequenceNamesFastq(true, "", true, monitor));
		assertEquals(List.of(), info.getSequenceNamesFastq(true, "x", false, monitor));
	}
}
