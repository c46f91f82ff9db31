// Stand-in for the camera device behind CameraX (what camera-camera2 provides on a phone): one back camera whose
// sensor sees the picture named by the system property "filecamera.scene" (an image file). Without that file there
// is no camera, and CameraX fails to initialize as on a device whose camera can't be opened.
// Registered as CameraX's default config provider in AndroidManifest.xml (MetadataHolderService meta-data).
package filecamera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.util.Size;

import androidx.camera.core.CameraIdentifier;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraUnavailableException;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.InitializationException;
import androidx.camera.core.RetryPolicy;
import androidx.camera.core.concurrent.CameraCoordinator;
import androidx.camera.core.impl.AttachedSurfaceInfo;
import androidx.camera.core.impl.CameraDeviceSurfaceManager;
import androidx.camera.core.impl.CameraFactory;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.ConstantObservable;
import androidx.camera.core.impl.ImageAnalysisConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.Observable;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.StreamSpec;
import androidx.camera.core.impl.StreamUseCase;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FileCameraXConfigProvider implements CameraXConfig.Provider {
    /** System property: path of the picture the camera sees. */
    public static final String SCENE_PROPERTY = "filecamera.scene";
    static final String CAMERA_ID = "0";

    @Override
    public CameraXConfig getCameraXConfig() {
        return new CameraXConfig.Builder()
                .setCameraFactoryProvider((context, threadConfig, selector, openRetryTimeout, cameraXConfig, specs) ->
                        new Factory(context))
                .setDeviceSurfaceManagerProvider((context, cameraManager, ids) -> new SurfaceManager())
                .setUseCaseConfigFactoryProvider(context -> new ConfigFactory())
                // a missing camera does not come back by waiting
                .setCameraProviderInitRetryPolicy(RetryPolicy.NEVER)
                .build();
    }

    /** The picture the sensor sees, or null when no camera is attached. */
    static File sceneFile() {
        String path = System.getProperty(SCENE_PROPERTY);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.isFile() ? file : null;
    }

    /** The sensor's size: the picture's, in even numbers as YUV 4:2:0 needs. */
    static Size sensorSize(File scene) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        byte[] picture = read(scene);
        BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
        return new Size(options.outWidth & ~1, options.outHeight & ~1);
    }

    static byte[] read(File scene) {
        try {
            return java.nio.file.Files.readAllBytes(scene.toPath());
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }

    static final class Factory implements CameraFactory {
        private final FileCamera camera;
        private final Coordinator coordinator = new Coordinator();

        Factory(Context context) throws InitializationException {
            File scene = sceneFile();
            if (scene == null) {
                throw new InitializationException(new CameraUnavailableException(
                        CameraUnavailableException.CAMERA_ERROR, "no camera: " + SCENE_PROPERTY + " names no picture"));
            }
            Size size = sensorSize(scene);
            if (size.getWidth() <= 0 || size.getHeight() <= 0) {
                throw new InitializationException(new CameraUnavailableException(
                        CameraUnavailableException.CAMERA_ERROR, "camera sees no picture: " + scene));
            }
            camera = new FileCamera(CAMERA_ID, size);
        }

        @Override
        public CameraInternal getCamera(String cameraId) throws CameraUnavailableException {
            if (!CAMERA_ID.equals(cameraId)) {
                throw new CameraUnavailableException(CameraUnavailableException.CAMERA_ERROR, "unknown camera " + cameraId);
            }
            return camera;
        }

        @Override
        public Set<String> getAvailableCameraIds() {
            return Collections.singleton(CAMERA_ID);
        }

        @Override
        public CameraCoordinator getCameraCoordinator() {
            return coordinator;
        }

        @Override
        public Object getCameraManager() {
            // Camera2's camera factory returns its camera manager here; this stub has none and
            // returns null, so any caller that expects that object gets nothing.
            return null;
        }

        @Override
        public Observable<List<CameraIdentifier>> getCameraPresenceSource() {
            return ConstantObservable.withValue(Collections.singletonList(CameraIdentifier.create(CAMERA_ID)));
        }

        @Override
        public void onCameraIdsUpdated(List<String> cameraIds) {
        }
    }

    /** One camera, no concurrent mode. */
    static final class Coordinator implements CameraCoordinator {
        private int mode = CameraCoordinator.CAMERA_OPERATING_MODE_SINGLE;

        @Override
        public List<List<CameraSelector>> getConcurrentCameraSelectors() {
            return Collections.emptyList();
        }

        @Override
        public List<CameraInfo> getActiveConcurrentCameraInfos() {
            return Collections.emptyList();
        }

        @Override
        public void setActiveConcurrentCameraInfos(List<CameraInfo> cameraInfos) {
        }

        @Override
        public String getPairedConcurrentCameraId(String cameraId) {
            return null;
        }

        @Override
        public int getCameraOperatingMode() {
            return mode;
        }

        @Override
        public void setCameraOperatingMode(int cameraOperatingMode) {
            mode = cameraOperatingMode;
        }

        /**
         * Listeners are dropped, so a mode change through setCameraOperatingMode reaches no one,
         * whereas Camera2's coordinator notifies its listeners.
         */
        @Override
        public void addListener(ConcurrentCameraModeListener listener) {
        }

        @Override
        public void removeListener(ConcurrentCameraModeListener listener) {
        }

        @Override
        public void shutdown() {
        }

        @Override
        public void onCamerasUpdated(List<String> cameraIds) {
        }
    }

    /** Every stream gets the sensor's full size. */
    static final class SurfaceManager implements CameraDeviceSurfaceManager {
        @Override
        public SurfaceConfig transformSurfaceConfig(int cameraMode, String cameraId, int imageFormat, Size size,
                                                    StreamUseCase streamUseCase) {
            SurfaceConfig.ConfigType type = imageFormat == ImageFormat.YUV_420_888 ? SurfaceConfig.ConfigType.YUV
                    : imageFormat == ImageFormat.JPEG ? SurfaceConfig.ConfigType.JPEG : SurfaceConfig.ConfigType.PRIV;
            // The size class is always PREVIEW whatever size is passed in, while Camera2 ranks the
            // requested size against the stream sizes the device supports.
            return SurfaceConfig.create(type, SurfaceConfig.ConfigSize.PREVIEW, streamUseCase);
        }

        @Override
        public SurfaceStreamSpecQueryResult getSuggestedStreamSpecs(int cameraMode, String cameraId,
                List<AttachedSurfaceInfo> existingSurfaces, Map<UseCaseConfig<?>, List<Size>> newUseCaseConfigs,
                boolean isPreviewStabilizationOn, boolean hasVideoCapture, boolean isFeatureComboInvocation,
                boolean findMaxSupportedFrameRate) {
            File scene = sceneFile();
            // Every new use case gets the scene's full size (640x480 when no scene file is set),
            // and the candidate sizes in newUseCaseConfigs are ignored, where Camera2 picks from
            // sizes the device supports.
            Size size = scene == null ? new Size(640, 480) : sensorSize(scene);
            Map<UseCaseConfig<?>, StreamSpec> specs = new HashMap<>();
            for (UseCaseConfig<?> config : new ArrayList<>(newUseCaseConfigs.keySet())) {
                specs.put(config, StreamSpec.builder(size).build());
            }
            Map<AttachedSurfaceInfo, StreamSpec> existing = new HashMap<>();
            for (AttachedSurfaceInfo info : existingSurfaces) {
                existing.put(info, StreamSpec.builder(info.getSize()).build());
            }
            return new SurfaceStreamSpecQueryResult(specs, existing, 10);
        }

        @Override
        public void onCamerasUpdated(List<String> cameraIds) {
        }
    }

    /** Image analysis reads the sensor through FileFrameReader; the session needs no option unpacking here. */
    static final class ConfigFactory implements UseCaseConfigFactory {
        @Override
        public androidx.camera.core.impl.Config getConfig(CaptureType captureType, int captureMode) {
            MutableOptionsBundle options = MutableOptionsBundle.create();
            // Both unpackers are empty, so no use-case option reaches the session or capture
            // configs, unlike Camera2, whose unpackers copy those options in.
            options.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, (resolution, config, builder) -> { });
            options.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, (config, builder) -> { });
            if (captureType == CaptureType.IMAGE_ANALYSIS) {
                options.insertOption(ImageAnalysisConfig.OPTION_IMAGE_READER_PROXY_PROVIDER, FileFrameReader::new);
            }
            return OptionsBundle.from(options);
        }
    }
}
