package relic.choke;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point and listener for chat, commands, joins and leaves. chokeTime is static so
 * that User can read it: -1 blocks everything, 0 lets everything through, and any other value is
 * the delay added after each message.
 */
public class ChokeChat extends JavaPlugin implements Listener {
	private UserManager um;
	public static int chokeTime = 0; // Time between chatting, in milliseconds (-1 = permanent, 0 = disabled).
	public static JavaPlugin pl;

	/**
	 * pl is set before UserManager is built, and handleConfig runs before online players are
	 * added, because addUser reads ChokeChat.pl's config and checks the loaded chokeTime.
	 */
	public void onEnable () {
		pl = this;
		um = new UserManager(this); // Setup system to track the chat timing of each player.
		
		// handleConfig to copy the default config or load the current.
		handleConfig();

		this.getServer().getPluginManager().registerEvents(this, this); // Register plugin, this will handle all events in this class.

		// Add all currently online players, so they get the chokeTime message..
		for (Player p : getServer().getOnlinePlayers()) {
			um.addUser(p);
		}
	}
	
	public void handleConfig () {
		getConfig().options().copyDefaults(true); // Copy over default config.

		getConfig().addDefault("chat.choke.enabledDefault", false); // At start is the chat being choked? default = false
		getConfig().addDefault("chat.choke.default", 2500); // If enabled, how much time is between chats? default = 2500

		getConfig().addDefault("chat.choke.update.message", "&8[&cChoke&8] &c-&8 The chat is now being choked&8[&a%choketime%&8]!");
		getConfig().addDefault("chat.choke.perm.message", "&8[&cChoke&8] &c-&8 The chat is currently choked!");
		getConfig().addDefault("chat.choke.time.message", "&8[&cChoke&8] &c-&8 You can speak in &a%timeleft%&8 second(s)!");
		getConfig().addDefault("chat.choke.breath.message", "&8[&cChoke&8] &c-&a The chat can now breath...");

		getConfig().addDefault("chat.warning.message", "&4Please do not spam.");
		getConfig().addDefault("chat.warning.kick.after", 3);
		getConfig().addDefault("chat.warning.kick.message", "&4Please do not spam!");

		// When this is false, chokeTime keeps its field value of 0, so the chat breathes.
		if (getConfig().getBoolean("chat.choke.enabledDefault")) { // if from start choke enabled.
			chokeTime = getConfig().getInt("chat.choke.default"); // Get choke time from config.
		}

		// Writes the defaults into the file, so missing keys appear there after the first load.
		saveConfig();
	}

	@EventHandler
	public void playerJoin (PlayerJoinEvent e) {
		if (um.getUser(e.getPlayer()) == null)
			um.addUser(e.getPlayer());
	}

	@EventHandler
	public void playerLeave (PlayerQuitEvent e) {
		if (um.getUser(e.getPlayer()) != null)
			um.removeUser(e.getPlayer());
	}

	@EventHandler
	public void playerKick (PlayerKickEvent e) {
		if (um.getUser(e.getPlayer()) != null)
			um.removeUser(e.getPlayer());
	}

	@EventHandler
	public void playerChat (AsyncPlayerChatEvent e) {
		User u = um.getUser(e.getPlayer());

		if (chokeTime == -1) { // if it is set permanently.
			if (!e.getPlayer().hasPermission("choke.bypass")) {
				// Integer division turns -1 into 0, so %choketime% shows 0 here.
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chat.choke.perm.message").replaceAll("%choketime%", (chokeTime / 1000) + ""))); 
				e.setCancelled(true); // Make spam impossible.
			}
		} else if (chokeTime == 0) { // need to do nothing if disabled.
		} else {// if not permanent or disabled range it is    
			if (u.canChat()) { // if can chat.
				u.Chatted(); // set time last spoken.
			} else { // if cant chat
				// A second blocked message within 500 ms adds a warning, and enough warnings kick
				// the player.
				u.attempted(); // warn if multiple attempted quickly.
				e.setCancelled(true); // cancel chat
				// For example, 2500 ms left shows as "2.5".
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chat.choke.time.message")).replaceAll("%timeleft%", u.getTimeLeft() + "")); // Will inform when it is next time you can chat.
			}
		}
	}

	/**
	 * Commands share the chat timer, so a command also restarts the delay. /choke itself must pass
	 * this check first. In permanent mode, commands exempt chat.bypass holders, while chat checks
	 * choke.bypass.
	 */
	@EventHandler
	public void onPlayerCommandPreprocessEvent (PlayerCommandPreprocessEvent event) {
		User u = um.getUser(event.getPlayer());

		if (chokeTime == -1) { // if it is permanent.
			if (!event.getPlayer().hasPermission("chat.bypass")) {    
				event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chat.choke.perm.message").replaceAll("%choketime%", (chokeTime / 1000) + "")));
				event.setCancelled(true); // Make spam impossible.
			} 
		} else if (chokeTime == 0) { // need to do nothing if disabled.
		} else {// if not permanent or disabled range it is    
			if (u.canChat()) { // if can chat.
				u.Chatted(); // set time last spoken.
			} else { // if cant chat
				event.setCancelled(true); // cancel chat  
				event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chat.choke.time.message")).replaceAll("%timeleft%", u.getTimeLeft() + "")); // Will inform when it is next time you can chat.
			}			
		}

		// The message keeps its leading slash, so the command is matched as "/choke".
		String[] parts = event.getMessage().split(" ");
		if (parts[0].equalsIgnoreCase("cc") || parts[0].equalsIgnoreCase("chokechat")) {

		} else if (parts[0].equalsIgnoreCase("/choke")) { 
			if (event.getPlayer().hasPermission("chat.choke")) {
				if (parts.length > 1) { // if enough length to have args.
					try { // to change the speed of the choking.
						// A non-number throws here and lands in the catch below, which prints the
						// usage. Any int is stored before the broadcast.
						int time = Integer.parseInt(parts[1]);
						ChokeChat.chokeTime = time;

						if (ChokeChat.chokeTime == -1) { 
							this.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chat.choke.perm.message").replaceAll("%choketime%", (ChokeChat.chokeTime / 1000) + ""))); // Broadcast that the chat is permanently choked.
						} else if (time == 0) {
							this.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chat.choke.breath.message"))); // If chat can now breath.
						} else {
							// For example, 2500 formats as "2.5" and 500 as "0.5".
							NumberFormat formatter = new DecimalFormat("#0.0");
							this.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chat.choke.update.message")).replaceAll("%choketime%", formatter.format(ChokeChat.chokeTime / 1000.0))); // Send custom msg to players.
						}
					} catch (Exception e) { // if error, assume you gave invalid time.
						event.getPlayer().sendMessage(ChatColor.RED + "Error: /choke <mili>");
					}
				} else {
					event.getPlayer().sendMessage(ChatColor.RED + "Error: /choke <mili>");
				}
			} else {
				event.getPlayer().sendMessage(ChatColor.RED + "You do not have permission to choke the chat!");
			}
			// Cancelled on every /choke path so the server does not also handle it.
			event.setCancelled(true);
		}
	}
}
