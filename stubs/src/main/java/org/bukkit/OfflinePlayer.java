/* Stand-in for the server API's OfflinePlayer, written from CoreMarket's callers: a player known by id, online or not. */
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
}
