/* Stand-in for the MCStats client: the statistics service cannot be reached here, so nothing is sent. */
package org.mcstats;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {
    private final Plugin plugin;
    private boolean started = false;

    public Metrics(Plugin plugin) throws IOException {
        this.plugin = plugin;
    }

    /** Sends nothing, and says so once in the plugin's log. */
    public boolean start() {
        if (!started) {
            started = true;
            plugin.getLogger().info("Metrics: the statistics service can't be reached here, nothing is sent.");
        }
        return true;
    }
}
