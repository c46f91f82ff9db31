// Stand-in for Tiny (com.zxy.android:tiny): scales a bitmap or image file down and writes it as JPEG.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;

public final class Tiny {

    private static final Tiny INSTANCE = new Tiny();
    private Application application;
    private boolean debug;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public Tiny debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void init(Application application) {
        this.application = application;
    }

    public static class FileCompressOptions {
        public int width;
        public int height;
        public int quality = 76;
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
        public String outfile;
    }

    public Source source(Bitmap bitmap) {
        return new Source(bitmap, null);
    }

    public Source source(File file) {
        return new Source(null, file);
    }

    public final class Source {
        private final Bitmap bitmap;
        private final File file;

        Source(Bitmap bitmap, File file) {
            this.bitmap = bitmap;
            this.file = file;
        }

        public FileCompressor asFile() {
            return new FileCompressor(bitmap, file);
        }
    }

    public final class FileCompressor {
        private final Bitmap bitmap;
        private final File file;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressor(Bitmap bitmap, File file) {
            this.bitmap = bitmap;
            this.file = file;
        }

        public FileCompressor withOptions(FileCompressOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

        /**
         * Decodes, scales and writes the JPEG on the calling thread and calls back before
         * returning, whereas the library compresses off the main thread and delivers the result
         * back on it.
         */
        public void compress(FileCallback callback) {
            String out = null;
            boolean success = false;
            try {
                Bitmap source = bitmap;
                if (source == null && file != null) {
                    BitmapFactory.Options decode = new BitmapFactory.Options();
                    decode.inPreferredConfig = options.config;
                    source = BitmapFactory.decodeFile(file.getAbsolutePath(), decode);
                }
                if (source != null) {
                    Bitmap scaled = source;
                    if (options.width > 0 && options.height > 0
                            && (source.getWidth() > options.width || source.getHeight() > options.height)) {
                        float ratio = Math.min((float) options.width / source.getWidth(), (float) options.height / source.getHeight());
                        scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * ratio)),
                                Math.max(1, Math.round(source.getHeight() * ratio)), true);
                    }
                    File target = options.outfile != null ? new File(options.outfile) : defaultFile();
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (FileOutputStream stream = new FileOutputStream(target)) {
                        success = scaled.compress(Bitmap.CompressFormat.JPEG, options.quality, stream);
                    }
                    out = target.getAbsolutePath();
                }
            } catch (Exception e) {
                if (debug) {
                    e.printStackTrace();
                }
                success = false;
            }
            if (callback != null) {
                callback.callback(success, success ? out : null);
            }
        }

        private File defaultFile() {
            File dir = application != null ? new File(application.getCacheDir(), "tiny") : new File(System.getProperty("java.io.tmpdir"), "tiny");
            return new File(dir, System.currentTimeMillis() + ".jpg");
        }
    }
}
