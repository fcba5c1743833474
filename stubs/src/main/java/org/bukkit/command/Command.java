/* Stand-in for the server API's Command, written from CoreMarket's callers: a command known by its plugin.yml name. */
package org.bukkit.command;

public class Command {
    private final String name;

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }
}
