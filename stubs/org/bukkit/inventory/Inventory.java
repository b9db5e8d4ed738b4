// Stand-in for Bukkit's Inventory, also a player's, who always holds the first slot.
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory {

	private final ItemStack[] items;
	private final String name;

	public Inventory(int size, String name) {
		items = new ItemStack[size];
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	public void clear(int slot) {
		items[slot] = null;
	}

	public int getHeldItemSlot() {
		return 0;
	}

	public ItemStack getItemInMainHand() {
		ItemStack hand = items[getHeldItemSlot()];
		return hand == null ? new ItemStack(Material.AIR) : hand;
	}

	/**
	 * Takes the first empty slot and drops the stack if there is none; Bukkit also fills matching
	 * stacks and returns what did not fit.
	 */
	public void addItem(ItemStack item) {
		for (int i = 0; i < items.length; i++)
			if (items[i] == null) {
				items[i] = item;
				return;
			}
	}

	public String toString() {
		String text = "";
		for (int i = 0; i < items.length; i++)
			if (items[i] != null)
				text += " " + i + "=" + items[i];
		return text;
	}
}
