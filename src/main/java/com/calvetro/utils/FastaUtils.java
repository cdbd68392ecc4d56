package com.calvetro.utils;

import com.calvetro.javabiotoolkit.exceptions.FastaReaderNotParsedException;
import com.calvetro.javabiotoolkit.io.FASTAFileRecord;
import com.calvetro.javabiotoolkit.io.FASTAReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.graphics.Point;

/**
 * Utils for FASTA files
 */
public class FastaUtils {

	/**
	 * Receives a vector of strings correspondong to FASTA filenames. Next it
	 * joins all of them in one selected file
	 * 
	 * @param fastaFiles
	 * @param outputFile
	 * @return int status
	 */
	public int joinFiles(String[] fastaFiles, String outputFile) {
		// Returns 1 on completion and -2 on any I/O error. Unreadable inputs are only reported and
		// skipped, so the output can hold fewer files than given. Every line is rewritten with the
		// platform line separator.
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(outputFile));
			String line;

			for (String fileName : fastaFiles) {
				File file1 = new File(fileName);
				if (file1.canRead()) {
					BufferedReader br = new BufferedReader(new FileReader(fileName));
					while ((line = br.readLine()) != null) {
						bw.write(line);
						bw.newLine();
					}
					br.close();
				} else {
					System.out.println("Cannot open file: " + fileName);
				}
			}
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
			return -2;
		}
		return 1;
	}

	/**
	 * Collects the lines after the first line exactly equal to defline, up to the next line
	 * starting with '>' or the end of file. defline must include '>' and match without trimming.
	 * An unmatched defline yields "", and null is returned only on an I/O error.
	 */
	public String getSequence(String fastaFile, String defline) {
		String line;
		StringBuffer sbuffer = new StringBuffer();
		try {
			BufferedReader br = new BufferedReader(new FileReader(fastaFile));
			while ((line = br.readLine()) != null) {
				if (line.compareTo(defline) == 0) {
					while ((line = br.readLine()) != null) {
						if (line.indexOf(">") == 0)
							break;
						else {
							sbuffer.append(line);
						}
					}
					break;
				}
			}
			br.close();
			return sbuffer.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * splits sequences from a fasta file following the follow format.
	 * start[(start+length-1)]
	 * 
	 * @param fastaFile
	 * @param start
	 * @param length
	 * @param outputFile
	 * @return
	 */
	public int splitSequences(String fastaFile, int start,
			int length, String outputFile) {
		String line;
		// Records are numbered from 1 by their '>' lines, and start 0 is read as 1. With start 2
		// and length 3, records 2, 3 and 4 are written. Lines before the first '>' have defCounter
		// 0, so they are never written. Lines are trimmed, blank ones are dropped, and output uses
		// CRLF endings.
		int defCounter = 0;
		// Set the beggin sequence == 0 to 1.
		if (start == 0) {
			start = 1;
		}
		File f1 = new File(fastaFile);
		if (!f1.canRead()) {
			System.out.println("Cannot open fastaFile:" + fastaFile);
			return -1;
		}

		BufferedReader br;
		BufferedWriter bw;
		try {
			br = new BufferedReader(new FileReader(fastaFile));
			bw = new BufferedWriter(new FileWriter(outputFile));
			while ((line = br.readLine()) != null) {
				line = line.trim();
				// Skip empty lines
				if (line.isEmpty()) {
					continue;
				}
				if (line.indexOf(">") == 0) {
					defCounter++;
				}

				// Break when it reachs the end of selection
				if (defCounter == start + length) {
					// This is tested before the write below, so the defline of record start+length
					// is excluded and the stream stops there.
					break;
				}
				// Start writing sequences from the start position
				if ((defCounter) >= start) {
					bw.append(line);
					bw.append("\r\n");
				}
			}
			br.close();
			bw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -2;
		}
		return 1;
	}

	/**
	 * splits sequences from a fasta file following the follow format:
	 * start[last_line]
	 * 
	 * @param fastaFile
	 * @param start
	 * @param outputFile
	 * @return
	 */
	public int splitSequences(String fastaFile, int start,
			String outputFile) {
		String[] defList = getDefList(fastaFile);
		if (defList == null) {
			return -1;
		}
		// The length is chosen so the range ends at the last record: with 10 deflines and start 4
		// it is 7, covering records 4 to 10. This returns -1 when the def list cannot be read.
		int countSequences = defList.length;
		return splitSequences(fastaFile, start, countSequences
				- start + 1, outputFile);
	}

	/**
	 * The text after '>' is split on separator, which String.split treats as a regular expression,
	 * and the first numCols fields are joined with replace. ">a|b|c" with separator "\\|", replace
	 * "_" and numCols 2 gives ">a_b". numCols must be at least 1, or cols[keptCols - 1] is out of
	 * range. find() accepts a '>' anywhere in the line. Returns -1 if a file cannot be opened and
	 * -2 on a later I/O error.
	 */
	public int formatDeflines(String fastaFile, String separator,
			String replace, int numCols, String outputFile) {
		BufferedReader br;
		BufferedWriter bw;
		try {
			br = new BufferedReader(new FileReader(fastaFile));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return -1;
		}
		try {
			bw = new BufferedWriter(new FileWriter(outputFile));
		} catch (IOException e1) {
			e1.printStackTrace();
			return -1;
		}
		String line;

		Pattern p = Pattern.compile(">(.+)");
		Matcher m;

		try {
			while ((line = br.readLine()) != null) {
				m = p.matcher(line);
				if (m.find()) {
					String[] cols = m.group(1).split(separator);
					int keptCols = Math.min(numCols, cols.length);
					bw.write(">");
					for (int i = 0; i < keptCols - 1; i++) {
						bw.write(cols[i]);
						bw.write(replace);
					}
					bw.write(cols[keptCols - 1]);
				} else {
					bw.write(line);
				}
				bw.newLine();
			}
			br.close();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
			return -2;
		}

		return 1;
	}

	/**
	 * Get the definitions in the FASTA file
	 * 
	 * @param fastaFile
	 * @return String[] defList
	 */
	public String[] getDefList(String fastaFile) {
		// Returns trimmed lines starting with '>' in file order, or an empty array if there are
		// none. A bare ">" is not collected, because .+ needs one character. Returns null on an
		// I/O error.
		String line;
		ArrayList<String> defList = new ArrayList<String>();
		BufferedReader br = null;
		// Group 1 gets the whole line including the '>' character
		Pattern p = Pattern.compile("^(>.+)$");
		Matcher m;

		try {
			br = new BufferedReader(new FileReader(fastaFile));
			while ((line = br.readLine()) != null) {
				m = p.matcher(line);
				if (m.find()) {
					defList.add(m.group(1).trim());
				}
			}
			return defList.toArray(new String[defList.size()]);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Counts lines whose first character is '>'. Unlike getDefList, a bare ">" counts, and a line
	 * with leading whitespace does not.
	 */
	public static int getSequenceCount(File inputFile) throws IOException {
		int sequenceCount = 0;
		BufferedReader reader = new BufferedReader(new FileReader(inputFile));
		String line = null;
		try {
			while((line = reader.readLine()) != null) {
				if(!line.isEmpty() && line.charAt(0) == '>')
					++sequenceCount;
			}
		} finally {
			reader.close();
		}
		return sequenceCount;
	}

	/**
	 * regexp must match the whole line, because String.matches is used. Lines are returned
	 * untrimmed.
	 */
	public String[] getDefList(String fastaFile, String regexp) {
		BufferedReader br;
		String line;
		ArrayList<String> deflist = new ArrayList<String>();

		try {
			br = new BufferedReader(new FileReader(fastaFile));
			while ((line = br.readLine()) != null) {
				if (line.matches(regexp)) {
					deflist.add(line);
				}
			}

			br.close();

			return deflist.toArray(new String[deflist.size()]);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the deflines listed in defFile. No sequences are extracted and
	 * fastaFile and outputFile are not used.
	 * 
	 * @param defFile
	 * @param fastaFile
	 * @param outputFile
	 * @return
	 * @deprecated
	 */
	public int getSequencesFromDefList(String defFile, String fastaFile,
			String outputFile) {

		String line;
		File inputFile = new File(defFile);
		if (!inputFile.isFile()) {
			System.out.println("Error. Cannot open file: " + defFile);
			return -1;
		}

		ArrayList<String> defList = new ArrayList<String>();

		try {
			BufferedReader br = new BufferedReader(new FileReader(defFile));
			line = null;
			while ((line = br.readLine()) != null) {
				// Continue if the line is emppty
				if (line.isEmpty()) {
					continue;
				}

				defList.add(line.trim());

			}
			br.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}

		return 0;
	}

	public boolean getSequencesFromDefList2(String[] defList, File fastaFile,
			String outputFile) {
		FASTAReader reader = new FASTAReader(fastaFile);
		BufferedWriter writer = null;
		int countRecords = 0;
		try {
			reader.parse();
			for (String d : defList) {
				// Entries must be non-empty, since charAt(0) throws on "". A leading '>' is
				// removed before lookup.
				if (d.charAt(0) == '>') {
					d = d.substring(1);
				}
				List<FASTAFileRecord> listRecords = reader.findRecords(d);
				for (FASTAFileRecord ffr : listRecords) {
					countRecords++;
				}
			}
			System.out.println("cuenta: " + countRecords);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FastaReaderNotParsedException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Get the defs sequences and it searches in fastaFile sequences that match
	 * those defs and send them to outputFile
	 * 
	 * @param fastaFile
	 * @param outputFile
	 * @return
	 */
	public boolean getSequencesFromDefList(String[] defList, String fastaFile,
			String outputFile) {

		// The output file is only appended to, never truncated, so repeated calls duplicate
		// records. Deflines are compared after trimming both sides. Any line containing '>' is
		// treated as a defline.
		File inputFile = new File(fastaFile);
		if (!inputFile.canRead()) {
			System.out.println("Error. Cannot open file");
		}

		BufferedReader br = null;
		try {

			br = new BufferedReader(new FileReader(fastaFile));
			String line = null;
			boolean write = false;
			String currentDef = null;
			StringBuffer sbuffer = new StringBuffer();

			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.indexOf(">") != -1) {
					if (searchDefInList(line, defList)) {
						write = true;
						// A matched record is flushed only when the next matching defline arrives.
						// A non-matching defline in between just stops collection, so its lines
						// are dropped.
						if (currentDef != null) {
							appendSequenceToFile(outputFile, currentDef,
									sbuffer.toString());
						}
						sbuffer = new StringBuffer();
						currentDef = line;
					} else {
						write = false;
					}
				} else {
					if (write) {
						sbuffer.append(line);
					}
				}
			}

			System.out.println("-----------------------------------------------------");
			// Flushes the last matched record, which no later defline triggered.
			if (currentDef != null) {
				appendSequenceToFile(outputFile, currentDef, sbuffer.toString());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Gets the sequence of a defLine
	 * 
	 * @param def
	 * @param fastaFile
	 * @return
	 * @throws IOException
	 */
	public String getSequenceFromDef(String def, String fastaFile) throws IOException {
		// Only the file line is trimmed before comparing, so def must be trimmed and include '>'.
		// Returns null if def is absent and "" if it has no sequence lines. Sequence lines are
		// appended untrimmed.
		try {
			BufferedReader bReader = new BufferedReader(new FileReader(fastaFile));
			try {
				StringBuilder sBuilder = new StringBuilder();
				// Search the def
				String line;
				while ((line = bReader.readLine()) != null) {
					line = line.trim();
					if (line.equals(def)) {
						break;
					}
				}

				// line is null only when the search ran off the end without a match.
				if (line == null) {
					return null;
				}

				// get the containing sequence
				while ((line = bReader.readLine()) != null) {
					if (line.indexOf(">") == 0) {
						break;
					} else {
						sBuilder.append(line);
					}
				}
				bReader.close();
				return sBuilder.toString();
			} finally {
				bReader.close();
			}
		} catch (IOException ex) {
			throw new IOException(ex);
		}
	}

	/**
	 * Search the defline in the list containing deflines. If the defline it's
	 * found return true
	 * 
	 * @param defSearch
	 * @param defList
	 * @return
	 */
	private boolean searchDefInList(String defSearch, String[] defList) {
		// This is a linear scan per defline, and a null entry in defList throws.
		defSearch = defSearch.trim();
		for (String s : defList) {
			if (s.trim().compareTo(defSearch) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Append a defLine and its Sequence to file
	 * 
	 * @param file
	 * @param defline
	 * @param sequence
	 * @return
	 */
	private int appendSequenceToFile(String file, String defline,
			String sequence) {
		BufferedWriter bw;
		try {
			// The file is reopened in append mode on each call. The defline and the whole sequence
			// are each written as one CRLF-terminated line.
			bw = new BufferedWriter(new FileWriter(file, true));
			bw.append(defline);
			bw.append("\r\n");
			bw.append(sequence);
			bw.append("\r\n");
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 1;
	}

	/**
	 * Replaces the defline from selected sequence
	 * 
	 * @param fastaFile
	 * @param sequenceIndices
	 *            Indices for every sequence that is going to be renamed
	 * @param sequenceNames
	 * @return false if the file could not be rewritten
	 */
	public static boolean renameSequences(String fastaFile, int[] sequenceIndices,
			String[] sequenceNames) {
		// sequenceIndices must be sorted ascending, because Arrays.binarySearch is used.
		// sequenceNames[i] renames record sequenceIndices[i], and indices count from 0. Indices
		// {0, 2} with names {"x", "y"} turn the first and third deflines into ">x" and ">y". The
		// new content is written to a working-directory-relative temp file first.
		for (int si : sequenceIndices) {
			System.out.println("si: " + si);
		}
		for (String sn : sequenceNames) {
			System.out.println("sn: " + sn);
		}

		BufferedReader bReader = null;
		BufferedWriter bWriter = null;
		try {
			// Open the file
			bReader = new BufferedReader(new FileReader(fastaFile));
			File tempFile = new File("workspace/associated_fasta.tmp");
			bWriter = new BufferedWriter(new FileWriter(tempFile));
			String line;
			int defCounter = 0;
			while ((line = bReader.readLine()) != null) {
				// If the line is a defline
				if (line.indexOf(">") == 0) {
					// Search if defCounter index belongs any of the given
					// indices
					int index = Arrays.binarySearch(sequenceIndices,
							defCounter);
					if (index >= 0) {
						System.out.println("index[" + index + "]"
								+ sequenceNames[index]);
						bWriter.append(">" + sequenceNames[index]);
					} else {
						bWriter.append(line);
					}
				} else {
					bWriter.append(line);
				}
				bWriter.newLine();
				// If the line is a defline increment the counter
				if (line.indexOf(">") == 0) {
					defCounter++;
				}
			}
			bReader.close();
			bWriter.close();

			System.out.println("Nuevo archivo en: "
					+ tempFile.getAbsolutePath());
			System.out.println("FastaUtils: Moving file");
			// fastaFile is overwritten only after the temp file is fully written and closed.
			// Failures before this point leave it untouched. The closes in finally repeat on
			// closed streams, which has no effect.
			copyFileContents(tempFile.getAbsolutePath(), fastaFile);

		} catch (Exception e) {
			System.err.println("Filed editing file: " + fastaFile);
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (bReader != null) {
					bReader.close();
				}
				if (bWriter != null) {
					bWriter.close();
				}
			} catch (IOException e) {
				System.err.println("Cannot close buffered reader");
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Copies the files contents to another one
	 * 
	 * @throws IOException
	 */
	public static void copyFileContents(String inputFile, String outputFile)
			throws IOException {
		// outputFile is truncated. Line endings become the platform separator, and a trailing one
		// is always added.
		try {
			BufferedReader bReader = new BufferedReader(new FileReader(
					inputFile));
			BufferedWriter bWriter = new BufferedWriter(new FileWriter(
					outputFile, false));
			try {
				String line;
				while ((line = bReader.readLine()) != null) {
					bWriter.write(line);
					bWriter.newLine();
				}
				return;
			} finally {
				bReader.close();
				bWriter.close();
			}
		} catch (IOException ex) {
			throw new IOException(ex);
		}
	}

	/**
	 * Drops '\n', '\r' and ' ' (not tabs) and puts '\n' before every blockSize-th kept character,
	 * with no trailing newline. "ACGTAC" with blockSize 4 gives "ACGT\nAC". blockSize must be
	 * positive, because zero throws ArithmeticException at the second character.
	 */
	public static String formatSequence(String sequence, int blockSize) {
		int length = sequence.length();
		StringBuilder builder = new StringBuilder();
		int charCounter = 0;
		for (int i = 0; i < length; i++) {
			char c = sequence.charAt(i);
			if ((c == '\n') || (c == '\r') || (c == ' ')) {
				continue;
			}
			if (charCounter > 0 && (charCounter % blockSize == 0)) {
				builder.append("\n");
			}
			builder.append(c);
			charCounter++;
		}
		return builder.toString();
	}

	/**
	 * Masks sequence eliminating carriage returns and whitespaces
	 * 
	 * @param sequence
	 * @return
	 */
	public static String maskSequence(byte[] sequence, List<Point> maskRanges,
			String mask) {
		// The bytes are decoded with the platform default charset.
		return maskSequence(new String(sequence), maskRanges, mask);
	}

	/**
	 * Masks sequence eliminating carriage returns and whitespaces
	 * 
	 * @param sequence
	 * @return
	 */
	public static String maskSequence(String sequence, List<Point> maskRanges,
			String mask) {
		// Ranges are half-open [x, y) over the stripped sequence and are clipped at its end.
		// "ACGTAC" with range (1,3) and mask "N" gives "ANNTAC". Only a one-character mask keeps
		// later positions aligned. A negative x throws, but the exception is caught per range, so
		// the remaining ranges still apply.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < sequence.length(); i++) {
			char c = sequence.charAt(i);
			// If the char is a carriage return or a whitespace ignore it
			if ((c == '\n') || (c == '\r') || (c == ' ')) {
				continue;
			} else {
				builder.append(c);
			}
		}

		for (Point p : maskRanges) {
			try {
				for (int i = p.x; i < p.y && i < builder.length(); i++) {
					builder.replace(i, i + 1, mask);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return builder.toString();
	}
}
