/* Stand-in for the server API's BukkitScheduler, written from CoreMarket's callers: tasks run on the server's ticks, once or every period. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
    private static final class Task { long next; final long period; final Runnable job; Task(long next, long period, Runnable job) { this.next = next; this.period = period; this.job = job; } }
    private final List<Task> tasks = new ArrayList<>();
    private long now;

    public void runTaskTimer(Plugin plugin, Runnable job, long delay, long period) { tasks.add(new Task(now + Math.max(1, delay), period, job)); }
    public void runTask(Plugin plugin, Runnable job) { runTaskTimer(plugin, job, 1, 0); }

    /** One tick: runs each due task; a failing task is reported. */
    public void tick() {
        now++;
        for (Task t : List.copyOf(tasks)) {
            if (t.next > now) continue;
            if (t.period > 0) t.next += t.period; else tasks.remove(t);
            try { t.job.run(); } catch (RuntimeException e) { e.printStackTrace(); }
        }
    }

    public void cancelTasks() { tasks.clear(); }
}
