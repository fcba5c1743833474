/* Stand-in for the server API's DisplaySlot, written from CoreMarket's callers. */
package org.bukkit.scoreboard;

public enum DisplaySlot { SIDEBAR }
