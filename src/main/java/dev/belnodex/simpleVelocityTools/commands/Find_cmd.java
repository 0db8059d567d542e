/*
 * Reports which backend server a named player is on. execute checks the permission and the
 * argument count, looks the player up on the proxy, and replies with one of three templates:
 * player on a server, player connected with no current server, or player not found. suggest offers
 * the usernames of all online players for the first argument.
 */
package dev.belnodex.simpleVelocityTools.commands;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.kyori.adventure.text.minimessage.MiniMessage;

public class Find_cmd implements SimpleCommand {

    private final ProxyServer proxy;
    private final MiniMessage mm = MiniMessage.miniMessage();
    private final Map<String, String> messages;

    public Find_cmd(ProxyServer proxy, Map<String, String> messages) {
        this.proxy = proxy;
        this.messages = messages;
    }

    @Override
    public void execute(Invocation invocation) {
        CommandSource source = invocation.source();
        String[] args = invocation.arguments();

        if (!source.hasPermission("simplevelocitytools.find")) {
            source.sendMessage(mm.deserialize(messages.get("no-perms")));
            return;
        }

        // Exactly one argument is required; any other count gets the find-no-args message.
        if (args.length != 1) {
            source.sendMessage(mm.deserialize(messages.get("find-no-args")));
            return;
        }

        String playerName = args[0];
        // The typed name, not the player's stored username, fills {player} in every reply below.
        Optional<Player> player = proxy.getPlayer(playerName);

        if (player.isPresent()) {
            // getCurrentServer is empty while the player is connected to the proxy but not to any
            // backend, and that case sends find-server-error.
            player.get().getCurrentServer().ifPresentOrElse(server -> source.sendMessage(mm.deserialize(
                            messages.get("find-player-on-server")
                                    .replace("{player}", playerName)
                                    .replace("{server}", server.getServerInfo().getName()))),
                    () -> source.sendMessage(mm.deserialize(
                            messages.get("find-server-error").replace("{player}", playerName))));
        } else {
            source.sendMessage(
                    mm.deserialize(messages.get("find-player-not-found").replace("{player}", playerName)));
        }
    }

    @Override
    public List<String> suggest(Invocation invocation) {
        String[] args = invocation.arguments();
        // Zero arguments means nothing has been typed yet and one means the first word is being
        // typed; the full player list is returned without filtering by the typed prefix.
        if (args.length == 0 || args.length == 1) {
            return proxy.getAllPlayers().stream().map(Player::getUsername).toList();
        }
        return List.of();
    }

}
