/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/** A command from a plugin's plugin.yml; the plugin answers it unless an executor was set. */
public class PluginCommand extends Command {
    private final JavaPlugin plugin;
    private CommandExecutor executor;

    public PluginCommand(String name, JavaPlugin plugin) {
        super(name);
        this.plugin = plugin;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Neither the plugin being enabled nor the sender's permission is checked here, unlike Bukkit.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return (executor != null ? executor : plugin).onCommand(sender, this, label, args);
    }
}
