/*
 * Drives scanning on the main thread, with a decode loop on its own HandlerThread. The constructor
 * sets the format hints, starts the thread and the preview, and asks for the first frame. Each
 * frame goes to decode, which reports DECODE_FAILED (ask for the next frame) or DECODE_SUCCEEDED
 * (hand the result to the activity and stop asking). The state field gates the loop: autofocus
 * repeats only in PREVIEW, and R.id.restart_preview resumes only from SUCCESS, so DONE blocks
 * both.
 */
package com.dortemex.android.lib.scancode.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.dortemex.android.lib.scancode.R;
import com.dortemex.android.lib.scancode.qrcode.BaseScanActivity;
import com.dortemex.android.lib.scancode.qrcode.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码页的状态机：预览帧交给解码线程，解码失败取下一帧，成功则回调 activity.handleDecode；
 * activity 发 R.id.restart_preview 开始下一次扫码
 */
public final class CaptureActivityHandler extends Handler {
    private static final int AUTO_FOCUS = 1;
    private static final int DECODE = 2;
    private static final int DECODE_SUCCEEDED = 3;
    private static final int DECODE_FAILED = 4;
    private static final int QUIT = 5;

    private enum State {PREVIEW, SUCCESS, DONE}

    private final BaseScanActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private State state;

    public CaptureActivityHandler(BaseScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Null or empty falls back to the full list, including QR and Data Matrix; the empty check
        // also keeps EnumSet.copyOf from receiving an empty collection, which it rejects.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                    BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        } else {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(decodeFormats));
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("scancode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), this::handleDecodeMessage);
        // SUCCESS is the state that restartPreviewAndDecode accepts, so the call below starts the
        // first scan cycle.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == AUTO_FOCUS) {
            if (state == State.PREVIEW) {
                CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            }
        } else if (message.what == DECODE_SUCCEEDED) {
            state = State.SUCCESS;
            // decode put the bitmap in the message's data bundle under the key barcode_bitmap.
            activity.handleDecode((Result) message.obj, message.getData().getParcelable("barcode_bitmap"));
        } else if (message.what == DECODE_FAILED) {
            // A failed frame just asks the camera for the next one, which keeps the loop going.
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    public void quitSynchronously() {
        // Stops the preview and tells the decode thread to quit. join waits at most 500 ms, and
        // results already queued on this handler are then removed so handleDecode isn't called for
        // them.
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeHandler.sendEmptyMessage(QUIT);
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

    /** 解码线程：预览帧（横向 YUV）转成竖屏后交给 ZXing */
    private boolean handleDecodeMessage(Message message) {
        if (message.what == QUIT) {
            decodeThread.quit();
        } else if (message.what == DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        }
        return true;
    }

    private void decode(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rotates the luminance plane 90 degrees clockwise: pixel (x, y) of the width x
                // height frame lands at row x, column height - 1 - y. For width 4 and height 2,
                // (0, 0) goes to index 1 and (3, 1) goes to index 6. Only the first width * height
                // bytes, the Y plane, are read.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height are swapped to match the rotated buffer, and the crop covers the whole
        // frame.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException ignored) {
            // 这一帧没有码
        } finally {
            // The reader is reset after every attempt, whether a code was found or not.
            reader.reset();
        }
        if (result == null) {
            sendEmptyMessage(DECODE_FAILED);
            return;
        }
        Message message = obtainMessage(DECODE_SUCCEEDED, result);
        Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        message.getData().putParcelable("barcode_bitmap", barcode);
        message.sendToTarget();
    }
}
