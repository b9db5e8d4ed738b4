/*
 * Keeps market listings in market.yml under consecutive integer keys 0, 1, 2, each holding item,
 * owner name, price and seller UUID. openMarket shows up to 45 listings per page in a 54-slot
 * view, with page buttons at slots 48 and 50. sellHandItem appends a listing. buyItem removes one,
 * renumbers the rest, moves experience and either pays an online seller at once or queues the sale
 * in openTransactions.yml, which loadOfflineTrasaction pays out later. reloadMarket reopens the
 * view for every tracked player.
 */
package CynoNex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Market {

	public static void openMarket(Player p, int page) {
		YamlConfiguration market = YamlConfiguration.loadConfiguration(CynoNex_2.MARKET_PATH);
		Set<String> idSet = market.getKeys(false);
		// pages ends up as the last page index. With 90 listings, 90/45 = 2 and the remainder is
		// 0, giving 1 (pages 0 and 1). With 91 it is 2. With none it is -1, so no next button
		// appears.
		int pages = (idSet.size() / 45);
		if (idSet.size() % 45 == 0)
			pages--;
		Inventory inv = p.getServer().createInventory(null, 54, "Market");
		int i = 0;
		for (String id : market.getKeys(false)) {
			// Page p shows ids 45p to 45p+44, placed from slot 0 in key order. Because keys are
			// dense from 0, slot = id - 45*page, which buyItem reverses.
			if (Integer.parseInt(id) >= 45 * page && Integer.parseInt(id) < 45 * (page + 1)) {
				ItemStack tempItem = market.getItemStack(id + ".item");
				String tempOwner = market.getString(id + ".owner");
				float tempPrice = (float) market.getDouble(id + ".price");
				ItemMeta tempItemMeta = tempItem.getItemMeta();
				ArrayList<String> lore = new ArrayList<String>();
				// Replaces any existing lore. The first line is the owner name after the §9 colour
				// code, the second the price in Exp.
				lore.add("§9" + tempOwner);
				lore.add(tempPrice + " Exp");
				tempItemMeta.setLore(lore);
				tempItem.setItemMeta(tempItemMeta);
				inv.setItem(i, tempItem);
				i++;
			}
		}

		if (page < pages) {
			ItemStack nextPage = new ItemStack(Material.EMERALD_BLOCK);
			ItemMeta meta = nextPage.getItemMeta();
			meta.setDisplayName("next Page");
			nextPage.setItemMeta(meta);
			// Slots 48 and 50 are the raw slots onMarketClick checks for paging.
			inv.setItem(50, nextPage);
		}

		if (page > 0) {
			ItemStack previousPage = new ItemStack(Material.EMERALD_BLOCK);
			ItemMeta meta = previousPage.getItemMeta();
			meta.setDisplayName("previous Page");
			previousPage.setItemMeta(meta);
			inv.setItem(48, previousPage);
		}

		p.openInventory(inv);
		// An existing entry keeps its page. Opening a new view closes the old one, and unless
		// reload is set the close handler drops the entry, so paging stores the new page.
		if(!CynoNex_2.playerInMarket.containsKey(p))
			CynoNex_2.addMarketPlayer(p, page);
	}

	public static void sellHandItem(Player p, float price) {
		ItemStack hand = p.getInventory().getItemInMainHand();
		if (!hand.getType().equals(Material.AIR)) {
			YamlConfiguration market = YamlConfiguration.loadConfiguration(CynoNex_2.MARKET_PATH);
			// Counts top-level keys to get the next free key. With keys 0..4, id becomes 5.
			int id = 0;
			for (@SuppressWarnings("unused") String string : market.getKeys(false))
				id++;
			market.set(id + ".item", hand);
			market.set(id + ".owner", p.getName());
			market.set(id + ".price", price);
			market.set(id + ".UUID", p.getUniqueId().toString());
			try {
				market.save(CynoNex_2.MARKET_PATH);
			} catch (IOException e) {
				p.sendMessage("[CynoNex] An issue occured while saving the file");
				return;
			}
		} else
			p.sendMessage("[CynoNex] You have no item in your hand");
		// Reached after a successful save or with an empty hand. Removes the held stack, then
		// refreshes every open view.
		p.getInventory().clear(p.getInventory().getHeldItemSlot());
		reloadMarket();
	}

	public static void buyItem(Player p, int slot_id) {
		// Maps the clicked slot back to a listing key using the viewer's page. Slot 3 on page 2
		// gives 93.
		int id = slot_id + CynoNex_2.playerInMarket.get(p) * 45;
		YamlConfiguration market = YamlConfiguration.loadConfiguration(CynoNex_2.MARKET_PATH);
		ItemStack item = market.getItemStack(id + ".item");
		double price = market.getDouble(id + ".price");
		UUID uuidOwner = UUID.fromString(market.getString(id + ".UUID"));
		// The price is compared with total experience points, not levels.
		if (price > p.getTotalExperience()) {
			p.sendMessage("[CynoNex] You nedd " + (price - p.getTotalExperience()) + " more Exp.");
			return;
		}

		YamlConfiguration newMarket = new YamlConfiguration();
		int i = 0;
		// Copies every other listing in file order to new keys from 0, keeping keys contiguous.
		// Removing 1 from 0, 1, 2 leaves 0, 1, with old 2 renumbered to 1.
		for (String oldId : market.getKeys(false)) {
			if (Float.parseFloat(oldId) != id) {
				newMarket.set(i + ".item", market.getItemStack(oldId + ".item"));
				newMarket.set(i + ".owner", market.getString(oldId + ".owner"));
				newMarket.set(i + ".price", (float) market.getDouble(oldId + ".price"));
				newMarket.set(i + ".UUID", market.getString(oldId + ".UUID"));
				i++;
			}
		}
		// The save happens before any item or experience moves, so a failed save leaves the buyer
		// and seller unchanged.
		try {
			newMarket.save(CynoNex_2.MARKET_PATH);
		} catch (IOException ex) {
			p.sendMessage("[CynoNex] An issue occured while saving the file");
			return;
		}

		p.getInventory().addItem(item);
		// Reset the buyer's experience and give back what is left after paying
		int tot = p.getTotalExperience();
		// Level and bar progress are zeroed too, so giveExp rebuilds them from the remainder. The
		// price is truncated to int: 120 points with price 50 leaves 70.
		p.setTotalExperience(0);
		p.setLevel(0);
		p.setExp(0);
		p.giveExp(tot - (int) price);

		// Looked up by the UUID stored with the listing. When that player is online, the
		// OfflinePlayer is cast to Player.
		OfflinePlayer seller = Bukkit.getServer().getOfflinePlayer(uuidOwner);
		if (seller.isOnline()) {
			Player onlineSeller = (Player) seller;
			onlineSeller.giveExp((int) price);
			onlineSeller.sendMessage("[CynoNex] §9" + p.getName() + "§f has bought your " + item.getAmount() + " " + item.getType().toString());
		} else
			saveOfflineTransaction(item, p, price, seller);
	}

	public static void saveOfflineTransaction(ItemStack item, Player buyer, double price, OfflinePlayer seller) {
		YamlConfiguration transactions = YamlConfiguration.loadConfiguration(CynoNex_2.TRANSACTION_PATH);
		// Same append-by-count pattern as sellHandItem, keeping pending sales under dense keys.
		int id = 0;
		for (@SuppressWarnings("unused") String string : transactions.getKeys(false))
			id++;
		transactions.set(id + ".item", item);
		transactions.set(id + ".buyer", buyer.getName());
		transactions.set(id + ".price", price);
		transactions.set(id + ".seller", seller.getUniqueId().toString());
		try {
			transactions.save(CynoNex_2.TRANSACTION_PATH);
		} catch (IOException e) {
			buyer.sendMessage("[CynoNex] An issue occured while saving the file");
			return;
		}
	}

	public static void loadOfflineTrasaction(Player p) {
		YamlConfiguration transactions = YamlConfiguration.loadConfiguration(CynoNex_2.TRANSACTION_PATH);
		YamlConfiguration newTransactions = new YamlConfiguration();
		int i = 0;
		// Rewrites the whole file. Entries whose seller is this player are paid and dropped, and
		// the rest are copied to new keys from 0.
		for(String id : transactions.getKeys(false)) {
			ItemStack item = transactions.getItemStack(id + ".item");
			String buyer = transactions.getString(id + ".buyer");
			double price = transactions.getDouble(id + ".price");
			UUID sellerUUID = UUID.fromString(transactions.getString(id + ".seller"));
			if(sellerUUID.equals(p.getUniqueId())) {
				p.giveExp((int)price);
				p.sendMessage("[CynoNex] §9" + buyer + "§f has bought your " + item.getAmount() + " " + item.getType().toString());
			} else {
				newTransactions.set(i + ".item", item);
				newTransactions.set(i + ".buyer", buyer);
				newTransactions.set(i + ".price", price);
				newTransactions.set(i + ".seller", sellerUUID.toString());
				i++;
			}
		}
		// Saved even when nothing matched, which just renumbers the remaining entries.
		try {
			newTransactions.save(CynoNex_2.TRANSACTION_PATH);
		}catch(IOException e) {
			p.sendMessage("[CynoNex] An issue occured while saving the file");
		}
	}

	public static void reloadMarket() {
		// The flag makes onMarketClose skip removal while each view is replaced, so the map is not
		// changed during this iteration and players keep their pages. It is cleared afterwards.
		MarketEventListener.reload(true);
		for (Iterator<Player> it = CynoNex_2.playerInMarket.keySet().iterator(); it.hasNext();) {
			Player tempP = it.next();
			openMarket(tempP, CynoNex_2.playerInMarket.get(tempP));
		}
		MarketEventListener.reload(false);
	}
}
