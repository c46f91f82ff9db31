// Stand-in for RePlugin's PluginDexClassLoader (com.qihoo360.replugin host library, not served by Maven Central).
package com.qihoo360.replugin;

import dalvik.system.DexClassLoader;

/**
 * The class loader RePlugin gives a plugin's classes; the host here loads no plugins.
 */
public class PluginDexClassLoader extends DexClassLoader {
    public PluginDexClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
}
