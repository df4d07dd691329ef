/*
 * Exercises /mysqltop and /toplist against a live database table: help and its refusal, defining
 * and listing lists, setting each list setting and rejecting bad values, and showing public lists
 * to a guest. The class setup runs once: it clears the plugin folder, writes an enabled,
 * configured config.yml, starts the plugin and fills commands_scores. The tests then share the
 * plugin's lists, and each test defines lists under names the others don't use.
 */
package kz.elmerio.TimboKZ.MySQLTop;

import static kz.elmerio.TimboKZ.MySQLTop.MySQLTopHarness.*;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.BeforeClass;
import org.junit.Test;

public class MySQLTopCommandsTest {
	private static Player admin;

	@BeforeClass
	public static void startConfigured() throws Exception {
		clearFolder();
		writeConfig(true, true);
		start();
		admin = server.getPlayer("Admin");
		// Rows Steve 30, Alex 50 and Herobrine 10, which the kills list later shows highest first.
		table("commands_scores", "Steve", 30, "Alex", 50, "Herobrine", 10);
	}

	@Test
	public void helpShowsEveryUse() {
		List<String> help = run(admin, "mysqltop");
		assertEquals("[MySQL Top] Possible MySQL Top uses:", help.get(0));
		// Twelve lines in all, heading included; a bare /mysqltop prints exactly what help prints.
		assertEquals(12, help.size());
		assertEquals(help, run(admin, "mysqltop help"));
		Player guest = new Player("Guest", admin.getWorld());
		// Guest is refused where Admin is let through.
		assertEquals(Arrays.asList("[MySQL Top] You are not allowed to access MySQL Top."), run(guest, "mysqltop help"));
	}

	@Test
	public void definesListsOnceAndListsThemSevenALine() {
		assertEquals(Arrays.asList("[MySQL Top] List l1 was defined!"), run(admin, "mysqltop define l1"));
		// List names are compared ignoring case, so L1 clashes with l1.
		assertEquals(Arrays.asList("[MySQL Top] List L1 already exists."), run(admin, "mysqltop define L1"));
		for (int i = 2; i <= 8; i++) run(admin, "mysqltop define l" + i);
		List<String> listed = run(admin, "mysqltop list");
		assertEquals("[MySQL Top] Listing all MySQL Top lists:", listed.get(0));
		// Eight names print seven to a line, so the tail is l1 to l7 and then l8; only the last
		// two lines are checked because lists from other tests in this class may also be listed.
		assertEquals(Arrays.asList("l1 l2 l3 l4 l5 l6 l7", "l8"), listed.subList(listed.size() - 2, listed.size()));
	}

	@Test
	public void setsEachSettingAndRefusesBadValues() {
		run(admin, "mysqltop define settings");
		assertEquals("[MySQL Top] Defined TRUE as isPublic for settings.", run(admin, "mysqltop set settings ispublic true").get(0));
		assertEquals("[MySQL Top] Defined &4 as color for settings.", run(admin, "mysqltop set settings color &4").get(0));
		assertEquals("[MySQL Top] Defined scores as Table for settings.", run(admin, "mysqltop set settings table scores").get(0));
		assertEquals("[MySQL Top] Defined player as Display Field for settings.", run(admin, "mysqltop set settings display player").get(0));
		assertEquals("[MySQL Top] Defined score as Order Field for settings.", run(admin, "mysqltop set settings orderby score").get(0));
		// Each setting is echoed in its stored form, for example ispublic true as TRUE and order
		// asc as ASC.
		assertEquals("[MySQL Top] Defined ASC as Order for settings.", run(admin, "mysqltop set settings order asc").get(0));

		assertEquals("[MySQL Top] Unregocnised command: /mysqltop set settings color &x. Color should be a color in format &[Color Code].",
				run(admin, "mysqltop set settings color &x").get(0));
		assertEquals("[MySQL Top] Unregocnised command: /mysqltop set settings order up. Order can either be ASC or DESC.",
				run(admin, "mysqltop set settings order up").get(0));
		assertEquals("[MySQL Top] Unregocnised command: /mysqltop set settings ispublic yes. isPublic can either be TRUE or FALSE.",
				run(admin, "mysqltop set settings ispublic yes").get(0));
		// A list that was never defined is refused by name.
		assertEquals("[MySQL Top] List nothing doesn't exist.", run(admin, "mysqltop set nothing table scores").get(0));
	}

	@Test
	public void toplistShowsPublicListsInTheirOrder() throws Exception {
		defineList(admin, "kills", "commands_scores");
		run(admin, "mysqltop define hidden");
		run(admin, "mysqltop define unfinished");
		run(admin, "mysqltop set unfinished ispublic true");
		run(admin, "mysqltop set unfinished table commands_scores");
		Player guest = new Player("Guest", admin.getWorld());
		guest.addPermission("mysqltop.toplist");

		List<String> listed = run(guest, "toplist");
		assertEquals("[MySQL Top] Listing all top lists:", listed.get(0));
		// unfinished is public though incomplete, so it is listed; hidden never had ispublic set,
		// so it is not.
		assertEquals(true, listed.get(1).contains("kills") && listed.get(1).contains("unfinished") && !listed.get(1).contains("hidden"));
		// order DESC on score gives 50, 30, 10, each printed as score: player.
		assertEquals(Arrays.asList("[MySQL Top] Displaying list kills:", "50: Alex", "30: Steve", "10: Herobrine"), run(guest, "toplist kills"));
		// The console gets the same lines as a player.
		assertEquals(run(guest, "toplist kills"), run(server.getConsoleSender(), "toplist kills"));
		// Cuts the session timeout of the plugin's own statement to one second and waits past it,
		// so the repeated toplist checks that output survives the server closing the idle session.
		MySQLTop_Main.statement.execute("SET SESSION wait_timeout = 1");
		Thread.sleep(2500);
		assertEquals(Arrays.asList("[MySQL Top] Displaying list kills:", "50: Alex", "30: Steve", "10: Herobrine"), run(guest, "toplist kills"));
		// With only table and ispublic set, the three missing settings are named in this order.
		assertEquals(Arrays.asList("[MySQL Top] Unable to display list unfinished.",
				"[MySQL Top] List is missing following required parameters: Display Field (display), Order Field (orderby), Order (order)."),
				run(guest, "toplist unfinished"));
		assertEquals(Arrays.asList("[MySQL Top] List hidden is not available."), run(guest, "toplist hidden"));
	}
}
