/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender implements Entity {
    private final String name;
    private final World world;
    private final Set<String> permissions = new HashSet<String>();
    private boolean op = false;
    private boolean sneaking = false;

    public Player(String name, World world) {
        this.name = name;
        this.world = world;
    }

    @Override
    public String getName() { return name; }
    public World getWorld() { return world; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public void setOp(boolean op) { this.op = op; }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    /** An op has every permission. */
    public boolean hasPermission(String node) {
        return op || permissions.contains(node);
    }
}
