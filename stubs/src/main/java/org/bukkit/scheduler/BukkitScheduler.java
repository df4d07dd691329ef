/* Stand-in for the Bukkit API (no Bukkit jar can be had here): only what the plugins call. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Runs repeating tasks on the server's ticks. */
public class BukkitScheduler {
    private static class Task {
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long next;

        Task(Plugin plugin, Runnable runnable, long next, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<Task>();
    private long tick = 0;

    /** A delay of 0 runs the task on the next tick. */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        tasks.add(new Task(plugin, runnable, tick + Math.max(delay, 1), Math.max(period, 1)));
        // Ids here are list sizes, so they can repeat after cancelTasks; Bukkit's task ids are
        // unique.
        return tasks.size();
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** Called by the server once a tick. */
    public void tick() {
        tick++;
        for (Task task : new ArrayList<Task>(tasks)) {
            if (task.next <= tick) {
                task.next = tick + task.period;
                task.runnable.run();
            }
        }
    }
}
