/* Jobs 13 to 17: /ah sell, the auction menu with pages and confirm, /ah view and cancel, expiry and /ah expired, auctions kept; with the fee, tax and limit rules. */
package bd.gang.coremarket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class AuctionTest extends ServerTest {
    /**
     * Must equal the unique id the server gives a player who joins as Alice, so that the
     * hand-written auctions.yml files below belong to her when she joins.
     */
    private static final String ALICE = "10920508-d5d8-3eed-93d2-92f193afe7d7";

    /**
     * Takes the first word of the last line that /ah view sent. With a single listing, that line
     * is the listing, and it starts with its id, as the a1 line in olderRootLevelLayoutIsRead
     * shows.
     */
    private String listingId(Player p) { type(p, "/ah view"); return last(p).split(" ")[0]; }

    @Test void sellListsPartOfTheHandForAFee() throws Exception {
        Player alice = server.join("Alice");
        // An empty main hand is refused with the same invalid-number message as a bad price.
        assertEquals("[Market] Invalid number.", type(alice, "/ah sell 1 100"));
        give(alice, Material.DIAMOND, 20);
        assertEquals("[Market] Invalid number.", type(alice, "/ah sell 1 abc"));
        // Five of the twenty diamonds in hand are listed, which leaves 15.
        assertEquals("[Market] Listed your item for $500.00.", type(alice, "/ah sell 5 500"));
        assertEquals(15, alice.getInventory().getItemInMainHand().getAmount());
        // The balance falls from the starting 1000 to 990, so listing at $500 cost $10, which is
        // 2% of the price.
        assertEquals("Balance: $990.00", type(alice, "/balance"));
        // configure restarts the server, so Alice must join again and the old Player object is no
        // longer used.
        configure("settings.max-auction-listings", 1);
        alice = server.join("Alice");
        give(alice, Material.DIAMOND, 5);
        // The $500 listing made before the restart is kept and counts toward the new limit of one.
        assertEquals("You have reached your listing limit.", type(alice, "/ah sell 5 500"));
        // A refused sale takes nothing from the hand.
        assertEquals(5, count(alice, Material.DIAMOND));
    }

    @Test void confirmMenuBuysCancelsAndRefusesOwnListings() {
        Player alice = server.join("Alice"), bob = server.join("Bob");
        give(alice, Material.DIAMOND, 5);
        type(alice, "/ah sell 5 200");
        type(alice, "/ah");
        // Slot 0 holds the first listing, and the owner is refused at the first click.
        server.click(alice, 0, "left");
        assertEquals("You cannot buy your own listing.", last(alice));
        type(bob, "/ah");
        server.click(bob, 0, "left");
        assertEquals("Confirm Purchase", menuTitle(bob));
        // Just after listing, the time left shows 47h 59m, from the default 48-hour duration.
        assertTrue(slot(bob, 13).startsWith("DIAMOND x5 - Seller: Alice; Price: $200.00; Time left: 47h 59m"));
        server.click(bob, 15, "left");
        // Bob's first message is the cancel notice, so opening the menu and the first click sent
        // him nothing.
        assertEquals("You cancelled the purchase.", bob.messages.get(0));
        assertEquals("Auction House", menuTitle(bob));
        server.click(bob, 0, "left");
        // Slot 15 cancels and slot 11 confirms. The listing is in slot 0 again because the cancel
        // reopened the main menu.
        server.click(bob, 11, "left");
        assertEquals("[Market] Bought the listing for $200.00.", last(bob));
        // The seller gets $194 of the $200 price, so $6, which is 3%, is kept as tax.
        assertEquals("Your auction sold for $194.00", last(alice));
        assertEquals(5, count(bob, Material.DIAMOND));
        // Bob has 1000 - 200 = 800. Alice has 1000, minus the $4 listing fee (2% of 200), plus the
        // $194 payout, which gives 1190.
        assertEquals("Balance: $800.00", type(bob, "/balance"));
        assertEquals("Balance: $1190.00", type(alice, "/balance"));
        assertEquals("No active listings.", type(alice, "/ah view"));
    }

    @Test void auctionMenuPagesByFortyFive() {
        for (int n = 0; n < 5; n++) {
            Player seller = server.join("Seller" + n);
            give(seller, Material.DIRT, 10);
            // Ten one-dirt listings per seller stay within the limit of 10 that ShopTest sees
            // restored. Five sellers give 50 listings.
            for (int i = 0; i < 10; i++) type(seller, "/ah sell 1 10");
        }
        Player bob = server.join("Bob");
        type(bob, "/ah");
        // Page 1 fills slots 0 to 44 with 45 listings, so 50 listings need two pages. Slot 49
        // shows the page count and the total.
        assertEquals("Page 1 / 2 x1 - 50 item(s) for sale", slot(bob, 49));
        assertTrue(slot(bob, 44).startsWith("DIRT x1"));
        assertFalse(slot(bob, 45).startsWith("Previous"));
        // Slot 53 is the next-page button and is shown only while a later page exists.
        server.click(bob, 53, "left");
        assertEquals("Page 2 / 2 x1 - 50 item(s) for sale", slot(bob, 49));
        // Page 2 holds the remaining 50 - 45 = 5 listings in slots 0 to 4, so slot 5 is empty.
        assertTrue(slot(bob, 4).startsWith("DIRT x1"));
        assertNull(slot(bob, 5));
        assertEquals("Previous page x1", slot(bob, 45));
        assertFalse(slot(bob, 53).startsWith("Next"));
        // Slot 45 goes back a page and appears only after the first page.
        server.click(bob, 45, "left");
        assertEquals("Page 1 / 2 x1 - 50 item(s) for sale", slot(bob, 49));
    }

    @Test void viewAndCancelOnlyOwnListings() {
        Player alice = server.join("Alice"), bob = server.join("Bob");
        give(alice, Material.DIAMOND, 5);
        type(alice, "/ah sell 2 50");
        String id = listingId(alice);
        // Another player's listing id is answered as not found.
        assertEquals("Listing not found.", type(bob, "/ah cancel " + id));
        assertEquals("Listing cancelled.", type(alice, "/ah cancel " + id));
        // The 2 listed diamonds come back beside the 3 left in hand.
        assertEquals(5, count(alice, Material.DIAMOND));
    }

    @Test void expiredListingsAreAnnouncedAndCollectedOnce() throws Exception {
        // The server is stopped before writing because stopping saves auctions.yml, which would
        // overwrite a file written while it ran.
        server.stop();
        // An expiry of 1000 is treated as already past, so the listing is expired as soon as it is
        // loaded.
        Files.writeString(data("auctions.yml").toPath(), "auctions:\n  old:\n    owner: " + ALICE + "\n    owner-name: Alice\n    item: {'==': ItemStack, type: DIAMOND, amount: 3}\n    price: 30.0\n    expiry: 1000\n");
        start();
        Player alice = server.join("Alice");
        // The expiry notice is the first message Alice gets on joining.
        assertEquals("[Market] An auction listing expired. Collect your item with /ah expired.", alice.messages.get(0));
        assertEquals("Collected 1 expired auction item stack(s).", type(alice, "/ah expired"));
        assertEquals(3, count(alice, Material.DIAMOND));
        // /ah collect reaches the same collection and finds nothing, so items are handed out only
        // once.
        assertEquals("You have no expired items to collect.", type(alice, "/ah collect"));
        // After a restart the items are still gone, which shows the collection was saved.
        restart();
        assertEquals("You have no expired items to collect.", type(server.join("Alice"), "/ah expired"));
    }

    @Test void listingsAreKeptWithTheirItemsAcrossARestart() {
        Player alice = server.join("Alice");
        // A custom name and lore check that the whole item is kept, not only its material and
        // amount.
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.setDisplayName("Edge");
        meta.setLore(java.util.List.of("sharp"));
        sword.setItemMeta(meta);
        alice.getInventory().addItem(sword);
        type(alice, "/ah sell 1 70");
        restart();
        Player bob = server.join("Bob");
        type(bob, "/ah");
        // The menu line shows the display name and lore taken from the saved item.
        assertTrue(slot(bob, 0).startsWith("Edge x1 - sharp; Seller: Alice; Price: $70.00"));
        server.click(bob, 0, "left");
        server.click(bob, 11, "left");
        // The bought sword lands in Bob's empty first slot with its name and lore intact.
        assertEquals("Edge x1 - sharp", Player.describe(bob.getInventory().getItem(0)));
    }

    @Test void olderRootLevelLayoutIsRead() throws Exception {
        // This uses the same stop-then-write order as the expiry test.
        server.stop();
        // Here listings sit at the root rather than under auctions, and expired items sit under
        // expired, keyed by owner id. The large expiry keeps a1 active.
        Files.writeString(data("auctions.yml").toPath(), "a1:\n  owner: " + ALICE + "\n  owner-name: Alice\n  item: {'==': ItemStack, type: BREAD, amount: 2, name: Loaf, lore: [fresh]}\n  price: 12.5\n  expiry: 99999999999999\nexpired:\n  " + ALICE + ":\n  - {'==': ItemStack, type: COAL, amount: 4}\n");
        start();
        Player alice = server.join("Alice");
        // /ah view puts the amount first and names the material as Bread, not the custom name
        // Loaf.
        assertTrue(type(alice, "/ah view").startsWith("a1 - 2x Bread $12.50"));
        type(alice, "/ah expired");
        // The 4 collected coal take slot 0, so the bread returned by the cancel lands in slot 1
        // with its name and lore.
        assertEquals(4, count(alice, Material.COAL));
        type(alice, "/ah cancel a1");
        assertEquals("Loaf x2 - fresh", Player.describe(alice.getInventory().getItem(1)));
    }
}
