// Stand-in for the Velocity API: only the members that SimpleVelocityTools calls.
package com.velocitypowered.api.plugin;

/**
 * Every element is required here; Velocity's annotation gives all but id a default.
 */
public @interface Plugin {
    String id();

    String name();

    String version();

    String description();

    String[] authors();
}
