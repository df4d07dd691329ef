/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;

public class Location {
    private final World world;
    /**
     * Whole-number coordinates; Bukkit's Location holds doubles plus yaw and pitch, and getBlockX
     * floors x.
     */
    private final int x, y, z;

    public Location(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getBlockX() { return x; }
    public int getBlockY() { return y; }
    public int getBlockZ() { return z; }

    public Block getBlock() {
        return world.getBlockAt(x, y, z);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Location)) return false;
        Location location = (Location) other;
        return Objects.equals(world, location.world) && x == location.x && y == location.y && z == location.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }
}
