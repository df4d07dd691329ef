/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    /** What a sign on this block shows, kept by Sign.update(). */
    String[] lines = {"", "", "", ""};

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }

    /** A new Location each call, as a server gives. */
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ);
    }

    public BlockState getState() {
        if (type == Material.SIGN_POST || type == Material.WALL_SIGN) return new Sign(this);
        return new BlockState(this);
    }

    /**
     * Drops no items, unlike Bukkit's breakNaturally.
     */
    public boolean breakNaturally() {
        boolean broken = type != Material.AIR;
        type = Material.AIR;
        return broken;
    }
}
