/*
 * Gives a player one apple per cooldown, through the /apple command or by right-clicking a sign
 * whose first line contains [Apple], and lets admins change the cooldown settings. onEnable has to
 * run first: it stores the plugin instance, registers both permissions, loads config.yml, fills in
 * the defaults gtime (30) and warn (true), and then registers the sign listener. Both grant paths
 * share onWait and theTime: the player's name goes into onWait, theTime is set to the wait in
 * ticks, and a delayed task removes the name after that many ticks. A personal value stored under
 * players.<name> takes precedence over gtime.
 */
package net.ixmetor.apple;

import java.math.BigInteger;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements CommandExecutor{
	/**
	 * Set only in onEnable and used by the sign listener's scheduler call, so it is null until the
	 * plugin has been enabled.
	 */
	public static main plugin;
	public Permission applePerm = new Permission("apple.admin");
	public Permission getApple = new Permission("apple.get");
	
	MyConfigManager config;
	MyConfig theData;
	
	/**
	 * Names of players still on cooldown, held only in memory. A name is added only when it is
	 * absent, so it never appears twice.
	 */
	ArrayList<String> onWait = new ArrayList<String>();
	/**
	 * Delay in server ticks for the task about to be scheduled. It is written just before each
	 * scheduleSyncDelayedTask call, which reads it at once.
	 */
	int theTime;
	
	/**
	 * Digit-only form of the last set argument, shared by the two-argument and three-argument set
	 * branches.
	 */
	String comVal;
	int fNum;
	
	public void onEnable(){

		plugin = this;
		getLogger().info("Apple mode activated");
		
		//Permission management
		PluginManager pm = getServer().getPluginManager();
		pm.addPermission(applePerm);
		pm.addPermission(getApple);
		
		//Config creation and management
		config = new MyConfigManager(this);
		theData = config.getNewConfig("config.yml");
		
		// A missing gtime key is written as 30 seconds and saved, so that later getInt calls find
		// a value.
		if(theData.getString("gtime") == null){
			theData.set("gtime", 30);
			theData.saveConfig();
		}
		
		
		
		if(theData.getString("warn") == null){
			theData.set("warn", true);
			theData.saveConfig();
		}
		
		//Recieve apple with sign
		getServer().getPluginManager().registerEvents(new Listener() {
			
			 //Listen when sign is created
				@EventHandler
				public void onSign(SignChangeEvent event){
					// Any casing of [apple] on the first line is rewritten as a green [Apple],
					// which is what the interact handler looks for.
					if(event.getLine(0).equalsIgnoreCase("[apple]")){
						Player player = event.getPlayer();
						event.setLine(0, ChatColor.GREEN + "[Apple]");
						player.sendMessage(ChatColor.GREEN + "You created an apple sign");
					}
				}
				//Player uses the sign
				@EventHandler
				public void onInteract(PlayerInteractEvent event){
					if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK)){
						BlockState state = event.getClickedBlock().getState();
						if(state instanceof Sign){
							final Sign sign = (Sign) state;
							// contains is used instead of equals because the stored line begins
							// with the green color code before [Apple].
							if(sign.getLine(0).contains("[Apple]")){
								final Player player = event.getPlayer();
								// The message reports the full configured wait in seconds, not the
								// time left.
								if(onWait.contains(player.getName())){
									if(theData.getString("players." + player.getName()) == null){
										player.sendMessage(ChatColor.YELLOW + "You must wait "
												+ ChatColor.GREEN +
												theData.getInt("gtime") + ChatColor.YELLOW + " seconds each time you use the command");
									}else{
										player.sendMessage(ChatColor.YELLOW + "You must wait "
												+ ChatColor.GREEN +
												theData.getInt("players." + player.getName()) + ChatColor.YELLOW + " seconds each time you use the command");
									}
								}else{
									if(player.hasPermission("apple.get")){
										player.getInventory().addItem(new ItemStack(Material.APPLE));
										player.updateInventory();
										player.sendMessage(ChatColor.GREEN + "You recieved an apple.");
										onWait.add(player.getName());
										if(theData.getString("players." + player.getName()) == null){
											// Seconds become ticks at 20 per second, so a gtime of
											// 30 gives 600 ticks.
											theTime = theData.getInt("gtime") * 20;	
										}else{
											theTime = theData.getInt("players." + player.getName()) * 20;
										}
														
										// The task runs on the server thread after theTime ticks
										// and lifts the cooldown. warn is read when the task runs,
										// so toggling it also affects cooldowns already running.
										Bukkit.getScheduler().scheduleSyncDelayedTask(main.plugin, new Runnable() {
												
											@Override
											public void run() {
												onWait.remove(player.getName());
											if(theData.getBoolean("warn")){
												player.sendMessage(ChatColor.YELLOW + "You can get another apple again.");	
											}
												}}, theTime);
											
										}else{
											player.sendMessage(ChatColor.RED + "You don't have permission");
										} 
								}
								
						
							}
						}
						
					}
				}
			
			
		
		} ,this);
	}
	
	public void onDisable(){
		getLogger().info("Apple mode deactivated");
	}
	
	//Parse commands
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if(cmd.getName().equalsIgnoreCase("apple")){
			if(sender instanceof Player){
				final Player player = (Player) sender;
				// With no arguments, /apple follows the same grant, cooldown and delayed release
				// as the sign.
				if(args.length == 0){
					//Checks if player is able to use the command or not
					if(onWait.contains(player.getName())){
						if(theData.getString("players." + player.getName()) == null){
							player.sendMessage(ChatColor.YELLOW + "You must wait "
									+ ChatColor.GREEN +
									theData.getInt("gtime") + ChatColor.YELLOW + " seconds each time you use the command");
						}else{
							player.sendMessage(ChatColor.YELLOW + "You must wait "
									+ ChatColor.GREEN +
									theData.getInt("players." + player.getName()) + ChatColor.YELLOW + " seconds each time you use the command");
						}
					}else{
						if(player.hasPermission("apple.get")){
							player.getInventory().addItem(new ItemStack(Material.APPLE));
							onWait.add(player.getName());
							if(theData.getString("players." + player.getName()) == null){
								theTime = theData.getInt("gtime") * 20;	
							}else{
								// A personal value set with /apple set <player> <#> overrides
								// gtime, so a value of 5 gives 100 ticks.
								theTime = theData.getInt("players." + player.getName()) * 20;
							}
											
							Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
									
								@Override
								public void run() {
								onWait.remove(player.getName());
								//Only sends message if the warning option is activated
								if(theData.getBoolean("warn")){
									player.sendMessage(ChatColor.YELLOW + "You can get another apple again.");	
								}
									}}, theTime);
								
							}else{
								player.sendMessage(ChatColor.RED + "You don't have permission");
							} 
					}
				}else if(args.length >= 1){
					// Every subcommand needs apple.admin. A player who holds only apple.get
					// receives the denial message below.
					if(player.hasPermission("apple.admin")){
						
						//Commands for admins
						if(args.length == 1){
							if(args[0].equalsIgnoreCase("help")){
								player.sendMessage(ChatColor.YELLOW + "/apple " + ChatColor.AQUA + "- " + ChatColor.GREEN + "Recieve an apple");
								player.sendMessage(ChatColor.YELLOW + "/apple set <#> " + ChatColor.AQUA + "- " + ChatColor.GREEN + "Change the time limit between the /apple command");
								player.sendMessage(ChatColor.YELLOW + "/apple set <player> <#> " + ChatColor.AQUA + "- " + ChatColor.GREEN + "Change the time between /apple for a player.");
								player.sendMessage(ChatColor.YELLOW + "/apple warn <on/off> " + ChatColor.AQUA + "- " + ChatColor.GREEN + "Set if players should be warned when they can use /apple again");
							}else{
								player.sendMessage(ChatColor.YELLOW + "Unknown argument. Do " + ChatColor.GREEN + "/apple help " + ChatColor.YELLOW + "for help.");
							}
						}else if(args.length == 2){
            				if(args[0].equalsIgnoreCase("set")){
            					// Every non-digit is stripped, so "1a2" becomes 12 and "-5"
            					// becomes 5. A digit string above the int range is rejected.
            					comVal = args[1].replaceAll("[^0-9]", "");
            					if(comVal.isEmpty() || new BigInteger(comVal).bitLength() > 31){
            						player.sendMessage(ChatColor.YELLOW +  "Invalid value. Only numbers can be input.");
            					}else{
            						int fNum = Integer.parseInt(comVal);
            						// Only cooldowns that start later use the new value. Tasks
            						// already scheduled keep their old delay.
            						theData.set("gtime", fNum);
            						theData.saveConfig();
            						player.sendMessage(ChatColor.GREEN + "Global wait time set to " + ChatColor.YELLOW + fNum);
            					}
            					
            				}else if(args[0].equalsIgnoreCase("warn")){
            					if(args[1].equalsIgnoreCase("on")){
            						theData.set("warn", true);
            						theData.saveConfig();
            						player.sendMessage(ChatColor.GREEN + "Warning message enabled");
            					}else if(args[1].equalsIgnoreCase("off")){
            						theData.set("warn", false);
            						theData.saveConfig();
            						player.sendMessage(ChatColor.GREEN + "Warning message disabled");
            					}else{
            						player.sendMessage(ChatColor.YELLOW + "Unknown argument. Do " + ChatColor.GREEN + "/apple help " + ChatColor.YELLOW + "for help.");
            					}
            				}else if(args[0].equalsIgnoreCase("remove")){
            					// Setting the key to null clears the personal limit, so that
            					// player falls back to gtime.
            					theData.set("players." + args[1], null);
            					theData.saveConfig();
            					player.sendMessage(ChatColor.GREEN + "Personal time limit removed from player " + ChatColor.YELLOW + args[1]);
            				}else{
            					player.sendMessage(ChatColor.YELLOW + "Unknown argument. Do " + ChatColor.GREEN + "/apple help " + ChatColor.YELLOW + "for help.");
            				}
						}else if(args.length == 3){
	            			if(args[0].equalsIgnoreCase("set")){
	            					comVal = args[2].replaceAll("[^0-9]", "");
	                					// A bitLength above 31 means the number is at least
	                					// 2147483648, which parseInt cannot hold. For example,
	                					// 3000000000 is rejected.
	                					if(comVal.isEmpty() || new BigInteger(comVal).bitLength() > 31){
	                						player.sendMessage(ChatColor.YELLOW + "Invalid value. Only numbers can be input.");
	                					}else{
	                						int fNum = Integer.parseInt(comVal);
	                						// The key uses the name exactly as typed, and the
	                						// grant paths look it up by the player's getName.
	                						theData.set("players." + args[1], fNum);
	                						theData.saveConfig();
	                						player.sendMessage(ChatColor.GREEN + "Wait time for player " + ChatColor.YELLOW + args[1] + ChatColor.GREEN + " set to " + ChatColor.YELLOW + fNum);
	                					}
	            			}
	            		}
						
			
					}else{
						player.sendMessage(ChatColor.RED + "You dont have permission");
					}
				}
			}else{
				sender.sendMessage("You must be a player to use that command.");
			}
		}
		// Always returns true, so Bukkit never shows the command's usage text, even for unknown
		// arguments.
		return true;
	}
}
