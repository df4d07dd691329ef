/*
 * Checks that the plugin restores saved pistons, pressure plates and buttons when it starts and
 * writes them back when it is disabled. It first writes RedstoneUnlimited.yml by hand, with one
 * serialized object of each kind under "objects", and removes config.yml. It then starts the
 * plugin, checks the restored registrations and the status lines, registers one more piston and
 * disables the plugin. Finally it restarts with "optOut: true" and expects metrics to be reported
 * as disabled, with nothing logged.
 */
package kz.elmerio.TimboKZ.RedstoneUnlimited;

import static kz.elmerio.TimboKZ.RedstoneUnlimited.RedstoneHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import kz.elmerio.TimboKZ.RedstoneUnlimited.Objects.Button;
import kz.elmerio.TimboKZ.RedstoneUnlimited.Objects.Piston;
import kz.elmerio.TimboKZ.RedstoneUnlimited.Objects.PressurePlate;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Test;

public class MainTest {
    @Test
    public void enableLoadsSavedObjectsAndDisableWritesThemBack() throws Exception {
        Block piston = place(Material.PISTON_BASE, 0);
        Block plate = place(Material.STONE_PLATE, 1);
        Block button = place(Material.STONE_BUTTON, 2);
        File folder = new File("plugins/RedstoneUnlimited");
        folder.mkdirs();
        YamlConfiguration saved = new YamlConfiguration();
        saved.set("objects.pistons.0", new Piston(piston.getLocation(), "Steve", false).serialize());
        saved.set("objects.pressurePlates.0", new PressurePlate(plate.getLocation(), "Steve").serialize());
        saved.set("objects.buttons.0", new Button(button.getLocation(), "Steve").serialize());
        saved.save(new File(folder, "RedstoneUnlimited.yml"));
        new File(folder, "config.yml").delete();

        JavaPlugin plugin = start();
        assertTrue(new File(folder, "config.yml").isFile());
        // All three objects read back from the hand-written file must be registered at their
        // original locations.
        assertTrue(PistonModule.isRegistered(piston.getLocation()) && PressurePlateModule.isRegistered(plate.getLocation()) && ButtonModule.isRegistered(button.getLocation()));
        Player steve = player("Steve");
        assertEquals(Arrays.asList("[R:U] RedstoneUnlimited v1.0", "[R:U] Metrics: ENABLED", "[R:U] Redstone Module: ENABLED", "[R:U] Piston Module: ENABLED",
                "[R:U] Pressure Plate Module: ENABLED", "[R:U] Button Module: ENABLED"), run(steve, "ru"));
        // Only the short "ru" form prints the status lines; the full command name is expected to
        // produce no output at all.
        assertTrue(run(steve, "redstoneunlimited").isEmpty());

        // Alex's sticky piston is added after loading, so the saved file must end up with two
        // pistons where it began with one.
        Block second = place(Material.PISTON_STICKY_BASE, 3);
        sneakClick(player("Alex", "redstoneunlimited.pistons"), second);
        server.disablePlugin(plugin);
        ConfigurationSection objects = YamlConfiguration.loadConfiguration(new File(folder, "RedstoneUnlimited.yml")).getConfigurationSection("objects");
        assertEquals(2, objects.getConfigurationSection("pistons").getKeys(false).size());
        // The key Alex's piston is saved under isn't fixed, so either "0" or "1" may hold it.
        assertTrue(objects.getString("pistons.0").contains("@creator:Alex") || objects.getString("pistons.1").contains("@creator:Alex"));
        assertEquals(1, objects.getConfigurationSection("pressurePlates").getKeys(false).size());
        assertEquals(1, objects.getConfigurationSection("buttons").getKeys(false).size());

        List<String> logged = new ArrayList<String>();
        // The handler is attached before the second start so that any message logged under this
        // logger name during that restart lands in the list.
        Logger.getLogger("RedstoneUnlimited").addHandler(new Handler() {
            public void publish(LogRecord record) { logged.add(record.getMessage()); }
            public void flush() {}
            public void close() {}
        });
        Files.writeString(new File(folder, "config.yml").toPath(), "optOut: true\n");
        start();
        assertTrue(logged.isEmpty());
        assertEquals("[R:U] Metrics: DISABLED", run(steve, "ru").get(1));
    }
}
