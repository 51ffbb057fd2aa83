// Stand-in for Bukkit's YAML configuration: a map read with dotted paths, falling back to the defaults.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

	private final Map<String, Object> map, defaults;

	public YamlConfiguration(Map<String, Object> map, Map<String, Object> defaults){
		this.map = map;
		this.defaults = defaults;
	}

	public YamlConfiguration options(){
		return this;
	}

	// Copies each missing default key into the map, so that getKeys and save take it in.
	public void copyDefaults(boolean copy){
		if (copy) defaults.forEach(map::putIfAbsent);
	}

	private static Object find(Object node, String path){
		for (String key : path.split("\\.")){
			if (!(node instanceof Map)) return null;
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	public Object get(String path){
		Object value = find(map, path);
		return value != null ? value : find(defaults, path);
	}

	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path){
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path){
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> items) for (Object item : items) list.add(String.valueOf(item));
		return list;
	}

	@SuppressWarnings("unchecked")
	public YamlConfiguration getConfigurationSection(String path){
		return get(path) instanceof Map<?, ?> section ? new YamlConfiguration((Map<String, Object>) section, Map.of()) : null;
	}

	public Set<String> getKeys(boolean deep){
		return map.keySet();
	}

	// The section that holds the last key must exist.
	@SuppressWarnings("unchecked")
	public void set(String path, Object value){
		int dot = path.lastIndexOf('.');
		((Map<String, Object>) (dot < 0 ? map : get(path.substring(0, dot)))).put(path.substring(dot + 1), value);
	}

	public String saveToString(){
		return new Yaml().dump(map);
	}
}
