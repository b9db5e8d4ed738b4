/*
 * Startup helpers that write the default config to disk and create an empty market.yml when it is
 * missing, logging if that fails.
 */
package CynoNex;

import java.io.IOException;

public class Verwaltung {

	public static void loadConfig(CynoNex_2 plugin) {
		plugin.getConfig().options().copyDefaults(true);
		plugin.saveConfig();
	}

	public static void checkMarket() {
		if (!CynoNex_2.MARKET_PATH.exists())
			try {
				CynoNex_2.MARKET_PATH.createNewFile();
			} catch (IOException e) {
				System.out.println("[CynoNex] An issue occured while preparing the file");
			}
	}
}
