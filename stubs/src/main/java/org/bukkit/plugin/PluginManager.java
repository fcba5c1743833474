/* Stand-in for the server API's PluginManager, written from CoreMarket's callers: loaded plugins by name, and events handed to each @EventHandler method whose parameter fits. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public final class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }
    public Plugin getPlugin(String name) { return plugins.get(name); }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods())
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) handlers.add(Map.entry(listener, m));
    }

    /** A handler that throws is reported and the others still run. */
    public void callEvent(Event event) {
        for (Map.Entry<Listener, Method> h : List.copyOf(handlers)) {
            if (!h.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try { h.getValue().invoke(h.getKey(), event); }
            catch (InvocationTargetException e) { System.out.println("Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause()); e.getCause().printStackTrace(); }
            catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        }
    }
}
