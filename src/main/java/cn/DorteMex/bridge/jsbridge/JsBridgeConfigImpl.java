/*
 * Process-wide singleton holding the bridge settings. Setters write volatile fields, so bridges on
 * other threads see the latest value, and the package-private getters serve JsBridge and JBUtils.
 */
package cn.DorteMex.bridge.jsbridge;

import cn.DorteMex.bridge.jsbridge.module.JsModule;

import java.util.ArrayList;
import java.util.List;

class JsBridgeConfigImpl extends JsBridgeConfig {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final JsBridgeConfigImpl INSTANCE = new JsBridgeConfigImpl();

    private volatile String protocol;
    private volatile List<Class<? extends JsModule>> defaultModules = new ArrayList<>();
    private volatile boolean debug;

    static JsBridgeConfigImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public JsBridgeConfig setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    @Override
    public JsBridgeConfig registerDefaultModule(List<Class<? extends JsModule>> modules) {
        // Copies the list, so later edits to the caller's list do not change which modules new
        // bridges create; null clears the list.
        this.defaultModules = modules == null ? new ArrayList<>() : new ArrayList<>(modules);
        return this;
    }

    @Override
    public JsBridgeConfig debugMode(boolean debug) {
        this.debug = debug;
        return this;
    }

    String getProtocol() {
        return protocol;
    }

    List<Class<? extends JsModule>> getDefaultModules() {
        // Returns the stored list itself, which the JsBridge constructor only iterates; changes
        // take effect for bridges created afterwards.
        return defaultModules;
    }

    boolean isDebug() {
        // Stores the debug flag; nothing in the shown code reads it.
        return debug;
    }
}
