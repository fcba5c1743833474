/*
 * Stand-in for the server API's Player, written from CoreMarket's callers: a command sender with an
 * inventory, a world, statistics and a scoreboard. What the player sees is printed as "[Name] text"
 * with colour codes removed, and each message is kept for tests.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements CommandSender, OfflinePlayer, HumanEntity {
    private final Server server;
    private final String name;
    private final UUID id;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory crafting = new Inventory(null, 5, "Crafting");
    private InventoryView view;
    public final List<String> messages = new ArrayList<>();
    public final Map<Statistic, Integer> statistics = new EnumMap<>(Statistic.class);
    public boolean online, op;
    public World world = new World("world");
    public Scoreboard scoreboard;

    public Player(Server server, String name, UUID id) { this.server = server; this.name = name; this.id = id; }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return id; }
    @Override public boolean hasPermission(String node) { return server.hasPermission(this, node); }
    @Override public void sendMessage(String text) { messages.add(ChatColor.stripColor(text)); System.out.println("[" + name + "] " + ChatColor.stripColor(text)); }

    public PlayerInventory getInventory() { return inventory; }
    public World getWorld() { return world; }
    public Location getLocation() { return new Location(world); }
    public int getStatistic(Statistic s) { return statistics.getOrDefault(s, 0); }
    public void setScoreboard(Scoreboard board) { scoreboard = board; }

    /** The open menu above the player's own inventory, or the player's crafting grid when none is open. */
    public InventoryView getOpenInventory() { return view != null ? view : new InventoryView(crafting, inventory); }

    /** Prints the title and each slot whose item has a non-blank name. */
    public void openInventory(Inventory menu) {
        view = new InventoryView(menu, inventory);
        System.out.println("[" + name + "] opened menu: " + ChatColor.stripColor(menu.getTitle()));
        for (int i = 0; i < menu.getSize(); i++) if (menu.getItem(i) != null && !label(menu.getItem(i)).isEmpty()) System.out.println("  " + i + ": " + describe(menu.getItem(i)));
    }

    public void closeInventory() { if (view != null) System.out.println("[" + name + "] closed menu: " + ChatColor.stripColor(view.getTopInventory().getTitle())); view = null; }

    private static String label(ItemStack item) { String name = item.getItemMeta().getDisplayName(); return name != null ? ChatColor.stripColor(name).trim() : item.getType().name(); }

    /** "name xamount", the name being the display name or else the material, then the lore. */
    public static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        return label(item) + " x" + item.getAmount() + (meta.hasLore() ? " - " + ChatColor.stripColor(String.join("; ", meta.getLore())) : "");
    }
}
