package com.dortemex.mpos.charge.pos.utils;

/**
 * Loads the SDK's remote settings; called by PayInit only once its check has passed.
 */
public class GetConfigs {

    public static void getConfigs() {
        // The settings' source (MposConfig and its server) is not in this build yet: nothing is loaded.
    }
}
