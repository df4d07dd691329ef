/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit.command;

public class ConsoleCommandSender extends CommandSender {
    @Override
    public String getName() {
        return "CONSOLE";
    }

    /** The console has every permission. */
    @Override
    public boolean hasPermission(String node) {
        return true;
    }
}
