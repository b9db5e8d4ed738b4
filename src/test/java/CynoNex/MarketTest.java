/*
 * Drives the CynoNex plugin through the stub Server with text commands and checks what reaches
 * System.out and the plugin's YAML files. Each test starts from an emptied plugin folder, a
 * cleared static playerInMarket and a freshly loaded plugin; then alice lists five diamonds for 10
 * and bob joins. run returns only the output of its own lines.
 */
package CynoNex;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.junit.Before;
import org.junit.Test;

public class MarketTest {

	/**
	 * What bob sees after the setup: alice's diamonds in slot 0, with the owner and price shown as
	 * lore.
	 */
	private static final String VIEW = "[bob] sees Market: 0=DIAMOND x5 [§9alice, 10.0 Exp]";
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		File[] files = new File("plugins/CynoNex").listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		// It is static, so without this it would keep players from the previous test.
		CynoNex_2.playerInMarket.clear();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = new Server();
		server.load();
		run("alice join", "alice give DIAMOND 5", "alice /sell 10", "bob join");
	}

	private String run(String... lines) {
		out.reset();
		for (String line : lines)
			server.run(line);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private String yml(File file, String path) {
		return String.valueOf(YamlConfiguration.loadConfiguration(file).get(path));
	}

	@Test
	public void startMakesFilesAndConnectsVaultOnlyWithAnEconomy() throws Exception {
		assertTrue(new File("plugins/CynoNex/config.yml").exists() && CynoNex_2.MARKET_PATH.exists());
		server.register("Vault", new Plugin() {
		});
		server.load();
		server.register(Economy.class, new Economy() {
		});
		server.load();
		// out is not reset here, so the expected text also covers whatever the run in start
		// printed.
		assertEquals("[CynoNex] Vault could not be connected\n[CynoNex] Vault connected\n", out.toString());
	}

	@Test
	public void marketShowsListingsUntilClosedButNotToTheConsole() {
		assertEquals(VIEW + "\n[CynoNex] The consol can't open the market\n", run("bob /market", "/market"));
		run("bob close", "alice give STONE 1");
		assertEquals("", run("alice /sell 1"));
	}

	@Test
	public void sellListsTheHandItemAndRefreshesOpenMarkets() {
		run("bob /market");
		assertEquals(VIEW + " 1=STONE x64 [§9alice, 3.0 Exp]\n[alice] exp 0:\n", run("alice give STONE 64", "alice /sell 3", "alice look"));
		assertEquals("{item=STONE x64, owner=alice, price=3.0, UUID=6384e2b2-184b-3bf5-8ecc-f10ca7a6563c}", yml(CynoNex_2.MARKET_PATH, "1"));
	}

	@Test
	public void sellRefusesBadPricesAnEmptyHandAndTheConsole() {
		String refused = "[alice] [CynoNex] Please enter a valid price\n";
		String usage = refused + "[alice] /sell <price>\n";
		assertEquals(refused + refused + usage + usage, run("alice /sell 2.5", "alice /sell -1", "alice /sell abc", "alice /sell"));
		assertEquals("[bob] [CynoNex] You have no item in your hand\n[CynoNex] The consol can't sell items\n", run("bob /sell 4", "/sell 4"));
	}

	@Test
	public void pageButtonsStandOnlyWhereThereIsAnotherPageAndRefreshesKeepThePage() {
		// With the diamonds this makes 46 listings. Page one holds 45 of them in slots 0 to 44,
		// and STONE x45 goes to page two.
		for (int i = 1; i <= 45; i++)
			run("alice give STONE " + i, "alice /sell 1");
		assertTrue(run("bob /market").endsWith("x44 [§9alice, 1.0 Exp] 50=EMERALD_BLOCK x1 \"next Page\"\n"));
		String previous = "48=EMERALD_BLOCK x1 \"previous Page\"\n";
		assertEquals("[bob] sees Market: 0=STONE x45 [§9alice, 1.0 Exp] " + previous, run("bob click 50"));
		// Buying x45 for bob's 1 exp empties page two, yet the refreshed view stays on that page.
		assertTrue(run("bob exp 1", "bob click 0").endsWith("[bob] sees Market: " + previous));
		// The 45 listings that are left now fit on one page, so page one has no next button.
		assertTrue(run("bob click 48").endsWith("x44 [§9alice, 1.0 Exp]\n"));
	}

	@Test
	public void buyingPaysAnOnlineSellerAndRenumbersTheListings() {
		run("alice give STONE 1", "alice /sell 3", "bob exp 30", "bob /market");
		// Bob pays 10 of his 30 exp and alice, who is online, gets them at once. The stone listing
		// moves from slot 1 to slot 0.
		assertEquals("[alice] [CynoNex] §9bob§f has bought your 5 DIAMOND\n[bob] sees Market: 0=STONE x1 [§9alice, 3.0 Exp]\n[bob] exp 20: 0=DIAMOND x5\n[alice] exp 10:\n",
				run("bob click 0", "bob look", "alice look"));
		assertEquals("STONE x1", yml(CynoNex_2.MARKET_PATH, "0.item"));
	}

	@Test
	public void tooLittleExperienceBuysNothingAndTakesNothingOut() {
		run("bob exp 1", "bob /market");
		// With 1 exp against a price of 10, bob is 9 short. The view is shown again unchanged and
		// bob keeps his 1 exp.
		assertEquals("[bob] [CynoNex] You nedd 9.0 more Exp.\n" + VIEW + "\n[bob] exp 1:\n", run("bob click 0", "bob look"));
	}

	@Test
	public void offlineSellerIsPaidAtTheNextJoinAfterARestart() throws Exception {
		// Both sellers are offline. The second click on slot 0 buys dave's stone, which moved up
		// to slot 0 once the diamonds were sold.
		run("alice quit", "dave join", "dave give STONE 1", "dave /sell 1", "dave quit", "bob exp 30", "bob /market", "bob click 0", "bob click 0");
		server = new Server();
		server.load();
		assertEquals("[alice] [CynoNex] §9bob§f has bought your 5 DIAMOND\n[alice] exp 10:\n", run("alice join", "alice look"));
		// Dave has not rejoined, so his sale stays recorded as entry 0.
		assertEquals("STONE x1", yml(CynoNex_2.TRANSACTION_PATH, "0.item"));
	}
}
