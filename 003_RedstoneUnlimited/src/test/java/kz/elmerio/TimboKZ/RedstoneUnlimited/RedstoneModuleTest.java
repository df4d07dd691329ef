/*
 * Checks the water-resistance option from start to finish. With the plugin's first settings, each
 * redstone component placed at x=11 cancels water flowing in from x=10, while lava flowing into
 * stone still goes through. After the option is rewritten to false in config.yml and the plugin is
 * started again, water flows into redstone wire.
 */
package kz.elmerio.TimboKZ.RedstoneUnlimited;

import static kz.elmerio.TimboKZ.RedstoneUnlimited.RedstoneHarness.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.block.BlockFromToEvent;
import org.junit.Test;

public class RedstoneModuleTest {
    @Test
    public void waterResistantRedstoneStopsFlowsIntoRedstoneOnlyWhileItIsOn() throws Exception {
        // Removing the file makes the first start() begin from defaults; the read below then
        // relies on the file being there again.
        File config = new File("plugins/RedstoneUnlimited/config.yml");
        config.delete();
        start();
        Block water = place(Material.WATER, 10);
        Material[] components = {Material.REDSTONE_WIRE, Material.REDSTONE_TORCH_ON, Material.DIODE_BLOCK_OFF, Material.REDSTONE_COMPARATOR_OFF,
                Material.STONE_BUTTON, Material.LEVER, Material.TRIPWIRE};
        for (Material component : components) {
            assertTrue(component.toString(), call(new BlockFromToEvent(water, place(component, 11))).isCancelled());
        }
        assertFalse(call(new BlockFromToEvent(place(Material.LAVA, 9), place(Material.STONE, 11))).isCancelled());

        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("waterResistantRedstone: true", "waterResistantRedstone: false"));
        start();
        assertFalse(call(new BlockFromToEvent(water, place(Material.REDSTONE_WIRE, 11))).isCancelled());
    }
}
