// Stands in for com.landicorp.android.util.SyncedSettings of the Landi MISPOS library: a key-value file in the app's files.
package com.landicorp.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class SyncedSettings {
    private final File file;
    private final Properties props = new Properties();

    public SyncedSettings(Context context, String name) {
        file = new File(context.getFilesDir(), name);
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (Exception ignored) {
            }
        }
    }

    public String getValue(String key) { return props.getProperty(key); }

    public void setValue(String key, String value) { props.setProperty(key, value); }

    public void remove(String key) { props.remove(key); }

    /** Writes the values to the file. */
    public void sync() {
        try (FileOutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (Exception ignored) {
        }
    }
}
