/*
 * Keeps, for each player UUID, a map from material name to command text plus an on/off flag, and
 * stores both in hotkeys.yml in the plugin data folder. onEnable creates or reads that file and
 * fills the static maps before registering a HotkeyListener that is given this plugin. The /hotkey
 * handler sends set, list, remove and toggle to helper methods. Set, a successful remove, and
 * toggle each rewrite the whole file at once, and onDisable writes it again. The static getters
 * hand out the live maps themselves, so any holder of them shares this state.
 */
package com.example.hotkey;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class HotkeyPlugin extends JavaPlugin {
    
    /**
     * Outer key is the player UUID. Inner keys are Material constant names such as "NETHERITE_AXE"
     * when written by setHotkey, but loadHotkeys copies keys from the file without checking them.
     * Values are the joined command text.
     */
    private static final Map<UUID, Map<String, String>> playerHotkeys = new HashMap<>();
    /**
     * A missing entry means enabled, because every reader here uses getOrDefault(uuid, true).
     */
    private static final Map<UUID, Boolean> hotkeysEnabled = new HashMap<>();
    private File hotkeysFile;
    /**
     * saveHotkeys replaces this with a fresh YamlConfiguration on each save.
     */
    private FileConfiguration hotkeysConfig;

    @Override
    public void onEnable() {
        getLogger().info("HotkeyPlugin enabled!");
        
        // Initialize hotkeys file
        hotkeysFile = new File(getDataFolder(), "hotkeys.yml");
        // If the file cannot be created, the failure is logged and startup continues.
        if (!hotkeysFile.exists()) {
            hotkeysFile.getParentFile().mkdirs();
            try {
                hotkeysFile.createNewFile();
            } catch (IOException e) {
                getLogger().severe("Could not create hotkeys.yml file!");
                e.printStackTrace();
            }
        }
        // Must be loaded before loadHotkeys, which reads only this configuration.
        hotkeysConfig = YamlConfiguration.loadConfiguration(hotkeysFile);
        
        // Load hotkeys from config
        loadHotkeys();
        
        // Register event listener
        getServer().getPluginManager().registerEvents(new HotkeyListener(this), this);
        
        // Save default config if it doesn't exist
        saveDefaultConfig();
    }

    @Override
    public void onDisable() {
        getLogger().info("HotkeyPlugin disabled!");
        saveHotkeys();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cOnly players can use this command!");
            return true;
        }

        Player player = (Player) sender;
        
        if (args.length == 0) {
            sendHelpMessage(player);
            return true;
        }

        // Subcommands match case-insensitively, and any unknown word shows the help text.
        switch (args[0].toLowerCase()) {
            case "set":
                if (!player.isOp()) {
                    player.sendMessage("§cOnly operators can set hotkeys!");
                    return true;
                }
                if (args.length < 3) {
                    player.sendMessage("§cUsage: /hotkey set <item> <command>");
                    return true;
                }
                // Everything after the item word is rejoined with single spaces. For example,
                // "/hotkey set netherite_axe say Hello there" gives item "netherite_axe" and
                // command "say Hello there".
                return setHotkey(player, args[1], String.join(" ", Arrays.copyOfRange(args, 2, args.length)));
            
            case "list":
                return listHotkeys(player);
            
            case "remove":
                if (!player.isOp()) {
                    player.sendMessage("§cOnly operators can remove hotkeys!");
                    return true;
                }
                if (args.length < 2) {
                    player.sendMessage("§cUsage: /hotkey remove <item>");
                    return true;
                }
                return removeHotkey(player, args[1]);
            
            case "toggle":
                return toggleHotkeys(player);
            
            case "help":
                sendHelpMessage(player);
                return true;
            
            default:
                sendHelpMessage(player);
                return true;
        }
    }

    private boolean setHotkey(Player player, String item, String command) {
        try {
            // valueOf needs the exact enum name after uppercasing, so "netherite_axe" becomes
            // NETHERITE_AXE and an unknown name throws the exception caught below. The binding
            // goes under the sender's own UUID and overwrites any earlier command for the same
            // material.
            Material material = Material.valueOf(item.toUpperCase());
            Map<String, String> hotkeys = playerHotkeys.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>());
            hotkeys.put(material.toString(), command);
            saveHotkeys();
            player.sendMessage("§aHotkey set: Right-click with §e" + material.name() + "§a to execute: §b" + command);
            return true;
        } catch (IllegalArgumentException e) {
            player.sendMessage("§cInvalid material: " + item);
            return true;
        }
    }

    private boolean listHotkeys(Player player) {
        // getOrDefault with a throwaway map avoids adding an entry for a player who has no
        // hotkeys.
        Map<String, String> hotkeys = playerHotkeys.getOrDefault(player.getUniqueId(), new HashMap<>());
        if (hotkeys.isEmpty()) {
            player.sendMessage("§cYou have no hotkeys set!");
            return true;
        }

        player.sendMessage("§a=== Your Hotkeys ===");
        hotkeys.forEach((material, command) -> 
            player.sendMessage("§e" + material + "§a: §b" + command));
        return true;
    }

    private boolean removeHotkey(Player player, String item) {
        try {
            Material material = Material.valueOf(item.toUpperCase());
            // For a player with no map, the throwaway map's remove returns null, so they get the
            // "No hotkey set" reply and nothing is saved.
            Map<String, String> hotkeys = playerHotkeys.getOrDefault(player.getUniqueId(), new HashMap<>());
            if (hotkeys.remove(material.toString()) != null) {
                saveHotkeys();
                player.sendMessage("§aHotkey removed for §e" + material.name());
            } else {
                player.sendMessage("§cNo hotkey set for §e" + material.name());
            }
            return true;
        } catch (IllegalArgumentException e) {
            player.sendMessage("§cInvalid material: " + item);
            return true;
        }
    }

    private boolean toggleHotkeys(Player player) {
        // With no entry the player counts as enabled, so the first toggle turns hotkeys off.
        boolean enabled = hotkeysEnabled.getOrDefault(player.getUniqueId(), true);
        hotkeysEnabled.put(player.getUniqueId(), !enabled);
        saveHotkeys();
        // The text is built from the old value, so enabled=true before the toggle prints
        // "disabled".
        player.sendMessage("§aHotkeys are now " + (enabled ? "disabled" : "enabled"));
        return true;
    }

    private void sendHelpMessage(Player player) {
        player.sendMessage("§a=== HotkeyPlugin Help ===");
        player.sendMessage("§e/hotkey set <item> <command> §7- Set a hotkey");
        player.sendMessage("§e/hotkey list §7- List your hotkeys");
        player.sendMessage("§e/hotkey remove <item> §7- Remove a hotkey");
        player.sendMessage("§e/hotkey toggle §7- Enable/disable hotkeys");
        player.sendMessage("§e/hotkey help §7- Show this help message");
        player.sendMessage("§7Example: §e/hotkey set NETHERITE_AXE say Hello!");
    }

    /**
     * Returns the live map, not a copy, so changes made through it are what saveHotkeys writes.
     */
    public static Map<UUID, Map<String, String>> getPlayerHotkeys() {
        return playerHotkeys;
    }

    public static Map<UUID, Boolean> getHotkeysEnabled() {
        return hotkeysEnabled;
    }

    private void loadHotkeys() {
        // Each top-level key should be a UUID string. Inside its section, "enabled" holds the flag
        // and every other key is a hotkey.
        for (String playerId : hotkeysConfig.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(playerId);
                // The map is created even when the section holds only "enabled", so such players
                // count toward the logged total.
                Map<String, String> hotkeys = playerHotkeys.computeIfAbsent(uuid, k -> new HashMap<>());
                
                // Load hotkeys for this player
                for (String key : hotkeysConfig.getConfigurationSection(playerId).getKeys(false)) {
                    // "enabled" is treated as the flag, never as a hotkey, and getBoolean falls
                    // back to true.
                    if (key.equals("enabled")) {
                        hotkeysEnabled.put(uuid, hotkeysConfig.getBoolean(playerId + "." + key, true));
                    } else {
                        hotkeys.put(key, hotkeysConfig.getString(playerId + "." + key));
                    }
                }
            } catch (IllegalArgumentException e) {
                // A top-level key that is not a UUID is skipped with a warning, and loading
                // continues with the rest.
                getLogger().warning("Invalid UUID in hotkeys.yml: " + playerId);
            }
        }
        getLogger().info("Loaded hotkeys for " + playerHotkeys.size() + " players");
    }

    private void saveHotkeys() {
        // The file is rebuilt from the in-memory maps on every save, so removed hotkeys disappear
        // from disk. An enabled flag is written for every player in either map.
        hotkeysConfig = new YamlConfiguration();
        
        // Save hotkeys for each player
        for (Map.Entry<UUID, Map<String, String>> playerEntry : playerHotkeys.entrySet()) {
            // The dotted path "uuid.MATERIAL" nests each hotkey under its player's section, the
            // layout loadHotkeys reads back.
            String playerId = playerEntry.getKey().toString();
            Map<String, String> hotkeys = playerEntry.getValue();
            
            // Save each hotkey
            for (Map.Entry<String, String> hotkeyEntry : hotkeys.entrySet()) {
                hotkeysConfig.set(playerId + "." + hotkeyEntry.getKey(), hotkeyEntry.getValue());
            }
            
            // Save enabled state
            hotkeysConfig.set(playerId + ".enabled", hotkeysEnabled.getOrDefault(playerEntry.getKey(), true));
        }
        // Players who toggled without having hotkeys keep their enabled state too
        hotkeysEnabled.forEach((uuid, enabled) -> hotkeysConfig.set(uuid + ".enabled", enabled));
        
        // If writing fails, the in-memory maps keep the changes and only the file is out of date.
        try {
            hotkeysConfig.save(hotkeysFile);
            getLogger().info("Saved hotkeys for " + playerHotkeys.size() + " players");
        } catch (IOException e) {
            getLogger().severe("Could not save hotkeys.yml file!");
            e.printStackTrace();
        }
    }
}
