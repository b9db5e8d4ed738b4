/*
 * Registers itself for events when constructed and reacts to three of them. Clicks in an inventory
 * titled "Market" are cancelled and turned into purchases or page changes. Closing it drops the
 * player from the page map unless a reload is running. Joining schedules the payout of pending
 * offline sales. The static reload flag is set by Market.reloadMarket.
 */
package CynoNex;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MarketEventListener implements Listener {
	
	private static boolean reload = false;

	public MarketEventListener(JavaPlugin plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onMarketClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if (e.getInventory().getName().equalsIgnoreCase("Market")) {
			// Cancelling keeps items from being taken from or placed in the view.
			e.setCancelled(true);
			int id = e.getRawSlot();
			// Raw slots 0 to 44 are the listing area of the top inventory, and empty slots are
			// ignored.
			if (id < 45 && id >= 0 && e.getInventory().getItem(id) != null) {
				Market.buyItem(p, id);
				// Runs even when buyItem returned early, refreshing every viewer's page.
				Market.reloadMarket();
			} else if (id == 50 && e.getInventory().getItem(id) != null)
				Market.openMarket(p, CynoNex_2.playerInMarket.get(p) + 1);
			else if (id == 48 && e.getInventory().getItem(id) != null)
				Market.openMarket(p, CynoNex_2.playerInMarket.get(p) - 1);
		}
	}

	@EventHandler
	public void onMarketClose(InventoryCloseEvent e) {
		if(reload)
			return;
		Player p = (Player)e.getPlayer();
		if(e.getInventory().getName().equalsIgnoreCase("Market"))
			CynoNex_2.removeMarketPlayer(p);
	}
	
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerJoin(PlayerJoinEvent e) {
		final Player p = e.getPlayer();
		// Delayed 10 ticks after joining before pending sales are paid out.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(CynoNex_2.getPlugin(), new Runnable() {
			public void run() {
				Market.loadOfflineTrasaction(p);
			}
		}, 10);
	}

	public static void reload(boolean b) {
		reload = b;
	}
}
