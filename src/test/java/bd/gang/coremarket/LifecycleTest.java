/* Jobs 1, 12 and 21 and the PlaceholderAPI part of 18: enable and disable, balances kept, the Vault economy mode. */
package bd.gang.coremarket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class LifecycleTest extends ServerTest {
    @Test void enableBindsCommandsEventsAndTimersAndDisableSaves() {
        // A config.yml in the plugin folder shows that enabling saved the default config.
        assertTrue(data("config.yml").exists());
        Player alice = server.join("Alice");
        // A scoreboard set on join shows the join listener is registered.
        assertNotNull(alice.scoreboard, "join handler registered");
        assertEquals("Balance: $1000.00", type(alice, "/bal"));
        assertEquals("Unknown command: nope", type(alice, "/nope"));
        // After 199 ticks balances.yml is still unwritten, and the 200th tick writes it, which
        // shows a timer with a 200-tick period.
        for (int i = 0; i < 199; i++) server.tick();
        assertFalse(data("balances.yml").exists());
        server.tick();
        assertTrue(data("balances.yml").exists(), "flushed by the 200-tick timer");
        // Stopping runs disable, which writes auctions.yml. start() then brings the server back so
        // the stop after each test has a running server.
        server.stop();
        assertTrue(data("auctions.yml").exists());
        start();
    }

    @Test void balancesAreKeptAcrossARestart() {
        Player alice = server.join("Alice"), bob = server.join("Bob");
        type(bob, "/pay Alice 25");
        restart();
        // Bob's payment of 25 before the restart leaves 1025 stored under Alice's id, and Bob
        // reads 975.
        assertEquals(1025D, YamlConfiguration.loadConfiguration(data("balances.yml")).getDouble("balances." + alice.getUniqueId()));
        assertEquals("Balance: $975.00", type(server.join("Bob"), "/balance"));
    }

    @Test void vaultModeWaitsForAnEconomyAndThenMovesMoneyThroughIt() throws Exception {
        configure("settings.economy-mode", "vault");
        Player alice = server.join("Alice"), bob = server.join("Bob");
        // Until Vault is loaded there is no economy to ask.
        assertEquals("[Market] No economy is available right now.", type(alice, "/balance"));
        server.load("Vault");
        // Forty ticks give the sidebar time to refresh.
        for (int i = 0; i < 40; i++) server.tick();
        // The economy loaded as Vault starts Alice at $0, not at the built-in $1000.
        assertEquals("Balance: $0.00", board(alice, 2), "picked up by the service event");
        assertEquals("Done. Alice now has $100.00", type(server.console, "/eco give Alice 100"));
        type(alice, "/pay Bob 30");
        assertEquals("Balance: $30.00", type(bob, "/balance"));
        // Bob holds exactly 30 after the payment, so taking 31 fails.
        assertEquals("Failed: Insufficient funds", type(server.console, "/eco take Bob 31"));
        assertEquals("Balance ranking is only available with the built-in economy.", type(bob, "/baltop"));
    }

    @Test void placeholderApiIsExpandedWhenPresent() throws Exception {
        configure("scoreboard.lines", List.of("Hi %player_name%"));
        Player alice = server.join("Alice");
        // Before PlaceholderAPI loads, the line is shown unexpanded.
        assertEquals("Hi %player_name%", board(alice, 1));
        server.load("PlaceholderAPI");
        for (int i = 0; i < 40; i++) server.tick();
        assertEquals("Hi Alice", board(alice, 1));
    }
}
