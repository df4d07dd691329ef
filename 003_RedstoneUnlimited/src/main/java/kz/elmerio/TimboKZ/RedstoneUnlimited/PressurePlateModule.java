/*
 * Guards pressure plates: sneaking and right-clicking an unregistered plate registers it to the
 * clicker and selects it, and /pplates then shows or changes the selected plate's four dependency
 * flags and its group, player, item and mob lists. Plates sit in a static map keyed by location,
 * and each player's selection in another static map. When the module is enabled, a player stepping
 * on a registered plate is cancelled unless mayUse lets them through, and an item or creature
 * pressing one is cancelled unless the matching flag is on and its type name is listed. ENABLED
 * comes from the pressurePlateModule config key at this plugin's enable event.
 */
package kz.elmerio.TimboKZ.RedstoneUnlimited;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kz.elmerio.TimboKZ.RedstoneUnlimited.Objects.PressurePlate;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.server.PluginEnableEvent;

public class PressurePlateModule implements Listener, CommandExecutor
{
    /**
     * Read by the command and all three interaction handlers; false until onPluginEnable sees this
     * plugin, and read again from config on each enable.
     */
    public static boolean ENABLED = false;
    /**
     * Fixed at class load from Main's prefix plus .pplates; it gates the command and registering
     * or selecting by click, but not stepping on plates.
     */
    public static String permPrefix = Main.getPermPrefix() + ".pplates";
    /**
     * Any other label reaching onCommand gets no reply and still returns true, so no usage text is
     * shown.
     */
    public static String defaultCommand = "pplates";

    /**
     * Static, so all instances share one registry keyed by Location, as PistonModule keeps.
     */
    private static HashMap<Location, PressurePlate> pressurePlates = new HashMap<Location, PressurePlate>();
    /**
     * Last plate each player registered or selected. A new selection replaces it, and only the sel
     * subcommand removes it, so it can outlive its plate; onCommand checks isRegistered first.
     */
    private static HashMap<Player, Location> selections = new HashMap<Player, Location>();

    @EventHandler
    public void onPluginEnable(PluginEnableEvent event)
    {
        // Compared by reference, so other plugins' enable events do not touch ENABLED.
        if(event.getPlugin() == Main.getPlugin())
        {
            ENABLED = Main.getPlugin().getConfig().getBoolean("pressurePlateModule");
        }
    }

    // Commands
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Non-player senders are refused, since selection and ownership need a Player.
        if(!(sender instanceof Player))
        {
            sender.sendMessage(Main.getPrefix() + "Sorry, this command can only be used by players.");
            return true;
        }

        Player player = (Player) sender;
        Location selection = selections.get(player);

        // Main Command
        if(label.equalsIgnoreCase(defaultCommand))
        {
            // Disabled is reported before permissions, so every player learns the module is off.
            if(!ENABLED)
            {
                player.sendMessage(Main.getPrefix() + "Pressure Plate Module is disabled in " + Main.getPluginColor() + "config.yml" + ChatColor.RESET + ".");
                return true;
            }
            else if(!player.hasPermission(permPrefix))
            {
                player.sendMessage(Main.getPrefix() + "You lack permissions to use " + Main.getPluginName() + " Pressure Plates.");
                return true;
            }
            // Bare /pplates prints only the help pointer and needs no selection.
            if(args.length == 0)
            {
                player.sendMessage(Main.getPrefix() + "This " + Main.getPluginName() + " command is responsible for pressure plate management. " +
                        "For help refer to the following link:");
                player.sendMessage(Main.getPrefix() + Main.getPluginColor() + "http://docs.example/pplates " + ChatColor.GRAY + "(click)");
            }
            else
            {
                // A selected plate whose PressurePlate reports invalid is dropped from the
                // registry here and treated as no selection.
                if(selection != null && isRegistered(selection))
                {
                    PressurePlate pressurePlate = pressurePlates.get(selection);
                    String pressurePlateString = Util.getBlockString(selection);
                    // The creator, compared ignoring case, or an .admin holder may change the
                    // plate.
                    if(player.getName().equalsIgnoreCase(pressurePlate.getCreator()) || player.hasPermission(Main.getPermPrefix() + ".admin"))
                    {
                        // Only the exact single-word info shows the settings; info with more words
                        // ends at Unrecognised command.
                        if(args.length == 1 && args[0].equalsIgnoreCase("info"))
                        {
                            player.sendMessage(Main.getPrefix() + "Current selection: " + pressurePlateString);
                            player.sendMessage(Main.getAsteriskPrefix() + " Perm Dependent: " + Main.getPluginColor() + String.valueOf(pressurePlate.isPermDependent()).toUpperCase());
                            player.sendMessage(Main.getAsteriskPrefix() + " Groups:" + Util.getListString(pressurePlate.getGroups()));
                            player.sendMessage(Main.getAsteriskPrefix() + " Player Dependent: " + Main.getPluginColor() + String.valueOf(pressurePlate.isPlayerDependent()).toUpperCase());
                            player.sendMessage(Main.getAsteriskPrefix() + " Players:" + Util.getListString(pressurePlate.getPlayers()));
                            player.sendMessage(Main.getAsteriskPrefix() + " Item Dependent: " + Main.getPluginColor() + String.valueOf(pressurePlate.isItemDependent()).toUpperCase());
                            player.sendMessage(Main.getAsteriskPrefix() + " Items:" + Util.getListString(pressurePlate.getItems()));
                            player.sendMessage(Main.getAsteriskPrefix() + " Mob Dependent: " + Main.getPluginColor() + String.valueOf(pressurePlate.isMobDependent()).toUpperCase());
                            player.sendMessage(Main.getAsteriskPrefix() + " Mobs:" + Util.getListString(pressurePlate.getMobs()));
                            return true;
                        }
                        // Extra words after sel are ignored and the selection is still cleared.
                        if(args.length >= 1 && (args[0].equalsIgnoreCase("selection") || args[0].equalsIgnoreCase("sel")))
                        {
                            selections.remove(player);
                            player.sendMessage(Main.getPrefix() + "Selection has been cleared.");
                        }
                        else if(args.length >= 1 && args[0].equalsIgnoreCase("set"))
                        {
                            // Exactly three arguments are needed, as in set mobdependent true; any
                            // other count gets the usage line.
                            if(args.length >= 4 || args.length <= 2)
                            {
                                player.sendMessage(Main.getPrefix() + "Invalid amount of arguments. Proper usage: " + Main.getPluginColor() + "/" + defaultCommand + " set <Param> <Value>");
                                return true;
                            }
                            else
                            {
                                // Four parameter names are accepted, each compared ignoring case.
                                if(!(args[1].equalsIgnoreCase("permdependent") || args[1].equalsIgnoreCase("playerdependent") || args[1].equalsIgnoreCase("itemdependent") || args[1].equalsIgnoreCase("mobdependent")))
                                {
                                    player.sendMessage(Main.getPrefix() + "Unrecognised parameter: " + Main.getPluginColor() + args[1]);
                                    return true;
                                }
                                // true and false are accepted in any case, and parseBoolean maps
                                // them the same way, so False stores false.
                                if(!(args[2].equalsIgnoreCase("true") || args[2].equalsIgnoreCase("false")))
                                {
                                    player.sendMessage(Main.getPrefix() + "Invalid value. It should be either " + Main.getPluginColor() + "TRUE" + ChatColor.RESET + " or " + Main.getPluginColor() + "FALSE" + ChatColor.RESET + ".");
                                    return true;
                                }
                                // At most one of these four ifs matches, because args[1] already
                                // passed the name check above.
                                if(args[1].equalsIgnoreCase("permdependent")){pressurePlate.setPermDependent(Boolean.parseBoolean(args[2]));}
                                if(args[1].equalsIgnoreCase("playerdependent")){pressurePlate.setPlayerDependent(Boolean.parseBoolean(args[2]));}
                                if(args[1].equalsIgnoreCase("itemdependent")){pressurePlate.setItemDependent(Boolean.parseBoolean(args[2]));}
                                if(args[1].equalsIgnoreCase("mobdependent")){pressurePlate.setMobDependent(Boolean.parseBoolean(args[2]));}
                                player.sendMessage(Main.getPrefix() + "Set value of " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " to " + Main.getPluginColor() + args[2].toUpperCase() + ChatColor.RESET + ".");
                            }
                        }
                        else if(args.length >= 1 && args[0].equalsIgnoreCase("add"))
                        {
                            // Items are Material names and mobs EntityType names, so they can be
                            // matched against what lands on the plate.
                            if(args.length == 3 && args[1].equalsIgnoreCase("item") && Material.getMaterial(args[2].toUpperCase()) == null)
                            {
                                // Checked only when there are exactly three arguments, as in add
                                // item stone; the name is looked up upper-cased, so stone is tried
                                // as STONE, and other argument counts go straight to addToList.
                                player.sendMessage(Main.getPrefix() + "Unrecognised item: " + Main.getPluginColor() + args[2] + ChatColor.RESET + ".");
                                return true;
                            }
                            // Also only for exactly three arguments; isEntityType accepts the mob
                            // name in any case, so zombie is accepted.
                            if(args.length == 3 && args[1].equalsIgnoreCase("mob") && !isEntityType(args[2]))
                            {
                                player.sendMessage(Main.getPrefix() + "Unrecognised mob: " + Main.getPluginColor() + args[2] + ChatColor.RESET + ".");
                                return true;
                            }
                            // getList can return null for a missing or unknown list name, and that
                            // null is handed to Util together with the raw args.
                            Util.addToList(player, defaultCommand, args, getList(pressurePlate, args));
                        }
                        else if(args.length >= 1 && args[0].equalsIgnoreCase("remove"))
                        {
                            Util.removeFromList(player, defaultCommand, args, getList(pressurePlate, args));
                        }
                        else if(args.length >= 1 && args[0].equalsIgnoreCase("clear"))
                        {
                            // clear expects the plural name, such as clear items or clear mobs.
                            Util.clearList(player, defaultCommand, args, getList(pressurePlate, args));
                        }
                        else if(args.length >= 1 && args[0].equalsIgnoreCase("unregister"))
                        {
                            // unregister repeats its own ownership check and sends the result; the
                            // selection entry stays.
                            unregister(selection, player);
                        }
                        else
                        {
                            player.sendMessage(Main.getPrefix() + "Unrecognised command: " + Main.getPluginColor() + args[0] + ChatColor.RESET + ".");
                        }
                    }
                    else
                    {
                        // Non-owners without .admin are refused with the owner's name.
                        player.sendMessage(Main.getPrefix() + "Can't modify " + pressurePlateString + ", it's owned by " + Main.getPluginColor() + pressurePlate.getCreator() + ChatColor.RESET + ".");
                        return true;
                    }
                }
                else
                {
                    player.sendMessage(Main.getPrefix() + "No pressure plate is selected.");
                    return true;
                }
            }
        }
        return true;
    }

    // Selections and usage
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event)
    {
        Player player = event.getPlayer();
        Action action = event.getAction();
        Block clickedBlock = event.getClickedBlock();

        // Clicks on air have a null block; they and non-plate blocks are ignored.
        if(clickedBlock != null && Util.isPressurePlate(clickedBlock))
        {
            Location clickedLocation = clickedBlock.getLocation();
            String pressurePlateString = Util.getBlockString(clickedLocation);
            // Bukkit reports a player stepping on a plate as the PHYSICAL action.
            if(action == Action.PHYSICAL)
            {
                // A player stepping on a registered plate triggers it only if the plate lets them through.
                if(ENABLED && isRegistered(clickedLocation) && !mayUse(player, pressurePlates.get(clickedLocation)))
                {
                    // The step is cancelled without any message to the player.
                    event.setCancelled(true);
                }
            }
            else if(action == Action.RIGHT_CLICK_BLOCK)
            {
                // Only a sneaking right click registers or selects a plate.
                if(!player.isSneaking()) {return;}
                if(!ENABLED)
                {
                    player.sendMessage(Main.getPrefix() + "Pressure Plate Module is disabled in " + Main.getPluginColor() + "config.yml" + ChatColor.RESET + ".");
                    return;
                }
                else if(!player.hasPermission(permPrefix))
                {
                    player.sendMessage(Main.getPrefix() + "You lack permissions to use " + Main.getPluginName() + " Pressure Plates.");
                    return;
                }
                // An unregistered plate is registered to the clicker, who becomes its creator and
                // gets it as their selection.
                if(!isRegistered(clickedLocation))
                {
                    if(register(clickedLocation, player))
                    {
                        player.sendMessage(Main.getPrefix() + pressurePlateString + " has been successfully registered and is now your selection.");
                        selections.put(player, clickedLocation);
                    }
                    else
                    {
                        player.sendMessage(Main.getPrefix() + pressurePlateString + " registration has failed.");
                    }
                }
                else if((getCreator(clickedLocation)).equalsIgnoreCase(player.getName()))
                {
                    // Location equality tells a repeat click on the current selection from a new
                    // one.
                    if(selections.get(player) != null && selections.get(player).equals(clickedLocation))
                    {
                        player.sendMessage(Main.getPrefix() + pressurePlateString + " has already been selected.");
                    }
                    else
                    {
                        player.sendMessage(Main.getPrefix() + pressurePlateString + " has been selected.");
                        selections.put(player, clickedLocation);
                    }
                }
                else
                {
                    player.sendMessage(Main.getPrefix() + "Can't select " + pressurePlateString + ". It's owned by " + Main.getPluginColor() + getCreator(clickedLocation) + ChatColor.RESET + ".");
                }
            }
        }
    }

    // Events
    @EventHandler
    public void onEntityInteract(EntityInteractEvent event)
    {
        // Creatures and dropped items trigger a registered plate only if the plate lets them through.
        if(!ENABLED){return;}
        // The block's location is the same key that register stores under.
        Location location = event.getBlock().getLocation();
        // Non-plate blocks and unregistered plates, including entries isRegistered drops as
        // invalid, are left alone.
        if(!Util.isPressurePlate(event.getBlock()) || !isRegistered(location)){return;}
        PressurePlate pressurePlate = pressurePlates.get(location);
        // Anyone may use a plate that depends on nothing.
        if(pressurePlate.isDefault()){return;}
        Entity entity = event.getEntity();
        boolean passes;
        // A dropped item is judged by its stack's Material name, for example a dropped stone block
        // as STONE, against the items list.
        if(entity instanceof Item)
        {
            passes = pressurePlate.isItemDependent() && Util.isOnList(((Item) entity).getItemStack().getType().toString(), pressurePlate.getItems());
        }
        else
        {
            // Any other entity, such as a creature, is judged by its EntityType name, like ZOMBIE,
            // against the mobs list.
            passes = pressurePlate.isMobDependent() && Util.isOnList(entity.getType().toString(), pressurePlate.getMobs());
        }
        // A non-default plate with the relevant flag off rejects that whole kind: a listed item on
        // a plate with itemDependent false is still cancelled.
        event.setCancelled(!passes);
    }

    /**
     * For players only the default state, the perm flag with groups and the player flag with
     * players count; the item and mob settings play no part.
     */
    private static boolean mayUse(Player player, PressurePlate pressurePlate)
    {
        return pressurePlate.isDefault() || Util.isLetThrough(player, pressurePlate.isPermDependent(), pressurePlate.getGroups(), pressurePlate.isPlayerDependent(), pressurePlate.getPlayers());
    }

    /**
     * The list that args[1] names: singular for add and remove, plural for clear. Null for none.
     */
    private static List<String> getList(PressurePlate pressurePlate, String[] args)
    {
        if(args.length < 2){return null;}
        String listName = args[1].toLowerCase();
        if(args[0].equalsIgnoreCase("clear"))
        {
            if(!listName.endsWith("s")){return null;}
            listName = listName.substring(0, listName.length() - 1);
        }
        // Same mapping for add, remove and clear once the s is dropped, with item and mob added to
        // group and player.
        if(listName.equals("group")){return pressurePlate.getGroups();}
        if(listName.equals("player")){return pressurePlate.getPlayers();}
        if(listName.equals("item")){return pressurePlate.getItems();}
        if(listName.equals("mob")){return pressurePlate.getMobs();}
        return null;
    }

    /**
     * Scans every EntityType constant, comparing names ignoring case; a name matching none gives
     * false.
     */
    private static boolean isEntityType(String name)
    {
        for(EntityType entityType : EntityType.values())
        {
            if(entityType.toString().equalsIgnoreCase(name)){return true;}
        }
        return false;
    }

    // Registration, unregistration, and other manipulation functions
    public boolean register(Location location, Player player)
    {
        // The new PressurePlate judges its own validity; an invalid one is not stored, and false
        // makes the caller report failure.
        PressurePlate newPressurePlate = new PressurePlate(location, player.getName());
        if(newPressurePlate.isValid())
        {
            pressurePlates.put(location, newPressurePlate);
            return true;
        }
        else {return false;}
    }
    /**
     * Nothing happens for an unregistered or invalid location. A null player removes silently with
     * no ownership check; otherwise the creator, matched ignoring case, or an .admin holder
     * removes it with a message, and anyone else is told who owns it.
     */
    public static void unregister(Location location, Player player)
    {
        if(isRegistered(location))
        {
            PressurePlate pressurePlate = pressurePlates.get(location);
            String pressurePlateString = Util.getBlockString(location);
            if(player == null)
            {
                pressurePlates.remove(location);
            }
            else if(pressurePlate.getCreator().equalsIgnoreCase(player.getName()))
            {
                pressurePlates.remove(location);
                player.sendMessage(Main.getPrefix() + pressurePlateString + " was unregistered.");
            }
            else if(player.hasPermission(Main.getPermPrefix() + ".admin"))
            {
                pressurePlates.remove(location);
                player.sendMessage(Main.getPrefix() + pressurePlateString + " (owned by " + Main.getPluginColor() + pressurePlate.getCreator() + ") was unregistered");
            }
            else
            {
                player.sendMessage(Main.getPrefix() + pressurePlateString + " can't be unregistered. It's owned by " + Main.getPluginColor() + pressurePlate.getCreator() + ChatColor.RESET + ".");
            }
        }
    }
    /**
     * Called from getCreator, unregister and every handler, so any lookup can shrink the map.
     */
    public static boolean isRegistered(Location location)
    {
        // Entries that have turned invalid are removed lazily on lookup.
        if(pressurePlates.get(location) != null)
        {
            if(pressurePlates.get(location).isValid())
            {
                return true;
            }
            else
            {
                pressurePlates.remove(location);
                return false;
            }
        }
        else
        {
            return false;
        }
    }
    /**
     * Returns an empty string, not null, for an unregistered location, so callers can compare the
     * result directly.
     */
    public static String getCreator(Location location)
    {
        if(isRegistered(location))
        {
            return pressurePlates.get(location).getCreator();
        }
        else
        {
            return "";
        }
    }

    // Saving and loading
    public static List<PressurePlate> getPressurePlates()
    {
        // A new list over the map's values; invalid entries that no lookup has removed yet are
        // included.
        List<PressurePlate> pressurePlateList = new ArrayList<PressurePlate>(pressurePlates.values());
        return pressurePlateList;
    }
    /**
     * Adds to the existing map without clearing it; a plate at a location already present replaces
     * the old one, and validity is not checked.
     */
    public static void loadPressurePlates(List<PressurePlate> pressurePlateList)
    {
        for(PressurePlate pressurePlate : pressurePlateList)
        {
            pressurePlates.put(pressurePlate.getLocation(), pressurePlate);
        }
    }
}
