// Stand-in for the Bukkit server API: the server that enables the plug-in, with the players the
// console and the tests drive.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
  private final PluginManager pluginManager = new PluginManager();
  private final List<Player> online = new ArrayList<Player>();
  private final BukkitScheduler scheduler = new BukkitScheduler();
  private final Thread main = Thread.currentThread(); // The thread that built the server is its main thread.

  public PluginManager getPluginManager () {
    return pluginManager;
  }

  public BukkitScheduler getScheduler () {
    return scheduler;
  }

  public boolean isPrimaryThread () {
    return Thread.currentThread() == main;
  }

  public List<Player> getOnlinePlayers () {
    return online;
  }

  public void broadcastMessage (String message) {
    for (Player p : new ArrayList<Player>(online))
      p.sendMessage(message);
  }

  public void enable (JavaPlugin plugin, File dataFolder) {
    plugin.init(this, dataFolder);
    plugin.onEnable();
  }

  public Player getPlayer (String name) {
    for (Player p : online)
      if (p.getName().equals(name))
        return p;
    return null;
  }

  public Player join (String name, String... permissions) {
    Player p = new Player(this, name, new HashSet<String>(Arrays.asList(permissions)));
    online.add(p);
    pluginManager.callEvent(new PlayerJoinEvent(p));
    return p;
  }

  public void quit (Player p) {
    pluginManager.callEvent(new PlayerQuitEvent(p));
    online.remove(p);
  }

  public void kick (Player p, String reason) {
    pluginManager.callEvent(new PlayerKickEvent(p));
    online.remove(p);
    System.out.println(p.getName() + " was kicked: " + reason.replaceAll("\u00a7.", ""));
  }

  /** A chat line from p; text starting with / is a command. Returns the fired event; chat ends with a tick. */
  public PlayerEvent chat (Player p, String text) throws InterruptedException {
    if (text.startsWith("/")) {
      PlayerEvent e = pluginManager.callEvent(new PlayerCommandPreprocessEvent(p, text));
      if (!e.isCancelled())
        System.out.println("The server runs " + p.getName() + "'s command: " + text);
      return e;
    }
    PlayerEvent e = new AsyncPlayerChatEvent(p);
    Thread async = new Thread(() -> pluginManager.callEvent(e)); // Chat is heard off the main thread.
    async.start();
    async.join();
    if (!e.isCancelled())
      broadcastMessage("<" + p.getName() + "> " + text);
    scheduler.tick();
    return e;
  }
}
