/* Stand-in for an economy plugin behind Vault, written from CoreMarket's callers: balances in memory, starting at 0, refusing negative amounts and withdrawals beyond the balance. */
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.OfflinePlayer;

/**
 * Balances are kept only in memory by UUID and are gone when the process ends; an unknown player
 * reads 0, and withdrawing 5 from 5 leaves 0.
 */
public class MemoryEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    @Override public boolean has(OfflinePlayer player, double amount) { return getBalance(player) >= amount; }
    @Override public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0D); }

    @Override public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        if (amount < 0) return new EconomyResponse(false, "Cannot withdraw negative funds");
        if (amount > getBalance(player)) return new EconomyResponse(false, "Insufficient funds");
        balances.put(player.getUniqueId(), getBalance(player) - amount);
        return new EconomyResponse(true, null);
    }

    @Override public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        if (amount < 0) return new EconomyResponse(false, "Cannot deposit negative funds");
        balances.put(player.getUniqueId(), getBalance(player) + amount);
        return new EconomyResponse(true, null);
    }
}
