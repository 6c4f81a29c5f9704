// Stand-in for the Bukkit API.
package org.bukkit.block;

public class Sign extends BlockState {
	public final String[] lines = {"", "", "", ""};

	public String getLine(int index) {
		return lines[index];
	}
}
