/*
 * Sends the invoking player to the lobby server that was fixed at construction. After the
 * permission check, only a player who gives no arguments is connected. Console and other
 * non-player sources get lobby-not-player, and players who pass arguments get lobby-no-args.
 */
package dev.belnodex.simpleVelocityTools.commands;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.server.RegisteredServer;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.minimessage.MiniMessage;

public class Lobby_cmd implements SimpleCommand {

    private final RegisteredServer lobbyServer;
    private final MiniMessage mm = MiniMessage.miniMessage();
    private final Map<String, String> messages;

    public Lobby_cmd(RegisteredServer lobbyServer, Map<String, String> messages) {
        this.lobbyServer = lobbyServer;
        this.messages = messages;
    }

    @Override
    public void execute(Invocation invocation) {
        CommandSource source = invocation.source();
        String[] args = invocation.arguments();

        if (!source.hasPermission("simplevelocitytools.lobby")) {
            source.sendMessage(mm.deserialize(messages.get("no-perms")));
            return;
        }

        if (source instanceof Player player) {
            if (args.length != 0) {
                source.sendMessage(mm.deserialize(messages.get("lobby-no-args")));
                return;
            }

            // The future returned by connect is not awaited, so lobby-sending is sent right away,
            // before it is known whether the switch succeeded.
            player.createConnectionRequest(lobbyServer).connect();
            player.sendMessage(mm.deserialize(messages.get("lobby-sending")));
        } else {
            source.sendMessage(mm.deserialize(messages.get("lobby-not-player")));
        }
    }

    @Override
    public List<String> suggest(Invocation invocation) {
        // Offers no completions because the command takes no arguments.
        return List.of();
    }
}
