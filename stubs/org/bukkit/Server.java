// Stand-in for the Minecraft server, with its console.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final Map<String, Player> players = new HashMap<>();
	private final Map<Object, Object> registered = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final List<Runnable> tasks = new ArrayList<>();
	private Map<String, Map<String, Object>> description;
	private JavaPlugin plugin;

	public Server() {
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.load();
		for (Scanner in = new Scanner(System.in); in.hasNextLine();)
			try {
				server.run(in.nextLine());
			} catch (RuntimeException e) {
				System.out.println(e);
			}
	}

	public void load() throws ReflectiveOperationException {
		description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(getDescription("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public String getDescription(String key) {
		return String.valueOf(description.get(key));
	}

	public void register(Object nameOrService, Object pluginOrProvider) {
		registered.put(nameOrService, pluginOrProvider);
	}

	public void run(String line) {
		String[] words = line.trim().split(" +");
		Player player = players.get(words[0]);
		if (words[0].startsWith("/"))
			command(System.out::println, words, 0);
		else if (words[1].equals("join")) {
			players.put(words[0], player = new Player(words[0]));
			callEvent(new PlayerJoinEvent(player));
		} else
			switch (words[1]) {
			case "quit":
				player.closeInventory();
				players.remove(words[0]);
				break;
			case "give":
				player.getInventory().setItem(player.getInventory().getHeldItemSlot(), new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3])));
				break;
			case "exp":
				player.giveExp(Integer.parseInt(words[2]));
				break;
			case "click":
				click(player, Integer.parseInt(words[2]));
				break;
			case "close":
				player.closeInventory();
				break;
			case "look":
				System.out.println("[" + words[0] + "] exp " + player + ":" + player.getInventory());
				break;
			default:
				command(player, words, 1);
			}
		while (!tasks.isEmpty())
			tasks.remove(0).run();
	}

	private void command(CommandSender sender, String[] words, int at) {
		String name = words[at].substring(1);
		Map<?, ?> command = (Map<?, ?>) description.get("commands").get(name);
		if (command != null && !plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(words, at + 1, words.length)))
			sender.sendMessage((String) command.get("usage"));
	}

	private void click(Player player, int slot) {
		Inventory inv = player.getOpenInventory();
		InventoryClickEvent event = new InventoryClickEvent(player, inv, slot);
		callEvent(event);
		if (!event.isCancelled() && inv.getItem(slot) != null) {
			player.getInventory().addItem(inv.getItem(slot));
			inv.clear(slot);
		}
	}

	/**
	 * Handlers run in the order their listeners were registered, and EventHandler priority is
	 * ignored; Bukkit orders handlers by priority.
	 */
	public void callEvent(Object event) {
		for (Listener listener : listeners)
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e.getCause());
					}
	}

	public OfflinePlayer getOfflinePlayer(UUID uuid) {
		for (Player player : players.values())
			if (player.getUniqueId().equals(uuid))
				return player;
		return () -> uuid;
	}

	/**
	 * The holder is ignored; Bukkit keeps it and returns it from getHolder.
	 */
	public Inventory createInventory(Object holder, int size, String title) {
		return new Inventory(size, title);
	}

	/**
	 * Returns the server itself, where Bukkit returns a separate plugin manager. The same holds
	 * for the services manager and the scheduler.
	 */
	public Server getPluginManager() {
		return this;
	}

	public Server getServicesManager() {
		return this;
	}

	public Server getScheduler() {
		return this;
	}

	public Plugin getPlugin(String name) {
		return (Plugin) registered.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		T provider = (T) registered.get(service);
		return provider == null ? null : new RegisteredServiceProvider<>(provider);
	}

	/**
	 * The delay is ignored: tasks run in order right after the current command line, whereas
	 * Bukkit waits that many ticks.
	 */
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(task);
		return tasks.size();
	}
}
