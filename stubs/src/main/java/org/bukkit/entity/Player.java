// Stand-in for the Bukkit server API: a player on the stand-in server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Server;

public class Player {
  private final Server server;
  private final String name;
  private final Set<String> permissions;
  public final List<String> received = new ArrayList<String>(); // Every message this player got.
  public String kickedFor; // The reason of the last kick.

  public Player (Server server, String name, Set<String> permissions) {
    this.server = server;
    this.name = name;
    this.permissions = permissions;
  }

  public String getName () {
    return name;
  }

  public boolean hasPermission (String permission) {
    return permissions.contains(permission);
  }

  public void sendMessage (String message) {
    received.add(message);
    System.out.println("[" + name + "] " + message.replaceAll("\u00a7.", "")); // Console shows it without colour codes.
  }

  public void kickPlayer (String reason) {
    if (!server.isPrimaryThread())
      throw new IllegalStateException("A player can only be kicked on the main thread");
    kickedFor = reason;
    server.kick(this, reason);
  }
}
