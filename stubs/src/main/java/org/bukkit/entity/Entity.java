/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit.entity;

public interface Entity {
    EntityType getType();
}
