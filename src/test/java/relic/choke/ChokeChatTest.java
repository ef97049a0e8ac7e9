/*
 * Drives ChokeChat through the Server from the stubs, with one test per user action. Each test
 * writes a config.yml into its folder, enables the plugin, joins players and sends them chat lines
 * or slash commands. A line counts as passed when its event comes back uncancelled, and results
 * are read from each player's received list and kickedFor. ChokeChat.chokeTime is static and the
 * tests assign it directly, so it has to be restored before every test.
 */
package relic.choke;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs ChokeChat on the stand-in server, one test for each thing a user does. */
class ChokeChatTest {
  /**
   * JUnit gives each test method a new empty folder, so one test's config.yml never reaches
   * another.
   */
  @TempDir File dir;
  /**
   * JUnit builds a new test instance for each method, so every test starts with its own server and
   * no players online.
   */
  Server server = new Server();
  static final String PERM = "§8[§cChoke§8] §c-§8 The chat is currently choked!"; // The default perm message.
  static final int START = ChokeChat.chokeTime; // The delay as the server first loads the class.

  @BeforeEach
  void reset () {
    // Without this, a -1 or 60000 set by one test would carry over into the next, because the
    // field is static.
    ChokeChat.chokeTime = START;
  }

  void enable (String yml) throws Exception {
    // An empty string makes SnakeYAML load null, so the configuration keeps no values and every
    // read falls back to the plugin's defaults.
    Files.writeString(new File(dir, "config.yml").toPath(), yml);
    server.enable(new ChokeChat(), dir);
  }

  Player join (String name, String... permissions) throws Exception {
    Player p = server.join(name, permissions);
    Thread.sleep(5); // A new player can chat once the join's millisecond is past.
    return p;
  }

  boolean passes (Player p, String text) throws Exception {
    // For chat, the event thread is joined and the scheduler has ticked before this returns, so
    // the cancellation is final and any kick the plugin queued for the main thread has already
    // run.
    return !server.chat(p, text).isCancelled();
  }

  static String last (Player p) {
    // Throws if the player has received nothing yet.
    return p.received.get(p.received.size() - 1);
  }

  @Test
  void enableReadsAndWritesConfigAndTracksOnlinePlayers () throws Exception {
    // Bob joins before the plugin is enabled, so no listener hears his join; getting PERM anyway
    // shows that enabling reaches players who are already online.
    Player bob = server.join("bob");
    enable("chat:\n  choke:\n    enabledDefault: true\n    default: -1\n");
    assertEquals(-1, ChokeChat.chokeTime);
    assertEquals(PERM, last(bob));
    String written = Files.readString(new File(dir, "config.yml").toPath());
    assertTrue(written.contains("default: -1") && written.contains("after: 3"));
    // Lines not ending in ':' are leaf values, so the saved file holds nine settings once the
    // defaults are copied in.
    assertEquals(9, written.lines().filter(l -> !l.endsWith(":")).count());
  }

  @Test
  void quitAndKickForgetThePlayer () throws Exception {
    enable("");
    ChokeChat.chokeTime = 60000;
    Player bob = join("bob");
    assertTrue(passes(bob, "a"));
    server.quit(bob);
    bob = join("bob");
    assertTrue(passes(bob, "b"));
    // Once b has passed, all four lines are blocked, and as in spamWarnsThenKicks the fourth
    // blocked line gets the player kicked.
    for (int i = 0; i < 4; i++)
      passes(bob, "spam");
    assertFalse(server.getOnlinePlayers().contains(bob));
    bob = join("bob");
    assertTrue(passes(bob, "c"));
    // Two blocked lines stay below the four that kick, so bob staying online shows the rejoined
    // player starts without a count.
    passes(bob, "spam");
    passes(bob, "spam");
    assertTrue(server.getOnlinePlayers().contains(bob));
  }

  @Test
  void timedChokeBlocksWithinTheDelay () throws Exception {
    enable("");
    ChokeChat.chokeTime = 60000;
    Player bob = join("bob");
    assertTrue(passes(bob, "a"));
    assertFalse(passes(bob, "b"));
    // Only a few milliseconds pass after a, so 60000 ms shows as 60.0 or 59.9 seconds.
    assertTrue(last(bob).matches(".*You can speak in §a(60\\.0|59\\.9)§8 second.*"), last(bob));
    ChokeChat.chokeTime = 50;
    Player carol = join("carol");
    assertTrue(passes(carol, "a"));
    // 500 ms is well past the 50 ms delay.
    Thread.sleep(500);
    assertTrue(passes(carol, "b"));
  }

  @Test
  void spamWarnsThenKicks () throws Exception {
    enable("chat:\n  warning:\n    kick:\n      message: '%warns% of %twarns%'\n");
    ChokeChat.chokeTime = 60000;
    Player bob = join("bob");
    passes(bob, "a");
    passes(bob, "b");
    // The first blocked line, b, gets no spam warning.
    assertTrue(bob.received.stream().noneMatch(m -> m.contains("spam")));
    passes(bob, "c");
    assertEquals("§4Please do not spam.", bob.received.get(bob.received.size() - 2));
    passes(bob, "d");
    passes(bob, "e");
    // Both placeholders are filled, giving 3 of 3 after the fixed prefix, and the kick ran even
    // though chat is heard off the main thread.
    assertEquals("§8[§cChoked§8]\n3 of 3", bob.kickedFor);
  }

  @Test
  void permanentChokeLetsOnlyChokeBypassChat () throws Exception {
    enable("");
    ChokeChat.chokeTime = -1;
    Player bob = join("bob"), carol = join("carol", "choke.bypass");
    assertFalse(passes(bob, "a"));
    assertEquals(PERM, last(bob));
    assertTrue(passes(carol, "b"));
  }

  @Test
  void commandsShareTheTimer () throws Exception {
    enable("");
    ChokeChat.chokeTime = 60000;
    Player bob = join("bob"), dave = join("dave", "chat.bypass");
    // A command starts the same delay as chat, so the line right after it is blocked.
    assertTrue(passes(bob, "/help"));
    assertFalse(passes(bob, "a"));
    assertFalse(passes(bob, "/help"));
    assertTrue(last(bob).contains("You can speak in"));
    ChokeChat.chokeTime = -1;
    assertFalse(passes(bob, "/help"));
    assertEquals(PERM, last(bob));
    assertTrue(passes(dave, "/help"));
  }

  @Test
  void chokeCommandSetsTheDelay () throws Exception {
    enable("");
    Player alice = join("alice", "chat.choke", "chat.bypass"), bob = join("bob");
    // The command is cancelled so the server never runs it, and 2500 ms is announced as 2.5.
    assertFalse(passes(alice, "/choke 2500"));
    assertEquals("§8[§cChoke§8] §c-§8 The chat is now being choked§8[§a2.5§8]!", last(bob));
    passes(alice, "/choke 0");
    assertEquals("§8[§cChoke§8] §c-§a The chat can now breath...", last(bob));
    passes(alice, "/choke -1");
    assertEquals(-1, ChokeChat.chokeTime);
    assertEquals(PERM, last(bob));
    // A missing argument and a non-numeric one both get the usage line.
    for (String bad : new String[] { "/choke", "/choke x" }) {
      assertFalse(passes(alice, bad));
      assertEquals("§cError: /choke <mili>", last(alice));
    }
    Player carol = join("carol", "chat.bypass");
    // chat.bypass without chat.choke is refused, so the delay stays -1.
    assertFalse(passes(carol, "/choke 5"));
    assertEquals("§cYou do not have permission to choke the chat!", last(carol));
    assertEquals(-1, ChokeChat.chokeTime);
  }

  @Test
  void chatBreathesByDefault () throws Exception {
    enable("");
    Player bob = join("bob");
    // With an empty config the plugin's own defaults leave chat open, so repeated lines and
    // commands all pass.
    assertTrue(passes(bob, "a") && passes(bob, "b") && passes(bob, "/help") && passes(bob, "/help"));
  }
}
