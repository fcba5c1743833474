/* Stand-in for the server API's Team, written from CoreMarket's callers: entries shown with a prefix and a suffix. */
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

public final class Team {
    final Set<String> entries = new HashSet<>();
    String prefix = "", suffix = "";

    public void addEntry(String entry) { entries.add(entry); }
    public void setPrefix(String text) { prefix = text; }
    public void setSuffix(String text) { suffix = text; }
}
