package com.calvetro.javabiotoolkit.io;

/**
 * One record of a FASTA file: its defline (without '>') and its sequence
 */
public class FASTAFileRecord {

	private String defline;
	private String sequence;

	public FASTAFileRecord(String defline, String sequence) {
		this.defline = defline;
		this.sequence = sequence;
	}

	public String getDefline() {
		return defline;
	}

	public String getSequence() {
		return sequence;
	}
}
