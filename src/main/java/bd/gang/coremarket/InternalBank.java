/*
 * Keeps player balances in a YAML file, keyed by UUID, with last-known names stored for
 * leaderboard display. Every operation reads through getBalance, which lazily credits unseen
 * players the starting balance. Every change goes through set, which rounds, records the name and
 * marks the data dirty. Nothing is persisted until flush is called.
 */
package bd.gang.coremarket;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Built-in file-backed currency.
 * Amounts are rounded to 2 dp when stored, and the backing YAML is only
 * written out when something changed (see {@link #flush()}).
 */
final class InternalBank implements Bank {

    private final File file;
    private final YamlConfiguration yaml;
    private final Logger log;
    private final double startingBalance;
    private boolean dirty;

    InternalBank(File dataDir, double startingBalance, Logger log) {
        this.file = new File(dataDir, "balances.yml");
        this.yaml = YamlConfiguration.loadConfiguration(file);
        // Negative starting balances are clamped to zero so new accounts never open in debt.
        this.startingBalance = Math.max(0, startingBalance);
        this.log = log;
    }

    private static double round(double v) {
        // Rounds half up to cents, e.g. 3.14159 becomes 314.159, rounds to 314, returns 3.14.
        return Math.round(v * 100.0) / 100.0;
    }

    private String key(OfflinePlayer p) {
        return "balances." + p.getUniqueId();
    }

    private void touchName(OfflinePlayer p) {
        if (p.getName() != null)
            yaml.set("names." + p.getUniqueId(), p.getName());
    }

    @Override
    public double getBalance(OfflinePlayer p) {
        String k = key(p);
        // Reading a balance has a side effect: an unseen UUID gets an entry written, so even has()
        // can mark the file dirty.
        if (!yaml.contains(k)) {
            // First time we've seen this player -> credit the starting balance.
            yaml.set(k, round(startingBalance));
            touchName(p);
            dirty = true;
        }
        return yaml.getDouble(k);
    }

    @Override
    public boolean has(OfflinePlayer p, double amount) {
        if (!Double.isFinite(amount) || amount < 0) return false;
        // The 1e-9 slack absorbs floating-point error so a balance that should equal the amount
        // still passes.
        return getBalance(p) + 1e-9 >= amount;
    }

    @Override
    public Resp withdrawPlayer(OfflinePlayer p, double amount) {
        if (!Double.isFinite(amount) || amount < 0)
            return Resp.fail("Invalid amount");
        double bal = getBalance(p);
        if (bal + 1e-9 < amount)
            return Resp.fail("Insufficient funds");
        set(p, Math.max(0, bal - amount));
        return Resp.success();
    }

    @Override
    public Resp depositPlayer(OfflinePlayer p, double amount) {
        if (!Double.isFinite(amount) || amount < 0)
            return Resp.fail("Invalid amount");
        set(p, getBalance(p) + amount);
        return Resp.success();
    }

    @Override
    public String name() { return "CoreMarket built-in economy"; }

    private void set(OfflinePlayer p, double amount) {
        yaml.set(key(p), round(amount));
        touchName(p);
        dirty = true;
    }

    /** Top-N balances by descending amount. */
    List<Map.Entry<String, Double>> top(int n) {
        List<Map.Entry<String, Double>> list = new ArrayList<>();
        ConfigurationSection sec = yaml.getConfigurationSection("balances");
        if (sec != null) {
            for (String uid : sec.getKeys(false)) {
                String name = yaml.getString("names." + uid, "Unknown");
                list.add(Map.entry(name, sec.getDouble(uid)));
            }
        }
        list.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        // Copies the sublist so the result does not share the full list; shorter lists are
        // returned whole.
        return list.size() > n ? new ArrayList<>(list.subList(0, n)) : list;
    }

    void flush() {
        if (!dirty) return;
        try {
            yaml.save(file);
            dirty = false;
        } catch (IOException e) {
            // The dirty flag stays set on failure, so the next flush retries the save.
            log.severe("Could not save balances.yml: " + e.getMessage());
        }
    }
}
