/* Stand-in for the server API's InventoryAction, written from CoreMarket's callers: what a click does. */
package org.bukkit.event.inventory;

public enum InventoryAction { PICKUP_ALL, PICKUP_HALF, MOVE_TO_OTHER_INVENTORY, COLLECT_TO_CURSOR }
