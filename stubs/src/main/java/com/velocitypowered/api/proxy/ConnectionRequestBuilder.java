// Stand-in for the Velocity API: only the members that SimpleVelocityTools calls.
package com.velocitypowered.api.proxy;

/**
 * connect returns nothing here; Velocity's returns a CompletableFuture of the result.
 */
public interface ConnectionRequestBuilder {
    // Moves the player to the requested server.
    void connect();
}
