// Stand-in for Bukkit's Location: a world and a point in it.
package org.bukkit;

public class Location {

	private final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z){
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getBlockX(){
		return (int) Math.floor(x);
	}

	public int getBlockZ(){
		return (int) Math.floor(z);
	}

	public String toString(){
		return world + " " + x + " " + y + " " + z;
	}
}
