// Stand-in for the Bukkit server API: a plug-in's config.yml, read and written with SnakeYAML.
// Paths are dotted ("chat.choke.default"); a value in the file wins over a default.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
  private final File file;
  private Map<String, Object> values = new LinkedHashMap<String, Object>(); // Nested, as in the file.
  private final Map<String, Object> defaults = new LinkedHashMap<String, Object>(); // By dotted path.
  private boolean copyDefaults;

  public FileConfiguration (File file) {
    this.file = file;
    if (file.exists()) {
      try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
        Map<String, Object> loaded = new Yaml().load(in);
        if (loaded != null)
          values = loaded;
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  public FileConfiguration options () { // The options live on the configuration itself.
    return this;
  }

  public void copyDefaults (boolean copy) { // Whether save writes the defaults too.
    copyDefaults = copy;
  }

  public void addDefault (String path, Object value) {
    defaults.put(path, value);
  }

  @SuppressWarnings("unchecked")
  private Object get (String path) {
    Object node = values;
    for (String key : path.split("\\."))
      node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
    return node != null ? node : defaults.get(path);
  }

  /**
   * A value in the file that is not a boolean gives false here, whereas Bukkit returns the
   * default's boolean.
   */
  public boolean getBoolean (String path) {
    return Boolean.TRUE.equals(get(path));
  }

  /**
   * A value in the file that is not a number gives 0 here, whereas Bukkit returns the default's
   * number.
   */
  public int getInt (String path) {
    Object v = get(path);
    return v instanceof Number ? ((Number) v).intValue() : 0;
  }

  public String getString (String path) {
    Object v = get(path);
    return v == null ? null : v.toString();
  }

  @SuppressWarnings("unchecked")
  public void save () {
    if (copyDefaults) {
      for (Map.Entry<String, Object> d : defaults.entrySet()) {
        Map<String, Object> node = values;
        String[] keys = d.getKey().split("\\.");
        for (int i = 0; i < keys.length - 1; i++)
          node = (Map<String, Object>) node.computeIfAbsent(keys[i], k -> new LinkedHashMap<String, Object>());
        node.putIfAbsent(keys[keys.length - 1], d.getValue());
      }
    }
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    file.getParentFile().mkdirs();
    try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
      new Yaml(options).dump(values, out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
