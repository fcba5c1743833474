/* Stand-in for the server API's HumanEntity, written from CoreMarket's callers: who clicks in an inventory. */
package org.bukkit.entity;

public interface HumanEntity {}
