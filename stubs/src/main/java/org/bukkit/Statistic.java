/* Stand-in for the server API's Statistic, written from CoreMarket's callers: the counters the sidebar shows. */
package org.bukkit;

public enum Statistic { PLAYER_KILLS, DEATHS, PLAY_ONE_MINUTE }
