/*
 * Holds a YAML configuration read from one file when constructed; getters and set act only on that
 * in-memory copy, and nothing reaches the file until saveConfig, which prints the stack trace if
 * writing fails.
 */
package net.ixmetor.apple;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class MyConfig {
	
	File file;
	YamlConfiguration config;
	
	public MyConfig(File file){
		this.file = file;
		config = YamlConfiguration.loadConfiguration(file);
	}
	
	public String getString(String path){
		return config.getString(path);
	}
	
	public int getInt(String path){
		return config.getInt(path);
	}
	
	public boolean getBoolean(String path){
		return config.getBoolean(path);
	}
	
	public void set(String path, Object value){
		config.set(path, value);
	}
	
	public void saveConfig(){
		try{
			config.save(file);
		}catch(IOException e){
			e.printStackTrace();
		}
	}
}
