// Stand-in for the Velocity proxy, the host program: named backend servers, connected players and
// a command manager, enough to start SimpleVelocityTools and run its commands from typed lines.
package standin;

import com.google.inject.Guice;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.proxy.ConnectionRequestBuilder;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.proxy.server.ServerInfo;

import dev.belnodex.simpleVelocityTools.Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandInProxy implements ProxyServer, CommandManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(StandInProxy.class);

    private final PrintStream out;
    private final Map<String, RegisteredServer> servers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Player> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final Map<String, SimpleCommand> commands = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Source console = new Source("console", null);
    public Main plugin;

    public StandInProxy(PrintStream out, String... serverNames) {
        this.out = out;
        for (String name : serverNames) {
            servers.put(name, new Server(new ServerInfo(name)));
        }
    }

    // Does what the proxy does at start-up: creates the plug-in through Guice, then initializes it.
    public void start() {
        plugin = Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(this);
            binder.bind(Logger.class).toInstance(LoggerFactory.getLogger("simplevelocitytools"));
        }).getInstance(Main.class);
        // The event method is called directly here, whereas Velocity delivers ProxyInitializeEvent
        // through its event manager to methods marked @Subscribe.
        plugin.onProxyInitialization(new ProxyInitializeEvent());
    }

    // Runs one typed line: "join <player> <server|-> [permission ...]",
    // "<console|player> /<command> [args]" or "tab <console|player> /<command> [args]".
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("join")) {
            Server server = words[2].equals("-") ? null : (Server) getServer(words[2]).orElseThrow();
            players.put(words[1], new StandInPlayer(words[1], List.of(words).subList(3, words.length), server));
            return;
        }
        boolean tab = words[0].equals("tab");
        String[] sourceAndCommand = line.stripLeading().substring(tab ? 4 : 0).stripLeading().split("\\s+/", 2);
        CommandSource source = sourceAndCommand[0].equals("console") ? console
                : getPlayer(sourceAndCommand[0])
                        .orElseThrow(() -> new IllegalArgumentException("Unknown source: " + sourceAndCommand[0]));
        if (tab) {
            out.println(String.join(" ", suggest(source, sourceAndCommand[1])));
        } else {
            execute(source, sourceAndCommand[1]);
        }
    }

    public void execute(CommandSource source, String line) {
        String[] words = line.trim().split("\\s+");
        command(words[0]).execute(new Call(source, Arrays.copyOfRange(words, 1, words.length)));
    }

    // A line that ends with a space keeps a trailing empty argument, the one being typed.
    public List<String> suggest(CommandSource source, String line) {
        String[] words = line.stripLeading().split("\\s+", -1);
        return command(words[0]).suggest(new Call(source, Arrays.copyOfRange(words, 1, words.length)));
    }

    private SimpleCommand command(String alias) {
        SimpleCommand command = commands.get(alias);
        if (command == null) {
            throw new IllegalArgumentException("Unknown command: " + alias);
        }
        return command;
    }

    @Override
    public void register(String alias, SimpleCommand command) {
        commands.put(alias, command);
    }

    @Override
    public Optional<RegisteredServer> getServer(String name) {
        return Optional.ofNullable(servers.get(name));
    }

    @Override
    public Collection<RegisteredServer> getAllServers() {
        return servers.values();
    }

    @Override
    public Optional<Player> getPlayer(String username) {
        return Optional.ofNullable(players.get(username));
    }

    @Override
    public Collection<Player> getAllPlayers() {
        return players.values();
    }

    @Override
    public CommandManager getCommandManager() {
        return this;
    }

    // The backend server names are the arguments; typed lines are read from standard input.
    public static void main(String[] args) throws IOException {
        StandInProxy proxy = new StandInProxy(System.out, args);
        try {
            proxy.start();
        } catch (RuntimeException e) {
            LOGGER.error("Could not initialize SimpleVelocityTools: " + e.getMessage());
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!line.isBlank()) {
                    proxy.run(line);
                }
            } catch (RuntimeException e) {
                LOGGER.error(e.toString());
            }
        }
    }

    private record Call(CommandSource source, String[] arguments) implements SimpleCommand.Invocation {
    }

    private record Server(ServerInfo info) implements RegisteredServer, ServerConnection {
        @Override
        public ServerInfo getServerInfo() {
            return info;
        }
    }

    // The console has every permission (null); a player has those given when it joined.
    private class Source implements CommandSource {
        final String name;
        final Collection<String> permissions;

        Source(String name, Collection<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        @Override
        public boolean hasPermission(String permission) {
            return permissions == null || permissions.contains(permission);
        }

        @Override
        public void sendMessage(Component message) {
            // Formatting is dropped, and only the plain text of the component is printed with the
            // source's name, unlike Velocity, which passes the full component to the player or
            // console.
            out.println("[" + name + "] " + PlainTextComponentSerializer.plainText().serialize(message));
        }
    }

    private class StandInPlayer extends Source implements Player {
        private Server current;

        StandInPlayer(String name, Collection<String> permissions, Server current) {
            super(name, permissions);
            this.current = current;
        }

        @Override
        public String getUsername() {
            return name;
        }

        @Override
        public Optional<ServerConnection> getCurrentServer() {
            return Optional.ofNullable(current);
        }

        @Override
        public ConnectionRequestBuilder createConnectionRequest(RegisteredServer server) {
            // Calling connect switches the current server at once and returns nothing, unlike
            // Velocity, where connect returns a CompletableFuture and the switch completes
            // asynchronously.
            return () -> current = (Server) server;
        }
    }
}
