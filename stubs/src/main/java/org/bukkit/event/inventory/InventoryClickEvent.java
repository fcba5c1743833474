/* Stand-in for the server API's InventoryClickEvent, written from CoreMarket's callers: a click on a raw slot, the open menu's slots first, then the player's 36. */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Slots are counted in raw order, so in a 27-slot menu raw slot 30 gives slot 3 here, while Bukkit
 * converts it to slot 12 and puts the hotbar at 0 to 8.
 */
public class InventoryClickEvent extends Event {
    private final HumanEntity who;
    private final InventoryView view;
    private final int rawSlot;
    private final boolean right, shift;
    private final InventoryAction action;
    private boolean cancelled;

    public InventoryClickEvent(HumanEntity who, InventoryView view, int rawSlot, boolean right, boolean shift, InventoryAction action) {
        this.who = who; this.view = view; this.rawSlot = rawSlot; this.right = right; this.shift = shift; this.action = action;
    }

    public HumanEntity getWhoClicked() { return who; }
    public InventoryView getView() { return view; }
    public InventoryAction getAction() { return action; }
    public boolean isLeftClick() { return !right; }
    public boolean isRightClick() { return right; }
    public boolean isShiftClick() { return shift; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    /** The top inventory, the player's own, or null outside both. */
    public Inventory getClickedInventory() {
        int top = view.top().getSize();
        return rawSlot < 0 ? null : rawSlot < top ? view.top() : rawSlot < top + view.bottom().getSize() ? view.bottom() : null;
    }

    public int getSlot() { return rawSlot < view.top().getSize() ? rawSlot : rawSlot - view.top().getSize(); }
    public ItemStack getCurrentItem() { Inventory clicked = getClickedInventory(); return clicked == null ? null : clicked.getItem(getSlot()); }
}
