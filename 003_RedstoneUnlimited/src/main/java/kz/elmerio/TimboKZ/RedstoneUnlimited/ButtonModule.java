/*
 * Lets players guard buttons: sneaking and right-clicking an unregistered button registers it to
 * the clicker and selects it, and /buttons then shows or changes the selected button's flags and
 * its group and player lists. Registered buttons sit in a static map keyed by block location, and
 * each player's selection in another static map; the click handler and the command both read them.
 * When the module is enabled, a right click on a registered button is cancelled for any player
 * mayUse rejects. ENABLED comes from the buttonModule config key when this plugin's enable event
 * arrives, and getButtons and loadButtons hand the registry out and back in.
 */
package kz.elmerio.TimboKZ.RedstoneUnlimited;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kz.elmerio.TimboKZ.RedstoneUnlimited.Objects.Button;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.server.PluginEnableEvent;

public class ButtonModule implements Listener, CommandExecutor
{
    /**
     * Read by the command and click handlers; it stays false until onPluginEnable sees this plugin
     * enabled, and is read again from config each time that happens.
     */
    public static boolean ENABLED = false;
    /**
     * Fixed when the class loads, from Main's prefix plus .buttons; needed for the command and for
     * registering or selecting by click.
     */
    public static String permPrefix = Main.getPermPrefix() + ".buttons";
    /**
     * Only this label is answered; any other label routed to onCommand gets no reply, yet still
     * returns true, so Bukkit shows no usage text.
     */
    public static String defaultCommand = "buttons";

    /**
     * Static, so all instances share one registry keyed by Location, as PistonModule keeps.
     */
    private static HashMap<Location, Button> buttons = new HashMap<Location, Button>();
    /**
     * Each player's last registered or selected button location. An entry is replaced by the next
     * selection and removed only by the sel subcommand, so it may point at a button that is gone;
     * onCommand checks isRegistered before using it.
     */
    private static HashMap<Player, Location> selections = new HashMap<Player, Location>();

    @EventHandler
    public void onPluginEnable(PluginEnableEvent event)
    {
        // Reference comparison, so enable events of other plugins leave ENABLED as it is.
        if(event.getPlugin() == Main.getPlugin())
        {
            ENABLED = Main.getPlugin().getConfig().getBoolean("buttonModule");
        }
    }

    // Commands
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Non-player senders are refused here, since selections and ownership below are tied to a
        // Player.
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
            // The disabled check comes first, so even a player without the permission is told the
            // module is off.
            if(!ENABLED)
            {
                player.sendMessage(Main.getPrefix() + "Button Module is disabled in " + Main.getPluginColor() + "config.yml" + ChatColor.RESET + ".");
                return true;
            }
            else if(!player.hasPermission(permPrefix))
            {
                player.sendMessage(Main.getPrefix() + "You lack permissions to use " + Main.getPluginName() + " Buttons.");
                return true;
            }
            // Bare /buttons only prints help and needs no selection.
            if(args.length == 0)
            {
                player.sendMessage(Main.getPrefix() + "This " + Main.getPluginName() + " command is responsible for button management. " +
                        "For help refer to the following link:");
                player.sendMessage(Main.getPrefix() + Main.getPluginColor() + "http://docs.example/buttons " + ChatColor.GRAY + "(click)");
            }
            else
            {
                // isRegistered removes the entry when its Button reports invalid, so such a
                // selection is answered with No button is selected rather than acted on.
                if(selection != null && isRegistered(selection))
                {
                    Button button = buttons.get(selection);
                    String buttonString = Util.getBlockString(selection);
                    // The creator, matched ignoring case, or any holder of the .admin permission
                    // may change the button.
                    if(player.getName().equalsIgnoreCase(button.getCreator()) || player.hasPermission(Main.getPermPrefix() + ".admin"))
                    {
                        // info counts only as the sole argument; /buttons info x falls through the
                        // chain below to Unrecognised command: info.
                        if(args.length == 1 && args[0].equalsIgnoreCase("info"))
                        {
                            player.sendMessage(Main.getPrefix() + "Current selection: " + buttonString);
                            player.sendMessage(Main.getAsteriskPrefix() + " Perm Dependent: " + Main.getPluginColor() + String.valueOf(button.isPermDependent()).toUpperCase());
                            player.sendMessage(Main.getAsteriskPrefix() + " Groups:" + Util.getListString(button.getGroups()));
                            player.sendMessage(Main.getAsteriskPrefix() + " Player Dependent: " + Main.getPluginColor() + String.valueOf(button.isPlayerDependent()).toUpperCase());
                            player.sendMessage(Main.getAsteriskPrefix() + " Players:" + Util.getListString(button.getPlayers()));
                            return true;
                        }
                        // Only args[0] is read, so sel followed by extra words still clears the
                        // selection.
                        if(args.length >= 1 && (args[0].equalsIgnoreCase("selection") || args[0].equalsIgnoreCase("sel")))
                        {
                            selections.remove(player);
                            player.sendMessage(Main.getPrefix() + "Selection has been cleared.");
                        }
                        else if(args.length >= 1 && args[0].equalsIgnoreCase("set"))
                        {
                            // set takes exactly three arguments, for example set permdependent
                            // true; two, or four and more, get the usage line.
                            if(args.length >= 4 || args.length <= 2)
                            {
                                player.sendMessage(Main.getPrefix() + "Invalid amount of arguments. Proper usage: " + Main.getPluginColor() + "/" + defaultCommand + " set <Param> <Value>");
                                return true;
                            }
                            else
                            {
                                if(!(args[1].equalsIgnoreCase("permdependent") || args[1].equalsIgnoreCase("playerdependent")))
                                {
                                    player.sendMessage(Main.getPrefix() + "Unrecognised parameter: " + Main.getPluginColor() + args[1]);
                                    return true;
                                }
                                // Matched ignoring case, and Boolean.parseBoolean ignores case
                                // too, so TRUE and true both store true.
                                if(!(args[2].equalsIgnoreCase("true") || args[2].equalsIgnoreCase("false")))
                                {
                                    player.sendMessage(Main.getPrefix() + "Invalid value. It should be either " + Main.getPluginColor() + "TRUE" + ChatColor.RESET + " or " + Main.getPluginColor() + "FALSE" + ChatColor.RESET + ".");
                                    return true;
                                }
                                if(args[1].equalsIgnoreCase("permdependent")){button.setPermDependent(Boolean.parseBoolean(args[2]));}
                                if(args[1].equalsIgnoreCase("playerdependent")){button.setPlayerDependent(Boolean.parseBoolean(args[2]));}
                                player.sendMessage(Main.getPrefix() + "Set value of " + Main.getPluginColor() + args[1].toUpperCase() + ChatColor.RESET + " to " + Main.getPluginColor() + args[2].toUpperCase() + ChatColor.RESET + ".");
                            }
                        }
                        else if(args.length >= 1 && args[0].equalsIgnoreCase("add"))
                        {
                            // getList gives null for a missing or unrecognised list name, and that
                            // null is passed on to Util together with the raw args.
                            Util.addToList(player, defaultCommand, args, getList(button, args));
                        }
                        else if(args.length >= 1 && args[0].equalsIgnoreCase("remove"))
                        {
                            Util.removeFromList(player, defaultCommand, args, getList(button, args));
                        }
                        else if(args.length >= 1 && args[0].equalsIgnoreCase("clear"))
                        {
                            // clear names its list in the plural, e.g. clear players, which
                            // getList maps to the players list.
                            Util.clearList(player, defaultCommand, args, getList(button, args));
                        }
                        else if(args.length >= 1 && args[0].equalsIgnoreCase("unregister"))
                        {
                            // unregister checks ownership again on its own and reports the
                            // outcome; the player's selection entry is left unchanged.
                            unregister(selection, player);
                        }
                        else
                        {
                            player.sendMessage(Main.getPrefix() + "Unrecognised command: " + Main.getPluginColor() + args[0] + ChatColor.RESET + ".");
                        }
                    }
                    else
                    {
                        player.sendMessage(Main.getPrefix() + "Can't modify " + buttonString + ", it's owned by " + Main.getPluginColor() + button.getCreator() + ChatColor.RESET + ".");
                        return true;
                    }
                }
                else
                {
                    player.sendMessage(Main.getPrefix() + "No button is selected.");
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

        // getClickedBlock is null for clicks on air, so those and non-button blocks are ignored.
        if(clickedBlock != null && Util.isButton(clickedBlock))
        {
            Location clickedLocation = clickedBlock.getLocation();
            String buttonString = Util.getBlockString(clickedLocation);
            if(action == Action.RIGHT_CLICK_BLOCK)
            {
                // A registered button works only for those it lets through.
                if(ENABLED && isRegistered(clickedLocation) && !mayUse(player, buttons.get(clickedLocation)))
                {
                    // Cancelling stops the press, but the handler does not return here, so a
                    // refused player who is sneaking still goes through the steps below.
                    event.setCancelled(true);
                    player.sendMessage(Main.getPrefix() + "You can't use " + buttonString + ".");
                }
                // Only a sneaking right click registers or selects; an ordinary click ends here
                // once the use check is done.
                if(!player.isSneaking()) {return;}
                if(!ENABLED)
                {
                    player.sendMessage(Main.getPrefix() + "Button Module is disabled in " + Main.getPluginColor() + "config.yml" + ChatColor.RESET + ".");
                    return;
                }
                else if(!player.hasPermission(permPrefix))
                {
                    player.sendMessage(Main.getPrefix() + "You lack permissions to use " + Main.getPluginName() + " Buttons.");
                    return;
                }
                if(!isRegistered(clickedLocation))
                {
                    // A new registration makes the clicker its creator and replaces the clicker's
                    // previous selection.
                    if(register(clickedLocation, player))
                    {
                        player.sendMessage(Main.getPrefix() + buttonString + " has been successfully registered and is now your selection.");
                        selections.put(player, clickedLocation);
                    }
                    else
                    {
                        player.sendMessage(Main.getPrefix() + buttonString + " registration has failed.");
                    }
                }
                else if((getCreator(clickedLocation)).equalsIgnoreCase(player.getName()))
                {
                    if(selections.get(player) != null && selections.get(player).equals(clickedLocation))
                    {
                        player.sendMessage(Main.getPrefix() + buttonString + " has already been selected.");
                    }
                    else
                    {
                        player.sendMessage(Main.getPrefix() + buttonString + " has been selected.");
                        selections.put(player, clickedLocation);
                    }
                }
                else
                {
                    player.sendMessage(Main.getPrefix() + "Can't select " + buttonString + ". It's owned by " + Main.getPluginColor() + getCreator(clickedLocation) + ChatColor.RESET + ".");
                }
            }
        }
    }

    /**
     * A default button may be used by anyone; otherwise Util.isLetThrough decides from the perm
     * flag with the groups list and the player flag with the players list.
     */
    private static boolean mayUse(Player player, Button button)
    {
        return button.isDefault() || Util.isLetThrough(player, button.isPermDependent(), button.getGroups(), button.isPlayerDependent(), button.getPlayers());
    }

    /**
     * The list that args[1] names: singular for add and remove, plural for clear. Null for none.
     */
    private static List<String> getList(Button button, String[] args)
    {
        if(args.length < 2){return null;}
        String listName = args[1].toLowerCase();
        if(args[0].equalsIgnoreCase("clear"))
        {
            if(!listName.endsWith("s")){return null;}
            // For clear the final s is stripped: groups becomes group and players becomes player,
            // while a singular name such as group already returned null above.
            listName = listName.substring(0, listName.length() - 1);
        }
        if(listName.equals("group")){return button.getGroups();}
        if(listName.equals("player")){return button.getPlayers();}
        return null;
    }

    // Registration, unregistration, and other manipulation functions
    public boolean register(Location location, Player player)
    {
        // The Button decides its own validity; an invalid one is not stored, and false makes the
        // caller report failure. The only caller reaches here for locations not already
        // registered.
        Button newButton = new Button(location, player.getName());
        if(newButton.isValid())
        {
            buttons.put(location, newButton);
            return true;
        }
        else {return false;}
    }
    /**
     * Does nothing for an unregistered or invalid location. A null player removes the entry
     * silently with no ownership check; otherwise the creator, matched ignoring case, or an .admin
     * holder removes it with a message, and anyone else is told who owns it.
     */
    public static void unregister(Location location, Player player)
    {
        if(isRegistered(location))
        {
            Button button = buttons.get(location);
            String buttonString = Util.getBlockString(location);
            if(player == null)
            {
                buttons.remove(location);
            }
            else if(button.getCreator().equalsIgnoreCase(player.getName()))
            {
                buttons.remove(location);
                player.sendMessage(Main.getPrefix() + buttonString + " was unregistered.");
            }
            else if(player.hasPermission(Main.getPermPrefix() + ".admin"))
            {
                buttons.remove(location);
                player.sendMessage(Main.getPrefix() + buttonString + " (owned by " + Main.getPluginColor() + button.getCreator() + ") was unregistered");
            }
            else
            {
                player.sendMessage(Main.getPrefix() + buttonString + " can't be unregistered. It's owned by " + Main.getPluginColor() + button.getCreator() + ChatColor.RESET + ".");
            }
        }
    }
    /**
     * Called from getCreator, unregister, the command and the click handler, so any of those
     * lookups may shrink the map.
     */
    public static boolean isRegistered(Location location)
    {
        // Entries that have turned invalid are removed lazily on lookup.
        if(buttons.get(location) != null)
        {
            if(buttons.get(location).isValid())
            {
                return true;
            }
            else
            {
                buttons.remove(location);
                return false;
            }
        }
        else
        {
            return false;
        }
    }
    /**
     * An unregistered location gives an empty string rather than null, so callers can call
     * equalsIgnoreCase on the result directly.
     */
    public static String getCreator(Location location)
    {
        if(isRegistered(location))
        {
            return buttons.get(location).getCreator();
        }
        else
        {
            return "";
        }
    }

    // Saving and loading
    public static List<Button> getButtons()
    {
        // A new list built from the map's values, so callers can iterate it while the map changes;
        // invalid entries not yet looked up are included.
        List<Button> buttonList = new ArrayList<Button>(buttons.values());
        return buttonList;
    }
    /**
     * Adds to what is already in the map without clearing it first; a button at an existing
     * location replaces the old one, and validity is not checked.
     */
    public static void loadButtons(List<Button> buttonList)
    {
        for(Button button : buttonList)
        {
            buttons.put(button.getLocation(), button);
        }
    }
}
