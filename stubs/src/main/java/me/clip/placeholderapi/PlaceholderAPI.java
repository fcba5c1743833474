/* Stand-in for PlaceholderAPI, written from CoreMarket's callers (reached by reflection only): expands %player_name%. */
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private PlaceholderAPI() {}

    public static String setPlaceholders(Player player, String text) { return text.replace("%player_name%", player.getName()); }
}
