/* Stand-in for the server API's Plugin, written from CoreMarket's callers: a loaded plugin, known by name. */
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
