// Stand-in for the Velocity API: only the members that SimpleVelocityTools calls.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.proxy.server.RegisteredServer;

import java.util.Collection;
import java.util.Optional;

public interface ProxyServer {
    Optional<RegisteredServer> getServer(String name);

    Collection<RegisteredServer> getAllServers();

    Optional<Player> getPlayer(String username);

    Collection<Player> getAllPlayers();

    CommandManager getCommandManager();
}
