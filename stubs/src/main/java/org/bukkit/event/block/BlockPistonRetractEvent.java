/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit.event.block;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;

public class BlockPistonRetractEvent extends Cancellable {
    private final Block piston;
    private final BlockFace direction;

    public BlockPistonRetractEvent(Block piston, BlockFace direction) {
        this.piston = piston;
        this.direction = direction;
    }

    public Block getBlock() { return piston; }
    public BlockFace getDirection() { return direction; }

    /** The block a sticky piston pulls: two steps from the piston along its direction. */
    public Location getRetractLocation() {
        return piston.getRelative(direction).getRelative(direction).getLocation();
    }
}
