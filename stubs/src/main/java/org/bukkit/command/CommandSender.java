// Stand-in for Bukkit's CommandSender: what it is sent is printed as "[NAME] message".
package org.bukkit.command;

import org.bukkit.Bukkit;

public class CommandSender {

	private final String name;

	public CommandSender(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void sendMessage(String message){
		Bukkit.getServer().print("[" + name + "] " + message);
	}
}
