// Stand-in for the Velocity API: only the members that SimpleVelocityTools calls.
package com.velocitypowered.api.event;

public @interface Subscribe {
}
