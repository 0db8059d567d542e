/*
 * Drives the plug-in end to end through StandInProxy. Each test starts a proxy with named backend
 * servers, which runs the plug-in's start-up, then feeds it typed lines and compares everything
 * printed against expected text. Every reply appears as "[source] plain text". Deleting the config
 * before each test means each first start copies the default file; editedConfigIsKeptAndUsed edits
 * that file between two starts.
 */
package dev.belnodex.simpleVelocityTools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInProxy;

// Runs in surefire's working directory under target/, where the config folder lands.
class SimpleVelocityToolsTest {

    /**
     * This path is relative, so it resolves against the working directory, where the plug-in
     * writes its config on start.
     */
    private static final Path CONFIG = Path.of("plugins/SimpleVelocityTools/config.yml");

    /**
     * Every proxy a test starts writes into this one buffer, so output builds up until type()
     * resets it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInProxy proxy;

    @BeforeEach
    void removeConfig() throws IOException {
        Files.deleteIfExists(CONFIG);
    }

    private void start(String... servers) {
        proxy = new StandInProxy(new PrintStream(out, true), servers);
        proxy.start();
    }

    private String type(String... lines) {
        // Resetting drops start-up output, so the returned text holds only the replies to these
        // lines.
        out.reset();
        for (String line : lines) {
            proxy.run(line);
        }
        return out.toString();
    }

    @Test
    void firstStartCopiesConfigAndRegistersCommands() {
        start("lobby");
        assertTrue(Files.exists(CONFIG));
        // Six aliases are expected, three of them (lobby, l, hub) for the lobby command.
        assertEquals(Set.of("alert", "find", "send", "lobby", "l", "hub"), proxy.commands.keySet());
    }

    @Test
    void editedConfigIsKeptAndUsed() throws IOException {
        start("lobby");
        // If either old text is absent from the default config, replace leaves the file unchanged
        // and the assertions below fail.
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("lobbyServer: lobby", "lobbyServer: hub")
                .replace("Sending you to the lobby...", "Off to the hub"));
        // The only server is now hub, so this start succeeds only if the edited lobbyServer value
        // was read.
        start("hub");
        // The message is expected with its <green> tag still in it, before any rendering.
        assertEquals("<green>Off to the hub", proxy.plugin.getMessage("lobby-sending"));
        assertEquals("[Ann] Off to the hub\n[console] Ann is on hub.\n",
                type("join Ann - simplevelocitytools.lobby", "Ann /lobby", "console /find Ann"));
    }

    @Test
    void missingLobbyServerRegistersNoCommand() {
        // Output goes to System.out because this test does not check it.
        proxy = new StandInProxy(System.out, "survival");
        // With only survival present, there is no lobby server, and start is expected to throw.
        RuntimeException e = assertThrows(RuntimeException.class, proxy::start);
        assertEquals("Disabling SimpleVelocityTools due to missing lobby server.", e.getMessage());
        assertTrue(proxy.commands.isEmpty());
    }

    @Test
    void alertReachesEveryPlayer() {
        start("lobby");
        // The players map sorts names, so Ann comes before Bob. The line "<red>Hi</red>  all"
        // splits into two arguments, which are joined by one space, and the plain-text serializer
        // drops the tags, giving "Hi all".
        assertEquals("""
                [Ann]\s
                [Ann] [Alert] Hi all
                [Ann]\s
                [Bob]\s
                [Bob] [Alert] Hi all
                [Bob]\s
                [console] Usage: /alert <message>
                [Bob] You do not have permission to use this command.
                """, type("join Bob lobby", "join Ann -", "console /alert <red>Hi</red>  all", "console /alert",
                "Bob /alert x"));
    }

    @Test
    void findReportsServerOrWhyNot() {
        start("lobby");
        // Zed never joined, so he is "not online". Two arguments give the usage text.
        assertEquals("""
                [console] Bob is on lobby.
                [console] Ann is not on a server yet.
                [console] Player Zed is not online.
                [console] Usage: /find <player>
                [Bob] You do not have permission to use this command.
                """, type("join Bob lobby", "join Ann -", "console /find Bob", "console /find Ann",
                "console /find Zed", "console /find Bob Ann", "Bob /find Ann"));
    }

    @Test
    void sendMovesOneOrAllPlayers() {
        start("lobby", "survival");
        // Only Ann was given the send permission. For "Zed nowhere" the unknown server is reported
        // rather than the offline player. "/send Bob", with no server, gives the usage text.
        assertEquals("""
                [Ann] Sent Bob to survival.
                [console] Bob is on survival.
                [console] Sent all players to survival.
                [console] Ann is on survival.
                [console] Server nowhere was not found.
                [console] Player Zed is not online.
                [console] Usage: /send <player|*> <server>
                [Bob] You do not have permission to use this command.
                """, type("join Bob lobby", "join Ann lobby simplevelocitytools.send", "Ann /send Bob survival",
                "console /find Bob", "console /send * survival", "console /find Ann", "console /send Zed nowhere",
                "console /send Zed survival", "console /send Bob", "Bob /send Ann lobby"));
    }

    @Test
    void lobbyAliasesMovePlayersOnly() {
        start("lobby", "survival");
        // The /hub alias moves Ann. "/l now" has an extra argument and gives usage. The console is
        // refused because it is not a player.
        assertEquals("""
                [Ann] Sending you to the lobby...
                [console] Ann is on lobby.
                [Ann] Usage: /lobby
                [console] Only players can use this command.
                [Bob] You do not have permission to use this command.
                """, type("join Ann survival simplevelocitytools.lobby", "join Bob survival", "Ann /hub",
                "console /find Ann", "Ann /l now", "console /lobby", "Bob /lobby"));
    }

    @Test
    void suggestionsOfferPlayersAndServers() {
        start("lobby", "survival");
        // A bare "/send" suggests players and "*". A trailing space after Bob suggests servers. A
        // third argument gives an empty line. "/find A" is expected to list both players, not only
        // names starting with A.
        assertEquals("Ann Bob *\nlobby survival\n\nAnn Bob\n", type("join Bob lobby", "join Ann -",
                "tab console /send", "tab console /send Bob ", "tab console /send Bob lobby x", "tab Bob /find A"));
    }
}
