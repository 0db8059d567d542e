// Stand-in for the Velocity API: only the members that SimpleVelocityTools calls.
package com.velocitypowered.api.command;

public interface CommandManager {
    void register(String alias, SimpleCommand command);
}
