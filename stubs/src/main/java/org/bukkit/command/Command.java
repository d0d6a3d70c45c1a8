// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.command;

/**
 * No members, unlike Bukkit's abstract Command.
 */
public class Command {
}
