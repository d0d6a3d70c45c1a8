/*
 * Runs a player's bound command when they right-click while holding an item, reading two static
 * maps on HotkeyPlugin keyed by player UUID: an on/off flag and a map from Material name to
 * command.
 */
package com.example.hotkey;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class HotkeyListener implements Listener {

    // Hotkeys are read through HotkeyPlugin's static getters, so the plugin is not kept.
    public HotkeyListener(HotkeyPlugin plugin) {
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Action action = event.getAction();
        if ((action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) || event.getItem() == null) {
            return;
        }
        Player player = event.getPlayer();
        // A player with no stored flag counts as enabled.
        if (!HotkeyPlugin.getHotkeysEnabled().getOrDefault(player.getUniqueId(), true)) {
            return;
        }
        // Keys are enum names such as STICK; an empty map covers players with no hotkeys.
        String command = HotkeyPlugin.getPlayerHotkeys().getOrDefault(player.getUniqueId(), new HashMap<>())
                .get(event.getItem().getType().name());
        if (command != null) {
            player.performCommand(command);
        }
    }
}
