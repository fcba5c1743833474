/* Base of the tests: a stand-in server on a temporary folder that loads CoreMarket from plugin.yml, as the host does, and helpers to type and read. */
package bd.gang.coremarket;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

abstract class ServerTest {
    @TempDir File folder;
    Server server;
    JavaPlugin plugin;

    @BeforeEach void start() { server = new Server(folder); plugin = server.start(); }

    @AfterEach void stop() { server.stop(); }

    File data(String name) { return new File(folder, "plugins/CoreMarket/" + name); }

    void restart() { server.stop(); start(); }

    /** Writes values into config.yml on disk, then restarts so onEnable reads them. */
    void configure(Object... pathsAndValues) throws IOException {
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(data("config.yml"));
        for (int i = 0; i < pathsAndValues.length; i += 2) cfg.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        cfg.save(data("config.yml"));
        restart();
    }

    /** Types a command line and returns the last message the sender got. */
    String type(CommandSender sender, String line) {
        server.dispatch(sender, line);
        List<String> said = sender instanceof Player p ? p.messages : server.console.messages;
        return said.isEmpty() ? "" : said.get(said.size() - 1);
    }

    static String last(Player p) { return p.messages.isEmpty() ? "" : p.messages.get(p.messages.size() - 1); }

    Player op(String name) { Player p = server.join(name); p.op = true; return p; }

    static void give(Player p, Material m, int amount) { p.getInventory().addItem(new ItemStack(m, amount)); }

    static int count(Player p, Material m) {
        int n = 0;
        for (ItemStack it : p.getInventory().getStorageContents()) if (it != null && it.getType() == m) n += it.getAmount();
        return n;
    }

    static String menuTitle(Player p) { return ChatColor.stripColor(p.getOpenInventory().getTopInventory().getTitle()); }

    static String board(Player p, int line) { return ChatColor.stripColor(p.scoreboard.sidebar().get(line)); }

    static String slot(Player p, int slot) { ItemStack it = p.getOpenInventory().getTopInventory().getItem(slot); return it == null ? null : Player.describe(it); }
}
