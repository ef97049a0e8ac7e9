// Stand-in for the Bukkit server API: the base of a plug-in, given its server and data folder
// before onEnable.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
  private Server server;
  private File dataFolder;
  private FileConfiguration config;

  public void init (Server server, File dataFolder) {
    this.server = server;
    this.dataFolder = dataFolder;
  }

  public void onEnable () {
  }

  public Server getServer () {
    return server;
  }

  public FileConfiguration getConfig () {
    if (config == null)
      config = new FileConfiguration(new File(dataFolder, "config.yml"));
    return config;
  }

  public void saveConfig () {
    getConfig().save();
  }
}
