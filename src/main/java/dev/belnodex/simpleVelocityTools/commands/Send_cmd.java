/*
 * Moves one player, or every online player when the target is *, to a named backend server.
 * execute checks the permission and requires exactly two arguments, the target and then the
 * server. It rejects an unknown server before touching any player, then starts the connection
 * requests and replies with the matching template. suggest completes player names plus * for the
 * first argument and server names for the second.
 */
package dev.belnodex.simpleVelocityTools.commands;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.proxy.server.ServerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.kyori.adventure.text.minimessage.MiniMessage;

public class Send_cmd implements SimpleCommand {

    private final ProxyServer proxy;
    private final MiniMessage mm = MiniMessage.miniMessage();
    private final Map<String, String> messages;

    public Send_cmd(ProxyServer proxy, Map<String, String> messages) {
        this.proxy = proxy;
        this.messages = messages;
    }

    @Override
    public void execute(Invocation invocation) {
        CommandSource source = invocation.source();
        String[] args = invocation.arguments();

        if (!source.hasPermission("simplevelocitytools.send")) {
            source.sendMessage(mm.deserialize(messages.get("no-perms")));
            return;
        }

        if (args.length != 2) {
            source.sendMessage(mm.deserialize(messages.get("send-no-args")));
            return;
        }

        String target = args[0];
        String serverName = args[1];
        // The server is looked up first, so an unknown server is reported even when the target
        // name is also invalid.
        Optional<RegisteredServer> targetServer = proxy.getServer(serverName);

        if (targetServer.isEmpty()) {
            source.sendMessage(mm.deserialize(messages.get("send-server-not-found").replace("{server}", serverName)));
            return;
        }

        if (target.equalsIgnoreCase("*")) {
            for (Player player : proxy.getAllPlayers()) {
                // Each request is started without waiting for its result, so send-all-players is
                // reported once all requests are started; players already on that server also get
                // a request.
                player.createConnectionRequest(targetServer.get()).connect();
            }
            source.sendMessage(mm.deserialize(messages.get("send-all-players").replace("{server}", serverName)));
        } else {
            // A name that matches no online player gets send-player-not-found; names are not
            // matched partially.
            Optional<Player> player = proxy.getPlayer(target);
            if (player.isPresent()) {
                player.get().createConnectionRequest(targetServer.get()).connect();
                source.sendMessage(mm.deserialize(
                        messages.get("send-player-sent").replace("{player}", target).replace("{server}", serverName)));
            } else {
                source.sendMessage(
                        mm.deserialize(messages.get("send-player-not-found").replace("{player}", target)));
            }
        }
    }

    @Override
    public List<String> suggest(Invocation invocation) {
        String[] args = invocation.arguments();

        // Zero or one argument means the first word is being completed, so player names are
        // offered together with *.
        if (args.length == 0 || args.length == 1) {
            List<String> suggestions =
                    new ArrayList<>(proxy.getAllPlayers().stream().map(Player::getUsername).collect(Collectors.toList()));
            suggestions.add("*");
            return suggestions;
        } else if (args.length == 2) {
            // Two arguments means the server word is being completed; the names come from every
            // server registered with the proxy.
            return proxy.getAllServers().stream().map(RegisteredServer::getServerInfo).map(ServerInfo::getName)
                    .collect(Collectors.toList());
        } else {
            return List.of();
        }
    }
}
