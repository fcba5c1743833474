/* Stand-in for the server API's PlayerInventory, written from CoreMarket's callers: 36 storage slots, the main hand being slot 0. */
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    public PlayerInventory() { super(null, 36, "Inventory"); }

    public ItemStack[] getStorageContents() { ItemStack[] out = new ItemStack[getSize()]; for (int i = 0; i < out.length; i++) out[i] = getItem(i); return out; }

    public ItemStack getItemInMainHand() { ItemStack it = getItem(0); return it != null ? it : new ItemStack(Material.AIR, 0); }
}
