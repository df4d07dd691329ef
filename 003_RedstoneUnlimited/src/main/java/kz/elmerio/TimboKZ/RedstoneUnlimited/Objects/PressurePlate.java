/*
 * Represents a pressure plate at a world location, with its creator and four optional kinds of
 * restriction: permission groups, player names, items and mobs. Each kind has a flag that turns it
 * on and a list of names. serialize joins "key:value" segments with "@". deserialize splits them
 * back, builds the object on the first segment and refreshes location and creator on each later
 * one. isDefault is true only when all four flags are off. isValid checks that the block at the
 * stored location is still a pressure plate.
 */
package kz.elmerio.TimboKZ.RedstoneUnlimited.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kz.elmerio.TimboKZ.RedstoneUnlimited.Util;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class PressurePlate {
    private Location location;
    private String creator;
    private boolean permDependent = false;
    private List<String> groups = new ArrayList<String>();
    private boolean playerDependent = false;
    private List<String> players = new ArrayList<String>();
    /**
     * The item and mob restrictions work like groups and players: a flag plus a string list, each
     * written as its own segment.
     */
    private boolean itemDependent = false;
    private List<String> items = new ArrayList<String>();
    private boolean mobDependent = false;
    private List<String> mobs = new ArrayList<String>();

    public PressurePlate(Location location, String creator) {
        this.location = location;
        this.creator = creator;
    }

    public String serialize() {
        String serialization = "loc:" + location.getWorld().getUID() + "," + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();
        serialization += "@creator:" + creator;
        serialization += "@permdependent:" + permDependent;
        serialization += "@groups:" + Util.serializeList(groups);
        serialization += "@playerdependent:" + playerDependent;
        serialization += "@players:" + Util.serializeList(players);
        serialization += "@itemdependent:" + itemDependent;
        serialization += "@items:" + Util.serializeList(items);
        serialization += "@mobdependent:" + mobDependent;
        serialization += "@mobs:" + Util.serializeList(mobs);
        return serialization;
    }

    /**
     * Parses one segment at a time. Location and creator are kept in locals because the object is
     * built before the creator segment is reached. Each later pass resets both from those locals.
     */
    public static PressurePlate deserialize(String serialization) {
        PressurePlate pressurePlate = null;
        Location loc = null;
        String creator = null;
        String[] settingsArray = serialization.split("@");
        for (String settings : settingsArray) {
            String[] parts = settings.split(":");
            if (parts[0].equalsIgnoreCase("loc")) {
                String[] locArray = parts[1].split(",");
                // Bukkit.getWorld gives null when no loaded world has this UUID, and the Location
                // then carries a null world.
                loc = new Location(Bukkit.getWorld(UUID.fromString(locArray[0])),
                        Integer.parseInt(locArray[1]),
                        Integer.parseInt(locArray[2]),
                        Integer.parseInt(locArray[3]));
            }
            if (parts[0].equalsIgnoreCase("creator")) creator = parts[1];
            // Keep the settings read so far; only refresh location and creator
            if (pressurePlate == null) pressurePlate = new PressurePlate(loc, creator);
            else {
                pressurePlate.setLocation(loc);
                pressurePlate.setCreator(creator);
            }
            if (parts[0].equalsIgnoreCase("permdependent")) pressurePlate.setPermDependent(Boolean.parseBoolean(parts[1]));
            // An empty list value such as "groups:" splits to one element, so the check skips it
            // and keeps the list from the field initializer. The same holds for players, items and
            // mobs.
            if (parts.length == 2 && parts[0].equalsIgnoreCase("groups"))
                pressurePlate.setGroups(Util.deserializeList(parts[1]));
            if (parts[0].equalsIgnoreCase("playerdependent"))
                pressurePlate.setPlayerDependent(Boolean.parseBoolean(parts[1]));
            if (parts.length == 2 && parts[0].equalsIgnoreCase("players"))
                pressurePlate.setPlayers(Util.deserializeList(parts[1]));
            if (parts[0].equalsIgnoreCase("itemdependent"))
                pressurePlate.setItemDependent(Boolean.parseBoolean(parts[1]));
            if (parts.length == 2 && parts[0].equalsIgnoreCase("items"))
                pressurePlate.setItems(Util.deserializeList(parts[1]));
            if (parts[0].equalsIgnoreCase("mobdependent"))
                pressurePlate.setMobDependent(Boolean.parseBoolean(parts[1]));
            if (parts.length == 2 && parts[0].equalsIgnoreCase("mobs"))
                pressurePlate.setMobs(Util.deserializeList(parts[1]));
        }
        return pressurePlate;
    }

    /**
     * Reads the block at the stored location, so the location must have a world.
     */
    public boolean isValid() {
        return Util.isPressurePlate(this.location.getBlock());
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Ignores list contents. A plate with names listed but all four flags off still counts as
     * default.
     */
    public boolean isDefault() {
        return !this.permDependent && !this.playerDependent && !this.itemDependent && !this.mobDependent;
    }

    public boolean isPermDependent() {
        return permDependent;
    }

    public void setPermDependent(boolean permDependent) {
        this.permDependent = permDependent;
    }

    public List<String> getGroups() {
        return groups;
    }

    /**
     * Appends without a duplicate check, so removeGroup on a name stored twice removes only one
     * copy.
     */
    public void addGroup(String group) {
        groups.add(group);
    }

    /**
     * Keeps a reference to the given list, so the caller and this object share it afterwards. The
     * same holds for the players, items and mobs setters.
     */
    public void setGroups(List<String> groups) {
        this.groups = groups;
    }

    /**
     * Finds the first entry equal ignoring case, then removes it once the loop has ended. For
     * example, with ["VIP"], removeGroup("vip") removes "VIP" and returns true.
     */
    public boolean removeGroup(String group) {
        boolean contains = false;
        String match = null;
        for (String currentGroup : this.groups) {
            if (group.equalsIgnoreCase(currentGroup)) {
                contains = true;
                match = currentGroup;
                break;
            }
        }
        if (contains) this.groups.remove(match);
        return contains;
    }

    public void clearGroups() {
        this.groups.clear();
    }

    public boolean isPlayerDependent() {
        return playerDependent;
    }

    public void setPlayerDependent(boolean playerDependent) {
        this.playerDependent = playerDependent;
    }

    public List<String> getPlayers() {
        return players;
    }

    public void addPlayer(String owner) {
        players.add(owner);
    }

    public void setPlayers(List<String> players) {
        this.players = players;
    }

    /**
     * Uses the same case-insensitive search-then-remove as removeGroup, applied to players.
     */
    public boolean removePlayer(String player) {
        boolean contains = false;
        String match = null;
        for (String currentPlayer : this.players) {
            if (player.equalsIgnoreCase(currentPlayer)) {
                contains = true;
                match = currentPlayer;
                break;
            }
        }
        if (contains) this.players.remove(match);
        return contains;
    }

    public void clearPlayers() {
        this.players.clear();
    }

    public boolean isItemDependent() {
        return itemDependent;
    }

    public void setItemDependent(boolean itemDependent) {
        this.itemDependent = itemDependent;
    }

    public List<String> getItems() {
        return items;
    }

    public void addItem(String item) {
        items.add(item);
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    /**
     * Uses the same case-insensitive search-then-remove, applied to item names. It returns false
     * and leaves the list unchanged when nothing matches.
     */
    public boolean removeItem(String item) {
        boolean contains = false;
        String match = null;
        for (String currentItem : this.items) {
            if (item.equalsIgnoreCase(currentItem)) {
                contains = true;
                match = currentItem;
                break;
            }
        }
        if (contains) this.items.remove(match);
        return contains;
    }

    public void clearItems() {
        this.items.clear();
    }

    public boolean isMobDependent() {
        return mobDependent;
    }

    public void setMobDependent(boolean mobDependent) {
        this.mobDependent = mobDependent;
    }

    public List<String> getMobs() {
        return mobs;
    }

    public void addMob(String mob) {
        mobs.add(mob);
    }

    public void setMobs(List<String> mobs) {
        this.mobs = mobs;
    }

    /**
     * Uses the same case-insensitive search-then-remove, applied to mob names.
     */
    public boolean removeMob(String mob) {
        boolean contains = false;
        String match = null;
        for (String currentMob : this.mobs) {
            if (mob.equalsIgnoreCase(currentMob)) {
                contains = true;
                match = currentMob;
                break;
            }
        }
        if (contains) this.mobs.remove(match);
        return contains;
    }

    public void clearMobs() {
        this.mobs.clear();
    }

    public Location getLocation() {
        return location;
    }

    /**
     * deserialize calls this on every segment after the first, passing the most recently parsed
     * location.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

}
