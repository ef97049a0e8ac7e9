package relic.choke;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Timing state for one player. last is the epoch millisecond after which the next message is
 * allowed.
 */
public class User {
  private Player p;
  private Long last;
  private int warnings = 0; // how many warnings, done by spamming the chat.
  private int attempts = 0; // Attempted chats.
  private long lastAttempt = 0; // When last attempted.
    
  public User (Player p, Long start) {
    this.p = p;
    this.last = start;
  }
  
  /**
   * The comparison is strict, so a message in the same millisecond as last is still blocked.
   */
  public boolean canChat () {
    long current = System.currentTimeMillis();
    if (current > last)
      return true;
    else
      return false;
  }
  
  public int getWarnings () {
    return warnings;
  }
  
  public void warn () {
    warnings++;
    
    // With the default of 3, the third warning kicks. A kick removes the User, so warnings restart
    // at 0 on rejoin.
    if (warnings >= ChokeChat.pl.getConfig().getInt("chat.warning.kick.after")) {
      String reason = ChatColor.translateAlternateColorCodes('&', "&8[&cChoked&8]" +"\n" + ChokeChat.pl.getConfig().getString("chat.warning.kick.message").replaceAll("%warns%", warnings+"").replaceAll("%twarns%", ChokeChat.pl.getConfig().getInt("chat.warning.kick.after")+""));
      ChokeChat.pl.getServer().getScheduler().runTask(ChokeChat.pl, () -> p.kickPlayer(reason)); // Kick on the main thread, as chat comes async.
    } else {
      p.sendMessage(ChatColor.translateAlternateColorCodes('&', ChokeChat.pl.getConfig().getString("chat.warning.message").replaceAll("%warns%", warnings+"").replaceAll("%twarns%", ChokeChat.pl.getConfig().getInt("chat.warning.kick.after")+"")));
    }
  }
  
  public void attempted () {
    if (lastAttempt + 500 > System.currentTimeMillis()) { // If attempted again within half a second.
      warn(); // warn.
    }
    lastAttempt = System.currentTimeMillis();
  }
  
  public String getTimeLeft () {
    long current = System.currentTimeMillis();
    NumberFormat formatter = new DecimalFormat("#0.0");
    // Only called when canChat failed, so last is not yet past. For example, 1234 ms shows as
    // "1.2".
    return formatter.format((last - current)/1000D); // Time from last, minus current.
  }
  
  public void Chatted () {
    last = System.currentTimeMillis() + ChokeChat.chokeTime; // Earliest time the next chat is allowed.
  }
  
  /**
   * Compares names, not Player objects.
   */
  public boolean isPlayer (Player p) {
    if (p.getName().equals(this.p.getName())) // If name is equal to given.
      return true;
    else
      return false;
  }
}
