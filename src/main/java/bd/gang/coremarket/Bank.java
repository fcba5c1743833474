/*
 * Common contract for a currency backend: balance lookups, checked withdrawals and deposits, and a
 * display name.
 */
package bd.gang.coremarket;

import org.bukkit.OfflinePlayer;

interface Bank {
    boolean has(OfflinePlayer player, double amount);
    double getBalance(OfflinePlayer player);
    Resp withdrawPlayer(OfflinePlayer player, double amount);
    Resp depositPlayer(OfflinePlayer player, double amount);
    String name();
}
