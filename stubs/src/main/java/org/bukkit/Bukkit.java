// Stand-in for Bukkit's static access to the running server and its one world.
package org.bukkit;

public final class Bukkit {

	static Server server;

	public static Server getServer(){
		return server;
	}

	public static World getWorld(String name){
		return server.world.toString().equals(name) ? server.world : null;
	}
}
