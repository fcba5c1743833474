/* Stand-in for the server API's Listener, written from CoreMarket's callers. */
package org.bukkit.event;

public interface Listener {}
