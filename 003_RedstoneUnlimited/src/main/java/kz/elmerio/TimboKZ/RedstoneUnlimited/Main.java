/*
 * Plugin entry point that ties the modules to the server's lifecycle. On enable it starts Metrics
 * unless opted out, loads saved pistons, pressure plates and buttons from RedstoneUnlimited.yml
 * into their modules, and registers the module listeners and command executors. On disable it
 * writes the modules' current objects back to that file. Objects are stored under
 * objects.<kind>.<index> as serialized strings, with indexes written from zero upward so the
 * loader can read them back by counting. Static getters expose the plugin instance, coloured chat
 * prefixes and the console so other classes can reach them without a reference.
 */
package kz.elmerio.TimboKZ.RedstoneUnlimited;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import kz.elmerio.TimboKZ.RedstoneUnlimited.Objects.Button;
import kz.elmerio.TimboKZ.RedstoneUnlimited.Objects.Piston;
import kz.elmerio.TimboKZ.RedstoneUnlimited.Objects.PressurePlate;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

public class Main extends JavaPlugin implements Listener {
    private static Plugin plugin;
    /**
     * Chat-coloured display name; the RESET at the end keeps its colours from running into text
     * appended after it.
     */
    private static String pluginName = ChatColor.RED.toString() + ChatColor.BOLD + "Redstone" + ChatColor.WHITE + ChatColor.BOLD + "Unlimited" + ChatColor.RESET ;
    /**
     * Prepended to player messages; it ends with a space and RESET so the message body starts
     * uncoloured.
     */
    private static String prefix = ChatColor.BLACK + "[" + ChatColor.RED + ChatColor.BOLD + "R:" + ChatColor.WHITE + ChatColor.BOLD + "U" + ChatColor.BLACK + "]" + " " + ChatColor.RESET;
    private static String asteriskPrefix = ChatColor.BLACK + "[" + ChatColor.RED + ChatColor.BOLD + "*" + "*" + "*" + ChatColor.BLACK + "]" + ChatColor.RESET;
    private static String pluginColor = ChatColor.RED.toString();
    private static ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();
    private static String permPrefix = "redstoneunlimited";
    /**
     * Set from optOut at the start of onEnable, so opting out keeps Metrics from starting.
     */
    private static boolean metrics = true;

    // Enable Code:
    public void onEnable() {
        // Initialize Metrics:
        metrics = !getConfig().getBoolean("optOut");
        // The local Metrics object shadows the boolean field of the same name. A failure to start
        // is only logged, so the plugin still enables.
        if (metrics) {
            try {
                Metrics metrics = new Metrics(this);
                metrics.start();
            } catch (IOException e) {
                getLogger().info(e.getMessage());
            }
        }

        // Save and reload config:
        saveDefaultConfig();
        // Loads the separate RedstoneUnlimited.yml that holds the saved objects, with defaults
        // from the jar copy when one is bundled.
        reloadRedstoneUnlimitedConfig();

        // Load data from disk:
        if (getRedstoneUnlimitedConfig() != null && getRedstoneUnlimitedConfig().getConfigurationSection("objects") != null) {
            // Load pistons from disk:
            if (getRedstoneUnlimitedConfig().getConfigurationSection("objects").getConfigurationSection("pistons") != null && getRedstoneUnlimitedConfig().getConfigurationSection("objects").getConfigurationSection("pistons").getKeys(false).size() > 0) {
                List<Piston> loadingPistons = new ArrayList<Piston>();
                // Reads keys "0", "1", ... up to the number of keys, matching the zero-based
                // indexes onDisable writes; e.g. three saved pistons are read from keys 0, 1 and
                // 2.
                for (int counter = 0; counter < getRedstoneUnlimitedConfig().getConfigurationSection("objects").getConfigurationSection("pistons").getKeys(false).size(); counter++) {
                    String serialization = getRedstoneUnlimitedConfig().getConfigurationSection("objects").getConfigurationSection("pistons").getString(String.valueOf(counter));
                    loadingPistons.add(Piston.deserialize(serialization));
                }
                // The module receives the whole list at once, and only when at least one entry was
                // saved.
                PistonModule.loadPistons(loadingPistons);
            }

            // Load pressure plates from disk:
            if (getRedstoneUnlimitedConfig().getConfigurationSection("objects").getConfigurationSection("pressurePlates") != null && getRedstoneUnlimitedConfig().getConfigurationSection("objects").getConfigurationSection("pressurePlates").getKeys(false).size() > 0) {
                List<PressurePlate> loadingPressurePlates = new ArrayList<PressurePlate>();
                // Same indexed layout as pistons, under objects.pressurePlates.
                for (int counter = 0; counter < getRedstoneUnlimitedConfig().getConfigurationSection("objects").getConfigurationSection("pressurePlates").getKeys(false).size(); counter++) {
                    String serialization = getRedstoneUnlimitedConfig().getConfigurationSection("objects").getConfigurationSection("pressurePlates").getString(String.valueOf(counter));
                    loadingPressurePlates.add(PressurePlate.deserialize(serialization));
                }
                PressurePlateModule.loadPressurePlates(loadingPressurePlates);
            }

            // Load buttons from disk:
            if (getRedstoneUnlimitedConfig().getConfigurationSection("objects").getConfigurationSection("buttons") != null && getRedstoneUnlimitedConfig().getConfigurationSection("objects").getConfigurationSection("buttons").getKeys(false).size() > 0) {
                List<Button> loadingButtons = new ArrayList<Button>();
                // Same indexed layout as pistons, under objects.buttons.
                for (int counter = 0; counter < getRedstoneUnlimitedConfig().getConfigurationSection("objects").getConfigurationSection("buttons").getKeys(false).size(); counter++) {
                    String serialization = getRedstoneUnlimitedConfig().getConfigurationSection("objects").getConfigurationSection("buttons").getString(String.valueOf(counter));
                    loadingButtons.add(Button.deserialize(serialization));
                }
                ButtonModule.loadButtons(loadingButtons);
            }
        }

        // Register events and command executors:
        // Fetched again here even though the static field already held a value from class load.
        console = Bukkit.getServer().getConsoleSender();
        console.sendMessage(pluginName + " v" + this.getDescription().getVersion() + " has been enabled. Note that " + ChatColor.RED + "this plugin will only work properly with CB 1.7.2-R0.3" + ChatColor.RESET + " as it relies on bug fixes implemented in this build.");
        // Set before the listeners are registered, because RedstoneModule compares the enable
        // event's plugin with getPlugin() before reading its settings.
        plugin = this;
        // Main is passed twice: once as the owning plugin and once as a listener. Each module
        // listener here is a different instance from the command executors below, so state the two
        // share lives in the modules' static members.
        registerEvents(this, this, new PistonModule(), new PressurePlateModule(), new RedstoneModule(), new ButtonModule(), new BlockListener());
        // Each of these commands gets its own executor, so onCommand in this class only handles
        // plugin commands without one, such as ru.
        getCommand("pistons").setExecutor(new PistonModule());
        getCommand("pplates").setExecutor(new PressurePlateModule());
        getCommand("buttons").setExecutor(new ButtonModule());
    }

    // Disable Code:
    public void onDisable() {
        // Remove old data:
        if (getRedstoneUnlimitedConfig() != null && getRedstoneUnlimitedConfig().getConfigurationSection("objects") != null) {
            // Existing sections are dropped before rewriting; otherwise keys from a longer earlier
            // save would remain. For example, five pistons saved before and three now would leave
            // keys 3 and 4 to be loaded again on the next start.
            if (getRedstoneUnlimitedConfig().getConfigurationSection("objects").getConfigurationSection("pistons") != null) {
                getRedstoneUnlimitedConfig().getConfigurationSection("objects").set("pistons", null);
            }

            if (getRedstoneUnlimitedConfig().getConfigurationSection("objects").getConfigurationSection("pressurePlates") != null) {
                getRedstoneUnlimitedConfig().getConfigurationSection("objects").set("pressurePlates", null);
            }

            if (getRedstoneUnlimitedConfig().getConfigurationSection("objects").getConfigurationSection("buttons") != null) {
                getRedstoneUnlimitedConfig().getConfigurationSection("objects").set("buttons", null);
            }
        }

        // Save all pistons to disk:
        List<Piston> pistons = PistonModule.getPistons();
        // Index keys start at 0 and are contiguous, which is the layout onEnable's counting loop
        // expects.
        for (int counter = 0; counter < pistons.size(); counter++) {
            getRedstoneUnlimitedConfig().set("objects.pistons." + counter, pistons.get(counter).serialize());
        }

        // Save all pressure plates to disk:
        List<PressurePlate> pplates = PressurePlateModule.getPressurePlates();
        for (int counter = 0; counter < pplates.size(); counter++) {
            getRedstoneUnlimitedConfig().set("objects.pressurePlates." + counter, pplates.get(counter).serialize());
        }

        // Save all buttons to disk:
        List<Button> buttons = ButtonModule.getButtons();
        for (int counter = 0; counter < buttons.size(); counter++) {
            getRedstoneUnlimitedConfig().set("objects.buttons." + counter, buttons.get(counter).serialize());
        }

        // Only this call writes to disk; the set calls above change the in-memory configuration
        // only.
        saveRedstoneUnlimitedConfig();
    }

    // Custom ("RedstoneUnlimited.yml") config management:
    private FileConfiguration redstoneUnlimitedConfig = null;
    private File redstoneUnlimitedConfigFile = null;
    public void reloadRedstoneUnlimitedConfig() {
        // The file path is built once and reused by later reloads and saves.
        if (redstoneUnlimitedConfigFile == null) {
            redstoneUnlimitedConfigFile = new File(getDataFolder(), "RedstoneUnlimited.yml");
        }
        // Replaces any configuration loaded earlier, discarding in-memory changes that were not
        // saved.
        redstoneUnlimitedConfig = YamlConfiguration.loadConfiguration(redstoneUnlimitedConfigFile);

        // Look for defaults in the jar
        InputStream defConfigStream = this.getResource("RedstoneUnlimited.yml");
        // Defaults supply values for keys missing from the data-folder file; without a bundled
        // resource, the file is used alone.
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            redstoneUnlimitedConfig.setDefaults(defConfig);
        }
    }

    public FileConfiguration getRedstoneUnlimitedConfig() {
        // Loads lazily on first access, so callers may use the getter before
        // reloadRedstoneUnlimitedConfig has run.
        if (redstoneUnlimitedConfig == null) {
            reloadRedstoneUnlimitedConfig();
        }
        return redstoneUnlimitedConfig;
    }

    public void saveRedstoneUnlimitedConfig() {
        // Nothing has been loaded, so there is nothing to write.
        if (redstoneUnlimitedConfig == null || redstoneUnlimitedConfigFile == null) {
            return;
        }
        try {
            getRedstoneUnlimitedConfig().save(redstoneUnlimitedConfigFile);
        } catch (IOException ex) {
            // A failed save is logged, not thrown, so shutdown continues.
            getLogger().log(Level.SEVERE, "Could not save config to " + redstoneUnlimitedConfigFile, ex);
        }
    }

    // Actual command code:
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only the ru label prints the status report; any other label reaching here does nothing.
        if (label.equalsIgnoreCase("ru")) {
            sender.sendMessage(getPrefix() + getPluginName() + " v" + this.getDescription().getVersion());
            sender.sendMessage(getPrefix() + "Metrics: " + Util.getStatusString(metrics));
            sender.sendMessage(getPrefix() + "Redstone Module: " + Util.getStatusString(RedstoneModule.ENABLED));
            sender.sendMessage(getPrefix() + "Piston Module: " + Util.getStatusString(PistonModule.ENABLED));
            sender.sendMessage(getPrefix() + "Pressure Plate Module: " + Util.getStatusString(PressurePlateModule.ENABLED));
            sender.sendMessage(getPrefix() + "Button Module: " + Util.getStatusString(ButtonModule.ENABLED));
        }
        // Always true, so Bukkit never prints the command's usage text.
        return true;
    }

    // Variable Getters & Static Methods:
    public static void registerEvents(Plugin plugin, Listener... listeners) {
        for (Listener listener : listeners) {
            Bukkit.getServer().getPluginManager().registerEvents(listener, plugin);
        }
    }

    public static Plugin getPlugin() {
        return plugin;
    }

    public static String getPluginName() {
        return pluginName;
    }

    public static String getPrefix() {
        return prefix;
    }

    public static String getAsteriskPrefix() {
        return asteriskPrefix;
    }

    public static String getPluginColor() {
        return pluginColor;
    }

    public static ConsoleCommandSender getConsole() {
        return console;
    }

    public static String getPermPrefix() {
        return permPrefix;
    }
}
