/* Stand-in for the server API's Event, written from CoreMarket's callers: what the plugin manager hands to @EventHandler methods. */
package org.bukkit.event;

public abstract class Event {}
