/* Stand-in for the server API's Score, written from CoreMarket's callers. */
package org.bukkit.scoreboard;

public final class Score {
    int value;

    public void setScore(int score) { value = score; }
}
