/* Stand-in for the server API's InventoryHolder, written from CoreMarket's callers: what owns an inventory. */
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
