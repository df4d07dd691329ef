/*
 * Static helpers shared by the modules. They cover chat formatting of blocks and lists, and the
 * add, remove and clear subcommands that edit a module's string lists. They also hold the
 * permission-or-name check that decides who may use an object, block-type tests, neighbour
 * coordinates for piston pushes and pulls, and comma-based string serialization of lists. Messages
 * use Main's prefix and plugin colour.
 */
package kz.elmerio.TimboKZ.RedstoneUnlimited;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public class Util {
    public static String getBlockString(Location location) {
        // Shows a block's material with underscores as spaces, followed by its integer
        // coordinates. For example, a STONE_BUTTON at (10, 64, -3) becomes "STONE BUTTON(10, 64,
        // -3)" in the plugin colour, with the coordinates in grey.
        return Main.getPluginColor() + location.getBlock().getType().toString().replace("_", " ") + ChatColor.GRAY + "(" + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ() + ")" + ChatColor.RESET;
    }

    public static boolean isOnList(String value, List<String> list) {
        for (String item : list) {
            // Case-insensitive match, so "Admin" finds "admin"; an empty list gives false.
            if (item.equalsIgnoreCase(value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The values after a space each, or a grey "---" for an empty list.
     */
    public static String getListString(List<String> list) {
        String values = Main.getPluginColor() + "";
        for (String value : list) {
            values += " " + value;
        }
        if (list.size() == 0) {
            // Replaces the plugin-colour prefix as well, so the placeholder shows in grey only.
            values = ChatColor.GRAY + " ---";
        }
        return values;
    }

    /**
     * A player passes through one of the groups (the node group.<name> that permission plugins give
     * a group's members) or the players list, each only while it is switched on.
     */
    public static boolean isLetThrough(Player player, boolean permDependent, List<String> groups, boolean playerDependent, List<String> players) {
        if (permDependent) {
            for (String group : groups) {
                if (player.hasPermission("group." + group)) {
                    return true;
                }
            }
        }
        // Groups are tried first. The name list counts only when playerDependent is set, and with
        // both flags off every player is refused.
        return playerDependent && isOnList(player.getName(), players);
    }

    /**
     * "/<command> add <List> <Value>" with the refusals of /pistons add; the value is kept as typed.
     */
    public static void addToList(Player player, String command, String[] args, List<String> list) {
        // args[0] is the subcommand, args[1] the list name and args[2] the value. A null list is
        // reported as an unrecognised list name.
        if (args.length != 3) {
            player.sendMessage(Main.getPrefix() + "Invalid amount of arguments. Proper usage: " + Main.getPluginColor() + "/" + command + " add <List> <Value>");
        } else if (list == null) {
            player.sendMessage(Main.getPrefix() + "Unrecognised list: " + Main.getPluginColor() + args[1]);
        } else if (isOnList(args[2], list)) {
            // The duplicate check runs before the size limit, as for pistons.
            player.sendMessage(Main.getPrefix() + "Value " + Main.getPluginColor() + args[2] + ChatColor.RESET + " is already on the list.");
        } else if (list.size() > 9) {
            player.sendMessage(Main.getPrefix() + "You've reached the limit of " + Main.getPluginColor() + "10" + ChatColor.RESET + " values per list.");
        } else {
            list.add(args[2]);
            // The confirmation upper-cases both values and pluralises the list name, e.g. "add
            // group admin" prints "Added ADMIN to GROUPS."
            player.sendMessage(Main.getPrefix() + "Added " + Main.getPluginColor() + args[2].toUpperCase() + ChatColor.RESET + " to " + Main.getPluginColor() + args[1].toUpperCase() + "S" + ChatColor.RESET + ".");
        }
    }

    /**
     * "/<command> remove <List> <Value>": removes the first entry that matches, ignoring case.
     */
    public static void removeFromList(Player player, String command, String[] args, List<String> list) {
        if (args.length != 3) {
            player.sendMessage(Main.getPrefix() + "Invalid amount of arguments. Proper usage: " + Main.getPluginColor() + "/" + command + " remove <List> <Value>");
        } else if (list == null) {
            player.sendMessage(Main.getPrefix() + "Unrecognised list: " + Main.getPluginColor() + args[1]);
        } else if (list.size() == 0) {
            player.sendMessage(Main.getPrefix() + "List " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " is empty.");
        } else if (!isOnList(args[2], list)) {
            player.sendMessage(Main.getPrefix() + "Value " + Main.getPluginColor() + args[2] + ChatColor.RESET + " is not on the list.");
        } else {
            for (String item : list) {
                if (item.equalsIgnoreCase(args[2])) {
                    list.remove(item);
                    // Breaking right after the removal removes only the first match and stops the
                    // for-each, which can throw ConcurrentModificationException if it carried on
                    // over the changed list.
                    break;
                }
            }
            player.sendMessage(Main.getPrefix() + "Removed " + Main.getPluginColor() + args[2].toUpperCase() + ChatColor.RESET + " from " + Main.getPluginColor() + args[1].toUpperCase() + "S" + ChatColor.RESET + ".");
        }
    }

    /**
     * "/<command> clear <Lists>", with the list named in the plural.
     */
    public static void clearList(Player player, String command, String[] args, List<String> list) {
        // clear takes only the list name, so it needs exactly two arguments.
        if (args.length != 2) {
            player.sendMessage(Main.getPrefix() + "Invalid amount of arguments. Proper usage: " + Main.getPluginColor() + "/" + command + " clear <List>");
        } else if (list == null) {
            player.sendMessage(Main.getPrefix() + "Unrecognised list: " + Main.getPluginColor() + args[1]);
        } else if (list.size() == 0) {
            player.sendMessage(Main.getPrefix() + "List " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " is empty.");
        } else {
            list.clear();
            player.sendMessage(Main.getPrefix() + "List " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " has been cleared.");
        }
    }

    /**
     * Returns the block one step along the face, e.g. (5, 64, 5) with EAST gives (6, 64, 5). Faces
     * other than the six axis faces leave the coordinates unchanged, and the result is
     * block-aligned with zero yaw and pitch.
     */
    public static Location getPushedBlockLocation(Location location, BlockFace blockFace) {
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();

        if (blockFace == BlockFace.EAST) {
            x++;
        }
        if (blockFace == BlockFace.WEST) {
            x--;
        }
        if (blockFace == BlockFace.SOUTH) {
            z++;
        }
        if (blockFace == BlockFace.NORTH) {
            z--;
        }
        if (blockFace == BlockFace.UP) {
            y++;
        }
        if (blockFace == BlockFace.DOWN) {
            y--;
        }

        return new Location(location.getWorld(), x, y, z);
    }

    /**
     * Mirror of getPushedBlockLocation: one step against the face, e.g. (5, 64, 5) with EAST gives
     * (4, 64, 5).
     */
    public static Location getGrabbedBlockLocation(Location location, BlockFace blockFace) {
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();

        if (blockFace == BlockFace.EAST) {
            x--;
        }
        if (blockFace == BlockFace.WEST) {
            x++;
        }
        if (blockFace == BlockFace.SOUTH) {
            z--;
        }
        if (blockFace == BlockFace.NORTH) {
            z++;
        }
        if (blockFace == BlockFace.UP) {
            y--;
        }
        if (blockFace == BlockFace.DOWN) {
            y++;
        }

        return new Location(location.getWorld(), x, y, z);
    }

    /**
     * Both normal and sticky piston bases count; isSticky narrows this to sticky ones only.
     */
    public static boolean isPiston(Block block) {
        if (block.getType() == Material.PISTON_BASE || block.getType() == Material.PISTON_STICKY_BASE) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSticky(Block block) {
        if (block.getType() == Material.PISTON_STICKY_BASE) {
            return true;
        }
        return false;
    }

    public static boolean isPressurePlate(Block block) {
        // Covers the four plate materials: wood, stone, and the gold and iron weighted plates.
        if (block.getType() == Material.WOOD_PLATE
                || block.getType() == Material.IRON_PLATE
                || block.getType() == Material.GOLD_PLATE
                || block.getType() == Material.STONE_PLATE) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isButton(Block block) {
        if (block.getType() == Material.WOOD_BUTTON || block.getType() == Material.STONE_BUTTON) {
            return true;
        } else {
            return false;
        }
    }

    public static String getStatusString(boolean enabled) {
        String status;
        if (enabled) {
            // Only ENABLED gets the plugin colour; DISABLED takes whatever colour precedes it in
            // the message.
            status = Main.getPluginColor() + "ENABLED";
        } else {
            status = "DISABLED";
        }

        return status;
    }

    public static String serializeMaterial(Material material) {
        // A null material is written as the text "null" rather than failing.
        if (material == null) {
            return "null";
        }

        return material.toString();
    }

    public static String serializeList(List<String> list) {
        String serializedList = "";
        for (String item : list) {
            // A comma goes before every item but the first, e.g. [a, b, c] becomes "a,b,c", and an
            // empty list becomes an empty string.
            if (serializedList != "") {
                serializedList += ",";
            }

            serializedList += item;
        }

        return serializedList;
    }

    public static List<String> deserializeList(String value) {
        List<String> list = new ArrayList<String>();
        // Splits on every comma, so an item that itself holds a comma comes back as two. An empty
        // string gives a one-entry list holding "", because split returns the whole input when
        // there is no comma.
        for (String part : value.split(",")) {
            list.add(part);
        }

        return list;
    }
}
