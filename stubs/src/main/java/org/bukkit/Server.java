// Stand-in for the Minecraft server's Bukkit API: the console server that runs the plugin.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit, where Server is an interface implemented by the server software, this stub is a
 * class whose main loads plugin.yml, enables the plugin, handles console lines from standard input
 * and disables the plugin when input ends.
 */
public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, ConsolePlayer> players = new HashMap<>();
    private final CommandSender console = message -> System.out.println(message);
    private Map<?, ?> commands;
    private JavaPlugin plugin;

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public static void main(String[] args) throws Exception {
        Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        Server server = new Server();
        server.commands = (Map<?, ?>) description.get("commands");
        server.plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        server.plugin.init(server, new File(args.length > 0 ? args[0] : ".", "plugins/" + description.get("name")));
        server.plugin.onEnable();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            server.handle(line);
        }
        server.plugin.onDisable();
    }

    private void handle(String line) throws ReflectiveOperationException {
        String[] words = line.split(" ", 3);
        if (words.length == 2 && words[0].equals("op")) {
            player(words[1]).op = true;
        } else if (words.length > 1 && words[1].startsWith("/")) {
            player(words[0]).performCommand(line.substring(words[0].length() + 2));
        } else if (words.length == 3 && words[1].matches("(right|left)-click")) {
            Action action = words[1].equals("right-click") ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR;
            pluginManager.callEvent(new PlayerInteractEvent(player(words[0]), action, new ItemStack(Material.valueOf(words[2]))));
        } else {
            dispatch(console, line);
        }
    }

    private ConsolePlayer player(String name) {
        return players.computeIfAbsent(name, ConsolePlayer::new);
    }

    private boolean dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        if (!commands.containsKey(words[0])) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        // Each call gets a blank Command; Bukkit passes the registered command object for the
        // label.
        return plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private class ConsolePlayer implements Player {
        private final String name;
        private boolean op;

        ConsolePlayer(String name) {
            this.name = name;
        }

        @Override
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public boolean isOp() {
            return op;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println("[" + name + "] " + message);
        }

        @Override
        public boolean performCommand(String command) {
            System.out.println(name + " issued server command: /" + command);
            return dispatch(this, command);
        }
    }
}
