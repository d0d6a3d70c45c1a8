/*
 * Drives the plugin end to end through the Server stub's main: each run feeds script lines on
 * standard input and returns all printed text for the assertions. Lines take the forms op NAME,
 * NAME /command, NAME right-click or left-click MATERIAL, or a bare console command. The
 * TemporaryFolder is the server root, so data files persist between two runs in one test.
 */
package com.example.hotkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HotkeyPluginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Each run is a new server process, which starts with empty maps.
    private String run(String... lines) throws Exception {
        // The maps are static, so without clearing them a second run would see the first run's
        // data, and the restart tests could not show that anything was reloaded from disk.
        HotkeyPlugin.getPlayerHotkeys().clear();
        HotkeyPlugin.getHotkeysEnabled().clear();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            Server.main(new String[] {folder.getRoot().getPath()});
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    private File dataFile(String name) {
        return new File(folder.getRoot(), "plugins/HotkeyPlugin/" + name);
    }

    @Test
    public void setThenList() throws Exception {
        // The three-word command reaches the plugin as separate args, so the reply shows them
        // rejoined with single spaces, and the lowercase item comes back as NETHERITE_AXE.
        String out = run("op Steve", "Steve /hotkey set netherite_axe say Hello there", "Steve /hotkey list");
        assertTrue(out.contains("[Steve] §aHotkey set: Right-click with §eNETHERITE_AXE§a to execute: §bsay Hello there"));
        assertTrue(out.contains("[Steve] §a=== Your Hotkeys ===\n[Steve] §eNETHERITE_AXE§a: §bsay Hello there"));
    }

    @Test
    public void remove() throws Exception {
        String out = run("op Steve", "Steve /hotkey set stick say hi", "Steve /hotkey remove stick", "Steve /hotkey list");
        assertTrue(out.contains("[Steve] §aHotkey removed for §eSTICK"));
        assertTrue(out.contains("[Steve] §cYou have no hotkeys set!"));
    }

    @Test
    public void toggle() throws Exception {
        // With no stored flag a player starts enabled, so the first toggle disables; no op is
        // needed.
        assertTrue(run("Steve /hotkey toggle").contains("[Steve] §aHotkeys are now disabled"));
    }

    @Test
    public void helpForNoArgumentsAndUnknownWords() throws Exception {
        String out = run("Steve /hotkey", "Steve /hotkey what");
        // split gives one more piece than matches when text follows the last one, so 3 means the
        // help header printed twice.
        assertEquals(3, out.split("\\[Steve\\] §a=== HotkeyPlugin Help ===").length);
    }

    @Test
    public void enableCreatesDataFiles() throws Exception {
        run();
        assertTrue(dataFile("hotkeys.yml").isFile());
        assertTrue(dataFile("config.yml").isFile());
    }

    @Test
    public void hotkeysAndDisabledFlagSurviveRestart() throws Exception {
        // Both players end the first run disabled; the maps are cleared before the second run, so
        // each toggle reporting enabled shows the flags were read back from disk.
        run("op Steve", "Steve /hotkey set stick say hi", "Steve /hotkey toggle", "Alex /hotkey toggle");
        String out = run("Steve /hotkey list", "Steve /hotkey toggle", "Alex /hotkey toggle");
        assertTrue(out.contains("[Steve] §eSTICK§a: §bsay hi"));
        assertTrue(out.contains("[Steve] §aHotkeys are now enabled"));
        assertTrue(out.contains("[Alex] §aHotkeys are now enabled"));
    }

    @Test
    public void refusesConsoleAndNonOperators() throws Exception {
        // The first line has no NAME and slash, so it goes to the console sender, whose replies
        // carry no name prefix.
        String out = run("hotkey list", "Alex /hotkey set stick say hi", "Alex /hotkey remove stick");
        assertTrue(out.contains("§cOnly players can use this command!"));
        assertTrue(out.contains("[Alex] §cOnly operators can set hotkeys!"));
        assertTrue(out.contains("[Alex] §cOnly operators can remove hotkeys!"));
    }

    @Test
    public void reportsBadInput() throws Exception {
        // The set without a command fails its usage check, so STICK is never bound and the final
        // remove finds nothing.
        String out = run("op Steve", "Steve /hotkey set stick", "Steve /hotkey remove", "Steve /hotkey set plank say hi",
                "Steve /hotkey remove stick");
        assertTrue(out.contains("[Steve] §cUsage: /hotkey set <item> <command>"));
        assertTrue(out.contains("[Steve] §cUsage: /hotkey remove <item>"));
        assertTrue(out.contains("[Steve] §cInvalid material: plank"));
        assertTrue(out.contains("[Steve] §cNo hotkey set for §eSTICK"));
    }

    @Test
    public void skipsKeysThatAreNotUuids() throws Exception {
        run("op Steve", "Steve /hotkey set stick say hi");
        // The appended top-level key follows Steve's entry, and the second run must still list
        // that entry.
        Files.writeString(dataFile("hotkeys.yml").toPath(), "not-a-uuid:\n  STICK: say no\n", StandardOpenOption.APPEND);
        assertTrue(run("Steve /hotkey list").contains("[Steve] §eSTICK§a: §bsay hi"));
    }

    @Test
    public void rightClickRunsBoundCommand() throws Exception {
        String out = run("op Steve", "Steve /hotkey set stick hotkey list", "Steve right-click STICK");
        // The stub player prints the issued line before dispatching, so the list header must
        // directly follow it.
        assertTrue(out.contains("Steve issued server command: /hotkey list\n[Steve] §a=== Your Hotkeys ==="));
    }

    @Test
    public void clicksThatRunNothing() throws Exception {
        String out = run("op Steve", "Steve /hotkey set stick hotkey list", "Steve left-click STICK", "Steve right-click COMPASS",
                "Steve /hotkey toggle", "Steve right-click STICK");
        // A left click, an unbound COMPASS and a click after toggling off must all run nothing; no
        // typed command contains this text.
        assertFalse(out.contains("issued server command: /hotkey list"));
    }
}
