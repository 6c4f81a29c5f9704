// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class PlayerInventory {
	private final List<Material> items = new ArrayList<>();

	/**
	 * Never fills up or merges stacks and returns nothing; Bukkit returns the items that did not
	 * fit.
	 */
	public void addItem(ItemStack... stacks) {
		for (ItemStack stack : stacks) {
			items.add(stack.type);
		}
	}

	@Override
	public String toString() {
		return items.toString();
	}
}
