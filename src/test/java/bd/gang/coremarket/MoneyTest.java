/* Jobs 8 to 11, 18 and 20: /balance, /pay, /eco, /baltop, the sidebar, tab completion; and the bank and formatting rules they rest on. */
package bd.gang.coremarket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class MoneyTest extends ServerTest {
    @Test void balanceShowsOwnAndOthersWithPermission() {
        Player alice = server.join("Alice"), bob = server.join("Bob");
        type(server.console, "/eco give Bob 5");
        // Without permission, /balance Bob answers with Alice's own $1000 rather than Bob's $1005.
        assertEquals("Balance: $1000.00", type(alice, "/balance Bob"));
        alice.op = true;
        // Bob is offline here, so an op can look up offline players by name.
        server.quit(bob);
        assertEquals("Bob's balance: $1005.00", type(alice, "/balance Bob"));
        // Zed never joined, so no record of him exists.
        assertEquals("[Market] Player not found.", type(alice, "/balance Zed"));
        assertEquals("[Market] Only players can do that.", type(server.console, "/balance"));
    }

    @Test void payMovesMoneyAndRefusesBadTransfers() {
        Player alice = server.join("Alice"), bob = server.join("Bob");
        // Bob starts with 1000 and is left with 975 after paying 25.
        assertEquals("[Market] Sent $25.00 to Alice.", type(bob, "/pay Alice 25"));
        assertEquals("You received $25.00 from Bob", last(alice));
        // Names match regardless of case, so bob is Bob himself.
        assertEquals("You cannot pay yourself.", type(bob, "/pay bob 1"));
        assertEquals("[Market] Invalid number.", type(bob, "/pay Alice 0"));
        assertEquals("[Market] Invalid number.", type(bob, "/pay Alice abc"));
        assertEquals("[Market] Player not found.", type(bob, "/pay Zed 1"));
        // 975.01 is one cent over Bob's 975.
        assertEquals("[Market] You do not have enough money.", type(bob, "/pay Alice 975.01"));
        assertEquals("Usage: /pay <player> <amount>", type(bob, "/pay Alice"));
        // Only the first payment went through.
        assertEquals("Balance: $975.00", type(bob, "/balance"));
    }

    @Test void ecoChangesMoneyOfOfflinePlayers() {
        Player bob = server.join("Bob"), carol = server.join("Carol");
        // Bob quits so that every eco call works on an offline player.
        server.quit(bob);
        assertEquals("[Market] You do not have permission.", type(carol, "/eco give Bob 5"));
        // A give without an amount prints the usage line.
        assertEquals("/eco <give|take|set|reset> <player> [amount]", type(server.console, "/eco give Bob"));
        assertEquals("[Market] Invalid number.", type(server.console, "/eco give Bob -1"));
        assertEquals("[Market] Player not found.", type(server.console, "/eco give Zed 1"));
        assertEquals("Done. Bob now has $1100.00", type(server.console, "/eco give Bob 100"));
        // The give took Bob from 1000 to 1100, and 1100 - 50.5 = 1049.5.
        assertEquals("Done. Bob now has $1049.50", type(server.console, "/eco take Bob 50.5"));
        // A failed take leaves the balance unchanged and reports the bank's error text.
        assertEquals("Failed: Insufficient funds", type(server.console, "/eco take Bob 5000"));
        assertEquals("Done. Bob now has $100.00", type(server.console, "/eco set Bob 100"));
        assertEquals("Done. Bob now has $400.00", type(server.console, "/eco set Bob 400"));
        // reset needs no amount and returns Bob to the starting 1000.
        assertEquals("Done. Bob now has $1000.00", type(server.console, "/eco reset Bob"));
        // An unknown action also prints the usage line.
        assertEquals("/eco <give|take|set|reset> <player> [amount]", type(server.console, "/eco fly Bob 1"));
    }

    @Test void baltopNumbersTheHighestBalances() {
        Player alice = server.join("Alice");
        server.join("Bob");
        type(server.console, "/eco give Bob 1");
        type(alice, "/baltop");
        // These are all of Alice's messages: a header, then players by balance, highest first,
        // numbered from 1.
        assertEquals(List.of("Top balances:", "#1 Bob - $1001.00", "#2 Alice - $1000.00"), alice.messages);
    }

    @Test void sidebarShowsTheConfiguredLinesFilled() {
        Player alice = server.join("Alice");
        alice.statistics.put(Statistic.PLAYER_KILLS, 3);
        // PLAY_ONE_MINUTE counts ticks, hence 3725 seconds times 20. 3725 s is 1h 2m 5s and is
        // shown as 1h 2m.
        alice.statistics.put(Statistic.PLAY_ONE_MINUTE, 3725 * 20);
        // Forty ticks let the sidebar refresh with the new statistics.
        for (int i = 0; i < 40; i++) server.tick();
        // Colours are stripped, and Deaths shows 0 for a statistic that was never set.
        assertEquals(List.of("Example Server", "Player: Alice", "Balance: $1000.00", "Kills: 3  Deaths: 0", "Playtime: 1h 2m", "mc.example"),
                alice.scoreboard.sidebar().stream().map(org.bukkit.ChatColor::stripColor).toList());
    }

    @Test void sidebarKeepsToItsWorldsAndCanBeTurnedOff() throws Exception {
        configure("settings.scoreboard-worlds", List.of("lobby"));
        Player alice = server.join("Alice");
        // Outside the listed worlds the player keeps the main board, whose sidebar is empty.
        assertTrue(alice.scoreboard.sidebar().isEmpty(), "main board outside the listed worlds");
        // After the move to lobby, the sidebar fills on the next refresh.
        alice.world = new World("lobby");
        for (int i = 0; i < 40; i++) server.tick();
        assertEquals("Player: Alice", board(alice, 1));
        // configure restarts the server, so Bob joins the new one, and with the board turned off
        // he never gets one.
        configure("settings.scoreboard-enabled", false);
        Player bob = server.join("Bob");
        for (int i = 0; i < 40; i++) server.tick();
        assertNull(bob.scoreboard);
    }

    @Test void moneyFormatClampsDecimals() throws Exception {
        // Nine decimals are clamped to four, giving C1000.0000, with C in place of $.
        configure("settings.decimals", 9, "settings.currency-symbol", "C");
        assertEquals("Balance: C1000.0000", type(server.join("Alice"), "/balance"));
        // Negative decimals are clamped to zero, which drops the decimal point.
        configure("settings.decimals", -2);
        assertEquals("Balance: C1000", type(server.join("Alice"), "/balance"));
    }

    @Test void tabCompletesFirstArgumentsOnly() {
        Player alice = server.join("Alice");
        assertEquals(List.of("sell", "view", "cancel", "expired"), server.tabComplete(alice, "/auction "));
        // The typed prefix p does not filter the list, so all six shopadmin actions come back.
        assertEquals(List.of("price", "buy", "sell", "add", "remove", "reload"), server.tabComplete(alice, "/shopadmin p"));
        assertEquals(List.of("reload"), server.tabComplete(alice, "/coremarket "));
        assertEquals(List.of("give", "take", "set", "reset"), server.tabComplete(alice, "/eco "));
        // Nothing is offered past the first argument.
        assertEquals(List.of(), server.tabComplete(alice, "/eco give "));
    }

    @Test void internalBankRules(@org.junit.jupiter.api.io.TempDir File dir) {
        InternalBank bank = new InternalBank(dir, 50, Logger.getAnonymousLogger());
        Player alice = server.join("Alice");
        // A new account opens with the starting balance of 50.
        assertEquals(50D, bank.getBalance(alice));
        assertTrue(bank.withdrawPlayer(alice, 50).transactionSuccess());
        // Reaching 0 does not grant the starting balance again.
        assertEquals(0D, bank.getBalance(alice), "starting balance given once");
        assertTrue(bank.depositPlayer(alice, 3.14159).transactionSuccess());
        // Deposits are rounded to two places, so 3.14159 becomes 3.14.
        assertEquals(3.14D, bank.getBalance(alice));
        assertEquals("Invalid amount", bank.depositPlayer(alice, -1).errorMessage);
        assertEquals("Invalid amount", bank.withdrawPlayer(alice, Double.NaN).errorMessage);
        // 3.15 is one cent over the 3.14 held.
        assertEquals("Insufficient funds", bank.withdrawPlayer(alice, 3.15).errorMessage);
        assertFalse(bank.has(alice, Double.POSITIVE_INFINITY));
        assertTrue(bank.has(alice, 3.14));
        bank.flush();
        File file = new File(dir, "balances.yml");
        // Deleting the file and flushing again shows that a flush writes only after a change.
        assertTrue(file.delete());
        bank.flush();
        assertFalse(file.exists(), "nothing changed since the last flush");
        // A starting balance of -5 opens accounts at 0.
        assertEquals(0D, new InternalBank(dir, -5, Logger.getAnonymousLogger()).getBalance(alice), "a negative starting balance opens at zero");
    }
}
