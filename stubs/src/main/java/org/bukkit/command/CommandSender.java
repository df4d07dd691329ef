/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** Prints what it is told, without colour codes, and keeps it so a test can read it. */
public abstract class CommandSender {
    private final List<String> messages = new ArrayList<String>();

    public abstract String getName();

    public abstract boolean hasPermission(String node);

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + getName() + "] " + message.replaceAll("\u00A7.", ""));
    }

    public List<String> getMessages() {
        return messages;
    }
}
