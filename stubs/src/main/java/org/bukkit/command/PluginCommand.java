/* Stand-in for the server API's PluginCommand, written from CoreMarket's callers: a plugin.yml command handed to its executor and tab completer. */
package org.bukkit.command;

import java.util.List;

public final class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name) { super(name); }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    public boolean execute(CommandSender sender, String label, String[] args) { return executor != null && executor.onCommand(sender, this, label, args); }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) { return completer == null ? List.of() : completer.onTabComplete(sender, this, label, args); }
}
