/*
 * Tests how PipelineCommanderQueryUtils fills a parameterised SQL query from typed values, and how
 * it runs queries on a user's database through StandIn.host(). A valid login yields rows of column
 * strings and a wrong password yields an empty list. Blank credentials instead open a warning
 * shell and yield null, which the second test catches with an SWT timer.
 */
package com.calvetro.pipelineCommander;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calvetro.StandIn;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class PipelineCommanderQueryUtilsTest {

	/**
	 * There are four placeholders, filled in the order of the value and type arrays.
	 */
	private static final String QUERY = "SELECT name, status FROM projects WHERE owner = ? AND id IN (?) AND name IN (?) ORDER BY id LIMIT ?";

	@Test
	void preparedQueryRunsOnTheUsersDatabase() throws Exception {
		// Type codes traced: "s" quotes one string, "ad" turns "[1, 2, 3]" into 1,2,3, "as" quotes
		// each list item after trimming its spaces, and "d" inserts 5 as it is.
		String query = PipelineCommanderQueryUtils.prepareQuery(QUERY,
				new String[] { "demo_user", "[1, 2, 3]", "[assembly_run, blast_search,hmm_scan]", "5" },
				new String[] { "s", "ad", "as", "d" });
		assertEquals("SELECT name, status FROM projects WHERE owner = \"demo_user\" AND id IN (1,2,3)"
				+ " AND name IN (\"assembly_run\",\"blast_search\",\"hmm_scan\") ORDER BY id LIMIT 5", query);

		// Each row is a list of its column values as strings, in SELECT order.
		assertEquals(List.of(List.of("assembly_run", "finished"), List.of("blast_search", "running")),
				PipelineCommanderQueryUtils.runQuery(StandIn.host(), "demo_user", "demo_pass", "gpro_pipeline", query));
		assertEquals(List.of(List.of("Homo sapiens")), PipelineCommanderQueryUtils.runQuery(StandIn.host(), "guest",
				"guest_pass", "gpro_taxonomy", "SELECT name FROM taxonomy WHERE tax_id = 9606"));
		// A wrong password gives an empty list, not null, which is what separates it from the
		// blank-credentials case below.
		assertEquals(List.of(), PipelineCommanderQueryUtils.runQuery(StandIn.host(), "demo_user", "demo_pas", "gpro_pipeline", query));
	}

	@Test
	void emptyCredentialsWarnAndGiveNoModel() throws Exception {
		Display display = Display.getDefault();
		String[] warning = new String[1];
		// runQuery blocks while its warning is open, so this timer closes every shell after 500 ms
		// and keeps the last title it saw.
		display.timerExec(500, () -> {
			for (Shell shell : display.getShells()) {
				warning[0] = shell.getText();
				shell.close();
			}
		});
		// A password of one space counts as missing.
		assertNull(PipelineCommanderQueryUtils.runQuery(StandIn.host(), "demo_user", " ", "gpro_pipeline", "SELECT 1"));
		assertEquals("Pipeline connection settings", warning[0]);
	}
}
