/*
 * Sets up the proxy plugin: on proxy initialization it reads a YAML config from
 * plugins/SimpleVelocityTools, looks up the lobby server named by lobbyServer, and registers the
 * alert, find and send commands plus the lobby command under lobby, l and hub. The config map is
 * shared state that loadConfig fills and that onProxyInitialization and getMessage read. The
 * messages submap of that config is passed to every command, and each command looks up its reply
 * texts in it by key. A missing config or an unknown lobby server throws, and no command is
 * registered.
 */
package dev.belnodex.simpleVelocityTools;

import com.google.inject.Inject;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;

import dev.belnodex.simpleVelocityTools.commands.Alert_cmd;
import dev.belnodex.simpleVelocityTools.commands.Find_cmd;
import dev.belnodex.simpleVelocityTools.commands.Lobby_cmd;
import dev.belnodex.simpleVelocityTools.commands.Send_cmd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.slf4j.Logger;
import org.yaml.snakeyaml.Yaml;

@Plugin(id = "simplevelocitytools", name = "SimpleVelocityTools", version = BuildConstants.VERSION,
        description = "A simple velocity-system with various features", authors = {"ExampleAuthor"})
public class Main {

    // Filled by Guice field injection after the proxy creates the plugin instance, so it can be
    // used in event handlers but not in a constructor.
    @Inject
    private ProxyServer proxy;

    @Inject
    private Logger logger;

    // Parsed YAML root, keyed by top-level names such as lobbyServer and messages; null until
    // loadConfig succeeds, and it stays null if any step of loading fails.
    private Map<String, Object> config;

    @Subscribe
    public void onProxyInitialization(ProxyInitializeEvent event) {
        // Commands below read config, so loading must come first; if loading fails, config stays
        // null and initialization stops before any command is registered.
        loadConfig();
        if (config == null) {
            throw new RuntimeException("Disabling SimpleVelocityTools due to missing configuration.");
        }

        String lobbyServerName = (String) config.get("lobbyServer");
        // A name that is not registered with the proxy gives an empty Optional, which becomes null
        // here and is rejected just below.
        RegisteredServer lobbyServer = proxy.getServer(lobbyServerName).orElse(null);

        if (lobbyServer == null) {
            logger.warn("Lobby server could not be found!");
            throw new RuntimeException("Disabling SimpleVelocityTools due to missing lobby server.");
        }

        // Fetch the message map from config
        @SuppressWarnings("unchecked")
        Map<String, String> messages = (Map<String, String>) config.get("messages");

        // Register commands with the messages map
        proxy.getCommandManager().register("alert", new Alert_cmd(proxy, messages));
        // The command objects receive the same messages map, so all of them read the texts that
        // were loaded at startup.
        proxy.getCommandManager().register("find", new Find_cmd(proxy, messages));
        proxy.getCommandManager().register("send", new Send_cmd(proxy, messages));
        // The lobby command is registered three times as separate instances, and each instance
        // holds the same target server and message map.
        proxy.getCommandManager().register("lobby", new Lobby_cmd(lobbyServer, messages));
        proxy.getCommandManager().register("l", new Lobby_cmd(lobbyServer, messages));
        proxy.getCommandManager().register("hub", new Lobby_cmd(lobbyServer, messages));
    }

    // Creates the plugin directory if needed, copies the bundled config.yml there on first run,
    // then parses the file into config; each failure logs and returns early, and config keeps its
    // previous value.
    public void loadConfig() {
        Yaml yaml = new Yaml();
        // The path is relative, so it resolves against the proxy's working directory.
        File pluginDir = new File("plugins/SimpleVelocityTools");
        File configFile = new File(pluginDir, "config.yml");

        if (!pluginDir.exists()) {
            if (pluginDir.mkdirs()) {
                logger.info("Plugin directory created: " + pluginDir.getAbsolutePath());
            } else {
                logger.error("Could not create plugin directory!");
                return;
            }
        }

        if (!configFile.exists()) {
            try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                if (inputStream != null) {
                    // REPLACE_EXISTING only matters if the file appears between the exists check
                    // above and this copy.
                    Files.copy(inputStream, configFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    logger.info("Default configuration file created: " + configFile.getAbsolutePath());
                } else {
                    logger.error("Default config file not found in resources!");
                    return;
                }
            } catch (IOException e) {
                logger.error("Could not create default configuration file", e);
                return;
            }
        }

        try (InputStream inputStream = new FileInputStream(configFile)) {
            // yaml.load returns whatever the document root is: a YAML mapping becomes a Map, and
            // an empty file gives null, which onProxyInitialization treats as a missing
            // configuration.
            config = yaml.load(inputStream);
            logger.info("Configuration loaded successfully!");
        } catch (Exception e) {
            logger.error("Could not load configuration file", e);
        }
    }

    // Requires a loaded config that has a messages map; a key that is not in that map returns
    // null.
    public String getMessage(String key) {
        // Retrieve message from config
        return ((Map<String, String>) config.get("messages")).get(key);
    }
}
