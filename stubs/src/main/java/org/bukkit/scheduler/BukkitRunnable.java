// Stand-in for the Bukkit API: a task that the server runs on its ticks until it is cancelled.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long nextTick, period;
    private boolean cancelled;

    /** A delay of 0 runs on the next tick. */
    public void runTaskLater(JavaPlugin plugin, long delay) {
        runTaskTimer(plugin, delay, 0);
    }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.period = period;
        nextTick = plugin.getServer().schedule(this) + Math.max(1, delay);
    }

    public void cancel() { cancelled = true; }

    /** Called by the server each tick; false once the task is done. */
    public boolean runIfDue(long tick) {
        if (!cancelled && tick >= nextTick) {
            run();
            nextTick = tick + period;
            if (period <= 0) cancelled = true;
        }
        return !cancelled;
    }
}
