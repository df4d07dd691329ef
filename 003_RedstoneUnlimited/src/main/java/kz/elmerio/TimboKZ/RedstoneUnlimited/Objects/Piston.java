/*
 * Holds the settings of a piston at a world location: its creator, whether it is sticky, an
 * enhanced flag, a count, push options for normal pistons and grab options for sticky ones.
 * serialize writes only the option family that matches sticky. deserialize applies only that
 * family, chosen by the value of the "sticky" segment. The Piston object comes into being when the
 * "sticky" segment is read, so loc and creator have to come before it, which is the order
 * serialize uses. isValid checks both the block type and its stickiness at the stored location.
 */
package kz.elmerio.TimboKZ.RedstoneUnlimited.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kz.elmerio.TimboKZ.RedstoneUnlimited.Util;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;

public class Piston {
    Location location;
    String creator;
    boolean sticky;
    boolean enhanced = false;
    /**
     * count defaults to 1 and is written and read as a plain decimal integer.
     */
    int count = 1;
    // Push attributes
    boolean destroyPush = false;
    boolean spawnPush = false;
    /**
     * spawnBlock stays null until it is set. It is written with Util.serializeMaterial and read
     * back by name through Material.getMaterial.
     */
    Material spawnBlock = null;
    boolean onlyPush = false;
    /**
     * The block lists hold plain strings, and the remove methods compare them ignoring case.
     */
    List<String> pushBlocks = new ArrayList<String>();
    boolean neverPush = false;
    List<String> neverPushBlocks = new ArrayList<String>();
    // Grab attributes
    boolean destroyGrab = false;
    boolean onlyGrab = false;
    List<String> grabBlocks = new ArrayList<String>();
    boolean neverGrab = false;
    List<String> neverGrabBlocks = new ArrayList<String>();

    public Piston(Location location, String creator, boolean sticky) {
        this.location = location;
        this.creator = creator;
        this.sticky = sticky;
    }

    public String serialize() {
        String serialization = "loc:" + location.getWorld().getUID() + "," + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();
        serialization += "@creator:" + creator;

        serialization += "@sticky:" + sticky;
        serialization += "@enhanced:" + enhanced;
        serialization += "@count:" + count;

        // Only one option family is stored. For example, grab settings on a non-sticky piston are
        // not written and are lost after a save and reload.
        if (!sticky) {
            serialization += "@destroypush:" + destroyPush;
            serialization += "@spawnpush:" + spawnPush;
            serialization += "@spawnblock:" + Util.serializeMaterial(spawnBlock);
            serialization += "@onlypush:" + onlyPush;
            serialization += "@pushblocks:" + Util.serializeList(pushBlocks);
            serialization += "@neverpush:" + neverPush;
            serialization += "@neverpushblocks:" + Util.serializeList(neverPushBlocks);
        } else {
            // Grab attributes
            serialization += "@destroygrab:" + destroyGrab;
            serialization += "@onlygrab:" + onlyGrab;
            serialization += "@grabblocks:" + Util.serializeList(grabBlocks);
            serialization += "@nevergrab:" + neverGrab;
            serialization += "@nevergrabblocks:" + Util.serializeList(neverGrabBlocks);
        }
        return serialization;
    }

    /**
     * Walks the "@"-separated segments in order, keeping loc, creator and sticky in locals until
     * the "sticky" segment builds the Piston. Every later segment is applied to that object.
     */
    public static Piston deserialize(String serialization) {
        Piston piston = null;
        Location loc = null;
        String creator = null;
        boolean sticky = false;
        String[] settingsArray = serialization.split("@");
        for (String settings : settingsArray) {
            String[] parts = settings.split(":");
            if (parts[0].equalsIgnoreCase("loc")) {
                String[] locArray = parts[1].split(",");
                loc = new Location(Bukkit.getWorld(UUID.fromString(locArray[0])),
                        Integer.parseInt(locArray[1]),
                        Integer.parseInt(locArray[2]),
                        Integer.parseInt(locArray[3]));
            }
            if (parts[0].equalsIgnoreCase("creator")) creator = parts[1];
            // The constructor takes the loc and creator read from earlier segments. If those
            // segments came later, the Piston would be built with null values.
            if (parts[0].equalsIgnoreCase("sticky")) {
                sticky = Boolean.parseBoolean(parts[1]);
                piston = new Piston(loc, creator, sticky);
            }
            // enhanced and count are applied to the object built by the sticky segment, so they
            // must follow it in the string.
            if (parts[0].equalsIgnoreCase("enhanced")) piston.setEnhanced(Boolean.parseBoolean(parts[1]));
            if (parts[0].equalsIgnoreCase("count")) piston.setCount(Integer.parseInt(parts[1]));
            // sticky is false until its segment is read, then picks which family of keys is
            // applied. Keys from the other family are ignored.
            if (!sticky) {
                if (parts[0].equalsIgnoreCase("destroypush")) piston.setDestroyPush(Boolean.parseBoolean(parts[1]));
                if (parts[0].equalsIgnoreCase("spawnpush")) piston.setSpawnPush(Boolean.parseBoolean(parts[1]));
                // Material.getMaterial returns null for a name it does not know, which leaves
                // spawnBlock null.
                if (parts[0].equalsIgnoreCase("spawnblock")) piston.setSpawnBlock(Material.getMaterial(parts[1]));
                if (parts[0].equalsIgnoreCase("onlypush")) piston.setOnlyPush(Boolean.parseBoolean(parts[1]));
                // The length check skips an empty list value. "pushblocks:" splits to one element,
                // so the existing list is kept.
                if (parts.length == 2 && parts[0].equalsIgnoreCase("pushblocks"))
                    piston.setPushBlocks(Util.deserializeList(parts[1]));
                if (parts[0].equalsIgnoreCase("neverpush")) piston.setNeverPush(Boolean.parseBoolean(parts[1]));
                if (parts.length == 2 && parts[0].equalsIgnoreCase("neverpushblocks"))
                    piston.setNeverPushBlocks(Util.deserializeList(parts[1]));
            } else {
                if (parts[0].equalsIgnoreCase("destroygrab")) piston.setDestroyGrab(Boolean.parseBoolean(parts[1]));
                if (parts[0].equalsIgnoreCase("onlygrab")) piston.setOnlyGrab(Boolean.parseBoolean(parts[1]));
                if (parts.length == 2 && parts[0].equalsIgnoreCase("grabblocks"))
                    piston.setGrabBlocks(Util.deserializeList(parts[1]));
                if (parts[0].equalsIgnoreCase("nevergrab")) piston.setNeverGrab(Boolean.parseBoolean(parts[1]));
                if (parts.length == 2 && parts[0].equalsIgnoreCase("nevergrabblocks"))
                    piston.setNeverGrabBlocks(Util.deserializeList(parts[1]));
            }
        }
        return piston;
    }

    /**
     * Both conditions must hold. A sticky record sitting on a normal piston block, for example, is
     * reported as invalid.
     */
    public boolean isValid() {
        if (Util.isPiston(location.getBlock())
                && sticky == Util.isSticky(location.getBlock()))
            return true;
        else return false;
    }

    public String getCreator() {
        return creator;
    }

    public boolean isSticky() {
        return sticky;
    }

    public boolean isEnhanced() {
        return enhanced;
    }

    public void setEnhanced(boolean enhanced) {
        this.enhanced = enhanced;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isOnlyPush() {
        return onlyPush;
    }

    public void setOnlyPush(boolean onlyPush) {
        this.onlyPush = onlyPush;
    }

    /**
     * Appends without a duplicate check. The add methods for the other three lists behave the same
     * way.
     */
    public void addPushBlock(String block) {
        pushBlocks.add(block);
    }

    /**
     * Stores the given list itself rather than a copy. The other list setters do the same.
     */
    public void setPushBlocks(List<String> pushBlocks) {
        this.pushBlocks = pushBlocks;
    }

    /**
     * Removes the first entry equal ignoring case, after the loop ends so that iteration is not
     * disturbed. It returns whether a match was found.
     */
    public boolean removePushBlock(String block) {
        boolean contains = false;
        String match = null;
        for (String currentBlock : this.pushBlocks) {
            if (block.equalsIgnoreCase(currentBlock)) {
                contains = true;
                match = currentBlock;
                break;
            }
        }
        if (contains) this.pushBlocks.remove(match);
        return contains;
    }

    public void clearPushBlocks() {
        this.pushBlocks.clear();
    }

    public List<String> getPushBlocks() {
        return pushBlocks;
    }

    public boolean isNeverPush() {
        return neverPush;
    }

    public void setNeverPush(boolean neverPush) {
        this.neverPush = neverPush;
    }

    public void addNeverPushBlock(String block) {
        neverPushBlocks.add(block);
    }

    public void setNeverPushBlocks(List<String> neverPushBlocks) {
        this.neverPushBlocks = neverPushBlocks;
    }

    /**
     * Uses the same case-insensitive search-then-remove as removePushBlock, applied to
     * neverPushBlocks.
     */
    public boolean removeNeverPushBlock(String block) {
        boolean contains = false;
        String match = null;
        for (String currentBlock : this.neverPushBlocks) {
            if (block.equalsIgnoreCase(currentBlock)) {
                contains = true;
                match = currentBlock;
                break;
            }
        }
        if (contains) this.neverPushBlocks.remove(match);
        return contains;
    }

    public void clearNeverPushBlocks() {
        this.neverPushBlocks.clear();
    }

    public List<String> getNeverPushBlocks() {
        return neverPushBlocks;
    }

    public boolean isOnlyGrab() {
        return onlyGrab;
    }

    public void setOnlyGrab(boolean onlyGrab) {
        this.onlyGrab = onlyGrab;
    }

    public void addGrabBlock(String block) {
        grabBlocks.add(block);
    }

    public void setGrabBlocks(List<String> grabBlocks) {
        this.grabBlocks = grabBlocks;
    }

    /**
     * Uses the same case-insensitive search-then-remove, applied to grabBlocks.
     */
    public boolean removeGrabBlock(String block) {
        boolean contains = false;
        String match = null;
        for (String currentBlock : this.grabBlocks) {
            if (block.equalsIgnoreCase(currentBlock)) {
                contains = true;
                match = currentBlock;
                break;
            }
        }
        if (contains) this.grabBlocks.remove(match);
        return contains;
    }

    public void clearGrabBlocks() {
        this.grabBlocks.clear();
    }

    public List<String> getGrabBlocks() {
        return grabBlocks;
    }

    public boolean isNeverGrab() {
        return neverGrab;
    }

    public void setNeverGrab(boolean neverGrab) {
        this.neverGrab = neverGrab;
    }

    public void addNeverGrabBlock(String block) {
        neverGrabBlocks.add(block);
    }

    public void setNeverGrabBlocks(List<String> neverGrabBlocks) {
        this.neverGrabBlocks = neverGrabBlocks;
    }

    /**
     * Uses the same case-insensitive search-then-remove, applied to neverGrabBlocks.
     */
    public boolean removeNeverGrabBlock(String block) {
        boolean contains = false;
        String match = null;
        for (String currentBlock : this.neverGrabBlocks) {
            if (block.equalsIgnoreCase(currentBlock)) {
                contains = true;
                match = currentBlock;
                break;
            }
        }
        if (contains) this.neverGrabBlocks.remove(match);
        return contains;
    }

    public void clearNeverGrabBlocks() {
        this.neverGrabBlocks.clear();
    }

    public List<String> getNeverGrabBlocks() {
        return neverGrabBlocks;
    }

    public boolean isDestroyPush() {
        return destroyPush;
    }

    public void setDestroyPush(boolean destroyPush) {
        this.destroyPush = destroyPush;
    }

    public boolean isDestroyGrab() {
        return destroyGrab;
    }

    public void setDestroyGrab(boolean destroyGrab) {
        this.destroyGrab = destroyGrab;
    }

    public boolean isSpawnPush() {
        return spawnPush;
    }

    public void setSpawnPush(boolean spawnPush) {
        this.spawnPush = spawnPush;
    }

    public Material getSpawnBlock() {
        return spawnBlock;
    }

    public void setSpawnBlock(Material spawnBlock) {
        this.spawnBlock = spawnBlock;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * The location is not checked here. isValid and serialize read through it later, so it needs a
     * world.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

}
