/* Jobs 2 to 7 and 19: shop menus, buying, selling, /shop sellall, /shopadmin, /coremarket reload, menu protection; and the config corrections they rest on. */
package bd.gang.coremarket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.junit.jupiter.api.Test;

class ShopTest extends ServerTest {
    @Test void shopMenusOpenCategoriesAndGoBack() {
        Player alice = server.join("Alice");
        type(alice, "/shop");
        assertEquals("Shop", menuTitle(alice));
        // Slot 12 of the main menu opens the Ores category.
        assertEquals("Ores x1 - Ingots and gems", slot(alice, 12));
        server.click(alice, 12, "left");
        assertEquals("Shop > ores", menuTitle(alice));
        // Diamond sits in slot 2 of the ores menu, and coal in slot 0 is used by later tests.
        assertEquals("Diamond x1 - Buy: $250.00; Sell: $80.00; Left click: buy 1; Right click: sell 1", slot(alice, 2));
        // Slot 49 leads back to the main menu.
        server.click(alice, 49, "left");
        assertEquals("Shop", menuTitle(alice));
        // Naming a category opens it directly.
        type(alice, "/shop food");
        assertEquals("Bread x1 - Buy: $5.00; Sell: $1.00; Left click: buy 1; Right click: sell 1", slot(alice, 0));
    }

    @Test void leftClickBuysAndRefusesWithoutMoneyOrRoom() {
        Player alice = server.join("Alice");
        type(alice, "/shop ores");
        server.click(alice, 2, "left");
        // This is Alice's first message, from the click, and 1000 - 250 leaves her 750.
        assertEquals("[Market] Bought 1x Diamond for $250.00.", alice.messages.get(0));
        assertEquals(1, count(alice, Material.DIAMOND));
        // 249 is one dollar short of the diamond's price.
        type(server.console, "/eco set Alice 249");
        server.click(alice, 2, "left");
        assertEquals("[Market] You do not have enough money.", alice.messages.get(1));
        type(server.console, "/eco set Alice 1000");
        // The diamond plus 35 full stacks of dirt fill all 36 storage slots, leaving no room for
        // coal.
        give(alice, Material.DIRT, 35 * 64);
        server.click(alice, 0, "left");
        assertEquals("Your inventory is full.", alice.messages.get(2));
        assertEquals(0, count(alice, Material.COAL));
        // A buy refused for lack of room takes no money.
        assertEquals("Balance: $1000.00", type(alice, "/balance"));
    }

    @Test void rightClickSellsOneHeldItemOrRefuses() {
        // Alice is op so that she can run /shopadmin below.
        Player alice = op("Alice");
        type(alice, "/shop ores");
        server.click(alice, 0, "right");
        // A right click is refused when the inventory holds no coal.
        assertEquals("[Market] Item not found.", alice.messages.get(0));
        give(alice, Material.COAL, 2);
        server.click(alice, 0, "right");
        assertEquals("[Market] Sold 1x Coal for $3.00.", alice.messages.get(1));
        assertEquals(1, count(alice, Material.COAL));
        // A sell price of 0 makes selling fail with the invalid-number message. It is at index 3
        // because this command's reply is at index 2.
        type(alice, "/shopadmin price COAL 10 0");
        server.click(alice, 0, "right");
        assertEquals("[Market] Invalid number.", alice.messages.get(3));
        // Turning selling off adds another reply at index 4, so the refusal is at index 5.
        type(alice, "/shopadmin sell COAL off");
        server.click(alice, 0, "right");
        assertEquals("[Market] This item cannot be sold.", alice.messages.get(5));
        // Neither refusal took the last coal.
        assertEquals(1, count(alice, Material.COAL));
    }

    @Test void sellAllSellsEveryShopItemOnce() {
        Player alice = server.join("Alice");
        give(alice, Material.STONE, 100);
        give(alice, Material.DIRT, 5);
        give(alice, Material.EMERALD, 5);
        // 100 stone and 5 dirt sell for $51.25 together, while emerald is not a shop item and
        // stays.
        assertEquals("[Market] Sold your items for $51.25.", type(alice, "/shop sellall"));
        // A second run finds nothing left to sell.
        assertEquals("You have nothing to sell.", type(alice, "/shop sellall"));
        assertEquals(5, count(alice, Material.EMERALD));
        assertEquals(0, count(alice, Material.STONE));
    }

    @Test void shopAdminEditsAreCheckedSavedAndKept() {
        Player bob = server.join("Bob"), alice = op("Alice");
        // Permission is checked before the arguments.
        assertEquals("[Market] You do not have permission.", type(bob, "/shopadmin add STONE"));
        assertEquals("/shopadmin add|remove <MATERIAL>", type(alice, "/shopadmin"));
        assertEquals("Invalid item material.", type(alice, "/shopadmin add FOO"));
        // The material name is upper-cased, so cobblestone is accepted as COBBLESTONE.
        assertEquals("Added COBBLESTONE with default prices. Edit config.yml to tune it.", type(alice, "/shopadmin add cobblestone"));
        // Equal buy and sell prices are refused because the buy price must be strictly greater.
        assertEquals("Prices must be finite, non-negative, and buy price must be greater than sell price.", type(alice, "/shopadmin price COBBLESTONE 5 5"));
        // EMERALD is a valid material but is not in the shop.
        assertEquals("[Market] Item not found.", type(alice, "/shopadmin price EMERALD 5 1"));
        assertEquals("[Market] Invalid number.", type(alice, "/shopadmin price COBBLESTONE x 1"));
        type(alice, "/shopadmin price COBBLESTONE 7 3");
        // Only on or off is accepted.
        assertEquals("Use on or off.", type(alice, "/shopadmin buy DIAMOND maybe"));
        type(alice, "/shopadmin buy DIAMOND off");
        type(alice, "/shopadmin remove BREAD");
        // The restart shows that every edit was written to config.yml.
        restart();
        alice = op("Alice");
        type(alice, "/shop misc");
        // Cobblestone was added to the misc category, in slot 1.
        assertEquals("Cobblestone x1 - Buy: $7.00; Sell: $3.00; Left click: buy 1; Right click: sell 1", slot(alice, 1));
        type(alice, "/shop food");
        // With BREAD removed, Cooked Beef moves up to slot 0.
        assertEquals("Cooked Beef x1 - Buy: $8.00; Sell: $2.00; Left click: buy 1; Right click: sell 1", slot(alice, 0));
        type(alice, "/shop ores");
        server.click(alice, 2, "left");
        // Diamond buying stays off after the restart.
        assertEquals("[Market] This item cannot be bought.", last(alice));
        assertEquals("[Market] CoreMarket reloaded.", type(alice, "/shopadmin reload"));
    }

    @Test void reloadRereadsAndRevalidatesTheConfig() throws Exception {
        Player bob = server.join("Bob"), alice = op("Alice");
        assertEquals("[Market] You do not have permission.", type(bob, "/coremarket reload"));
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(data("config.yml"));
        // A buy price of 2, below the $3 sell price, breaks the buy-above-sell rule.
        cfg.set("items.COAL.buy-price", 2);
        cfg.save(data("config.yml"));
        assertEquals("[Market] CoreMarket reloaded.", type(alice, "/coremarket reload"));
        give(alice, Material.COAL, 1);
        type(alice, "/shop ores");
        // Both prices are still shown, but the validation run on reload turned selling off.
        assertEquals("Coal x1 - Buy: $2.00; Sell: $3.00; Left click: buy 1; Right click: sell 1", slot(alice, 0));
        server.click(alice, 0, "right");
        assertEquals("[Market] This item cannot be sold.", last(alice));
    }

    @Test void validationDisablesBadPricesAndRestoresBadLimits() throws Exception {
        // null removes COAL's buy price, while a duration of 0 and a negative limit are out of
        // range.
        configure("items.COAL.buy-price", null, "items.DIRT.sell-price", 1, "settings.auction-duration-hours", 0, "settings.max-auction-listings", -3);
        // With no buy price, both buying and selling of COAL are disabled.
        assertFalse(plugin.getConfig().getBoolean("items.COAL.buy-enabled", true));
        assertFalse(plugin.getConfig().getBoolean("items.COAL.sell-enabled", true));
        // A DIRT sell price of 1 disables only selling, and buying stays on.
        assertTrue(plugin.getConfig().getBoolean("items.DIRT.buy-enabled", false));
        assertFalse(plugin.getConfig().getBoolean("items.DIRT.sell-enabled", true));
        // The bad values are replaced by the defaults of 48 hours and 10 listings.
        assertEquals(48, plugin.getConfig().getInt("settings.auction-duration-hours"));
        assertEquals(10, plugin.getConfig().getInt("settings.max-auction-listings"));
        // The file on disk still has DIRT selling enabled, so the corrections live only in memory.
        assertTrue(YamlConfiguration.loadConfiguration(data("config.yml")).getBoolean("items.DIRT.sell-enabled", false), "corrections stay in memory");
    }

    @Test void clicksInsideMenusAreCancelledAndOwnInventoryMovesOnlyWhenSafe() {
        Player alice = server.join("Alice");
        give(alice, Material.DIRT, 1);
        type(alice, "/shop");
        // Slot 0 of the main menu is filler, and its click is cancelled.
        assertTrue(server.click(alice, 0, "left").isCancelled(), "filler");
        // Slot 27 is in Alice's own inventory, below the 27-slot menu, and a shift click there
        // would move items into the menu.
        assertTrue(server.click(alice, 27, "shift").isCancelled(), "shift from own inventory");
        // Collect-to-cursor could pull matching items out of the menu, so it is cancelled too.
        InventoryClickEvent collect = new InventoryClickEvent(alice, alice.getOpenInventory(), 27, false, false, InventoryAction.COLLECT_TO_CURSOR);
        server.getPluginManager().callEvent(collect);
        assertTrue(collect.isCancelled());
        // A drag that touches slot 26 reaches the menu and is cancelled, while a drag over slots
        // 30 and 31 stays in her inventory and is allowed.
        assertTrue(server.drag(alice, Set.of(26, 30)).isCancelled());
        assertFalse(server.drag(alice, Set.of(30, 31)).isCancelled());
        // Plain clicks in her own inventory go through.
        assertFalse(server.click(alice, 28, "left").isCancelled(), "plain click in own inventory");
        alice.closeInventory();
        // With no menu open, nothing is cancelled.
        assertFalse(server.click(alice, 5, "shift").isCancelled(), "no menu open");
        assertEquals(0, count(alice, Material.DIRT));
    }
}
