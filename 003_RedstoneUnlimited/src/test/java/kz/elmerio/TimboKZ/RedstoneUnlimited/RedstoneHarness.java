package kz.elmerio.TimboKZ.RedstoneUnlimited;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Starts RedstoneUnlimited on the stand-in server and plays its players. */
class RedstoneHarness {
    /**
     * Only the world named "world" exists, so every helper places its blocks there.
     */
    static final Server server = Bukkit.getServer();
    static final World world = Bukkit.getWorld("world");

    /** Loads and enables the plugin from its built classes, as the server does. */
    static JavaPlugin start() throws Exception {
        // Each call loads a fresh instance through its own class loader, while the world and its
        // blocks carry over.
        JavaPlugin plugin = server.loadPlugin(new File("classes"));
        server.enablePlugin(plugin);
        return plugin;
    }

    static Player player(String name, String... permissions) {
        // Made here and not kept by the server, so server.getPlayer(name) gives a different
        // player.
        Player player = new Player(name, world);
        for (String permission : permissions) player.addPermission(permission);
        return player;
    }

    static Block place(Material type, int x) {
        // Every block sits at y 64, z 0, and the same x gives the same block, so a later place
        // overwrites it.
        Block block = world.getBlockAt(x, 64, 0);
        block.setType(type);
        return block;
    }

    static <E extends Cancellable> E call(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** What the player is told when a sneaking right click on the block registers or selects it. */
    static String sneakClick(Player player, Block block) {
        player.setSneaking(true);
        int before = player.getMessages().size();
        call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
        player.setSneaking(false);
        // Only the first new message counts; null when the click told nothing.
        return player.getMessages().size() > before ? strip(player.getMessages().get(before)) : null;
    }

    /** What the player is told by the command line, without colour codes. */
    static List<String> run(Player player, String commandLine) {
        int before = player.getMessages().size();
        server.dispatchCommand(player, commandLine);
        List<String> told = new ArrayList<String>();
        for (String message : player.getMessages().subList(before, player.getMessages().size())) told.add(strip(message));
        return told;
    }

    /** The first line the command line tells the player. */
    static String first(Player player, String commandLine) {
        // Throws IndexOutOfBoundsException when the command tells nothing.
        return run(player, commandLine).get(0);
    }

    static String strip(String message) {
        // § and the one character after it go, so "§cNo" gives "No".
        return message.replaceAll("\u00A7.", "");
    }
}
