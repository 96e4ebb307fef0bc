package com.lanvara.shrimannarayan;

/**
 * Switches the lyrics screens read while they run.
 */
public class AppConfig {
    // Auto-scroll: both screens read it on every tick and move only while it is on.
    public static boolean autoScrollEnabled = true;
}
