// Stand-in for Bukkit's Player, its UUID made from its name, every level costing 8 exp.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender, OfflinePlayer {

	private final String name;
	private final Inventory inventory = new Inventory(36, "Inventory");
	private Inventory open;
	private int exp;
	private float levels;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(name.getBytes());
	}

	public boolean isOnline() {
		return getServer().getOfflinePlayer(getUniqueId()) == this;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Inventory getOpenInventory() {
		return open;
	}

	public void openInventory(Inventory inv) {
		closeInventory();
		open = inv;
		System.out.println("[" + name + "] sees " + inv.getName() + ":" + inv);
	}

	public void closeInventory() {
		if (open != null)
			getServer().callEvent(new InventoryCloseEvent(this, open));
		open = null;
	}

	public int getTotalExperience() {
		return exp;
	}

	public void setTotalExperience(int exp) {
		this.exp = exp;
	}

	public void giveExp(int amount) {
		exp += amount;
		levels += amount / 8f;
	}

	public void setLevel(int level) {
		levels += level - (int) levels;
	}

	public void setExp(float progress) {
		levels += progress - levels % 1;
	}

	/**
	 * Gives the levels times 8, cut to whole exp, which is what look prints; Bukkit's toString
	 * names the player instead.
	 */
	public String toString() {
		return "" + (int) (levels * 8);
	}
}
