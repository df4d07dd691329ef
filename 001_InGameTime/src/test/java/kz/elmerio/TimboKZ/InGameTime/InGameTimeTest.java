/*
 * Loads and enables the plugin from the built classes, then sets the world clock to three tick
 * values and checks the last line Steve is told after each /ingametime, with colour codes
 * stripped. It ends by checking that the console is told nothing.
 */
package kz.elmerio.TimboKZ.InGameTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.Test;

public class InGameTimeTest {
    @Test
    public void tellsThePlayerTheTimeOfDayAndTheConsoleNothing() throws Exception {
        Server server = Bukkit.getServer();
        server.enablePlugin(server.loadPlugin(new File("classes")));
        Player steve = server.getPlayer("Steve");
        List<String> told = steve.getMessages();

        long[] times = {6000, 19500, 0};
        // Each pair lines up with the tick at the same index: 6000 reads as Noon 12:00, 19500 as
        // Night 01:30, and 0 as Morning 06:00.
        String[][] expected = {{"Noon", "12:00"}, {"Night", "01:30"}, {"Morning", "06:00"}};
        for (int i = 0; i < times.length; i++) {
            steve.getWorld().setTime(times[i]);
            server.dispatchCommand(steve, "ingametime");
            String message = told.get(told.size() - 1).replaceAll("\u00A7.", "");
            assertEquals("[InGameTime] It's " + expected[i][0] + ", " + expected[i][1], message);
        }
        server.dispatchCommand(server.getConsoleSender(), "ingametime");
        assertTrue(server.getConsoleSender().getMessages().isEmpty());
    }
}
