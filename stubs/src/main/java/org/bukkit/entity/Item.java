/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** An item dropped in the world. */
public class Item implements Entity {
    private final ItemStack itemStack;

    public Item(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() { return itemStack; }

    @Override
    public EntityType getType() {
        return EntityType.DROPPED_ITEM;
    }
}
