/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
