package net.ixmetor.apple;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class MyConfigManager {
	
	JavaPlugin plugin;
	
	public MyConfigManager(JavaPlugin plugin){
		this.plugin = plugin;
	}
	
	//Config file in the plugin's data folder
	public MyConfig getNewConfig(String fileName){
		return new MyConfig(new File(plugin.getDataFolder(), fileName));
	}
}
