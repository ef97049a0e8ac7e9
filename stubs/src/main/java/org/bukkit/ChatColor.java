// Stand-in for the Bukkit server API: only the colour the plug-in uses.
package org.bukkit;

public enum ChatColor {
  RED('c');

  private final char code;

  ChatColor (char code) {
    this.code = code;
  }

  public String toString () {
    return "\u00a7" + code;
  }

  /** Turns alt followed by a colour or format code (0-9, a-f, k-o, r) into the '§' code. */
  public static String translateAlternateColorCodes (char alt, String text) {
    return text.replaceAll(java.util.regex.Pattern.quote(alt + "") + "([0-9a-fk-or])", "\u00a7$1");
  }
}
