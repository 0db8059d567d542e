/*
 * Broadcasts an alert to every connected player. After a permission check and a check that at
 * least one argument was given, it joins the arguments with spaces and puts them into the
 * {message} placeholder of the alert template. It sends the result to each player with a blank
 * line before and after it. All texts come from the shared messages map and are parsed as
 * MiniMessage.
 */
package dev.belnodex.simpleVelocityTools.commands;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

public class Alert_cmd implements SimpleCommand {

    private final ProxyServer proxy;
    private final MiniMessage mm = MiniMessage.miniMessage();
    private final Map<String, String> messages;

    public Alert_cmd(ProxyServer proxy, Map<String, String> messages) {
        this.proxy = proxy;
        this.messages = messages;
    }

    @Override
    public void execute(Invocation invocation) {
        CommandSource source = invocation.source();
        String[] args = invocation.arguments();

        if (!source.hasPermission("simplevelocitytools.alert")) {
            source.sendMessage(mm.deserialize(messages.get("no-perms")));
            return;
        }

        if (args.length == 0) {
            source.sendMessage(mm.deserialize(messages.get("alert-no-args")));
            return;
        }

        // Example: /alert server restart in 5 gives args [server, restart, in, 5] and message
        // "server restart in 5".
        String message = String.join(" ", args);
        // The text is inserted before MiniMessage parsing, so any tags typed in the alert are
        // rendered as formatting.
        Component alertMessage = mm.deserialize(messages.get("alert").replace("{message}", message));

        for (Player player : proxy.getAllPlayers()) {
            // A lone <gray> tag renders as an empty line, which spaces the alert above and below.
            player.sendMessage(mm.deserialize("<gray>"));
            player.sendMessage(alertMessage);
            player.sendMessage(mm.deserialize("<gray>"));
        }
    }

    @Override
    public List<String> suggest(Invocation invocation) {
        // Offers no tab completion.
        return List.of();
    }
}
