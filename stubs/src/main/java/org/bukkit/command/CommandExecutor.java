/* Stand-in for the server API's CommandExecutor, written from CoreMarket's callers. */
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
