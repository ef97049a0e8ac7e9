// Stand-in for the Bukkit server API: keeps the tasks a plug-in hands to the main thread until the
// server's next tick.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
  private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();

  public void runTask (JavaPlugin plugin, Runnable task) {
    tasks.add(task);
  }

  public void tick () {
    for (Runnable task; (task = tasks.poll()) != null; )
      task.run();
  }
}
