/*
 * Tests sign display: after /mysqltop sign, the next right click on a sign writes one page of keys
 * or values from a list and records the sign; signs are then rewritten as the table changes, and
 * again after the plugin is disabled and started again. Setup starts the plugin configured and
 * defines list top over five rows, A to E.
 */
package kz.elmerio.TimboKZ.MySQLTop;

import static kz.elmerio.TimboKZ.MySQLTop.MySQLTopHarness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.BeforeClass;
import org.junit.Test;

public class MySQLTopSignsTest {
	private static Player admin;
	private static JavaPlugin plugin;

	@BeforeClass
	public static void startConfigured() throws Exception {
		clearFolder();
		writeConfig(true, true);
		plugin = start();
		admin = server.getPlayer("Admin");
		table("sign_scores", "A", 1, "B", 2, "C", 3, "D", 4, "E", 5);
		defineList(admin, "top", "sign_scores");
	}

	/**
	 * Places a sign post at x, height 64, z 0 and returns its block.
	 */
	private static Block sign(int x) {
		Block block = admin.getWorld().getBlockAt(x, 64, 0);
		block.setType(Material.SIGN_POST);
		return block;
	}

	/**
	 * Fires the right-click event through the plugin manager, as a click on the block would, and
	 * returns only the messages it caused.
	 */
	private static List<String> rightClick(Block block) {
		int before = admin.getMessages().size();
		server.getPluginManager().callEvent(new PlayerInteractEvent(admin, Action.RIGHT_CLICK_BLOCK, block));
		return admin.getMessages().subList(before, admin.getMessages().size());
	}

	private static String[] lines(Block block) {
		Sign sign = (Sign) block.getState();
		String[] lines = new String[4];
		for (int i = 0; i < 4; i++) lines[i] = sign.getLine(i).replaceAll("\u00A7.", "");
		return lines;
	}

	@Test
	public void rightClickedSignShowsThePageAndIsKept() {
		// Page 2 of keys: sorted DESC the rows run E, D, C, B, A, four to a sign, so page 2 holds
		// only A and dashes fill the rest.
		assertEquals("[MySQL Top] Now right click on a sign to display list of keys from top on it.", run(admin, "mysqltop sign top keys 2").get(0));
		Block stone = admin.getWorld().getBlockAt(0, 63, 0);
		stone.setType(Material.STONE);
		// The stone is refused, and the pending assignment still applies to the sign clicked next.
		assertTrue(rightClick(stone).get(0).contains("This is not a "));
		Block keys = sign(1);
		assertTrue(rightClick(keys).get(0).contains("Displaying keys from"));
		assertArrayEquals(new String[] {"A", "-", "-", "-"}, lines(keys));
		// The sign is recorded in the plugin's static keySigns map under its block location.
		assertTrue(MySQLTop_Main.keySigns.containsKey(keys.getLocation()));

		run(admin, "mysqltop sign top values");
		// The first cancel ends the pending sign assignment; the second has nothing left to
		// cancel.
		assertEquals("[MySQL Top] List assignment process has been cancelled it.", run(admin, "mysqltop cancel").get(0));
		assertEquals("[MySQL Top] You need to start a List assignment process before cancelling it.", run(admin, "mysqltop cancel").get(0));
	}

	@Test
	public void signsAreRewrittenEveryThirtySecondsAndKeptOverARestart() throws Exception {
		table("sign_values", "A", 1, "B", 2, "C", 3, "D", 4, "E", 5);
		defineList(admin, "best", "sign_values");
		Block values = sign(2);
		run(admin, "mysqltop sign best values");
		rightClick(values);
		// With no page number the values start from the top: 5, 4, 3, 2.
		assertArrayEquals(new String[] {"5", "4", "3", "2"}, lines(values));

		table("sign_values", "F", 60, "G", 70);
		// 600 ticks are thirty seconds at twenty ticks a second, enough for the periodic rewrite
		// to pick up the new rows.
		for (int tick = 0; tick < 600; tick++) server.tick();
		assertArrayEquals(new String[] {"70", "60", "-", "-"}, lines(values));

		server.disablePlugin(plugin);
		assertTrue(new File(folder, "MySQLTopLists.yml").isFile() && new File(folder, "MySQLTopSigns.yml").isFile());
		// Empties the plugin's static maps, so what follows can only come from what the restart
		// reads back from the yml files.
		MySQLTop_Main.AllMySQLLists.clear();
		MySQLTop_Main.keySigns.clear();
		MySQLTop_Main.valueSigns.clear();
		plugin = start();
		assertEquals(Arrays.asList("[MySQL Top] Displaying list best:", "70: G", "60: F"), run(admin, "toplist best"));
		table("sign_values", "H", 80);
		// A single tick after the restart already shows the new single row.
		server.tick();
		assertArrayEquals(new String[] {"80", "-", "-", "-"}, lines(values));
	}
}
