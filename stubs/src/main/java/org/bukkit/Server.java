/* Stand-in for the Minecraft server (no server can be had here): loads plugin jars, runs their commands and ticks one world. */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    static {
        if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
            System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
        }
    }

    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
    /** By name and alias, in lower case. */
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private final Map<String, Player> players = new HashMap<String, Player>();

    public ConsoleCommandSender getConsoleSender() { return console; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public World getWorld(UUID uid) {
        return world.getUID().equals(uid) ? world : null;
    }

    /** Loads a plugin from its jar or classes folder: reads its plugin.yml, makes its main class and its commands. */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream stream = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(stream);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.initialize(description, loader);
        for (Map.Entry<String, List<String>> declared : description.getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(declared.getKey(), plugin);
            // Each command is keyed only by its bare name and aliases; Bukkit also registers it
            // under the plugin's lower-case name as a prefix, so "plugin:command" fails here.
            commands.put(declared.getKey().toLowerCase(), command);
            for (String alias : declared.getValue()) commands.put(alias.toLowerCase(), command);
        }
        plugins.add(plugin);
        return plugin;
    }

    public void enablePlugin(JavaPlugin plugin) {
        // Runs onEnable on every call, even for a plugin already enabled; Bukkit does nothing when
        // the plugin is already enabled.
        plugin.onEnable();
        pluginManager.callEvent(new PluginEnableEvent(plugin));
    }

    public void disablePlugin(JavaPlugin plugin) {
        // Bukkit's disable also fires PluginDisableEvent and unregisters the plugin's listeners;
        // here only onDisable runs and the tasks are cancelled.
        plugin.onDisable();
        scheduler.cancelTasks(plugin);
    }

    /**
     * Gives null when another plugin owns the command; Bukkit's getPluginCommand takes only the
     * name and makes no owner check.
     */
    public PluginCommand getPluginCommand(String name, JavaPlugin plugin) {
        PluginCommand command = commands.get(name.toLowerCase());
        return command != null && command.getPlugin() == plugin ? command : null;
    }

    /** Runs "name args" as typed by the sender; an exception from the plugin is reported, not thrown. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            command.getPlugin().getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + words[0] + "'", e);
        }
        return true;
    }

    /** A player in the world, made on first use with all permissions. */
    public Player getPlayer(String name) {
        // Bukkit gives null for a name with no online player; here any name makes a new operator
        // player in the one world and keeps it.
        return players.computeIfAbsent(name, newName -> {
            Player player = new Player(newName, world);
            player.setOp(true);
            return player;
        });
    }

    /** A piston pushes the blocks in front of it one step along its direction, unless a listener cancels it. */
    public boolean extendPiston(Block piston, BlockFace direction) {
        List<Block> pushed = new ArrayList<Block>();
        // Collecting stops at 12 blocks, yet the piston still extends, and the twelfth block
        // overwrites whatever lies beyond it; in Minecraft a row longer than 12, or one holding an
        // immovable block such as obsidian, stops the piston from extending.
        for (Block block = piston.getRelative(direction); block.getType() != Material.AIR && pushed.size() < 12; block = block.getRelative(direction)) {
            pushed.add(block);
        }
        BlockPistonExtendEvent event = new BlockPistonExtendEvent(piston, pushed, direction);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        for (int i = pushed.size() - 1; i >= 0; i--) {
            pushed.get(i).getRelative(direction).setType(pushed.get(i).getType());
            pushed.get(i).setType(Material.AIR);
        }
        return true;
    }

    /** A piston draws back; a sticky one pulls the block two steps in front of it one step closer, unless a listener cancels it. */
    public boolean retractPiston(Block piston, BlockFace direction) {
        BlockPistonRetractEvent event = new BlockPistonRetractEvent(piston, direction);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        if (piston.getType() == Material.PISTON_STICKY_BASE) {
            Block pulled = event.getRetractLocation().getBlock();
            piston.getRelative(direction).setType(pulled.getType());
            pulled.setType(Material.AIR);
        }
        return true;
    }

    /** One tick: the world's time moves on and due tasks run. */
    public void tick() {
        world.setTime(world.getTime() + 1);
        scheduler.tick();
    }

    private Block blockAt(String[] words, int first) {
        return world.getBlockAt(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }

    /** Calls the event through the plugin manager; says what was done, or that a plugin cancelled it. */
    private String carryOut(Cancellable event, String done) {
        pluginManager.callEvent(event);
        return event.isCancelled() ? "A plugin cancelled it: " + done : done;
    }

    /** A typed line that acts on the world, as players and the world do on a server; null when it fits no form. */
    private String act(String[] words) {
        String form = words.length == 5 && words[1].matches("click|sneak-click|step|break") ? words[1] : words[0] + "/" + words.length;
        switch (form) {
            case "set/5":
                blockAt(words, 1).setType(Material.valueOf(words[4].toUpperCase()));
                return "Set the block to " + words[4].toUpperCase() + ".";
            case "look/4":
                Block looked = blockAt(words, 1);
                if (!(looked.getState() instanceof Sign)) return looked.getType().name();
                Sign sign = (Sign) looked.getState();
                return looked.getType() + ": " + String.join(" | ", sign.getLine(0), sign.getLine(1), sign.getLine(2), sign.getLine(3)).replaceAll("\u00A7.", "");
            case "click":
            case "sneak-click":
            case "step":
                Player player = getPlayer(words[0]);
                Block block = blockAt(words, 2);
                player.setSneaking(form.equals("sneak-click"));
                String done = carryOut(new PlayerInteractEvent(player, form.equals("step") ? Action.PHYSICAL : Action.RIGHT_CLICK_BLOCK, block),
                        words[0] + (form.equals("step") ? " steps on " : " right-clicks ") + block.getType() + ".");
                player.setSneaking(false);
                return done;
            case "break":
                BlockBreakEvent breaking = new BlockBreakEvent(blockAt(words, 2), getPlayer(words[0]));
                String broken = carryOut(breaking, words[0] + " breaks " + breaking.getBlock().getType() + ".");
                if (!breaking.isCancelled()) breaking.getBlock().setType(Material.AIR);
                return broken;
            case "drop/5":
            case "mob/5":
                EntityType entityType = words[0].equals("mob") ? EntityType.valueOf(words[1].toUpperCase()) : EntityType.DROPPED_ITEM;
                Entity entity = words[0].equals("mob") ? () -> entityType : new Item(new ItemStack(Material.valueOf(words[1].toUpperCase())));
                Block landed = blockAt(words, 2);
                return carryOut(new EntityInteractEvent(entity, landed), words[1].toUpperCase() + " lands on " + landed.getType() + ".");
            case "piston/6":
                boolean extend = words[5].equals("extend");
                if (!extend && !words[5].equals("retract")) return null;
                BlockFace face = BlockFace.valueOf(words[4].toUpperCase());
                boolean moved = extend ? extendPiston(blockAt(words, 1), face) : retractPiston(blockAt(words, 1), face);
                return (moved ? "" : "A plugin cancelled it: ") + "The piston " + words[5] + "s.";
            case "flow/7":
                BlockFromToEvent flow = new BlockFromToEvent(blockAt(words, 1), blockAt(words, 4));
                String flowed = carryOut(flow, flow.getBlock().getType() + " flows into " + flow.getToBlock().getType() + ".");
                if (!flow.isCancelled()) flow.getToBlock().setType(flow.getBlock().getType());
                return flowed;
            case "time/2":
                world.setTime(Long.parseLong(words[1]));
                return "Set the time to " + world.getTime() + ".";
            default:
                return null;
        }
    }

    /** java -jar bukkit-stand-in.jar PLUGIN.jar...; then type "PLAYER /command args", "console /command args", an action (see act) or "stop". */
    public static void main(String[] args) throws Exception {
        Server server = Bukkit.getServer();
        for (String path : args) server.loadPlugin(new File(path));
        for (JavaPlugin plugin : server.plugins) server.enablePlugin(plugin);
        BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                String[] parts = line.trim().split(" +", 2);
                if (parts[0].equals("stop")) {
                    for (JavaPlugin plugin : server.plugins) server.disablePlugin(plugin);
                    return;
                } else if (parts.length == 2 && parts[1].startsWith("/")) {
                    CommandSender sender = parts[0].equalsIgnoreCase("console") ? server.console : server.getPlayer(parts[0]);
                    server.dispatchCommand(sender, parts[1].substring(1));
                } else if (!parts[0].isEmpty()) {
                    String done;
                    try {
                        done = server.act(line.trim().split(" +"));
                    } catch (IllegalArgumentException e) {
                        done = null;
                    }
                    System.out.println(done != null ? done : "Type \"PLAYER /command [args]\", \"console /command [args]\", \"set X Y Z MATERIAL\", \"look X Y Z\","
                            + " \"PLAYER click|sneak-click|step|break X Y Z\", \"drop MATERIAL X Y Z\", \"mob ENTITY_TYPE X Y Z\","
                            + " \"piston X Y Z FACE extend|retract\", \"flow X Y Z X2 Y2 Z2\", \"time TICKS\" or \"stop\".");
                }
            }
            server.tick();
            Thread.sleep(50);
        }
    }
}
