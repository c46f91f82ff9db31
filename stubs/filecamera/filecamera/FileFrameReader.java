// Stand-in for the camera sensor's frame stream (the ImageReader a phone's camera fills): while someone listens,
// it delivers a YUV_420_888 frame of the scene picture (FileCameraXConfigProvider.sceneFile) ten times a second,
// keeping at most maxImages frames open at once, as an ImageReader does.
package filecamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.os.SystemClock;
import android.view.Surface;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.ImmutableImageInfo;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.TagBundle;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class FileFrameReader implements ImageReaderProxy {
    private static final long FRAME_INTERVAL_MS = 100;

    private final int width;
    private final int height;
    private final int format;
    private final int maxImages;
    /**
     * Nothing drawn into this surface reaches the reader, since frames come only from the scene
     * file; an ImageReader instead gets its images from whatever writes to its surface.
     */
    private final Surface surface = new Surface(new SurfaceTexture(0));
    private final ArrayDeque<Frame> queued = new ArrayDeque<>();
    private int open;
    private byte[][] yuv;
    private ScheduledExecutorService sensor;
    private OnImageAvailableListener listener;
    private Executor listenerExecutor;

    /**
     * The usage argument is ignored here, while an ImageReader applies it to its buffers.
     */
    FileFrameReader(int width, int height, int format, int maxImages, long usage) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.maxImages = maxImages;
    }

    @Override
    public synchronized void setOnImageAvailableListener(OnImageAvailableListener listener, Executor executor) {
        this.listener = listener;
        this.listenerExecutor = executor;
        if (sensor == null) {
            sensor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "filecamera-sensor");
                thread.setDaemon(true);
                return thread;
            });
            // Frames appear only after a listener is set, and then on this timer at a fixed delay
            // of 100 ms after each exposure ends; a real ImageReader takes whatever its producer
            // sends, listener or not.
            sensor.scheduleWithFixedDelay(this::expose, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public synchronized void clearOnImageAvailableListener() {
        // With the listener cleared, expose returns before making a frame, whereas an ImageReader
        // keeps queuing the images its producer sends.
        listener = null;
        listenerExecutor = null;
    }

    /** One exposure: a new frame when a slot is free, then the listener is told. */
    private void expose() {
        OnImageAvailableListener l;
        Executor e;
        synchronized (this) {
            if (listener == null || open >= maxImages) {
                return;
            }
            if (yuv == null) {
                // The scene is decoded once and kept, so later changes to the file never reach
                // this reader, unlike a live sensor.
                yuv = readScene();
                if (yuv == null) {
                    return;
                }
            }
            queued.add(new Frame(yuv, SystemClock.uptimeMillis() * 1_000_000L));
            open++;
            l = listener;
            e = listenerExecutor;
        }
        e.execute(() -> l.onImageAvailable(this));
    }

    /** The scene scaled to the sensor, as Y, U and V planes (BT.601). */
    private byte[][] readScene() {
        File scene = FileCameraXConfigProvider.sceneFile();
        byte[] bytes = scene == null ? new byte[0] : FileCameraXConfigProvider.read(scene);
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (picture == null) {
            return null;
        }
        Bitmap frame = Bitmap.createScaledBitmap(picture, width, height, true);
        int[] argb = new int[width * height];
        frame.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] y = new byte[width * height];
        byte[] u = new byte[width * height / 4];
        byte[] v = new byte[width * height / 4];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = argb[row * width + col];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                y[row * width + col] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (row % 2 == 0 && col % 2 == 0) {
                    int i = (row / 2) * (width / 2) + col / 2;
                    u[i] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    v[i] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return new byte[][]{y, u, v};
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    @Override
    public synchronized ImageProxy acquireLatestImage() {
        Frame latest = queued.pollLast();
        while (!queued.isEmpty()) {
            queued.poll().close();
        }
        return latest;
    }

    @Override
    public synchronized ImageProxy acquireNextImage() {
        return queued.poll();
    }

    @Override
    public synchronized void close() {
        if (sensor != null) {
            sensor.shutdownNow();
            sensor = null;
        }
        listener = null;
        queued.clear();
        surface.release();
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getImageFormat() {
        return format;
    }

    @Override
    public int getMaxImages() {
        return maxImages;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    /** A sensor frame: the ImageProxy CameraX hands on, with the media Image holding the same three planes. */
    private final class Frame implements ImageProxy {
        private final ByteBuffer[] buffers;
        private final long timestamp;
        private final ImageInfo imageInfo;
        private final SensorImage image = new SensorImage();
        private Rect crop = new Rect(0, 0, width, height);
        private boolean closed;

        Frame(byte[][] yuv, long timestamp) {
            this.buffers = new ByteBuffer[]{ByteBuffer.wrap(yuv[0]).asReadOnlyBuffer(),
                    ByteBuffer.wrap(yuv[1]).asReadOnlyBuffer(), ByteBuffer.wrap(yuv[2]).asReadOnlyBuffer()};
            this.timestamp = timestamp;
            // Rotation and flash state are fixed at 0 with an identity sensor-to-buffer matrix,
            // whereas frames from a real camera carry the device's values.
            this.imageInfo = ImmutableImageInfo.create(TagBundle.emptyBundle(), timestamp, 0, new Matrix(), 0);
        }

        private int rowStride(int plane) {
            return plane == 0 ? width : width / 2;
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public Rect getCropRect() {
            return new Rect(crop);
        }

        @Override
        public void setCropRect(Rect rect) {
            crop = rect == null ? new Rect(0, 0, width, height) : new Rect(rect);
        }

        @Override
        public ImageProxy.PlaneProxy[] getPlanes() {
            ImageProxy.PlaneProxy[] planes = new ImageProxy.PlaneProxy[3];
            for (int i = 0; i < 3; i++) {
                int index = i;
                planes[i] = new ImageProxy.PlaneProxy() {
                    @Override
                    public int getRowStride() {
                        return rowStride(index);
                    }

                    @Override
                    public int getPixelStride() {
                        return 1;
                    }

                    @Override
                    public ByteBuffer getBuffer() {
                        return buffers[index];
                    }
                };
            }
            return planes;
        }

        @Override
        public ImageInfo getImageInfo() {
            return imageInfo;
        }

        @Override
        public Image getImage() {
            return image;
        }

        @Override
        public void close() {
            synchronized (FileFrameReader.this) {
                if (!closed) {
                    closed = true;
                    open--;
                }
            }
        }

        private final class SensorImage extends Image {
            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public long getTimestamp() {
                return timestamp;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Plane[] getPlanes() {
                Plane[] planes = new Plane[3];
                for (int i = 0; i < 3; i++) {
                    int index = i;
                    planes[i] = new Plane() {
                        @Override
                        public int getRowStride() {
                            return rowStride(index);
                        }

                        @Override
                        public int getPixelStride() {
                            return 1;
                        }

                        @Override
                        public ByteBuffer getBuffer() {
                            return buffers[index];
                        }
                    };
                }
                return planes;
            }

            @Override
            public void close() {
                Frame.this.close();
            }
        }
    }
}
