/* Stand-in for the server API's InventoryDragEvent, written from CoreMarket's callers: a drag over raw slots. */
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryDragEvent extends Event {
    private final InventoryView view;
    private final Set<Integer> rawSlots;
    private boolean cancelled;

    public InventoryDragEvent(InventoryView view, Set<Integer> rawSlots) { this.view = view; this.rawSlots = rawSlots; }

    public InventoryView getView() { return view; }
    public Set<Integer> getRawSlots() { return rawSlots; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
