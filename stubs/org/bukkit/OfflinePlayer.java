// Stand-in for Bukkit's OfflinePlayer.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

	default boolean isOnline() {
		return false;
	}

	UUID getUniqueId();
}
