/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit.block;

/** A snapshot of a block; update() writes it back. */
public class BlockState {
    protected final Block block;

    BlockState(Block block) {
        this.block = block;
    }

    /**
     * Writes nothing and always gives true, unlike Bukkit's write-back.
     */
    public boolean update() {
        return true;
    }
}
