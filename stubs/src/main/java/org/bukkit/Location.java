/* Stand-in for the server API's Location, written from CoreMarket's callers: where a player stands, by world. */
package org.bukkit;

public record Location(World world) {}
