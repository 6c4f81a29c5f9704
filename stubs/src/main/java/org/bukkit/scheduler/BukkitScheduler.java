// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final Map<Runnable, Long> dueTicks = new IdentityHashMap<>();
	private long tick;

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		dueTicks.put(task, tick + delay);
	}

	// One server tick: runs the tasks whose delay has passed.
	public void tick() {
		tick++;
		List<Runnable> due = new ArrayList<>();
		dueTicks.entrySet().removeIf(entry -> entry.getValue() <= tick && due.add(entry.getKey()));
		due.forEach(Runnable::run);
	}
}
