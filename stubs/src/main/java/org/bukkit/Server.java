// Stand-in for a Bukkit server: loads one plug-in jar, then runs the lines typed on standard input (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads one plug-in from a jar or class folder, taking its main class, name and commands from
 * plugin.yml. It then runs typed lines: join adds a player, op sets the flag, and anything else is
 * a command from the console or a named player. Unlike Bukkit, every message and teleport goes
 * into a buffer that run clears and returns.
 */
public class Server {

	final World world = new World("world");
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final StringBuilder out = new StringBuilder();
	private final File pluginsFolder;
	private Map<String, Map<String, Object>> commands;
	private JavaPlugin plugin;

	public Server(File pluginsFolder){
		this.pluginsFolder = pluginsFolder;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) System.out.print(server.run(line));
		server.plugin.onDisable();
	}

	public void load(File jar) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}

	// Runs one input line and returns what it printed.
	public String run(String line){
		out.setLength(0);
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("join")){
			Location location = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			players.put(words[1].toLowerCase(), new Player(words[1], location));
		}
		else if (words[0].equals("op")) getPlayer(words[1]).op = true;
		else {
			int at = words[0].startsWith("/") ? 0 : 1;
			CommandSender sender = at == 0 ? new CommandSender("CONSOLE") : getPlayer(words[0]);
			String label = words[at].substring(1).toLowerCase();
			Map<String, Object> command = commands.get(label);
			if (command == null) sender.sendMessage("Unknown command. Type \"/help\" for help.");
			else try {
				if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, at + 1, words.length))) sender.sendMessage((String) command.get("usage"));
			}
			catch (RuntimeException e){
				e.printStackTrace();
				sender.sendMessage("An internal error occurred while attempting to perform this command.");
			}
		}
		return out.toString();
	}

	public void print(String line){
		out.append(line).append('\n');
	}

	public Collection<Player> getOnlinePlayers(){
		return players.values();
	}

	public Player getPlayer(String name){
		return players.get(name.toLowerCase());
	}

	public PluginManager getPluginManager(){
		return pluginManager;
	}
}
