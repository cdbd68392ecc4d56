/*
 * Tests the GproApiRequest lookups against a PipelineServerStandIn that start() launches once for
 * the whole class and stop() shuts down after every test has run. Three kinds of call are covered:
 * single-key lookups that answer a JSON object or array, the subject lookup with its GO-code
 * parser, and batch lookups that send several keys in one request. The server and the ssh_host
 * preference are shared by all tests, so start() must finish before any lookup runs.
 */
package com.calvetro.pipelineCommander;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calvetro.StandIn;
import com.calvetro.pipelineCommander.GproApiRequest.Enzyme;
import com.calvetro.pipelineCommander.GproApiRequest.GoData;
import com.calvetro.pipelineCommander.GproApiRequest.GoEvidence;
import com.calvetro.stubs.PipelineServerStandIn;
import com.calvetro.utils.PreferenceManager;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * GproApiRequest.getHost() is http://gpro-api.example, which the surefire hosts file points at this
 * machine: those lookups need the stand-in on port 80; the others go to ssh_host.
 */
class GproApiRequestTest {

	private static PipelineServerStandIn api;

	@BeforeAll
	static void start(@TempDir File data) throws Exception {
		// HTTP is bound to port 80, and an FTP port of 0 picks any free port, so port 80 is the
		// only one that has to be free. On Unix-like systems, binding a port below 1024 usually
		// needs extra privileges.
		api = new PipelineServerStandIn(80, 0, data);
		// Set before any test runs; stop() removes it again so later test classes do not inherit
		// it.
		PreferenceManager.getInstance().put("ssh_host", StandIn.host());
	}

	@AfterAll
	static void stop() throws Exception {
		api.stop();
		PreferenceManager.getInstance().remove("ssh_host");
	}

	@Test
	void lookupsAnswerObjectsAndArrays() throws Exception {
		// Object answers come back as the bare field value, not as JSON.
		assertEquals("81941550", GproApiRequest.uniprot2gi("002L_FRG3G"));
		assertEquals("FV3-002L", GproApiRequest.gi2geneName("81941550"));
		// The enzyme answer is expected as the EC number and the description joined by a colon.
		assertEquals("4.1.2.13:Fructose-bisphosphate aldolase", GproApiRequest.go2enzyme("GO:0004332"));
		// Array answers become a list with one entry per row, in the order the server returns
		// them.
		assertEquals(List.of("GO:0033644", "GO:0016020"), GproApiRequest.uniprot2go("002L_FRG3G"));
		assertEquals(List.of("IPR000741"), GproApiRequest.uniprot2interpro("ALDOA_HUMAN"));

		GoData term = GproApiRequest.getGoDataByIdInstance("GO:0033644");
		assertEquals("host cell membrane cellular_component GO:0033644", term.name + " " + term.term_type + " " + term.acc);
		// The go field keeps the trailing semicolon of each code.
		assertEquals("GO:0046782;", GproApiRequest.getGoBySwissprotAccessionInstance("Q6GZX4").go);
	}

	@Test
	void subjectLookupGivesGoCodesEvidenceAndEnzymes() throws Exception {
		// Expected parts, in order: the number of GO codes ("2"), the codes, the evidence codes,
		// and the EC numbers joined by ";" with no space.
		assertEquals(List.of("2", "GO:0004332; GO:0006096;", "IDA; TAS", "4.1.2.13;2.7.1.40"),
				GproApiRequest.subject2go("Fructose-bisphosphate aldolase A"));
		assertEquals(List.of("GO:0004332", "GO:0006096"), GoEvidence.getGoCodes("evidence: GO:0004332; GO:0006096;"));
		// A blank string yields an empty list rather than null.
		assertEquals(List.of(), GoEvidence.getGoCodes(" "));
	}

	@Test
	void batchLookupsPostEveryKey() throws Exception {
		// The cast selects the overload that takes a Collection.
		List<Enzyme> enzymes = GproApiRequest.getEnzymeInstanceByGo((java.util.Collection<String>) List.of("GO:0004332", "GO:0046782"));
		// Only the first GO code has an enzyme, so a key with no match adds no entry to the
		// result.
		assertEquals(List.of("4.1.2.13 GO:0004332"), enzymes.stream().map(e -> e.ecid + " " + e.go).collect(Collectors.toList()));

		List<GoEvidence> byDescription = GproApiRequest.getGoByDescriptionInstance(List.of("Uncharacterized protein 002L",
				"Putative transcription factor 001R"));
		// One GoEvidence per posted description, in the order they were sent.
		assertEquals(List.of("GO:0033644; GO:0016020; IEA; IEA", "GO:0046782; IEA"),
				byDescription.stream().map(e -> e.go + " " + e.evidence).collect(Collectors.toList()));
		// The list overload returns a list even when given a single accession.
		assertEquals("GO:0004332; GO:0006096;", GproApiRequest.getGoBySwissprotAccessionInstance(List.of("P04075")).get(0).go);
	}
}
