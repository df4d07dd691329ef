/*
 * Lets players attach per-block rules to pistons and applies those rules when the pistons move.
 * Two static maps hold all shared state: registered pistons keyed by block location, and one
 * selected location per player. A sneaking right-click on a piston registers it for that player or
 * selects it, and the command handler then edits the selected piston's flags, block lists, count
 * and spawn block. The extend and retract handlers look up the moving piston, test the block it
 * affects against that piston's rules, and may break the block, place a block, or cancel the move.
 * The static helpers at the end move entries to a new location, return a snapshot list for saving,
 * and add pistons back from a loaded list.
 */
package kz.elmerio.TimboKZ.RedstoneUnlimited;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kz.elmerio.TimboKZ.RedstoneUnlimited.Objects.Piston;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.server.PluginEnableEvent;

/**
 * One instance handles both the Bukkit events and the command, but every piece of state is static,
 * so all instances share the same registry and selections.
 */
public class PistonModule implements Listener, CommandExecutor
{
    /**
     * Stays false until onPluginEnable reads the config, so any command, click or piston event
     * that arrives before this plugin has enabled is treated as disabled.
     */
    public static boolean ENABLED = false;
    /**
     * Built once, when the class is first initialised, from the prefix Main returns at that
     * moment. A later change to Main's prefix does not reach this field.
     */
    public static String permPrefix = Main.getPermPrefix() + ".pistons";
    public static String defaultCommand = "pistons";

    /**
     * Keys are block locations taken from Block.getLocation(), and the event handlers build their
     * lookup keys the same way. Entries whose Piston reports itself invalid are not swept out on a
     * timer; isRegistered removes them when it next looks them up.
     */
    private static HashMap<Location, Piston> pistons = new HashMap<Location, Piston>();
    /**
     * Each player has at most one selected location. Unregistering a piston does not remove it
     * from here, which is why onCommand checks isRegistered again before it uses a selection.
     */
    private static HashMap<Player, Location> selections = new HashMap<Player, Location>();

    /**
     * Fires once for every plugin that enables, so the identity check below limits the config read
     * to this plugin's own enable.
     */
    @EventHandler
    public void onPluginEnable(PluginEnableEvent event)
    {
        if(event.getPlugin() == Main.getPlugin())
        {
            // Bukkit's getBoolean returns false when the key is missing, so a config without
            // pistonModule leaves the module disabled.
            ENABLED = Main.getPlugin().getConfig().getBoolean("pistonModule");
        }
    }

    // Commands
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Rejects senders that are not players first, because the selection lookup and the owner
        // checks need a Player. Every path through the method returns true, so Bukkit never prints
        // the command's usage text.
        if(!(sender instanceof Player))
        {
            sender.sendMessage(Main.getPrefix() + "Sorry, this command can only be used by players.");
            return true;
        }

        Player player = (Player) sender;
        // Read before the label is checked and possibly null. It is used only after the null and
        // isRegistered checks further down.
        Location selection = selections.get(player);

        // Main Command
        if(label.equalsIgnoreCase(defaultCommand))
        {
            // The enabled check comes before the permission check, so on a disabled module every
            // player is told about the config, whatever permissions they hold.
            if(!ENABLED)
            {
                player.sendMessage(Main.getPrefix() + "Piston Module is disabled in " + Main.getPluginColor() + "config.yml" + ChatColor.RESET + ".");
                return true;
            }
            else if(!player.hasPermission(permPrefix))
            {
                player.sendMessage(Main.getPrefix() + "You lack permissions to use " + Main.getPluginName() + " Pistons.");
                return true;
            }
            // A bare command with no arguments prints help even when nothing is selected, because
            // the selection is checked only in the else branch.
            if(args.length == 0)
            {
                player.sendMessage(Main.getPrefix() + "This " + Main.getPluginName() + " command is responsible for piston management. " +
                        "For help refer to the following link:");
                player.sendMessage(Main.getPrefix() + Main.getPluginColor() + "http://docs.example/pistons " + ChatColor.GRAY + "(click)");
            }
            else
            {
                // isRegistered can remove an invalid piston here, so a selection whose piston has
                // become invalid falls through to the "No piston is selected" reply.
                if(selection != null && isRegistered(selection))
                {
                    Piston piston = pistons.get(selection);
                    String pistonString = Util.getBlockString(selection);
                    // The creator name is compared ignoring case. Holding the admin permission
                    // grants access to another player's piston for every subcommand below,
                    // including unregister.
                    if(player.getName().equalsIgnoreCase(piston.getCreator()) || player.hasPermission(Main.getPermPrefix() + ".admin"))
                    {
                        // Needs exactly one argument. "info" followed by anything else matches
                        // none of the branches below and is reported as an unrecognised command.
                        if(args.length == 1 && args[0].equalsIgnoreCase("info"))
                        {
                            player.sendMessage(Main.getPrefix() + "Current selection: " + pistonString);
                            player.sendMessage(Main.getAsteriskPrefix() + " Enhanced: " + Main.getPluginColor() + String.valueOf(piston.isEnhanced()).toUpperCase());
                            player.sendMessage(Main.getAsteriskPrefix() + " Count: " + Main.getPluginColor() + String.valueOf(piston.getCount()).toUpperCase());
                            // A sticky piston shows only its grab settings and a regular piston
                            // only its push settings, which matches the parameters the set branch
                            // accepts for each kind.
                            if(piston.isSticky())
                            {
                                // Starts from the bare colour code and appends " NAME" for each
                                // entry. If nothing was appended, the string still equals the bare
                                // colour and is swapped for a grey " ---". For example, an empty
                                // list prints " ---", and a list holding stone prints the colour
                                // followed by " stone".
                                String grabBlocks = Main.getPluginColor() + "";
                                for (String grabBlock : piston.getGrabBlocks()){ grabBlocks += " " + grabBlock; }
                                if(grabBlocks.equalsIgnoreCase(Main.getPluginColor() + "")){ grabBlocks = ChatColor.GRAY + " ---"; }
                                String neverGrabBlocks = Main.getPluginColor() + "";
                                for (String neverGrabBlock : piston.getNeverGrabBlocks()){ neverGrabBlocks += " " + neverGrabBlock; }
                                if(neverGrabBlocks.equalsIgnoreCase(Main.getPluginColor() + "")){ neverGrabBlocks = ChatColor.GRAY + " ---"; }
                                player.sendMessage(Main.getAsteriskPrefix() + " Destroy Grab: " + Main.getPluginColor() + String.valueOf(piston.isDestroyGrab()).toUpperCase());
                                player.sendMessage(Main.getAsteriskPrefix() + " Only Grab: " + Main.getPluginColor() + String.valueOf(piston.isOnlyGrab()).toUpperCase());
                                player.sendMessage(Main.getAsteriskPrefix() + " Grab Blocks:" + grabBlocks);
                                player.sendMessage(Main.getAsteriskPrefix() + " Never Grab: " + Main.getPluginColor() + String.valueOf(piston.isNeverGrab()).toUpperCase());
                                player.sendMessage(Main.getAsteriskPrefix() + " Never Grab Blocks:" + neverGrabBlocks);
                            }
                            else
                            {
                                String pushBlocks = Main.getPluginColor() + "";
                                for (String pushBlock : piston.getPushBlocks()){ pushBlocks += " " + pushBlock; }
                                if(pushBlocks.equalsIgnoreCase(Main.getPluginColor() + "")){ pushBlocks = ChatColor.GRAY + " ---"; }
                                String neverPushBlocks = Main.getPluginColor() + "";
                                for (String neverPushBlock : piston.getNeverPushBlocks()){ neverPushBlocks += " " + neverPushBlock; }
                                if(neverPushBlocks.equalsIgnoreCase(Main.getPluginColor() + "")){ neverPushBlocks = ChatColor.GRAY + " ---"; }
                                String pistonSpawnBlock;
                                // Prints the Material enum name upper-cased with underscores
                                // turned into spaces, so RED_SANDSTONE is shown as "RED
                                // SANDSTONE".
                                if(piston.getSpawnBlock() != null)
                                {pistonSpawnBlock = " " + Main.getPluginColor() + piston.getSpawnBlock().toString().toUpperCase().replaceAll("_", " ");}
                                else { pistonSpawnBlock = ChatColor.GRAY + " ---"; }
                                player.sendMessage(Main.getAsteriskPrefix() + " Destroy Push: " + Main.getPluginColor() + String.valueOf(piston.isDestroyPush()).toUpperCase());
                                player.sendMessage(Main.getAsteriskPrefix() + " Only Push: " + Main.getPluginColor() + String.valueOf(piston.isOnlyPush()).toUpperCase());
                                player.sendMessage(Main.getAsteriskPrefix() + " Push Blocks:" + pushBlocks);
                                player.sendMessage(Main.getAsteriskPrefix() + " Never Push: " + Main.getPluginColor() + String.valueOf(piston.isNeverPush()).toUpperCase());
                                player.sendMessage(Main.getAsteriskPrefix() + " Never Push Blocks:" + neverPushBlocks);
                                player.sendMessage(Main.getAsteriskPrefix() + " Spawn Push: " + Main.getPluginColor() + String.valueOf(piston.isSpawnPush()).toUpperCase());
                                player.sendMessage(Main.getAsteriskPrefix() + " Spawn Block:" + pistonSpawnBlock);
                            }
                            // Returns here, so none of the subcommand branches below run for info.
                            return true;
                        }
                        // Clears only this player's selection. The piston stays registered and
                        // keeps all of its settings.
                        if(args.length >= 1 && (args[0].equalsIgnoreCase("selection") || args[0].equalsIgnoreCase("sel")))
                        {
                            selections.remove(player);
                            player.sendMessage(Main.getPrefix() + "Selection has been cleared.");
                        }
                        else if(args.length >= 1 && args[0].equalsIgnoreCase("set"))
                        {
                            // Accepts exactly three arguments: the word set, a parameter and a
                            // value. For example, "set count" (two arguments) and "set count 3 x"
                            // (four) are both rejected.
                            if(args.length >= 4 || args.length <= 2)
                            {
                                player.sendMessage(Main.getPrefix() + "Invalid amount of arguments. Proper usage: " + Main.getPluginColor() + "/" + defaultCommand + " set <Param> <Value>");
                                return true;
                            }
                            else
                            {
                                // A whitelist of parameter names, compared ignoring case. Because
                                // of it, exactly one of the per-parameter if blocks below matches.
                                if(!(args[1].equalsIgnoreCase("enhanced") || args[1].equalsIgnoreCase("count") || args[1].equalsIgnoreCase("destroygrab") || args[1].equalsIgnoreCase("onlygrab")
                                        || args[1].equalsIgnoreCase("nevergrab") || args[1].equalsIgnoreCase("destroypush") || args[1].equalsIgnoreCase("onlypush")
                                        || args[1].equalsIgnoreCase("neverpush") || args[1].equalsIgnoreCase("spawnpush")))
                                {
                                    player.sendMessage(Main.getPrefix() + "Unrecognised parameter: " + Main.getPluginColor() + args[1]);
                                    return true;
                                }
                                // A sticky piston refuses the four push-side parameters, and the
                                // next check makes a regular piston refuse the three grab-side
                                // ones. enhanced and count are accepted for both kinds.
                                if(piston.isSticky() && (args[1].equalsIgnoreCase("destroypush") || args[1].equalsIgnoreCase("onlypush") || args[1].equalsIgnoreCase("neverpush") || args[1].equalsIgnoreCase("spawnpush")))
                                {
                                    player.sendMessage(Main.getPrefix() + "Parameter " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " can't be aplied to a sticky piston.");
                                    return true;
                                }
                                if(!piston.isSticky() && (args[1].equalsIgnoreCase("destroygrab") || args[1].equalsIgnoreCase("onlygrab") || args[1].equalsIgnoreCase("nevergrab")))
                                {
                                    player.sendMessage(Main.getPrefix() + "Parameter " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " can't be aplied to a regular piston.");
                                    return true;
                                }
                                // count is handled before the true/false check because its value
                                // is an integer. Values that fail to parse or fall outside 1 to 10
                                // are rejected. For example, "0" and "abc" fail (the parse
                                // exception is caught), while "10" is stored.
                                if(args[1].equalsIgnoreCase("count"))
                                {
                                    boolean failed = true;
                                    int count = 1;
                                    try
                                    {
                                        count = Integer.parseInt(args[2]);
                                        if(count > 10 || count < 1){failed = true;}
                                        else{failed = false;}
                                    }
                                    catch (Exception e){failed = true;}
                                    if(failed){player.sendMessage(Main.getPrefix() + "Invalid value. It should be an " + Main.getPluginColor() + "integer" + ChatColor.RESET + " in rnage " + Main.getPluginColor() + "1 - 10" + ChatColor.RESET + "."); return true;}
                                    piston.setCount(count);
                                    player.sendMessage(Main.getPrefix() + "Set value of " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " to " + Main.getPluginColor() + count + ChatColor.RESET + ".");
                                    return true;
                                }
                                // After this check args[2] can only be "true" or "false" in any
                                // case, so every Boolean.parseBoolean below gets a well-formed
                                // value.
                                if(!(args[2].equalsIgnoreCase("true") || args[2].equalsIgnoreCase("false")))
                                {
                                    player.sendMessage(Main.getPrefix() + "Invalid value. It should be either " + Main.getPluginColor() + "TRUE" + ChatColor.RESET + " or " + Main.getPluginColor() + "FALSE" + ChatColor.RESET + ".");
                                    return true;
                                }
                                // The only, never and spawn modes are exclusive: setting any one
                                // of them first resets all five to false, and the matching if
                                // below then applies the new value. For example, "set onlypush
                                // true" clears neverpush and spawnpush, and "set onlypush false"
                                // leaves all five off. enhanced, count and the two destroy flags
                                // are left alone here.
                                if(args[1].equalsIgnoreCase("onlygrab") || args[1].equalsIgnoreCase("nevergrab") ||
                                        args[1].equalsIgnoreCase("onlypush") || args[1].equalsIgnoreCase("neverpush") || args[1].equalsIgnoreCase("spawnpush"))
                                {
                                    piston.setOnlyGrab(false);
                                    piston.setNeverGrab(false);
                                    piston.setOnlyPush(false);
                                    piston.setNeverPush(false);
                                    piston.setSpawnPush(false);
                                }
                                // spawnpush and destroypush exclude each other. Setting either
                                // one, even to false, resets the other before its own value is
                                // written below.
                                if(args[1].equalsIgnoreCase("spawnpush"))
                                {
                                    piston.setDestroyPush(false);
                                }
                                else if(args[1].equalsIgnoreCase("destroypush"))
                                {
                                    piston.setSpawnPush(false);
                                }
                                // Runs after the resets above, so the explicit value given for the
                                // chosen parameter is the one left in place.
                                if(args[1].equalsIgnoreCase("enhanced"))
                                {
                                    piston.setEnhanced(Boolean.parseBoolean(args[2]));
                                }
                                if(args[1].equalsIgnoreCase("destroygrab"))
                                {
                                    piston.setDestroyGrab(Boolean.parseBoolean(args[2]));
                                }
                                if(args[1].equalsIgnoreCase("onlygrab"))
                                {
                                    piston.setOnlyGrab(Boolean.parseBoolean(args[2]));
                                }
                                if(args[1].equalsIgnoreCase("nevergrab"))
                                {
                                    piston.setNeverGrab(Boolean.parseBoolean(args[2]));
                                }
                                if(args[1].equalsIgnoreCase("destroypush"))
                                {
                                    piston.setDestroyPush(Boolean.parseBoolean(args[2]));
                                }
                                if(args[1].equalsIgnoreCase("onlypush"))
                                {
                                    piston.setOnlyPush(Boolean.parseBoolean(args[2]));
                                }
                                if(args[1].equalsIgnoreCase("neverpush"))
                                {
                                    piston.setNeverPush(Boolean.parseBoolean(args[2]));
                                }
                                if(args[1].equalsIgnoreCase("spawnpush"))
                                {
                                    piston.setSpawnPush(Boolean.parseBoolean(args[2]));
                                }
                                // Echoes the value upper-cased. By this point the value is TRUE or
                                // FALSE, because count has already returned.
                                player.sendMessage(Main.getPrefix() + "Set value of " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " to " + Main.getPluginColor() + args[2].toUpperCase() + ChatColor.RESET + ".");
                            }
                        }
                        else if(args.length >= 1 && args[0].equalsIgnoreCase("add"))
                        {
                            // Add and remove take exactly three arguments, and clear exactly two.
                            if(args.length >= 4 || args.length <= 2)
                            {
                                player.sendMessage(Main.getPrefix() + "Invalid amount of arguments. Proper usage: " + Main.getPluginColor() + "/" + defaultCommand + " add <List> <Value>");
                                return true;
                            }
                            else
                            {
                                // Here the list names are singular (pushBlock and so on), and
                                // spawnBlock is also accepted even though it holds a single value.
                                // clear uses plural names instead.
                                if(!(args[1].equalsIgnoreCase("pushBlock") || args[1].equalsIgnoreCase("neverPushBlock") || args[1].equalsIgnoreCase("grabBlock") || args[1].equalsIgnoreCase("neverGrabBlock") || args[1].equalsIgnoreCase("spawnBlock")))
                                {
                                    player.sendMessage(Main.getPrefix() + "Unrecognised list: " + Main.getPluginColor() + args[1]);
                                    return true;
                                }
                                // Sticky pistons may use only the grab lists. Regular pistons may
                                // use the push lists and the spawn block.
                                if(piston.isSticky() && (args[1].equalsIgnoreCase("pushBlock") || args[1].equalsIgnoreCase("neverPushBlock") || args[1].equalsIgnoreCase("spawnBlock")))
                                {
                                    player.sendMessage(Main.getPrefix() + "List " + Main.getPluginColor() + args[1].toUpperCase() + "S" + ChatColor.RESET + " can't be aplied to a sticky piston.");
                                    return true;
                                }
                                if(!piston.isSticky() && (args[1].equalsIgnoreCase("grabBlock") || args[1].equalsIgnoreCase("neverGrabBlock")))
                                {
                                    player.sendMessage(Main.getPrefix() + "List " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " can't be aplied to a regular piston.");
                                    return true;
                                }
                                // Util.isOnList does the duplicate check for the four real lists.
                                // A spawnBlock request matches none of these clauses and skips the
                                // duplicate and size checks.
                                if((args[1].equalsIgnoreCase("pushBlock") && Util.isOnList(args[2], piston.getPushBlocks()))
                                        || (args[1].equalsIgnoreCase("neverPushBlock") && Util.isOnList(args[2], piston.getNeverPushBlocks()))
                                        || (args[1].equalsIgnoreCase("grabBlock") && Util.isOnList(args[2], piston.getGrabBlocks()))
                                        || (args[1].equalsIgnoreCase("neverGrabBlock") && Util.isOnList(args[2], piston.getNeverGrabBlocks())))
                                {
                                    player.sendMessage(Main.getPrefix() + "Value " + Main.getPluginColor() + args[2] + ChatColor.RESET + " is already on the list.");
                                    return true;
                                }
                                else if((args[1].equalsIgnoreCase("pushBlock") && (piston.getPushBlocks().size() > 9))
                                        || (args[1].equalsIgnoreCase("neverPushBlock") && (piston.getNeverPushBlocks().size() > 9))
                                        || (args[1].equalsIgnoreCase("grabBlock") && (piston.getGrabBlocks().size() > 9))
                                        || (args[1].equalsIgnoreCase("neverGrabBlock") && (piston.getNeverGrabBlocks().size() > 9)))
                                {
                                    // Reached when the list already holds ten entries (size
                                    // greater than 9), so each list is capped at ten values and an
                                    // eleventh add is refused.
                                    player.sendMessage(Main.getPrefix() + "You've reached the limit of " + Main.getPluginColor() + "10" + ChatColor.RESET + " values per list.");
                                    return true;
                                }
                                // getMaterial needs the exact enum name, which is why the argument
                                // is upper-cased. A name that is not a Material gives null and is
                                // rejected before isBlock is called on it.
                                if(Material.getMaterial(args[2].toUpperCase()) == null)
                                {
                                    player.sendMessage(Main.getPrefix() + "Unrecognised block: " + Main.getPluginColor() + args[2] + ChatColor.RESET + ".");
                                    return true;
                                }
                                // Filters out Materials that are items only, so only placeable
                                // blocks are stored in the lists or as the spawn block.
                                if(!Material.getMaterial(args[2].toUpperCase()).isBlock())
                                {
                                    player.sendMessage(Main.getPrefix() + Main.getPluginColor() + args[2].toUpperCase() + ChatColor.RESET + " is not a placeable block.");
                                    return true;
                                }
                                if(args[1].equalsIgnoreCase("spawnBlock"))
                                {
                                    // The spawn block is stored as a Material, replacing any
                                    // earlier one, and is not kept in a list.
                                    piston.setSpawnBlock(Material.matchMaterial(args[2].toUpperCase()));
                                    player.sendMessage(Main.getPrefix() + "Set " + Main.getPluginColor() + args[2].toUpperCase() + ChatColor.RESET + " as " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + ".");
                                    return true;
                                }
                                // List entries are stored as the player typed them, without
                                // upper-casing. The piston events compare them with
                                // equalsIgnoreCase against Material names, so their case does not
                                // matter there.
                                if(args[1].equalsIgnoreCase("pushBlock")){piston.addPushBlock(args[2]);}
                                if(args[1].equalsIgnoreCase("neverPushBlock")){piston.addNeverPushBlock(args[2]);}
                                if(args[1].equalsIgnoreCase("grabBlock")){piston.addGrabBlock(args[2]);}
                                if(args[1].equalsIgnoreCase("neverGrabBlock")){piston.addNeverGrabBlock(args[2]);}
                                player.sendMessage(Main.getPrefix() + "Added " + Main.getPluginColor() + args[2].toUpperCase() + ChatColor.RESET + " to " + Main.getPluginColor() + args[1].toUpperCase() + "S" + ChatColor.RESET + ".");
                            }
                        }
                        else if(args.length >= 1 && args[0].equalsIgnoreCase("remove"))
                        {
                            // Uses the same three-argument rule as add. spawnBlock cannot be
                            // removed here; it is reset with clear.
                            if(args.length >= 4 || args.length <= 2)
                            {
                                player.sendMessage(Main.getPrefix() + "Invalid amount of arguments. Proper usage: " + Main.getPluginColor() + "/" + defaultCommand + " remove <List> <Value>");
                                return true;
                            }
                            else
                            {
                                if(!(args[1].equalsIgnoreCase("pushBlock") || args[1].equalsIgnoreCase("neverPushBlock") || args[1].equalsIgnoreCase("grabBlock") || args[1].equalsIgnoreCase("neverGrabBlock")))
                                {
                                    player.sendMessage(Main.getPrefix() + "Unrecognised list: " + Main.getPluginColor() + args[1]);
                                    return true;
                                }
                                if(piston.isSticky() && (args[1].equalsIgnoreCase("pushBlock") || args[1].equalsIgnoreCase("neverPushBlock")))
                                {
                                    player.sendMessage(Main.getPrefix() + "List " + Main.getPluginColor() + args[1].toUpperCase() + "S" + ChatColor.RESET + " can't be aplied to a sticky piston.");
                                    return true;
                                }
                                if(!piston.isSticky() && (args[1].equalsIgnoreCase("grabBlock") || args[1].equalsIgnoreCase("neverGrabBlock")))
                                {
                                    player.sendMessage(Main.getPrefix() + "List " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " can't be aplied to a regular piston.");
                                    return true;
                                }
                                // The empty-list check runs before the membership check, so
                                // removing from an empty list reports "is empty" rather than "not
                                // on the list".
                                if((args[1].equalsIgnoreCase("pushBlock") && (piston.getPushBlocks().size() == 0))
                                        || (args[1].equalsIgnoreCase("neverPushBlock") && (piston.getNeverPushBlocks().size() == 0))
                                        || (args[1].equalsIgnoreCase("grabBlock") && (piston.getGrabBlocks().size() == 0))
                                        || (args[1].equalsIgnoreCase("neverGrabBlock") && (piston.getNeverGrabBlocks().size() == 0)))
                                {
                                    player.sendMessage(Main.getPrefix() + "List " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " is empty.");
                                    return true;
                                }
                                else if((args[1].equalsIgnoreCase("pushBlock") && !Util.isOnList(args[2], piston.getPushBlocks()))
                                        || (args[1].equalsIgnoreCase("neverPushBlock") && !Util.isOnList(args[2], piston.getNeverPushBlocks()))
                                        || (args[1].equalsIgnoreCase("grabBlock") && !Util.isOnList(args[2], piston.getGrabBlocks()))
                                        || (args[1].equalsIgnoreCase("neverGrabBlock") && !Util.isOnList(args[2], piston.getNeverGrabBlocks())))
                                {
                                    player.sendMessage(Main.getPrefix() + "Value " + Main.getPluginColor() + args[2] + ChatColor.RESET + " is not on the list.");
                                    return true;
                                }
                                if(args[1].equalsIgnoreCase("pushBlock")){piston.removePushBlock(args[2]);}
                                if(args[1].equalsIgnoreCase("neverPushBlock")){piston.removeNeverPushBlock(args[2]);}
                                if(args[1].equalsIgnoreCase("grabBlock")){piston.removeGrabBlock(args[2]);}
                                if(args[1].equalsIgnoreCase("neverGrabBlock")){piston.removeNeverGrabBlock(args[2]);}
                                player.sendMessage(Main.getPrefix() + "Removed " + Main.getPluginColor() + args[2].toUpperCase() + ChatColor.RESET + " from " + Main.getPluginColor() + args[1].toUpperCase() + "S" + ChatColor.RESET + ".");
                            }
                        }
                        else if(args.length >= 1 && args[0].equalsIgnoreCase("clear"))
                        {
                            // Takes exactly the word clear and one list name. The names here are
                            // plural (pushBlocks, grabBlocks and so on), apart from spawnBlock.
                            if(args.length != 2)
                            {
                                player.sendMessage(Main.getPrefix() + "Invalid amount of arguments. Proper usage: " + Main.getPluginColor() + "/" + defaultCommand + " clear <List>");
                                return true;
                            }
                            else
                            {
                                if(!(args[1].equalsIgnoreCase("pushBlocks") || args[1].equalsIgnoreCase("neverPushBlocks") || args[1].equalsIgnoreCase("grabBlocks") || args[1].equalsIgnoreCase("neverGrabBlocks") || args[1].equalsIgnoreCase("spawnBlock")))
                                {
                                    player.sendMessage(Main.getPrefix() + "Unrecognised list: " + Main.getPluginColor() + args[1]);
                                    return true;
                                }
                                if(piston.isSticky() && (args[1].equalsIgnoreCase("pushBlocks") || args[1].equalsIgnoreCase("neverPushBlocks") || args[1].equalsIgnoreCase("spawnBlock")))
                                {
                                    player.sendMessage(Main.getPrefix() + "List " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " can't be aplied to a sticky piston.");
                                    return true;
                                }
                                if(!piston.isSticky() && (args[1].equalsIgnoreCase("grabBlocks") || args[1].equalsIgnoreCase("neverGrabBlocks")))
                                {
                                    player.sendMessage(Main.getPrefix() + "List " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " can't be aplied to a regular piston.");
                                    return true;
                                }
                                // The spawn block is set to null with no emptiness check, so
                                // clearing an unset spawn block still reports that it has been
                                // cleared.
                                if(args[1].equalsIgnoreCase("spawnBlock"))
                                {
                                    piston.setSpawnBlock(null);
                                    player.sendMessage(Main.getPrefix() + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " has been cleared.");
                                    return true;
                                }
                                else if((args[1].equalsIgnoreCase("pushBlocks") && (piston.getPushBlocks().size() == 0))
                                        || (args[1].equalsIgnoreCase("neverPushBlocks") && (piston.getNeverPushBlocks().size() == 0))
                                        || (args[1].equalsIgnoreCase("grabBlocks") && (piston.getGrabBlocks().size() == 0))
                                        || (args[1].equalsIgnoreCase("neverGrabBlocks") && (piston.getNeverGrabBlocks().size() == 0)))
                                {
                                    player.sendMessage(Main.getPrefix() + "List " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " is empty.");
                                    return true;
                                }
                                // Exactly one of these clears runs, because the list name was
                                // whitelisted and checked against the piston's kind above.
                                if(args[1].equalsIgnoreCase("pushBlocks")){piston.clearPushBlocks();}
                                if(args[1].equalsIgnoreCase("neverPushBlocks")){piston.clearNeverPushBlocks();}
                                if(args[1].equalsIgnoreCase("grabBlocks")){piston.clearGrabBlocks();}
                                if(args[1].equalsIgnoreCase("neverGrabBlocks")){piston.clearNeverGrabBlocks();}
                                player.sendMessage(Main.getPrefix() + "List " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " has been cleared.");
                            }
                        }
                        else if(args.length >= 1 && args[0].equalsIgnoreCase("unregister"))
                        {
                            // The owner or admin check above has already passed, but unregister
                            // checks again on its own and sends its own confirmation. The player's
                            // selection is left pointing at the now unregistered location.
                            unregister(selection, player);
                        }
                        else
                        {
                            // Catches any first argument that matches no subcommand, including
                            // "info" given with extra arguments.
                            player.sendMessage(Main.getPrefix() + "Unrecognised command: " + Main.getPluginColor() + args[0] + ChatColor.RESET + ".");
                        }
                    }
                    else
                    {
                        // Reached when the player is neither the creator nor an admin. None of the
                        // subcommands, info included, run for them.
                        player.sendMessage(Main.getPrefix() + "Can't modify " + pistonString + ", it's owned by " + Main.getPluginColor() + piston.getCreator() + ChatColor.RESET + ".");
                        return true;
                    }
                }
                else
                {
                    // Covers both having no selection and having a selection whose piston is no
                    // longer registered or valid.
                    player.sendMessage(Main.getPrefix() + "No piston is selected.");
                    return true;
                }
            }
        }
        // Reached after subcommands that fall through without their own return, and when the label
        // is not the main command.
        return true;
    }

    // Selections
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event)
    {
        // A sneaking right-click on a piston registers it if it is new, or selects it if this
        // player created it. Only the piston's creator can select it here; the admin permission is
        // not consulted.
        Player player = event.getPlayer();
        Action action = event.getAction();
        Block clickedBlock = event.getClickedBlock();

        // getClickedBlock is null for clicks on air, so the null check has to come before
        // Util.isPiston.
        if(clickedBlock != null && Util.isPiston(clickedBlock))
        {
            Location clickedLocation = clickedBlock.getLocation();
            String pistonString = Util.getBlockString(clickedLocation);
            if(action == Action.RIGHT_CLICK_BLOCK)
            {
                // Normal clicks return before the enabled and permission checks, so using pistons
                // without sneaking never produces a module message.
                if(!player.isSneaking()) {return;}
                if(!ENABLED)
                {
                    player.sendMessage(Main.getPrefix() + "Piston Module is disabled in " + Main.getPluginColor() + "config.yml" + ChatColor.RESET + ".");
                    return;
                }
                else if(!player.hasPermission(permPrefix))
                {
                    player.sendMessage(Main.getPrefix() + "You lack permissions to use " + Main.getPluginName() + " Pistons.");
                    return;
                }
                // A new piston is registered and selected in a single click. Registration fails
                // when the new Piston reports itself invalid, and in that case the selection is
                // left unchanged.
                if(!isRegistered(clickedLocation))
                {
                    if(register(clickedLocation, player))
                    {
                        player.sendMessage(Main.getPrefix() + pistonString + " has been successfully registered and is now your selection.");
                        selections.put(player, clickedLocation);
                    }
                    else
                    {
                        player.sendMessage(Main.getPrefix() + pistonString + " registration has failed.");
                    }
                }
                else if((getCreator(clickedLocation)).equalsIgnoreCase(player.getName()))
                {
                    // Compares with equals rather than identity, because the stored Location and
                    // the clicked one are separate objects for the same block.
                    if(selections.get(player) != null && selections.get(player).equals(clickedLocation))
                    {
                        player.sendMessage(Main.getPrefix() + pistonString + " has already been selected.");
                    }
                    else
                    {
                        player.sendMessage(Main.getPrefix() + pistonString + " has been selected.");
                        selections.put(player, clickedLocation);
                    }
                }
                else
                {
                    // Clicking another player's registered piston leaves this player's current
                    // selection as it was.
                    player.sendMessage(Main.getPrefix() + "Can't select " + pistonString + ". It's owned by " + Main.getPluginColor() + getCreator(clickedLocation) + ChatColor.RESET + ".");
                }
            }
        }
    }

    // Events
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPistonRetract(BlockPistonRetractEvent event)
    {
        // While the module is disabled, registered pistons retract exactly as they would without
        // it.
        if(!ENABLED){return;}
        Block pistonBlock = event.getBlock();
        Location pistonLocation = pistonBlock.getLocation();
        // Pistons that are not registered, including ones isRegistered has just removed as
        // invalid, are left to normal behaviour.
        if(!isRegistered(pistonLocation)){return;}
        Piston piston = pistons.get(pistonLocation);
        // true means the move is allowed. The single setCancelled(!push) at the end turns this
        // flag into the result, so each rule only has to change the flag.
        boolean push = true;
        // getRetractLocation gives the block a sticky piston would pull back. It is read for every
        // registered piston but used only in the sticky branch.
        Location movedBlockLocation = event.getRetractLocation();
        Block movedBlock = movedBlockLocation.getBlock();
        // Only sticky pistons have retract rules. A registered regular piston keeps push true and
        // retracts normally.
        if(piston.isSticky())
        {
            // onlyGrab is a whitelist: the pull is cancelled unless the block's Material name
            // matches an entry, ignoring case. For example, with the list [stone], pulling STONE
            // is allowed and pulling DIRT is cancelled. An empty list cancels every pull.
            if(piston.isOnlyGrab())
            {
                push = false;
                if(piston.getGrabBlocks().size() != 0)
                {
                    for(String grabBlock : piston.getGrabBlocks())
                    {
                        if(movedBlock.getType().toString().equalsIgnoreCase(grabBlock))
                        {
                            push = true;
                            break;
                        }
                    }
                }
                // When the pull is allowed and destroyGrab is set, the block is broken with drops,
                // and the retraction itself is not cancelled.
                if(push == true && piston.isDestroyGrab())
                {
                    movedBlock.breakNaturally();
                }
            }
            else if(piston.isNeverGrab())
            {
                // neverGrab is a blacklist. With an empty blacklist the whole block is skipped, so
                // push stays true and destroyGrab is not applied in that case.
                if(piston.getNeverGrabBlocks().size() != 0)
                {
                    push = true;
                    for(String nevergrabBlock : piston.getNeverGrabBlocks())
                    {
                        if(movedBlock.getType().toString().equalsIgnoreCase(nevergrabBlock))
                        {
                            push = false;
                            break;
                        }
                    }
                    if(push == true && piston.isDestroyGrab())
                    {
                        movedBlock.breakNaturally();
                    }
                }
            }
            else
            {
                // When no grab mode is set, the retraction always goes ahead, and destroyGrab
                // alone decides whether the pulled block is broken.
                if(piston.isDestroyGrab()){movedBlock.breakNaturally();}
            }
        }
        // Runs at HIGHEST priority, so this decision replaces the cancel state that lower-priority
        // listeners set on the event.
        event.setCancelled(!push);
    }
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPistonExtend(BlockPistonExtendEvent event)
    {
        // The extend handler mirrors the retract handler, except that the rules apply to regular
        // pistons, and there is an extra spawn mode.
        if(!ENABLED){return;}
        Block pistonBlock = event.getBlock();
        Location pistonLocation = pistonBlock.getLocation();
        if(!isRegistered(pistonLocation)){return;}
        Piston piston = pistons.get(pistonLocation);
        boolean push = true;
        // Util.getPushedBlockLocation derives the block from the piston's location and facing.
        // Only this single block is tested against the rules, not the other blocks in the pushed
        // row.
        Location movedBlockLocation = Util.getPushedBlockLocation(pistonLocation, event.getDirection());
        Block movedBlock = movedBlockLocation.getBlock();
        // Only regular pistons have extend rules. A registered sticky piston keeps push true and
        // extends normally.
        if(!piston.isSticky())
        {
            // onlyPush is a whitelist that works like onlyGrab. With an empty list, every
            // extension of this piston is cancelled.
            if(piston.isOnlyPush())
            {
                push = false;
                if(piston.getPushBlocks().size() != 0)
                {
                    for(String pushBlock : piston.getPushBlocks())
                    {
                        if(movedBlock.getType().toString().equalsIgnoreCase(pushBlock))
                        {
                            push = true;
                            break;
                        }
                    }
                }
                if(push == true && piston.isDestroyPush())
                {
                    movedBlock.breakNaturally();
                }
            }
            else if(piston.isNeverPush())
            {
                // neverPush is a blacklist. An empty blacklist skips the block, leaving the
                // extension allowed and destroyPush unapplied.
                if(piston.getNeverPushBlocks().size() != 0)
                {
                    push = true;
                    for(String neverpushBlock : piston.getNeverPushBlocks())
                    {
                        if(movedBlock.getType().toString().equalsIgnoreCase(neverpushBlock))
                        {
                            push = false;
                            break;
                        }
                    }
                    if(push == true && piston.isDestroyPush())
                    {
                        movedBlock.breakNaturally();
                    }
                }
            }
            else if(piston.isSpawnPush())
            {
                // spawnPush never cancels the extension. It only places the stored spawn block
                // when the space in front is air, so an occupied space or an unset spawn block
                // changes nothing.
                push = true;
                if(piston.getSpawnBlock() != null)
                {
                    if(movedBlock.getType() == null || movedBlock.getType() == Material.AIR)
                    {
                        movedBlock.setType(piston.getSpawnBlock());
                    }
                }
            }
            else
            {
                // When no push mode is set, the extension always goes ahead, and destroyPush alone
                // decides whether the block in front is broken.
                if(piston.isDestroyPush()){movedBlock.breakNaturally();}
            }
        }
        // Cancelled only when a whitelist found no match or a blacklist found a match.
        event.setCancelled(!push);
    }

    // Registration, unregistration, and other manipulation functions
    public boolean register(Location location, Player player)
    {
        // Records the player's name as creator and reads from the block whether it is sticky. That
        // sticky flag decides which parameters and lists the command accepts from then on.
        Piston newPiston = new Piston(location, player.getName(), Util.isSticky(location.getBlock()));
        if(newPiston.isValid())
        {
            // put replaces any entry already at this location. onPlayerInteract calls register
            // only after isRegistered has returned false.
            pistons.put(location, newPiston);
            return true;
        }
        else {return false;}
    }
    public static void unregister(Location location, Player player)
    {
        // Does nothing, and sends no message, when the location is not registered or its piston
        // has just been removed as invalid.
        if(isRegistered(location))
        {
            Piston piston = pistons.get(location);
            String pistonString = Util.getBlockString(location);
            // A null player removes the piston without checks or messages. A non-null player must
            // be the creator, compared ignoring case, or hold the admin permission.
            if(player == null)
            {
                pistons.remove(location);
            }
            else if(piston.getCreator().equalsIgnoreCase(player.getName()))
            {
                pistons.remove(location);
                player.sendMessage(Main.getPrefix() + pistonString + " was unregistered.");
            }
            else if(player.hasPermission(Main.getPermPrefix() + ".admin"))
            {
                pistons.remove(location);
                player.sendMessage(Main.getPrefix() + pistonString + " (owned by " + Main.getPluginColor() + piston.getCreator() + ") was unregistered");
            }
            else
            {
                player.sendMessage(Main.getPrefix() + pistonString + " can't be unregistered. It's owned by " + Main.getPluginColor() + piston.getCreator() + ChatColor.RESET + ".");
            }
        }
    }
    public static boolean isRegistered(Location location)
    {
        // Does more than test: an entry whose Piston reports itself invalid is removed here. So
        // any caller, including getCreator and the event handlers, can shrink the map as a side
        // effect.
        if(pistons.get(location) != null)
        {
            if(pistons.get(location).isValid())
            {
                return true;
            }
            else
            {
                pistons.remove(location);
                return false;
            }
        }
        else
        {
            return false;
        }
    }
    public static String getCreator(Location location)
    {
        // Returns an empty string for a location that is not registered. onPlayerInteract reaches
        // its getCreator calls only after isRegistered has returned true.
        if(isRegistered(location))
        {
            return pistons.get(location).getCreator();
        }
        else
        {
            return "";
        }
    }
    public static HashMap<Player, Location> getSelections()
    {
        // Returns the live map itself, so any change a caller makes to it changes the selections
        // this class uses.
        return selections;
    }

    // Saving and loading
    public static void updatePistonLocation(Location oldLocation, Location newLocation)
    {
        // Precondition: a piston must be registered at oldLocation. It is re-keyed because the map
        // is indexed by Location. Removing before putting also works when both locations are
        // equal.
        Piston piston = pistons.get(oldLocation);
        pistons.remove(oldLocation);
        piston.setLocation(newLocation);
        pistons.put(newLocation, piston);
    }
    public static void updateSelections(Location oldLocation, Location newLocation)
    {
        // setValue on an entry during iteration does not change the map's structure, so the loop
        // can update every player that selected oldLocation.
        for(Map.Entry<Player, Location> entry : selections.entrySet())
        {
            if(entry.getValue().equals(oldLocation))
            {
                entry.setValue(newLocation);
            }
        }
    }
    public static List<Piston> getPistons()
    {
        // Copies the values into a new list, so callers can iterate over or keep the result while
        // the map keeps changing.
        List<Piston> pistonList = new ArrayList<Piston>(pistons.values());
        return pistonList;
    }
    public static void loadPistons(List<Piston> pistonList)
    {
        // Adds entries to the current map without clearing it first. A loaded piston replaces any
        // entry at its location, and validity is not checked until isRegistered next looks that
        // location up.
        for(Piston piston : pistonList)
        {
            pistons.put(piston.getLocation(), piston);
        }
    }
}
