// Stand-in for the Bukkit server's console: loads the plug-in that plugin.yml names, enables it
// with the data folder plugins/<name>/, then reads lines from standard input:
//   join NAME [PERMISSION ...] | quit NAME | chat NAME TEXT (TEXT starting with / is a command)
package org.bukkit;

import java.io.File;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Console {
  public static void main (String[] args) throws Exception {
    Map<String, Object> yml = new Yaml().load(Console.class.getClassLoader().getResourceAsStream("plugin.yml"));
    Server server = new Server();
    JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
    server.enable(plugin, new File("plugins", (String) yml.get("name")));
    System.out.println(yml.get("name") + " enabled; type join NAME [PERMISSION ...], quit NAME or chat NAME TEXT");

    Scanner in = new Scanner(System.in);
    while (in.hasNextLine()) {
      String[] w = in.nextLine().trim().split(" +", 3);
      if (w.length < 2)
        continue;
      Player p = server.getPlayer(w[1]);
      if (w[0].equals("join") && p == null)
        server.join(w[1], w.length > 2 ? w[2].split(" +") : new String[0]);
      else if (w[0].equals("quit") && p != null)
        server.quit(p);
      else if (w[0].equals("chat") && p != null && w.length > 2)
        server.chat(p, w[2]);
    }
  }
}
