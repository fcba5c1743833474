/* Stand-in for the server API's World, written from CoreMarket's callers: a named world; an item dropped in it is printed. */
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public void dropItemNaturally(Location at, ItemStack item) {
        System.out.println("(dropped in " + name + ": " + Player.describe(item) + ")");
    }
}
