/*
 * Stand-in for the Minecraft server that hosts the plugin, written from CoreMarket's callers: its
 * managers and players, and the host's own actions that the console and the tests use: start the
 * plugin that plugin.yml names, stop it, join and quit players, dispatch and tab-complete typed
 * commands, click and drag in inventories, run ticks and load the Vault or PlaceholderAPI stand-ins.
 */
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;
import standin.MemoryEconomy;

public class Server {
    /** The server console: holds every permission; what it is told is printed and kept. */
    public static final class ConsoleSender implements CommandSender {
        public final List<String> messages = new ArrayList<>();
        @Override public void sendMessage(String text) { messages.add(ChatColor.stripColor(text)); System.out.println("[Console] " + ChatColor.stripColor(text)); }
        @Override public boolean hasPermission(String node) { return true; }
    }

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager(pluginManager);
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private JavaPlugin plugin;
    public final ConsoleSender console = new ConsoleSender();

    public Server(File folder) { this.folder = folder; }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
    public Collection<Player> getOnlinePlayers() { return players.values().stream().filter(p -> p.online).toList(); }
    public Player getPlayerExact(String name) { return getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null); }
    public Player getPlayer(UUID id) { Player p = players.get(id); return p != null && p.online ? p : null; }
    public OfflinePlayer getOfflinePlayer(UUID id) { return players.getOrDefault(id, new Player(this, null, id)); }
    /** A player who has joined before, online or not. */
    public OfflinePlayer getOfflinePlayerIfCached(String name) { return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null); }

    /** An op has every permission; others get the plugin.yml default, "op" for an undeclared node. */
    public boolean hasPermission(Player player, String node) {
        String def = permissionDefaults.getOrDefault(node, "op");
        return player.op || def.equals("true") || def.equals("not op");
    }

    /** Reads plugin.yml, creates its main class with its commands and permission defaults, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin start() {
        Bukkit.setServer(this);
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            Map<String, Object> description = new Yaml().load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String name = (String) description.get("name");
            Map<String, PluginCommand> own = new LinkedHashMap<>();
            ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((command, spec) -> {
                PluginCommand pc = new PluginCommand(command);
                own.put(command, pc);
                commands.put(command, pc);
                Object aliases = spec == null ? null : spec.get("aliases");
                for (Object alias : aliases instanceof List<?> l ? l : aliases == null ? List.of() : List.of(aliases)) commands.put(String.valueOf(alias).toLowerCase(), pc);
            });
            ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((node, spec) -> permissionDefaults.put(node, spec == null ? "op" : String.valueOf(spec.getOrDefault("default", "op"))));
            plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(this, name, new File(folder, "plugins/" + name), logger(name), own);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plugin: " + e, e);
        }
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
        return plugin;
    }

    private static Logger logger(String name) {
        Logger log = Logger.getAnonymousLogger();
        log.setUseParentHandlers(false);
        log.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { if (isLoggable(r)) System.out.println("[" + name + "] " + r.getLevel() + ": " + r.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        return log;
    }

    public void stop() { plugin.onDisable(); scheduler.cancelTasks(); }

    /** Joins a player by name, with the same offline-mode UUID after a restart, and fires PlayerJoinEvent. */
    public Player join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player p = players.computeIfAbsent(id, k -> new Player(this, name, id));
        p.online = true;
        System.out.println(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(p));
        return p;
    }

    public void quit(Player p) { p.closeInventory(); p.online = false; System.out.println(p.getName() + " left the game"); }

    /** Runs a typed command line, with or without its slash, by name or alias. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) { sender.sendMessage("Unknown command: " + words[0]); return; }
        try { command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length)); }
        catch (RuntimeException e) { sender.sendMessage("An internal error occurred while running /" + words[0]); e.printStackTrace(); }
    }

    /** The suggestions for the last word of a typed command line. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^\\s*/", "").split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A left, right or shift click on a raw slot; when not cancelled, the clicked stack moves to the other inventory. */
    public InventoryClickEvent click(Player p, int rawSlot, String kind) {
        boolean right = kind.equals("right"), shift = kind.equals("shift");
        InventoryView view = p.getOpenInventory();
        InventoryClickEvent e = new InventoryClickEvent(p, view, rawSlot, right, shift, shift ? InventoryAction.MOVE_TO_OTHER_INVENTORY : right ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL);
        pluginManager.callEvent(e);
        if (e.isCancelled()) { System.out.println("(cancelled)"); return e; }
        Inventory clicked = e.getClickedInventory();
        ItemStack item = e.getCurrentItem();
        if (item == null) return e;
        clicked.setItem(e.getSlot(), null);
        for (ItemStack rest : (clicked == view.top() ? view.bottom() : view.top()).addItem(item).values()) clicked.setItem(e.getSlot(), rest);
        return e;
    }

    public InventoryDragEvent drag(Player p, Set<Integer> rawSlots) {
        InventoryDragEvent e = new InventoryDragEvent(p.getOpenInventory(), rawSlots);
        pluginManager.callEvent(e);
        if (e.isCancelled()) System.out.println("(cancelled)");
        return e;
    }

    /** One server tick: playtime grows for each online player, then due tasks run. */
    public void tick() {
        for (Player p : getOnlinePlayers()) p.statistics.merge(Statistic.PLAY_ONE_MINUTE, 1, Integer::sum);
        scheduler.tick();
    }

    /** Loads the Vault stand-in, whose economy plugin registers a MemoryEconomy, or the PlaceholderAPI stand-in. */
    public void load(String name) {
        if (!name.equals("Vault") && !name.equals("PlaceholderAPI")) throw new IllegalArgumentException("No such plugin here: " + name);
        pluginManager.addPlugin(() -> name);
        if (name.equals("Vault")) servicesManager.register(Economy.class, new MemoryEconomy());
        System.out.println("Loaded " + name);
    }
}
