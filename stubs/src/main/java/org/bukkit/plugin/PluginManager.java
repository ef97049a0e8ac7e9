// Stand-in for the Bukkit server API: hands each event to the @EventHandler methods that take it.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
  private final List<Listener> listeners = new ArrayList<Listener>();
  private final List<Method> handlers = new ArrayList<Method>();

  public void registerEvents (Listener listener, JavaPlugin plugin) {
    for (Method m : listener.getClass().getMethods()) {
      if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) {
        listeners.add(listener);
        handlers.add(m);
      }
    }
  }

  public <E extends PlayerEvent> E callEvent (E event) {
    for (int i = 0; i < handlers.size(); i++) {
      if (handlers.get(i).getParameterTypes()[0].isInstance(event)) {
        try {
          handlers.get(i).invoke(listeners.get(i), event);
        } catch (ReflectiveOperationException e) {
          // A handler's exception is rethrown and skips the remaining handlers, whereas Bukkit
          // logs it and carries on.
          throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
      }
    }
    return event;
  }
}
