/* Stand-in for the server API's CommandSender, written from CoreMarket's callers: whoever types a command. */
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String node);
}
