/*
 * Declares a Bukkit Listener type that has no event handlers.
 */
package net.ixmetor.apple;

import org.bukkit.event.Listener;

public class listener implements Listener{
	

}
