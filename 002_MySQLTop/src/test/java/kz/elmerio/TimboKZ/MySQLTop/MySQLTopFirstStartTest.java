/*
 * Starts the plugin three times over one cleared folder: first with no config, where it writes
 * config.yml and reports itself unconfigured; then with enablePlugin false; then enabled and
 * configured, where a list over a one-row table shows that row.
 */
package kz.elmerio.TimboKZ.MySQLTop;

import static kz.elmerio.TimboKZ.MySQLTop.MySQLTopHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class MySQLTopFirstStartTest {
	/**
	 * Scans back from the newest console line and returns the first one that isn't a sign-update
	 * notice, with colour codes stripped.
	 */
	private String lastConsoleLine() {
		List<String> told = server.getConsoleSender().getMessages();
		for (int i = told.size() - 1; ; i--) {
			if (!told.get(i).contains("Attempting to update signs")) return told.get(i).replaceAll("\u00A7.", "");
		}
	}

	@Test
	public void writesConfigOnFirstStartAndConnectsOnceConfigured() throws Exception {
		clearFolder();
		start();
		assertTrue(new File(folder, "config.yml").isFile());
		assertEquals("[MySQL Top] Plugin wasn't enabled: it's not configured yet - check config.yml", lastConsoleLine());
		assertEquals("[MySQL Top] Plugin is not configured! Check config.yml.", run(server.getPlayer("Admin"), "mysqltop").get(0));

		writeConfig(false, true);
		start();
		assertEquals("[MySQL Top] Plugin wasn't enabled: it's disabled in config.yml", lastConsoleLine());

		writeConfig(true, true);
		start();
		assertEquals("[MySQL Top] Plugin was enabled!", lastConsoleLine());
		table("first_start", "Steve", 3);
		defineList(server.getPlayer("Admin"), "first", "first_start");
		assertEquals("3: Steve", run(server.getPlayer("Admin"), "toplist first").get(1));
	}
}
