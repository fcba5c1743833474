/*
 * The console start, standing in for a server's game clients: starts the stand-in server on a
 * folder (default "run"), runs one typed line at a time, then one tick, and prints what the
 * players see. End of input or "stop" stops the server. Words:
 *   NAME /command args | /command args (the console) | NAME click SLOT [right|shift] | NAME drag SLOT...
 *   NAME give MATERIAL [amount] | NAME inv | NAME board | NAME tab /command args
 *   NAME op | NAME world WORLD | NAME quit | wait TICKS | load Vault | load PlaceholderAPI | stop
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class Console {
    private Console() {}

    public static void main(String[] args) throws IOException {
        Server server = new Server(new File(args.length > 0 ? args[0] : "run"));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank()) continue;
            if (System.console() == null) System.out.println("> " + line.trim());
            try { run(server, line.stripLeading()); } catch (RuntimeException e) { System.out.println("Cannot do that: " + e.getMessage()); }
            server.tick();
        }
        server.stop();
    }

    private static void run(Server server, String line) {
        String[] w = line.trim().split(" +");
        if (line.startsWith("/")) { server.dispatch(server.console, line); return; }
        if (w[0].equals("wait")) { for (int i = Integer.parseInt(w[1]); i > 0; i--) server.tick(); return; }
        if (w[0].equals("load")) { server.load(w[1]); return; }
        if (w.length < 2) throw new IllegalArgumentException("unknown words: " + line);
        Player p = server.getPlayerExact(w[0]);
        if (p == null && w[1].equals("quit")) return;
        if (p == null) p = server.join(w[0]);
        String rest = line.substring(line.indexOf(' ') + 1).stripLeading();
        switch (w[1]) {
            case "click" -> server.click(p, Integer.parseInt(w[2]), w.length > 3 ? w[3] : "left");
            case "drag" -> server.drag(p, Arrays.stream(w, 2, w.length).map(Integer::valueOf).collect(Collectors.toSet()));
            case "give" -> {
                Material m = Material.matchMaterial(w[2]);
                if (m == null || m.isAir()) throw new IllegalArgumentException("unknown material " + w[2]);
                p.getInventory().addItem(new ItemStack(m, w.length > 3 ? Integer.parseInt(w[3]) : 1));
            }
            case "inv" -> {
                System.out.println("[" + p.getName() + "] inventory:");
                for (int i = 0; i < 36; i++) if (p.getInventory().getItem(i) != null) System.out.println("  " + i + ": " + Player.describe(p.getInventory().getItem(i)));
            }
            case "board" -> {
                System.out.println("[" + p.getName() + "] sidebar:");
                if (p.scoreboard != null) for (String s : p.scoreboard.sidebar()) System.out.println("  " + ChatColor.stripColor(s));
            }
            case "tab" -> System.out.println("[" + p.getName() + "] suggestions: " + server.tabComplete(p, rest.substring(4)));
            case "op" -> p.op = true;
            case "world" -> p.world = new World(w[2]);
            case "quit" -> server.quit(p);
            default -> {
                if (!w[1].startsWith("/")) throw new IllegalArgumentException("unknown words: " + line);
                server.dispatch(p, rest);
            }
        }
    }
}
