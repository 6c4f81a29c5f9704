// Stand-in for a Minecraft server: loads one plug-in, ticks 20 times a second, reads console lines.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final PrintStream out;
	private final File pluginsFolder;
	private final PluginManager pluginManager = new PluginManager();
	final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = new CommandSender();
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, Block> blocks = new HashMap<>();
	private Map<String, Object> description;
	private JavaPlugin plugin;

	public Server(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	// Reads plugin.yml through the loader, makes the main class and enables it.
	public void load(ClassLoader loader) throws ReflectiveOperationException {
		description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		String name = (String) description.get("name");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(pluginsFolder, name));
		plugin.onEnable();
	}

	// Handles one console line; false once the server has stopped.
	public boolean console(String line) {
		String[] words = line.split(" ", 4);
		if (words[0].equals("stop")) {
			plugin.onDisable();
			return false;
		} else if (words[0].startsWith("/")) {
			command(console, line);
		} else if (words[0].equals("op") && words.length == 2) {
			player(words[1]).setOp(true);
		} else if (words.length > 1 && words[1].startsWith("/")) {
			command(player(words[0]), line.substring(line.indexOf('/')));
		} else if (words.length == 2 && words[1].equals("inv")) {
			out.println(words[0] + ": " + player(words[0]).getInventory());
		} else if (words.length == 3 && words[1].equals("click")) {
			Block block = blocks.computeIfAbsent(words[2], key -> new Block(new BlockState()));
			pluginManager.callEvent(new PlayerInteractEvent(player(words[0]), Action.RIGHT_CLICK_BLOCK, block));
		} else if (words.length == 4 && words[1].equals("sign")) {
			Sign sign = new Sign();
			sign.lines[0] = words[3];
			blocks.put(words[2], new Block(sign));
			pluginManager.callEvent(new SignChangeEvent(player(words[0]), sign.lines));
		} else {
			out.println("Unknown command");
		}
		return true;
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	private void command(CommandSender sender, String text) {
		String[] words = text.substring(1).split(" +");
		// Only command names under commands in plugin.yml are looked up, and every match goes
		// straight to the main class; Bukkit's command map also honours aliases, a command's
		// permission entry and per-command executors.
		if (((Map<?, ?>) description.get("commands")).containsKey(words[0])) {
			plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
		} else {
			sender.sendMessage("Unknown command");
		}
	}

	// Started with the plug-in's jar; plugins/ is made in the folder it is started from.
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), System.out);
		server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			Scanner in = new Scanner(System.in);
			while (in.hasNextLine()) {
				lines.add(in.nextLine());
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (true) {
			server.scheduler.tick();
			for (String line; (line = lines.poll()) != null;) {
				if (!server.console(line)) {
					System.exit(0);
				}
			}
			Thread.sleep(50);
		}
	}
}
