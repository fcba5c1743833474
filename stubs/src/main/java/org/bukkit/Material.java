/* Stand-in for the server API's Material, written from CoreMarket's callers: air, the menu icons, and the materials the default config and the console use. */
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, COBBLESTONE, DIRT, GRASS_BLOCK, OAK_LOG, COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, BREAD, APPLE,
    COOKED_BEEF, ENDER_PEARL, DIAMOND_SWORD, CHEST, ARROW, PAPER, LIME_CONCRETE, RED_CONCRETE, BLACK_STAINED_GLASS_PANE;

    /** The material of that name, ignoring case and a minecraft: prefix, or null. */
    public static Material matchMaterial(String name) {
        String n = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "");
        for (Material m : values()) if (m.name().equals(n)) return m;
        return null;
    }

    public boolean isAir() { return this == AIR; }

    public boolean isItem() { return !isAir(); }
}
