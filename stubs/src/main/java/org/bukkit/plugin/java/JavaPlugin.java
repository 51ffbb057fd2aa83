// Stand-in for Bukkit's JavaPlugin: the class that plugin.yml's main extends, with its data folder's config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads config.yml from the data folder, or an empty map when the file is absent, with the jar's
 * config.yml as defaults. Unlike Bukkit, where init is not public, this server calls init
 * directly.
 */
public abstract class JavaPlugin {

	private Server server;
	private File configFile;
	private YamlConfiguration config;

	// The stand-in server calls this once, before onEnable.
	public void init(Server server, File dataFolder){
		this.server = server;
		configFile = new File(dataFolder, "config.yml");
	}

	public abstract void onEnable();

	public abstract void onDisable();

	public abstract boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);

	public Server getServer(){
		return server;
	}

	public YamlConfiguration getConfig(){
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig(){
		try (InputStream file = configFile.exists() ? new FileInputStream(configFile) : null){
			config = new YamlConfiguration(read(file), read(getClass().getResourceAsStream("/config.yml")));
		}
		catch (IOException e){
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> read(InputStream in){
		Map<String, Object> map = in == null ? null : new Yaml().load(in);
		return map == null ? new LinkedHashMap<>() : map;
	}

	public void saveConfig(){
		try {
			configFile.getParentFile().mkdirs();
			Files.writeString(configFile.toPath(), getConfig().saveToString());
		}
		catch (IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
