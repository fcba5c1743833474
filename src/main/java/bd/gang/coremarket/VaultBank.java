/*
 * Delegates every Bank call straight to the economy provider registered with Bukkit's services
 * manager, converting its responses into Resp so the rest of the plugin stays independent of
 * Vault's types.
 */
package bd.gang.coremarket;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.plugin.RegisteredServiceProvider;

/** Thin adapter exposing a Vault economy as a {@link Bank}. */
final class VaultBank implements Bank {

    private final Economy eco;

    private VaultBank(Economy eco) { this.eco = eco; }

    /**
     * Returns null when no economy registration exists or it has no provider, so callers must
     * check the result.
     */
    static Bank create(Server server) {
        RegisteredServiceProvider<Economy> reg =
                server.getServicesManager().getRegistration(Economy.class);
        return (reg != null && reg.getProvider() != null)
                ? new VaultBank(reg.getProvider()) : null;
    }

    private static Resp map(EconomyResponse r) {
        return r.transactionSuccess()
                ? Resp.success()
                : Resp.fail(String.valueOf(r.errorMessage));
    }

    @Override public boolean has(OfflinePlayer p, double a) { return eco.has(p, a); }
    @Override public double getBalance(OfflinePlayer p) { return eco.getBalance(p); }
    @Override public Resp withdrawPlayer(OfflinePlayer p, double a) { return map(eco.withdrawPlayer(p, a)); }
    @Override public Resp depositPlayer(OfflinePlayer p, double a) { return map(eco.depositPlayer(p, a)); }
    @Override public String name() { return "Vault (" + eco.getClass().getSimpleName() + ")"; }
}
