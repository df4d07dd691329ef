/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

/** Water or lava flowing from one block into the next. */
public class BlockFromToEvent extends Cancellable {
    private final Block from;
    private final Block to;

    public BlockFromToEvent(Block from, Block to) {
        this.from = from;
        this.to = to;
    }

    public Block getBlock() { return from; }
    public Block getToBlock() { return to; }
}
