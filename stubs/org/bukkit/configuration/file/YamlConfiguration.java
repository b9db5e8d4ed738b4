// Stand-in for Bukkit's YamlConfiguration, through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

	private Map<String, Object> root = new LinkedHashMap<>();

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader in = Files.newBufferedReader(file.toPath())) {
			Map<String, Object> map = new Yaml().load(in);
			if (map != null)
				config.root = map;
		} catch (IOException e) {
			// a missing file loads as empty
		}
		return config;
	}

	public YamlConfiguration options() {
		return this;
	}

	public YamlConfiguration copyDefaults(boolean copy) {
		return this;
	}

	/**
	 * Gives only top-level keys; in Bukkit, deep true also lists nested paths.
	 */
	public Set<String> getKeys(boolean deep) {
		return root.keySet();
	}

	public Object get(String path) {
		Object value = root;
		for (String key : path.split("\\."))
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public ItemStack getItemStack(String path) {
		String[] item = getString(path).split(" x");
		return new ItemStack(Material.valueOf(item[0]), Integer.parseInt(item[1]));
	}

	/**
	 * Item stacks are saved as a "TYPE xN" string that drops their meta, and getItemStack parses
	 * that string back; Bukkit serializes the whole item.
	 */
	public void set(String path, Object value) {
		if (value instanceof ItemStack)
			value = ((ItemStack) value).getType() + " x" + ((ItemStack) value).getAmount();
		Map<String, Object> map = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++)
			map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		map.put(keys[keys.length - 1], value);
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml().dump(root, out);
		}
	}
}
