/*
 * Holds the plugin version string read by the plugin annotation in Main.
 */
package dev.belnodex.simpleVelocityTools;

public class BuildConstants {
	public static final String VERSION = "1.0.0";
}
