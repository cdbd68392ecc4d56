/*
 * Checks FASTAReader.parse: headers start records, multi-line sequences are joined, blank lines
 * are skipped, and a repeated header gives a separate record. findRecords matches the header text
 * without ">". Calling findRecords before parse throws, and parsing a file that does not exist
 * throws IOException.
 */
package com.calvetro.javabiotoolkit.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.javabiotoolkit.exceptions.FastaReaderNotParsedException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FASTAReaderTest {

	@TempDir
	Path dir;

	@Test
	void parseJoinsMultiLineSequencesAndSkipsEmptyLines() throws Exception {
		File fasta = dir.resolve("a.fasta").toFile();
		// This gives three records: "seq1 first" with ACGT+TTGG, "seq2" with CCCC, and "seq1
		// first" again with AA.
		Files.writeString(fasta.toPath(), ">seq1 first\nACGT\nTTGG\n\n>seq2\nCCCC\n>seq1 first\nAA\n");

		FASTAReader reader = new FASTAReader(fasta);
		reader.parse();

		assertEquals(3, reader.getFastaRecords().size());
		List<FASTAFileRecord> records = reader.findRecords("seq1 first");
		assertEquals(2, records.size());
		assertEquals("ACGTTTGG", records.get(0).getSequence());
		// A search that includes the ">" finds nothing.
		assertTrue(reader.findRecords(">seq2").isEmpty());
	}

	@Test
	void findRecordsBeforeParseThrows() {
		FASTAReader reader = new FASTAReader(dir.resolve("none.fasta").toFile());
		assertThrows(FastaReaderNotParsedException.class, () -> reader.findRecords("seq1"));
		assertThrows(IOException.class, reader::parse);
	}
}
