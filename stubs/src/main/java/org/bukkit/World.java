/* Stand-in for the server API's World, written from CoreMarket's callers: a named world that keeps the items dropped in it. */
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    public final List<ItemStack> dropped = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public void dropItemNaturally(Location at, ItemStack item) {
        dropped.add(item.clone());
        System.out.println("(dropped in " + name + ": " + Player.describe(item) + ")");
    }
}
