/*
 * Implements teleport requests between online players: /tpa records a pending request, and
 * /tpaccept or /tpdeny from the target consumes it. Requests live only in the in-memory ring
 * array, keyed by the requester's name joined directly to the target's name, so /tpaccept and
 * /tpdeny rebuild the same key in the same order to find a match. Accepted teleports go to the
 * fixed point of whichever configured region contains the accepting player, or fall back to the
 * player. Opt-outs are kept in the config's "disabled" list and saved to disk whenever toggled.
 */
package me.bukkit.customtpa;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public void onEnable(){
		new PlayerListener(this);
		// copyDefaults followed by saveConfig writes any default keys missing from the on-disk
		// config back into it at startup.
		getConfig().options().copyDefaults(true);
        saveConfig();
	}
	
	public void onDisable(){
		
	}
	
	// Pending requests, stored as requester name followed by target name
	String[] requests = new String[100];
	/**
	 * Index of the slot the next request overwrites; it wraps from 99 back to 0, so the 101st
	 * request replaces the oldest slot whether or not that one was answered.
	 */
	int nextSlot = 0;
	public boolean onCommand(CommandSender sender, Command cmd, String label, String [] args){
		if (cmd.getName().equalsIgnoreCase("tpa") && sender instanceof Player){
			Player playerRequesting = (Player) sender;
			boolean playerFound = false;
			boolean alreadySentRequest = false;
			if (args.length == 1){
				// The target is found by scanning online players with a case-insensitive name
				// match, so "steve" finds "Steve"; the disabled-list check below uses the exact
				// stored name.
				for (Player playerToTp : Bukkit.getServer().getOnlinePlayers()){
					List<String> names = getConfig().getStringList("disabled");
					if (playerToTp.getName().equalsIgnoreCase(args[0])){
						playerFound = true;
						if (!names.contains(playerToTp.getName())){
							// Duplicate check scans all 100 slots; empty slots are null, and
							// equalsIgnoreCase returns false for null, so they never match.
							for (int i = 0; i < requests.length; i++){
								if ((playerRequesting.getName()+playerToTp.getName()).equalsIgnoreCase(requests[i]))
								alreadySentRequest = true;
								}
							if (!alreadySentRequest){
								playerRequesting.sendMessage("§7Teleportation request sent to "+playerToTp.getDisplayName()+"§7.");
								playerToTp.sendMessage(playerRequesting.getDisplayName()+" §chas requested to teleport to a location near you.");
								playerToTp.sendMessage("§7To accept the teleportation, type §c/tpaccept "+playerRequesting.getName()+"§7.");
								playerToTp.sendMessage("§7To deny the request, type §c/tpdeny "+playerRequesting.getName()+"§7.");
								requests[nextSlot] = playerRequesting.getName()+playerToTp.getName();
								// Example: after a write at slot 99 the index resets to 0 rather
								// than reaching 100, keeping every write inside the array.
								if (nextSlot < 99) nextSlot++;
								else nextSlot = 0;
								}
							else playerRequesting.sendMessage("§cYou have already sent a teleportation request to this player.");
							}
						else playerRequesting.sendMessage(playerToTp.getDisplayName()+" §chas teleportation disabled.");
						}
					}
				// Reached after the whole scan, so "not found" is sent only when no online player
				// matched.
				if (!playerFound) playerRequesting.sendMessage("§cThat player doesn't exist. Please verify the spellings.");
				return true;
				}
			else playerRequesting.sendMessage("§cYou're using the command incorrectly. Type §6/tpa§c followed by the name of the player you would like to teleport to.");
			return true;
			}
		
		else if (cmd.getName().equalsIgnoreCase("tpaccept") && sender instanceof Player){
			Player playerWhoAccepted = (Player) sender;
			boolean playerRequested = false;
			boolean locationFound = false;
			int pX = playerWhoAccepted.getLocation().getBlockX();
			int pZ = playerWhoAccepted.getLocation().getBlockZ();
			if (args.length == 1){
				Player playerToTp = Bukkit.getServer().getPlayer(args[0]);
				// The null check in the loop condition skips the scan entirely for an offline or
				// unknown name, which then falls through to the "has not requested" reply.
				for (int i = 0; playerToTp != null && i < requests.length; i++){
					if ((playerToTp.getName()+playerWhoAccepted.getName()).equalsIgnoreCase(requests[i])){
						// Each region under "regions" is tested; a region containing the accepting
						// player triggers a teleport, and locationFound records that at least one
						// did.
						for (String key : getConfig().getConfigurationSection("regions").getKeys(false)){
							int sX = getConfig().getInt("regions." + key +".startingX");
							int eX = getConfig().getInt("regions." + key + ".endingX");
							int sZ = getConfig().getInt("regions." + key + ".startingZ");
							int eZ = getConfig().getInt("regions." + key + ".endingZ");
							int tpX = getConfig().getInt("regions." + key + ".tpX");
							int tpY = getConfig().getInt("regions." + key + ".tpY");
							int tpZ = getConfig().getInt("regions." + key + ".tpZ");
			
							// Bounds are inclusive and assume start <= end: with startingX -24 and
							// endingX -6, pX -10 passes, but written as -6 to -24 no pX can
							// satisfy both comparisons.
							if ((pX >= sX && pX <= eX) && (pZ >= sZ && pZ <= eZ)){
								playerWhoAccepted.sendMessage("§7Teleportation request accepted.");
								playerToTp.sendMessage(playerWhoAccepted.getDisplayName()+" §7has accepted your teleportation request.");
								playerToTp.sendMessage("§7Teleporting to §c"+key);
								// Adding 0.5 to X and Z puts the player at the centre of the block
								// rather than its corner.
								playerToTp.teleport(new Location(Bukkit.getWorld(getConfig().getString("world")), tpX + 0.5, tpY, tpZ + 0.5));
								locationFound = true;
								}
							else{
								if (getConfig().getBoolean("debug-mode") == true){
									playerWhoAccepted.sendMessage("§cDebug-mode: " + key);
									playerWhoAccepted.sendMessage("§eYour X: " + pX +", Shall be inside X: " + sX + " - " + eX);
									playerWhoAccepted.sendMessage("§eYour Z: " + pZ +", Shall be inside Z: " + sZ + " - " + eZ);
									playerWhoAccepted.sendMessage("§7Keep in mind to make the range for example -24 to -6, not vice versa or it will not work. Do always begin with the lowest position.");
									}
								}
							}
						// Only when no region matched does the global setting decide between
						// teleporting to the accepting player and refusing.
						if (!locationFound){
							if (getConfig().getBoolean("enable-tpa-outside-regions") == true){
								playerWhoAccepted.sendMessage("§7Teleportation request accepted.");
								playerToTp.sendMessage(playerWhoAccepted.getDisplayName()+" §7has accepted your teleportation request.");
								playerToTp.sendMessage("§7Teleporting to §c"+playerWhoAccepted.getDisplayName());
								playerToTp.teleport(playerWhoAccepted);
								locationFound = true;
								}
							else{
								playerWhoAccepted.sendMessage("§cPlayers can't teleport to you right here.");
								playerToTp.sendMessage("§7The teleportation request has been accepted, but you can't be teleported to the location where that player is.");
								}
							}
						playerRequested = true;
						// Clearing the slot consumes the request, so a second /tpaccept or /tpdeny
						// for it reports that no request exists; this happens whether or not a
						// teleport took place.
						requests[i] = null;
						}
					}
				if (!playerRequested) playerWhoAccepted.sendMessage("§cThis player has not requested to teleport to you.");
				return true;
				}
			else playerWhoAccepted.sendMessage("§cYou're using the command incorrectly. Type §e/tpaccept§c followed by the name of the player you would like to accept teleporting to you.");
			return true;
			}
		
		else if (cmd.getName().equalsIgnoreCase("tpdeny") && sender instanceof Player){
			boolean alreadySentRequest = false;
			Player playerWhoDenied;
			Player playerToTp;
			if (args.length == 1){
				playerWhoDenied = (Player) sender;
				playerToTp = Bukkit.getServer().getPlayer(args[0]);
				// Every matching slot is cleared, so duplicate entries for the same pair are
				// removed in one denial.
				for (int i = 0; playerToTp != null && i < requests.length; i++){
					if ((playerToTp.getName()+playerWhoDenied.getName()).equalsIgnoreCase(requests[i])){
						alreadySentRequest = true;
						requests[i] = null;
						}
					}
				if (alreadySentRequest){
					playerWhoDenied.sendMessage("§7Teleportation request denied.");
					playerToTp.sendMessage(playerWhoDenied.getDisplayName()+" §7has denied your teleportation request.");
					}
				else playerWhoDenied.sendMessage("§cThis player has not requested to teleport to you.");
				}
			else{
				Player player = (Player) sender;
				player.sendMessage("§cYou're using the command incorrectly. Type §e/tpdeny§c followed by the name of the player you would like to deny teleporting to you.");
				}
			return true;
			}
		
		else if (cmd.getName().equalsIgnoreCase("tpatoggle") && sender instanceof Player){
			Player player = (Player) sender;
			// The list is read fresh from the config, flipped for this player, then written back
			// and saved so the choice persists across restarts.
			List<String> names = getConfig().getStringList("disabled");
			if (!names.contains(player.getName())){
				names.add(player.getName());
				player.sendMessage("§aYou have disabled teleporting to you.");
			}
			else{
				names.remove(player.getName());
				player.sendMessage("§aYou have enabled teleporting to you.");
			}
			getConfig().set("disabled", names);
			saveConfig();
			return true;
		}

		else if(cmd.getName().equalsIgnoreCase("tpareload") && sender instanceof Player){
			Player player = (Player) sender;
			if (player.isOp()){
				// Reloading re-reads the config from disk; pending requests in the array are
				// untouched.
				this.reloadConfig();
				player.sendMessage("§aThe configuration has been reloaded.");
			}
			else player.sendMessage("§cYou do not have access to this command.");
			return true;
		}

		else if(cmd.getName().equalsIgnoreCase("tpainfo") && sender instanceof Player){
			Player player = (Player) sender;
			player.sendMessage("§eCustomTPA 1.8.2 was developed by exampledev.");
			return true;
		}
		
		else return false;
	}
}
