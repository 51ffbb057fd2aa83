// Stand-in for Bukkit's Player: a name, a spot and an op flag; each teleport is printed.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	private Location location;
	public boolean op;

	public Player(String name, Location location){
		super(name);
		this.location = location;
	}

	public String getDisplayName(){
		return getName();
	}

	public Location getLocation(){
		return location;
	}

	public boolean isOp(){
		return op;
	}

	public boolean teleport(Location to){
		location = to;
		Bukkit.getServer().print("* " + getName() + " teleported to " + to);
		return true;
	}

	public boolean teleport(Player to){
		return teleport(to.getLocation());
	}
}
