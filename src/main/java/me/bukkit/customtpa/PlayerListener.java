/*
 * Registers itself with the server's plugin manager when constructed, and handles no events.
 */
package me.bukkit.customtpa;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener {

	public PlayerListener(Main plugin){
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
}
