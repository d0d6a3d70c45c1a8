// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    UUID getUniqueId();

    boolean isOp();

    boolean performCommand(String command);
}
