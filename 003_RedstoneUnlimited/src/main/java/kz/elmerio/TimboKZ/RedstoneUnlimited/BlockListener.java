/*
 * Keeps the plugin's registries of owned pistons, pressure plates and buttons in step with changes
 * in the world. Piston extend and retract events move a registered block's entry and its
 * selections from the block's old location to the location it is carried to. Block breaks are
 * checked against ownership: breaking a registered block is cancelled with a message unless the
 * player holds the admin permission or is the recorded creator, in which case the entry is
 * removed.
 */
package kz.elmerio.TimboKZ.RedstoneUnlimited;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;

public class BlockListener implements Listener {
  /**
   * MONITOR priority runs after other listeners have had their say, so the cancelled check below
   * sees the final outcome and only blocks that really move are re-keyed.
   */
  @EventHandler(priority = EventPriority.MONITOR)
  public void onPistonExtend(BlockPistonExtendEvent event) {
    if (!PistonModule.ENABLED || event.isCancelled()) return;
    // Every registered block in the pushed set moves one step along the piston's direction. Its
    // registry entry and selections must be re-keyed to the new location. The blocks come nearest
    // first, so they are walked from the farthest, before anything is re-keyed onto their place.
    List<Block> blocks = event.getBlocks();
    for (int i = blocks.size() - 1; i >= 0; i--) {
      Block blockToPush = blocks.get(i);
      if (PistonModule.isRegistered(blockToPush.getLocation())) {
        Location newLocation = Util.getPushedBlockLocation(blockToPush.getLocation(), event.getDirection());
        PistonModule.updatePistonLocation(blockToPush.getLocation(), newLocation);
        PistonModule.updateSelections(blockToPush.getLocation(), newLocation);
      }
    }
  }

  @EventHandler(priority = EventPriority.MONITOR)
  public void onPistonRetract(BlockPistonRetractEvent event) {
    if (!PistonModule.ENABLED || event.isCancelled()) return;
    // Only the single block at the retract location is looked up, so this handler re-keys at most
    // one entry per retraction.
    if (PistonModule.isRegistered(event.getRetractLocation())) {
      Location newLocation = Util.getGrabbedBlockLocation(event.getRetractLocation(), event.getDirection());
      // Both updates take the old location as their key, so the registry entry and selections end
      // up under the same new location.
      PistonModule.updatePistonLocation(event.getRetractLocation(), newLocation);
      PistonModule.updateSelections(event.getRetractLocation(), newLocation);
    }
  }

  @EventHandler(priority = EventPriority.HIGH)
  public void onBlockBreak(BlockBreakEvent event) {
    Location location = event.getBlock().getLocation();
    Player breaker = event.getPlayer();

    // The modules are tried in the order piston, pressure plate, button, and only the first one
    // with an entry at this location is handled.
    if (PistonModule.ENABLED && PistonModule.isRegistered(location)) {
      // The creator's name is compared ignoring case, so a player whose name differs only in
      // letter case still counts as the owner.
      if (!breaker.hasPermission(Main.getPermPrefix() + ".admin") &&
          !PistonModule.getCreator(location).equalsIgnoreCase(breaker.getName())) {
        event.setCancelled(true);
        breaker.sendMessage(Main.getPrefix() + "You can't break " +
            Util.getBlockString(location) + ". It's owned by " +
            Main.getPluginColor() + PistonModule.getCreator(location) +
            ChatColor.RESET + ".");
        // Returning here leaves the registry entry in place, since the block stays in the world.
        return;
      } else PistonModule.unregister(location, breaker);
    } else if (PressurePlateModule.ENABLED && PressurePlateModule.isRegistered(location)) {
      if (!breaker.hasPermission(Main.getPermPrefix() + ".admin") &&
          !PressurePlateModule.getCreator(location).equalsIgnoreCase(breaker.getName())) {
        event.setCancelled(true);
        breaker.sendMessage(Main.getPrefix() + "You can't break " +
            Util.getBlockString(location) + ". It's owned by " +
            Main.getPluginColor() + PressurePlateModule.getCreator(location) +
            ChatColor.RESET + ".");
        return;
      } else PressurePlateModule.unregister(location, breaker);
    } else if (ButtonModule.ENABLED && ButtonModule.isRegistered(location)) {
      // Same rule as above, applied to buttons.
      if (!breaker.hasPermission(Main.getPermPrefix() + ".admin") &&
          !ButtonModule.getCreator(location).equalsIgnoreCase(breaker.getName())) {
        event.setCancelled(true);
        breaker.sendMessage(Main.getPrefix() + "You can't break " +
            Util.getBlockString(location) + ". It's owned by " +
            Main.getPluginColor() + ButtonModule.getCreator(location) +
            ChatColor.RESET + ".");
        return;
      } else ButtonModule.unregister(location, breaker);
    }
  }
}
