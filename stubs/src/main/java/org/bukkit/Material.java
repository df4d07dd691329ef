/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, COBBLESTONE, SAND, GRAVEL, GLASS, OBSIDIAN, WATER, LAVA, SIGN_POST, WALL_SIGN,
    PISTON_BASE, PISTON_STICKY_BASE, WOOD_PLATE, IRON_PLATE, GOLD_PLATE, STONE_PLATE, WOOD_BUTTON, STONE_BUTTON,
    REDSTONE_WIRE, REDSTONE_TORCH_ON, REDSTONE_TORCH_OFF, REDSTONE_COMPARATOR_ON, REDSTONE_COMPARATOR_OFF,
    DIODE_BLOCK_ON, DIODE_BLOCK_OFF, LEVER, TRIPWIRE_HOOK, TRIPWIRE,
    // Items that can't be placed as they are
    REDSTONE_COMPARATOR(false), DIODE(false), DIAMOND(false);

    private final boolean block;

    Material() {
        this(true);
    }

    Material(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) return material;
        }
        return null;
    }

    public static Material matchMaterial(String name) {
        // Only upper-cases, while Bukkit also turns spaces into underscores.
        return getMaterial(name.toUpperCase());
    }
}
