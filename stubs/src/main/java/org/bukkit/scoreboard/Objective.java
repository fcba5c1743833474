/* Stand-in for the server API's Objective, written from CoreMarket's callers: a titled set of scores, shown in its display slot. */
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Objective {
    final String title;
    final Map<String, Score> scores = new LinkedHashMap<>();
    DisplaySlot slot;

    Objective(String title) { this.title = title; }

    public void setDisplaySlot(DisplaySlot slot) { this.slot = slot; }
    public Score getScore(String entry) { return scores.computeIfAbsent(entry, e -> new Score()); }
}
