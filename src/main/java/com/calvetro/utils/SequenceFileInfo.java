package com.calvetro.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Modell fuer Sequenzierdatendateien. Zeigt Anzahl Sequenzen, Zeilen & Zeichen
 * innerhalb der Sequenzdaten im Fasta- oder Fastq-Format an. Ebenso
 * zusaetzlich noch zur Verfuegung stehende Sequenzinformationen, wie die
 * Names der Sequenzen.
 */
public class SequenceFileInfo {

	/**
	 * Every query method reopens this file and reads it from the start; only the counters filled
	 * by the constructor's scan are kept.
	 */
	private File inputFile;

	/** Sequenzformat Flags */
	private boolean isFasta = false, isFastq = false;

	/** Dateigroesse in Bytes */
	private int byteSize = 0;

	/** Anzahl Sequenzen */
	private int sequenceCount = 0;

	/** Anzahl Zeilen */
	private int lineCount = 0;

	/** Anzahl Zeichen */
	private int charCount = 0;

	/** Stop nach "erkennen des Dateiformats" */
	private static final int LINE_LIMIT = 4;

	/** Identifiziert Beginn einer Sequenz */
	private static final char FASTQ_START_CHAR = '@';

	/** Identifiziert Beginn einer Sequenz */
	private static final char FASTA_START_CHAR = '>';

	/** Sequenz Infos */
	private int longestSequenceLength = 0;
	/**
	 * -1 means no non-empty sequence has been measured yet; printInfo prints it as it is.
	 */
	private int shortestSequenceLength = -1;
	/**
	 * The five bins do not overlap: a length counts only in the first bin whose upper bound it
	 * does not exceed, so 75 counts only in below100BasesCount. Lengths above 1000 fall in no bin
	 * and only affect the shortest and longest values.
	 */
	private int below50BasesCount = 0;
	private int below100BasesCount = 0;
	private int below250BasesCount = 0;
	private int below500BasesCount = 0;
	private int below1000BasesCount = 0;

	/** Testen ob File schon auf FASTA/FASTQ getestet wurde. */
	private boolean checkedIsFasta = false, checkedIsFastq = false;

	/**
	 * Runs a scan with debug output, then prints every FASTA header in sorted order without the
	 * '>'.
	 */
	public static void main(String[] args) {
		try {
			SequenceFileInfo seq = new SequenceFileInfo(new File(
					"/data/material_gpro/203/asdf.fa"), true);
			seq.printInfo();

			for (String s : seq.getSequenceNamesFastaSorted(true))
				System.out.println(s);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initializiere die Datei, es wird sofort ein Scan durchgefuehrt und zu
	 * Beginn wird sofort erkannt ob Fasta oder Fastq vorliegt.
	 * 
	 * @param inputFile
	 *            Die Eingabedatei.
	 * @throws IOException
	 *             Dateizugriffsfehler.
	 */
	public SequenceFileInfo(File inputFile) throws IOException {
		this(inputFile, false);
	}

	/**
	 * Initializiere die Datei, es wird sofort ein Scan durchgefuehrt und zu
	 * Beginn wird sofort erkannt ob Fasta oder Fastq vorliegt.
	 * 
	 * @param inputFile
	 *            Die Eingabedatei.
	 * @param debug
	 *            Informationen zum Einlesen vorgang auf Konsole ausgeben
	 * @throws IOException
	 *             Dateizugriffsfehler.
	 */
	public SequenceFileInfo(File inputFile, boolean debug) throws IOException {
		this.inputFile = inputFile;

		// Both checks read up to LINE_LIMIT non-empty lines and leave the two flags opposite. Any
		// of those lines starting with '@' means FASTQ; otherwise the file counts as FASTA, and so
		// does an empty file. Running both marks both as checked, so a later setter is not undone
		// by a fresh check.
		isFASTA();
		isFASTQ();

		if (isFasta) {
			if (debug)
				System.out.println("Is fastA");
			// scanFileFASTA only begins and ends a task on this monitor.
			scanFileFASTA(new NullProgressMonitor());
		} else {
			if (debug)
				System.out.println("Is fastQ");
			scanFileFASTQ();
		}

		if (debug)
			printInfo();
	}

	public boolean isFASTA() throws IOException {
		if (!checkedIsFasta) {
			checkFasta();
			checkedIsFasta = true;
		}
		return isFasta;
	}

	/**
	 * Keeps the two format flags opposite. It does not rescan, so the counters keep the values
	 * from the constructor.
	 */
	public void setFASTA(boolean isFASTA) {
		this.isFasta = isFASTA;
		isFastq = !isFASTA;
	}

	public boolean isFASTQ() throws IOException {
		if (!checkedIsFastq) {
			checkFastq();
			checkedIsFastq = true;
		}
		return isFastq;
	}

	public void setFASTQ(boolean isFASTQ) {
		this.isFastq = isFASTQ;
		this.isFasta = !isFASTQ;
	}

	public int getByteSize() {
		return byteSize;
	}

	public void setByteSize(int byteSize) {
		this.byteSize = byteSize;
	}

	public int getSequenceCount() {
		return sequenceCount;
	}

	public void setSequenceCount(int sequenceCount) {
		this.sequenceCount = sequenceCount;
	}

	public int getLineCount() {
		return lineCount;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	public int getCharCount() {
		return charCount;
	}

	public void setCharCount(int charCount) {
		this.charCount = charCount;
	}

	public File getInputFile() {
		return inputFile;
	}

	public void setInputFile(File inputFile) {
		this.inputFile = inputFile;
	}

	public int getLongestSequenceLength() {
		return longestSequenceLength;
	}

	public int getShortestSequenceLength() {
		return shortestSequenceLength;
	}

	public int getBelow50BasesCount() {
		return below50BasesCount;
	}

	public int getBelow100BasesCount() {
		return below100BasesCount;
	}

	public int getBelow250BasesCount() {
		return below250BasesCount;
	}

	public int getBelow500BasesCount() {
		return below500BasesCount;
	}

	public int getBelow1000BasesCount() {
		return below1000BasesCount;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Ueberprueft ob FASTQ Datei vorliegt.
	 * 
	 * @throws IOException
	 *             Dateizugriffsfehler.
	 */
	private void checkFastq() throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(inputFile));

		try {
			String line = "";
			int counter = 0;

			// readLine runs before the counter test, so one line past the limit may be read. Empty
			// lines do not count toward the limit.
			while ((line = reader.readLine()) != null && counter < LINE_LIMIT) {
				if (line.isEmpty())
					continue;
				if (line.charAt(0) == FASTQ_START_CHAR)
					setFASTQ(true);
				counter++;
			}

			// Anything not recognised as FASTQ is treated as FASTA.
			if (!isFastq)
				setFASTA(true);

		} finally {
			reader.close();
		}
	}

	/**
	 * Ueberprueft ob FASTA Datei vorliegt.
	 * 
	 * @throws IOException
	 *             Dateizugriffsfehler.
	 */
	private void checkFasta() throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(inputFile));

		try {
			String line = "";
			int counter = 0;

			while ((line = reader.readLine()) != null && counter < LINE_LIMIT) {
				if (line.isEmpty())
					continue;
				// A '@' line sets isFastq through setFASTA(false), so the fallback below sees it.
				if (line.charAt(0) == FASTQ_START_CHAR)
					setFASTA(false);
				counter++;
			}

			if (!isFastq)
				setFASTA(true);

		} finally {
			reader.close();
		}

	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////// FASTA Methoden //////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Scant die Fastadateien (seq, scarf, qual, ...) und evaluiert Anzahl
	 * Sequenzen, Zeilen & Zeichen.
	 * 
	 * @throws IOException
	 *             Dateizugriffsfehler.
	 */
	private void scanFileFASTA(IProgressMonitor monitor) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(inputFile));

		monitor.beginTask("Scan sequence file", IProgressMonitor.UNKNOWN);

		try {
			// The counters are reset so that a second scan does not add to the previous totals.
			resetCounters();

			String line;
			StringBuilder builder = new StringBuilder();

			// Sequence lines are joined, so a record split over several lines is measured by its
			// total length: "ACGT" followed by "AC" gives 6.
			while ((line = reader.readLine()) != null) {

				lineCount++;
				// Header lines count here too, but line terminators do not. ">a", "ACGT", "AC"
				// gives 3 lines and 8 chars.
				charCount += line.length();

				/* Beginn einer neuen Sequenz erkannt */
				if (line.length() > 0 && line.charAt(0) == FASTA_START_CHAR) {
					// This flushes the bases collected since the previous header. At the first
					// header the builder is empty and parseFastaSequence ignores it. Bases that
					// come before any header are measured here but are not added to sequenceCount.
					parseFastaSequence(builder.toString());
					sequenceCount++; // neue Sequenz
					builder = new StringBuilder();
				} else
					builder.append(line);
			}

			// The last record has no following header to flush it.
			if (builder.length() > 0)
				parseFastaSequence(builder.toString());

		} finally {
			reader.close();
			monitor.done();
		}
	}

	private void parseFastaSequence(String sequence) {
		/* Leere Sequenzen werden nicht gezaehlt */
		if (sequence.length() > 0) {
			// This method also handles FASTQ reads, so both formats share the length bins.
			if (sequence.length() > longestSequenceLength)
				longestSequenceLength = sequence.length();

			if (shortestSequenceLength == -1
					|| sequence.length() < shortestSequenceLength)
				shortestSequenceLength = sequence.length();

			/* Sequenzen Zustandszaehler */
			if (sequence.length() <= 50)
				below50BasesCount++;
			else if (sequence.length() <= 100)
				below100BasesCount++;
			else if (sequence.length() <= 250)
				below250BasesCount++;
			else if (sequence.length() <= 500)
				below500BasesCount++;
			else if (sequence.length() <= 1000)
				below1000BasesCount++;
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////// FASTQ Methoden /////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////////

	private void scanFileFASTQ() throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(inputFile));

		try {
			resetCounters();

			String line;

			while ((line = reader.readLine()) != null) {

				lineCount++;
				charCount += line.length();

				/* Beginn einer neuen Sequenz erkannt */
				if (line.length() > 0 && line.charAt(0) == FASTQ_START_CHAR) {
					// This expects the strict four-line layout: header, one sequence line, '+'
					// line, quality line. At end of file readLine gives null, which becomes "", so
					// a truncated record adds no length. lineCount still grows by one for each
					// expected line.
					String sequence = Objects.toString(reader.readLine(), "");

					lineCount++;
					charCount += sequence.length();

					parseFastaSequence(sequence);

					charCount += Objects.toString(reader.readLine(), "").length(); // +
					lineCount++;

					// Reading the quality line here keeps a quality string that starts with '@'
					// from being taken as the next header.
					charCount += Objects.toString(reader.readLine(), "").length(); // quality scores

					lineCount++;
					sequenceCount++; // neue Sequenz
				}
			}

		} finally {
			reader.close();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////// Helpers //////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Zaehler zuruecksetzen.
	 */
	private void resetCounters() {
		sequenceCount = lineCount = charCount = 0;
		shortestSequenceLength = -1;
		longestSequenceLength = 0;
		below50BasesCount = below100BasesCount = below250BasesCount = below500BasesCount = below1000BasesCount = 0;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////// Sequenznamen Auslesen ////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Liest alle Sequenzbezeichnungen einer Fasta Datei aus und gibt diese
	 * sortiert zurueck.
	 * 
	 * @param removeStartChar
	 *            true = Entfernt das Startzeichen dieses Formates ('>' oder
	 *            '@').
	 * @return Alle Namen der Sequenzbezeichnungen.
	 * @throws IOException
	 *             Lesefehler.
	 */
	public List<String> getSequenceNamesFastaSorted(boolean removeStartChar)
			throws IOException {
		List<String> listSequenceNames = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(inputFile));
		try {
			String line;

			/*
			 * Lese alle Zeilen der Datei, beginne mit dem Startzeichen einer
			 * Sequenz welche genau einen Namen besitzt.
			 */
			while ((line = reader.readLine()) != null) {
				if (!line.isEmpty()
						&& line.charAt(0) == FASTA_START_CHAR) {

					String sequenceName = line;

					/* Entferne Startzeichen '>' aus Namen */
					if (removeStartChar)
						sequenceName = line.substring(1);

					// Binary insertion keeps the list sorted in natural String order and drops
					// duplicates. With [a, c], inserting b gives pos -2 and index 1. Inserting a
					// again gives pos >= 0, so it is skipped.
					int pos = Collections.binarySearch(listSequenceNames,
							sequenceName);
					if (pos < 0)
						listSequenceNames.add(-pos - 1, sequenceName);
				}
			}
		} finally {
			reader.close();
		}
		return listSequenceNames;
	}

	/**
	 * Liest alle Sequenzbezeichnungen einer sequenzierten Datei aus und gibt
	 * diese sortiert zurueck.
	 * 
	 * @param removeStartChar
	 *            true = Entfernt das Startzeichen dieses Formates ('>' oder
	 *            '@').
	 * @return Alle Namen der Sequenzbezeichnungen.
	 * @throws IOException
	 *             Lesefehler.
	 */
	public List<String> getSequenceNamesFastqSorted(boolean removeStartChar)
			throws IOException {
		List<String> listSequenceNames = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(inputFile));
		try {
			String line;

			/*
			 * Lese alle Zeilen der Datei, beginne mit dem Startzeichen einer
			 * Sequenz welche genau einen Namen besitzt.
			 */
			while ((line = reader.readLine()) != null) {
				if (!line.isEmpty()
						&& line.charAt(0) == FASTQ_START_CHAR) {

					String sequenceName = line;

					/* Entferne Startzeichen '@' aus Namen */
					if (removeStartChar)
						sequenceName = line.substring(1);

					/* Setze neue Sequenz in sortierte ArrayListe */
					int pos = Collections.binarySearch(listSequenceNames,
							sequenceName);
					if (pos < 0)
						listSequenceNames.add(-pos - 1, sequenceName);

					// Skips the sequence, '+' and quality lines, so quality lines starting with
					// '@' are not read as names.
					reader.readLine();
					reader.readLine();
					reader.readLine();
				}
			}
		} finally {
			reader.close();
		}
		return listSequenceNames;
	}

	/**
	 * Liest nur die Sequenzbezeichnungen einer sequenzierten Datei bestimmbarem
	 * Bereich aus. Bspw.: Sequence 1-2, Sequence 3-4, Sequence 5-6, ...
	 * 
	 * @param removeStartChar
	 *            true = Entfernt das Startzeichen dieses Formates ('>' oder
	 *            '@').
	 * @param start
	 *            Start_Index (inklusive)
	 * @param end
	 *            Ende_Index (inklusive)
	 * @return Die Sequenznamen im Bereich.
	 * @throws IOException
	 *             Dateizugriffsfehler.
	 */
	public List<String> getSequenceNamesFasta(boolean removeStartChar,
			int start, int end) throws IOException {
		// start and end are zero-based header indices, both inclusive: start 2, end 3 returns the
		// third and fourth names. If start > end, reading stops at index end and the list stays
		// empty.
		List<String> listNames = new ArrayList<String>();

		/* Zaehler */
		int counter = 0;

		BufferedReader reader = new BufferedReader(new FileReader(inputFile));
		try {
			String line;
			boolean endReached = false;

			/*
			 * Lese alle Zeilen der Datei, beginne mit dem Startzeichen einer
			 * Sequenz welche genau einen Namen besitzt.
			 */
			while ((line = reader.readLine()) != null && !endReached) {
				if (!line.isEmpty()
						&& line.charAt(0) == FASTA_START_CHAR) {

					String sequenceName = line;

					/* Entferne Startzeichen '>' aus Namen */
					if (removeStartChar)
						sequenceName = line.substring(1);

					/* Fuege Name im bestimmbaren Bereich ein */
					if (counter >= start)
						listNames.add(sequenceName);

					/* Beende Stream nach Ende-Bereich */
					if (counter >= end)
						endReached = true;

					counter++;
				}
			}
		} finally {
			reader.close();
		}

		return listNames;
	}

	/**
	 * Liest nur die Sequenzbezeichnungen einer sequenzierten Datei bestimmbarem
	 * Bereich aus. Bspw.: Sequenz 1-2, Sequenz 3-4, Sequenz 5-6, ...
	 * 
	 * @param removeStartChar
	 *            true = Entfernt das Startzeichen dieses Formates ('>' oder
	 *            '@').
	 * @param start
	 *            Start_Index (inklusive)
	 * @param end
	 *            Ende_Index; gelesen wird bis einschliesslich end + 1
	 * @return Die Sequenznamen im Bereich.
	 * @throws IOException
	 *             Dateizugriffsfehler.
	 */
	public List<String> getSequenceNamesFastq(boolean removeStartChar,
			int start, int end) throws IOException {
		// The stop test here is counter > end, so index end + 1 is also included: start 2, end 3
		// returns indices 2, 3 and 4.
		List<String> listSequenceNames = new ArrayList<String>();

		/* Position innerhalb der Sequenzdatei */
		int counter = 0;

		BufferedReader reader = new BufferedReader(new FileReader(inputFile));
		try {
			String line;
			boolean endReached = false;

			/*
			 * Lese alle Zeilen der Datei, beginne mit dem Startzeichen einer
			 * Sequenz welche genau einen Namen besitzt.
			 */
			while ((line = reader.readLine()) != null && !endReached) {
				if (!line.isEmpty()
						&& line.charAt(0) == FASTQ_START_CHAR) {

					String sequenceName = line;

					/* Entferne Startzeichen '@' aus Namen */
					if (removeStartChar)
						sequenceName = line.substring(1);

					/* Fuege Sequenzname in Ergebnismenge ein */
					if (counter >= start)
						listSequenceNames.add(sequenceName);

					/* Beende Stream nach Ende-Bereich */
					if (counter > end)
						endReached = true;

					reader.readLine();
					reader.readLine();
					reader.readLine();

					counter++;
				}
			}
		} finally {
			reader.close();
		}

		return listSequenceNames;
	}

	/**
	 * Sucht alle Sequenzen und liefert diese passend zum Suchfilter zurueck.
	 * 
	 * @param removeStartChar
	 *            true = Entfernt das '>' Zeichen vor dem Sequenzname.
	 * @param filter
	 *            Regulaerer Ausdruck, unterstuetzt nur *.
	 * @param exact
	 *            true = Sollen es exakte Uebereinstimmungen sein, false =
	 *            teilweise Uebereinstimmungen.
	 * @return Gefundene Sequenznamen.
	 * @throws IOException
	 *             Dateizugriffsfehler.
	 */
	public List<String> getMatchingSequenceNamesFasta(boolean removeStartChar,
			String filter, boolean exact) throws IOException {
		List<String> listNames = new ArrayList<String>();
		// A null or empty filter comes back unchanged, and the loop then accepts every name
		// without using regex.
		String regex = prepareFilterAsRegexp(filter, exact);

		BufferedReader reader = new BufferedReader(new FileReader(inputFile));
		try {
			String line;
			boolean endReached = false;

			/*
			 * Lese alle Zeilen der Datei, beginne mit dem Startzeichen einer
			 * Sequenz welche genau einen Namen besitzt.
			 */
			while ((line = reader.readLine()) != null && !endReached) {
				if (!line.isEmpty()
						&& line.charAt(0) == FASTA_START_CHAR) {

					String sequenceName = line;

					/* Entferne Startzeichen '>' aus Namen */
					if (removeStartChar)
						sequenceName = line.substring(1);

					/* Passt Sequenzname zum regulaeren Ausdruck? */
					if (filter == null || filter.isEmpty()
							|| sequenceName.matches(regex))
						listNames.add(sequenceName);
				}
			}
		} finally {
			reader.close();
		}

		return listNames;
	}

	/**
	 * Sucht alle Sequenzen und liefert diese passend zum Suchfilter zurueck.
	 * 
	 * @param removeStartChar
	 *            true = Entfernt das '@' Zeichen vor dem Sequenzname.
	 * @param filter
	 *            Regulaerer Ausdruck, unterstuetzt nur *. Bspw.:
	 *            Seq*[asdf] (Einschraenkungszeichen sind hier nicht
	 *            unterstuetzt)
	 * @param exactMatch
	 *            true = Sollen es exakte Uebereinstimmungen sein, false =
	 *            teilweise Uebereinstimmungen.
	 * @param monitor
	 *            Fortschrittsbalken.
	 * @return Gefundene Sequenznamen.
	 * @throws IOException
	 *             Dateizugriffsfehler.
	 */
	public List<String> getSequenceNamesFastq(boolean removeStartChar,
			String filter, boolean exactMatch, IProgressMonitor monitor)
			throws IOException {
		monitor.beginTask("Fetch sequences", 100);
		// Progress is spread over 100 units using sequenceCount from the constructor scan. 25,000
		// reads give a step of 250. Fewer than 100 reads give a step of 1, so one unit per read.
		int stepSize = Math.max(1, sequenceCount / 100);
		int counter = 0;
		List<String> listSequenceNames = new ArrayList<String>();
		String regex = prepareFilterAsRegexp(filter, exactMatch);

		BufferedReader reader = new BufferedReader(new FileReader(inputFile));
		try {
			String line;
			boolean endReached = false;

			/*
			 * Lese alle Zeilen der Datei, beginne mit dem Startzeichen einer
			 * Sequenz welche genau einen Namen besitzt.
			 */
			while ((line = reader.readLine()) != null && !endReached) {
				if (!line.isEmpty()
						&& line.charAt(0) == FASTQ_START_CHAR) {
					String sequenceName = line;

					/* Entferne Startzeichen '@' aus Namen */
					if (removeStartChar)
						sequenceName = line.substring(1);

					/* Passt der Seqeunzname zum regulaeren Ausdruck? */
					if (filter == null || filter.isEmpty()
							|| sequenceName.matches(regex))
						listSequenceNames.add(sequenceName);

					reader.readLine();
					reader.readLine();
					reader.readLine();

					counter++;
					if (counter % stepSize == 0)
						monitor.worked(1);

					/* Breche Operation bei Fortschrittsbalken ab */
					if (monitor.isCanceled()) {
						// On cancel the names found so far are returned. The finally block closes
						// the reader again, which BufferedReader allows.
						reader.close();
						return listSequenceNames;
					}
				}
			}
		} finally {
			reader.close();
		}

		monitor.done();

		return listSequenceNames;
	}

	/**
	 * Bereitet einen Sequenzfilter auf. Beginnende '*' werden erkannt und
	 * entfernt. Das gefundene '*' an beiden seiten einer Sequenz ist optional.
	 * 
	 * @param filter
	 *            Benutzerdefinierter Filter.
	 * @param exact
	 *            true = exakte Uebereinstimmung, false = teilweise
	 *            Uebereinstimmung.
	 * @return Einen uebereinstimmenden filter fuer die Suche nach Sequenznamen.
	 */
	private String prepareFilterAsRegexp(String filter, boolean exact) {
		// A null or empty filter is returned unchanged, so callers must test the filter before
		// using the result as a pattern.
		if (filter == null || filter.isEmpty())
			return filter;

		/* Beginnendes Zeichen pruefen */
		if (filter.charAt(0) == '*')
			filter = filter.substring(1);

		/* Endendes Zeichen pruefen */
		if (!filter.isEmpty() && filter.charAt(filter.length() - 1) == '*')
			filter = filter.substring(0, filter.length() - 1);

		// Only '*' is translated; other regex characters in the filter keep their regex meaning.
		// One leading and one trailing '*' are dropped first, so "*Seq*01*" becomes "Seq.*01".
		filter = filter.replace("*", ".*");

		/* Wird exakter match gewuenscht? */
		if (exact) {
			System.out.println("exact match: ^(?i).*" + filter + ".*$");
			// (?i) makes matching case-insensitive, and String.matches must cover the whole name.
			// Partial mode therefore wraps the pattern in .*, giving "(?i).*Seq.*01.*". In exact
			// mode a dropped leading or trailing '*' no longer acts as a wildcard, so "*01"
			// matches only names equal to 01, ignoring case.
			return "^(?i)" + filter + "$";
		} else {
			System.out.println("partial match: (?i).*" + filter + ".*");
			return "(?i).*" + filter + ".*";
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////// Daten ausgeben ///////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Sequenz Daten auf Konsole ausgeben.
	 */
	public void printInfo() {
		/* Formatierer fuer Zahlen */
		NumberFormat nf = NumberFormat.getIntegerInstance();

		/* Anzahl Sequenzen */
		System.out.println("Sequence count: " + nf.format(sequenceCount));

		/* Anzahl Zeilen */
		System.out.println("Line count: " + nf.format(lineCount));

		/* Anzahl Zeichen */
		System.out.println("Char count: " + nf.format(charCount));

		/* Minimale Sequenzlaenge */
		System.out.println("Shortest sequence length: "
				+ nf.format(shortestSequenceLength));

		/* Maximale Sequenzlaenge */
		System.out.println("Longest sequence length: "
				+ nf.format(longestSequenceLength));

		/* Anzahl Sequenzen im Bereich 1-50 */
		System.out.println("1-50 bases sequence count: "
				+ nf.format(below50BasesCount));

		/* Anzahl Sequenzen im Bereich 51-100 */
		System.out.println("51-100 bases sequence count: "
				+ nf.format(below100BasesCount));

		/* Anzahl Sequenzen im Bereich 101-250 */
		System.out.println("101-250 bases sequence count: "
				+ nf.format(below250BasesCount));

		/* Anzahl Sequenzen im Bereich 251-500 */
		System.out.println("251-500 bases sequence count: "
				+ nf.format(below500BasesCount));

		/* Anzahl Sequenzen im Bereich 501-1000 */
		System.out.println("501-1000 bases sequence count: "
				+ nf.format(below1000BasesCount));
	}

}
