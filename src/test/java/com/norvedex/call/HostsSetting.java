package com.norvedex.call;

import java.io.File;

/**
 * Points the JVM's name resolution at stubs/server/hosts (the trade host names). It takes effect
 * only when set before the first name lookup of the JVM, so each test class that needs it calls it
 * first; a build sets it on the command line (-Djdk.net.hosts.file).
 */
public final class HostsSetting {
    private HostsSetting() {
    }

    public static void apply() {
        if (System.getProperty("jdk.net.hosts.file") == null) {
            System.setProperty("jdk.net.hosts.file", new File("stubs/server/hosts").getAbsolutePath());
        }
    }
}
