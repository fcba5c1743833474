/*
 * Stand-in for the server API's Inventory, written from CoreMarket's callers: numbered slots
 * holding live stacks, where a stack of amount 0 or less counts as empty, and addItem merges into
 * similar stacks up to 64 before it fills empty slots.
 */
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    protected final ItemStack[] slots;

    public Inventory(InventoryHolder holder, int size, String title) { this.holder = holder; this.title = title; slots = new ItemStack[size]; }

    public int getSize() { return slots.length; }
    public InventoryHolder getHolder() { return holder; }
    public String getTitle() { return title; }
    public ItemStack getItem(int slot) { ItemStack it = slots[slot]; return it == null || it.getAmount() <= 0 ? null : it; }
    public void setItem(int slot, ItemStack item) { slots[slot] = item; }
    public void setContents(ItemStack[] items) { for (int i = 0; i < slots.length; i++) slots[i] = i < items.length && items[i] != null ? items[i].clone() : null; }

    /** Adds copies of the stacks; returns what did not fit, keyed by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < items.length; a++) {
            int amount = items[a].getAmount();
            for (int i = 0; i < slots.length && amount > 0; i++) {
                ItemStack it = getItem(i);
                if (it != null && it.isSimilar(items[a]) && it.getAmount() < 64) { int n = Math.min(amount, 64 - it.getAmount()); it.setAmount(it.getAmount() + n); amount -= n; }
            }
            for (int i = 0; i < slots.length && amount > 0; i++) {
                if (getItem(i) == null) { ItemStack put = items[a].clone(); put.setAmount(Math.min(64, amount)); slots[i] = put; amount -= put.getAmount(); }
            }
            if (amount > 0) { ItemStack rest = items[a].clone(); rest.setAmount(amount); left.put(a, rest); }
        }
        return left;
    }
}
