package com.calvetro.javabiotoolkit.exceptions;

/**
 * Thrown when the records of a FASTA reader are searched before it has parsed its file
 */
public class FastaReaderNotParsedException extends Exception {

	public FastaReaderNotParsedException(String message) {
		super(message);
	}
}
