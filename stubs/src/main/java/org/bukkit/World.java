/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<List<Integer>, Block>();
    private long time = 0;

    public World(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    /** Derived from the name, so a saved UUID finds the world again after a restart. */
    public UUID getUID() {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public long getTime() { return time; }
    public void setTime(long time) { this.time = time % 24000; }

    /** A block nothing was set at is AIR. */
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }
}
