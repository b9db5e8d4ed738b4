/*
 * Bukkit plugin entry point that, on enable, stores itself for static access, writes the default
 * config, makes sure the market file exists, registers the event listener and tries to hook a
 * Vault economy. It handles two commands: "market" opens page 0 for a player, and "sell" lists the
 * held item at a whole, non-negative price. A static map records each player with an open market
 * view and the page they see; Market and the listener read and update it.
 */
package CynoNex;

import java.io.File;
import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class CynoNex_2 extends JavaPlugin {

	public static File MARKET_PATH = new File("plugins/CynoNex/market.yml");
	public static File TRANSACTION_PATH = new File("plugins/CynoNex/openTransactions.yml");
	Economy eco = null;
	/**
	 * The value is the zero-based page index the player is viewing. An entry is added when a view
	 * opens and removed when it closes.
	 */
	public static HashMap<Player, Integer> playerInMarket = new HashMap<Player, Integer>();
	private static Plugin plugin;
	
	public void onEnable() {
		super.onEnable();
		// Static handle the listener uses to schedule delayed tasks.
		plugin = this;
		Verwaltung.loadConfig(this);
		Verwaltung.checkMarket();
		// Vault Initialisieren
		new MarketEventListener(this);
		if (setupEco()) {
			System.out.println("[CynoNex] Vault connected");
		} else
			System.out.println("[CynoNex] Vault could not be connected");
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		Player player = null;
		if (sender instanceof Player)
			player = (Player) sender;

		if (command.getName().equalsIgnoreCase("market")) {
			if (player == null)
				sender.sendMessage("[CynoNex] The consol can't open the market");
			else
				Market.openMarket(player, 0);
			return true;
		}

		if (command.getName().equalsIgnoreCase("sell")) {
			if (player == null)
				sender.sendMessage("[CynoNex] The consol can't sell items");
			else {
				float price = 0;
				try {
					// A missing argument throws ArrayIndexOutOfBoundsException, which is caught
					// here too. Returning false also makes Bukkit show the command usage.
					price = Float.parseFloat(args[0]);
				} catch (Exception e) {
					player.sendMessage("[CynoNex] Please enter a valid price");
					return false;
				}
				// Only whole, non-negative prices pass. "5" or "5.0" leaves remainder 0, "5.5"
				// leaves 0.5 and is rejected, and NaN fails the comparison.
				if (price % 1 == 0 && price >= 0)
					Market.sellHandItem(player, price);
				else
					player.sendMessage("[CynoNex] Please enter a valid price");
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns true only if the Vault plugin is loaded and an Economy provider is registered. The
	 * result is only logged.
	 */
	private boolean setupEco() {
		if (getServer().getPluginManager().getPlugin("Vault") == null)
			return false;
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null)
			return false;
		eco = rsp.getProvider();
		return eco != null;
	}

	public static void addMarketPlayer(Player p, int page) {
		playerInMarket.put(p, page);
	}
	
	public static void removeMarketPlayer(Player p) {
		playerInMarket.remove(p);
	}
	
	public static Plugin getPlugin() {
		return plugin;
	}
}
