package relic.choke;

import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Linear list of tracked players, searched by name on every lookup.
 */
public class UserManager {
  private CopyOnWriteArrayList<User> users = new CopyOnWriteArrayList<User>(); // Stores all registered players; safe while async chat reads it.
  private JavaPlugin pl;
  
  public UserManager (JavaPlugin pl) {
    this.pl = pl;
  }
  
  /**
   * Adding a player twice is ignored. The start time is now, so a new player can chat at once.
   * Only permanent mode sends a message on join.
   */
  public void addUser (Player p) { // add to array to register to choke.
    if (getUser(p) == null) {
      users.add(new User(p, System.currentTimeMillis())); // Set time up (regular)
      
      if (ChokeChat.chokeTime == -1) { // if chat is permanent choked.
        p.sendMessage(ChatColor.translateAlternateColorCodes('&', ChokeChat.pl.getConfig().getString("chat.choke.perm.message").replaceAll("%choketime%", (ChokeChat.chokeTime / 1000) + ""))); // Send msg if permanent.
      }
    }
  }
  
  public void removeUser (Player p) { // if leave server.
    if (getUser(p) != null) { // if user exists.
      // Removes the first User whose name matches.
      users.remove(getUser(p)); // remove user from array.
    }
  }
  
  public User getUser (Player p) { // returns user wrapper.
    for (User u : users) // loop through users.
      if (u.isPlayer(p)) // if the user is equal to p.
        return u;
    
    return null;
  }
}
