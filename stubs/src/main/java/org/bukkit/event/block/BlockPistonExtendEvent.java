/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;

public class BlockPistonExtendEvent extends Cancellable {
    private final Block piston;
    private final List<Block> blocks;
    private final BlockFace direction;

    public BlockPistonExtendEvent(Block piston, List<Block> blocks, BlockFace direction) {
        this.piston = piston;
        this.blocks = blocks;
        this.direction = direction;
    }

    public Block getBlock() { return piston; }
    /** The blocks the piston pushes, nearest first. */
    public List<Block> getBlocks() { return blocks; }
    public BlockFace getDirection() { return direction; }
}
