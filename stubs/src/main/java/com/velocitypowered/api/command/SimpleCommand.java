// Stand-in for the Velocity API: only the members that SimpleVelocityTools calls.
package com.velocitypowered.api.command;

import java.util.List;

public interface SimpleCommand {
    void execute(Invocation invocation);

    /**
     * Abstract here; Velocity's suggest defaults to an empty list.
     */
    List<String> suggest(Invocation invocation);

    interface Invocation {
        CommandSource source();

        String[] arguments();
    }
}
