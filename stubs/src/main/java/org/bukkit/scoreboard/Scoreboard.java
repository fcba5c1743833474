/* Stand-in for the server API's Scoreboard, written from CoreMarket's callers: objectives and teams, and the sidebar as a player would read it. */
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Scoreboard {
    private final List<Objective> objectives = new ArrayList<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();

    public Objective registerNewObjective(String name, String criteria, String title) { Objective o = new Objective(title); objectives.add(o); return o; }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team " + name + " already exists");
        Team t = new Team(); teams.put(name, t); return t;
    }

    /** The sidebar's title, then each entry from the highest score down, with its team's prefix and suffix; empty when none is shown. */
    public List<String> sidebar() {
        List<String> lines = new ArrayList<>();
        for (Objective o : objectives) {
            if (o.slot != DisplaySlot.SIDEBAR) continue;
            lines.add(o.title);
            o.scores.entrySet().stream().sorted((a, b) -> Integer.compare(b.getValue().value, a.getValue().value)).forEach(e -> {
                Team t = teams.values().stream().filter(x -> x.entries.contains(e.getKey())).findFirst().orElse(new Team());
                lines.add(t.prefix + e.getKey() + t.suffix);
            });
        }
        return lines;
    }
}
