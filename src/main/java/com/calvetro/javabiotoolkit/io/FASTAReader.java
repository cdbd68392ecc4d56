package com.calvetro.javabiotoolkit.io;

import com.calvetro.javabiotoolkit.exceptions.FastaReaderNotParsedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the records of a FASTA file
 */
public class FASTAReader {

	private File file;
	private List<FASTAFileRecord> fastaRecords;

	public FASTAReader(File file) {
		this.file = file;
	}

	/**
	 * Read the whole file into records; lines before the first defline are
	 * ignored, sequence lines are joined and empty lines skipped
	 */
	public void parse() throws IOException {
		List<FASTAFileRecord> records = new ArrayList<FASTAFileRecord>();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String defline = null;
			StringBuilder sequence = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith(">")) {
					if (defline != null) {
						records.add(new FASTAFileRecord(defline, sequence.toString()));
					}
					defline = line.substring(1);
					sequence.setLength(0);
				} else if (defline != null) {
					sequence.append(line);
				}
			}
			if (defline != null) {
				records.add(new FASTAFileRecord(defline, sequence.toString()));
			}
		} finally {
			reader.close();
		}
		fastaRecords = records;
	}

	/**
	 * @return The records read by {@link #parse()}, empty before it
	 */
	public List<FASTAFileRecord> getFastaRecords() {
		return fastaRecords == null ? new ArrayList<FASTAFileRecord>() : fastaRecords;
	}

	/**
	 * @return The records whose defline (without '>') equals the given one
	 */
	public List<FASTAFileRecord> findRecords(String defline) throws FastaReaderNotParsedException {
		if (fastaRecords == null) {
			throw new FastaReaderNotParsedException("File not parsed: " + file);
		}
		List<FASTAFileRecord> found = new ArrayList<FASTAFileRecord>();
		for (FASTAFileRecord record : fastaRecords) {
			if (record.getDefline().equals(defline)) {
				found.add(record);
			}
		}
		return found;
	}
}
