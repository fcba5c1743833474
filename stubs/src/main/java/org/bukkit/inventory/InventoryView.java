/* Stand-in for the server API's InventoryView, written from CoreMarket's callers: the open inventory above the player's own. */
package org.bukkit.inventory;

public record InventoryView(Inventory top, PlayerInventory bottom) {
    public Inventory getTopInventory() { return top; }
}
