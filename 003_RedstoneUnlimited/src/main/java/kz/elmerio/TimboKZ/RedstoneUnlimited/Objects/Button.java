/*
 * Represents a button block at a world location, with its creator and optional access restrictions
 * by permission group and by player name. serialize flattens the state into one string of
 * "key:value" segments joined by "@", and deserialize reads that string back, so the two must use
 * the same keys. Keys are matched ignoring case on read. Lists pass through Util's list helpers in
 * both directions. isValid checks that the stored location still holds a button block.
 */
package kz.elmerio.TimboKZ.RedstoneUnlimited.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kz.elmerio.TimboKZ.RedstoneUnlimited.Util;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class Button {
    private Location location;
    private String creator;
    /**
     * Both restriction flags start false, and isDefault treats that combination as an unrestricted
     * button.
     */
    private boolean permDependent = false;
    private List<String> groups = new ArrayList<String>();
    private boolean playerDependent = false;
    private List<String> players = new ArrayList<String>();

    public Button(Location location, String creator) {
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
        return serialization;
    }

    /**
     * Splits the string into segments on "@" and each segment into key and value on ":". The
     * Button is built on the first segment and updated on every later one. Location and creator
     * are kept in locals so that each pass can push their latest values into it.
     */
    public static Button deserialize(String serialization) {
        Button button = null;
        Location loc = null;
        String creator = null;
        String[] settingsArray = serialization.split("@");
        for (String settings : settingsArray) {
            String[] parts = settings.split(":");
            if (parts[0].equalsIgnoreCase("loc")) {
                String[] locArray = parts[1].split(",");
                // Bukkit.getWorld returns null when no loaded world has this UUID, and the
                // Location is then built with a null world.
                loc = new Location(Bukkit.getWorld(UUID.fromString(locArray[0])),
                        Integer.parseInt(locArray[1]),
                        Integer.parseInt(locArray[2]),
                        Integer.parseInt(locArray[3]));
            }
            if (parts[0].equalsIgnoreCase("creator")) creator = parts[1];
            // Keep the settings read so far; only refresh location and creator
            if (button == null) button = new Button(loc, creator);
            else {
                button.setLocation(loc);
                button.setCreator(creator);
            }
            if (parts[0].equalsIgnoreCase("permdependent")) button.setPermDependent(Boolean.parseBoolean(parts[1]));
            // The length check skips an empty list value. For example, "groups:".split(":") drops
            // the trailing empty string and leaves one element, so the list from the field
            // initializer stays in place.
            if (parts.length == 2 && parts[0].equalsIgnoreCase("groups")) button.setGroups(Util.deserializeList(parts[1]));
            if (parts[0].equalsIgnoreCase("playerdependent")) button.setPlayerDependent(Boolean.parseBoolean(parts[1]));
            if (parts.length == 2 && parts[0].equalsIgnoreCase("players")) button.setPlayers(Util.deserializeList(parts[1]));
        }
        return button;
    }

    /**
     * Reads the block at the stored location, so the location must have a world.
     */
    public boolean isValid() {
        return Util.isButton(this.location.getBlock());
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Looks only at the two flags, so a button with names in its lists still counts as default
     * while both flags are false.
     */
    public boolean isDefault() {
        return !this.permDependent && !this.playerDependent;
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
     * No duplicate check is made, so a name can be stored twice and removeGroup then drops only
     * one copy.
     */
    public void addGroup(String group) {
        groups.add(group);
    }

    /**
     * Stores the given list itself, so later add, remove and clear calls change the caller's list.
     */
    public void setGroups(List<String> groups) {
        this.groups = groups;
    }

    /**
     * Finds the first entry equal ignoring case and removes it after the loop, so the list is not
     * changed while it is being iterated. For example, with ["Admin","admin"],
     * removeGroup("ADMIN") removes "Admin" and returns true.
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
     * Works like removeGroup: a case-insensitive match removes the first matching stored name, and
     * the result tells whether one was found.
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

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

}
