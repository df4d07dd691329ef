/*
 * Keeps flowing water and lava from washing away redstone components. When the module and its
 * waterResistantRedstone option are both on, any liquid flow into a wire, torch, repeater,
 * comparator, button, lever, tripwire or tripwire hook is cancelled. Both switches are static and
 * are filled from config.yml when this plugin's own enable event arrives, so every instance sees
 * the same values.
 */
package kz.elmerio.TimboKZ.RedstoneUnlimited;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.server.PluginEnableEvent;

// Please note that for waterResistantRedstone to work CB 1.7.2-R0.3 is required.
public class RedstoneModule implements Listener, CommandExecutor {
    /**
     * Stays false until the enable event is handled, so no flow is blocked before the settings are
     * read.
     */
    public static boolean ENABLED = false;
    public static boolean waterResistantRedstone = false ;

    @EventHandler
    public void onPluginEnable(PluginEnableEvent event) {
        if (event.getPlugin().equals(Main.getPlugin())) {
            // Other plugins' enable events also arrive here; only this plugin's own event triggers
            // the read.
            ENABLED = Main.getPlugin().getConfig().getBoolean("redstoneModule");
            // If waterResistantRedstone is enabled, please update CB to 1.7.2-R0.3

            waterResistantRedstone = Main.getPlugin().getConfig().getBoolean("waterResistantRedstone");
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // There are no subcommands; returning true keeps Bukkit from printing usage.
        return true;
    }

    @EventHandler
    public void onBlockFromTo(BlockFromToEvent event) {
        if (!ENABLED) {
            return;
        }

        if (waterResistantRedstone) {
            // The target block is the one the liquid would flow into; cancelling the event leaves
            // that block in place.
            if (event.getToBlock().getType() == Material.REDSTONE_WIRE
                    || event.getToBlock().getType() == Material.REDSTONE_TORCH_ON
                    || event.getToBlock().getType() == Material.REDSTONE_TORCH_OFF
                    || event.getToBlock().getType() == Material.REDSTONE_COMPARATOR_ON
                    || event.getToBlock().getType() == Material.REDSTONE_COMPARATOR_OFF
                    || event.getToBlock().getType() == Material.REDSTONE_COMPARATOR
                    || event.getToBlock().getType() == Material.DIODE
                    || event.getToBlock().getType() == Material.DIODE_BLOCK_ON
                    || event.getToBlock().getType() == Material.DIODE_BLOCK_OFF
                    || event.getToBlock().getType() == Material.WOOD_BUTTON
                    || event.getToBlock().getType() == Material.STONE_BUTTON
                    || event.getToBlock().getType() == Material.LEVER
                    || event.getToBlock().getType() == Material.TRIPWIRE_HOOK
                    || event.getToBlock().getType() == Material.TRIPWIRE)
                event.setCancelled(true);
        }
    }
}
