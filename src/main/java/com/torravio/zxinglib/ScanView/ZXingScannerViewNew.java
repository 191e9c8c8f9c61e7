/*
 * Starts the preview only once both the camera is open and the preview surface exists, in either
 * order: startCamera and surfaceCreated each check the state the other one sets, through the
 * camera field and the surfaceReady flag. The caller's overlay layout supplies the detect rect
 * through its scan_window view, unless a QrSize has been set. Each preview frame is cropped to
 * that rect, scaled from view to frame coordinates, and decoded with one shared reader. The reader
 * keeps the format hints from setFormats across frames. setFlash and setAutoFocus work on the open
 * camera, so they belong between startCamera and stopCamera.
 */
package com.torravio.zxinglib.ScanView;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torravio.zxinglib.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Camera scanner view: the camera preview and a view finder, with the caller's layout on top.
 * Preview frames arrive on the thread that opened the camera (the main thread) and are decoded
 * there, inside the detect rect. Each decoded code goes to the ResultHandler; frames keep coming.
 */
public class ZXingScannerViewNew extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Called once for every frame that decodes, so the same code can arrive again on the next
     * frames.
     */
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    /**
     * When set, its rect replaces the scan_window lookup completely.
     */
    public interface QrSize {
        /** The detect rect in this view's coordinates, or null for the whole frame. */
        Rect getDetectRect();
    }

    /**
     * Shared by all frames; setFormats changes its hints, and onPreviewFrame resets it after each
     * decode.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final SurfaceView preview;
    /**
     * The current overlay, kept so that setContentView can remove it before adding the next one.
     */
    private View content;
    /**
     * Null until startCamera and again after stopCamera; surfaceCreated starts a preview only when
     * it is set.
     */
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; startCamera starts the preview itself only
     * while this is true.
     */
    private boolean surfaceReady;
    private QrSize qrSize;
    private ResultHandler resultHandler;

    public ZXingScannerViewNew(Context context) {
        super(context);
        // Attached directly, so the preview and the view finder become the first children and any
        // content added later draws above them.
        LayoutInflater.from(context).inflate(R.layout.merge_camera_preview_view_finder, this, true);
        preview = (SurfaceView) findViewById(R.id.camera_preview);
        // Registered here, before the view is attached, so surfaceCreated cannot be missed.
        preview.getHolder().addCallback(this);
        // The default overlay holds the scan_window view that getFramingRect reads.
        setContentView(R.layout.default_scan);
    }

    /** Replaces the layout shown over the preview. */
    public void setContentView(int layout) {
        if (content != null) {
            removeView(content);
        }
        // Inflated without attaching, so it takes this FrameLayout's layout params, then added
        // last so it draws on top; without a QrSize the layout needs a scan_window view.
        content = LayoutInflater.from(getContext()).inflate(layout, this, false);
        addView(content);
    }

    public void setQrSize(QrSize qrSize) {
        this.qrSize = qrSize;
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Restricts decoding to the given formats and replaces any earlier hints.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    /** Opens the camera (a negative id: the default back camera) and asks for preview frames. */
    public void startCamera(int cameraId) {
        camera = cameraId < 0 ? Camera.open() : Camera.open(cameraId);
        // In portrait the preview is turned 90 degrees, which is the rotation onPreviewFrame
        // assumes when it maps the rect.
        camera.setDisplayOrientation(isPortrait() ? 90 : 0);
        // Registered before the preview starts, so the first frame already reaches onPreviewFrame.
        camera.setPreviewCallback(this);
        if (surfaceReady) {
            startPreview();
        }
    }

    public void stopCamera() {
        if (camera != null) {
            // The callback is cleared before the camera is stopped and released, so no frame
            // arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Cleared so that surfaceCreated does not start a released camera, and startCamera can
            // open it again.
            camera = null;
        }
    }

    public void setFlash(boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // A camera without flash reports no flash modes (null).
        if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public void setAutoFocus(boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        String mode = on ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_AUTO;
        // A mode the camera does not list is skipped, and the call then changes nothing.
        if (parameters.getSupportedFocusModes().contains(mode)) {
            parameters.setFocusMode(mode);
            camera.setParameters(parameters);
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void startPreview() {
        try {
            // An IOException becomes unchecked and reaches whoever called startCamera or
            // surfaceCreated.
            camera.setPreviewDisplay(preview.getHolder());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        camera.startPreview();
    }

    /** The detect rect: the QrSize's, else the scan_window's of the content; null before layout. */
    Rect getFramingRect() {
        if (qrSize != null) {
            return qrSize.getDetectRect();
        }
        View window = findViewById(R.id.scan_window);
        // The width is 0 before the first layout pass, and the null result makes onPreviewFrame
        // decode the whole frame.
        if (window.getWidth() == 0) {
            return null;
        }
        Rect rect = new Rect(0, 0, window.getWidth(), window.getHeight());
        // The rect starts in scan_window's own coordinates and is shifted here into this view's
        // coordinates.
        offsetDescendantRectToMyCoords(window, rect);
        return rect;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // With no rect, or a rect that lies outside the view, the crop stays the whole frame.
        int left = 0;
        int top = 0;
        int cropWidth = width;
        int cropHeight = height;
        Rect rect = getFramingRect();
        // intersect clips the rect in place to the view's bounds. Because of that clipping, the
        // scaled crop always stays inside the frame, with top + cropHeight at most height.
        if (rect != null && rect.intersect(0, 0, getWidth(), getHeight())) {
            if (isPortrait()) {
                // The preview is shown turned 90 degrees clockwise: the view's y runs along the
                // frame's x, and the view's x runs backwards along the frame's y.
                left = rect.top * width / getHeight();
                cropWidth = rect.height() * width / getHeight();
                top = (getWidth() - rect.right) * height / getWidth();
                cropHeight = rect.width() * height / getWidth();
            } else {
                // Example: a 1920x1080 view, a 1280x720 frame and the rect (660,240)-(1260,840)
                // give left 440, cropWidth 400, top 160 and cropHeight 400.
                left = rect.left * width / getWidth();
                cropWidth = rect.width() * width / getWidth();
                top = rect.top * height / getHeight();
                cropHeight = rect.height() * height / getHeight();
            }
        }
        Result result;
        try {
            // decodeWithState keeps the hints set by setFormats, whereas plain decode would clear
            // them. The first width*height bytes of the frame are read as luminance.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, left, top, cropWidth, cropHeight, false))));
        } catch (ReaderException e) {
            // No code in this frame: the next frame comes through the same callback.
            return;
        } finally {
            // Runs after both a success and a failure, so no state from one frame carries over
            // into the next.
            reader.reset();
        }
        // Runs on the frame thread, so setResultHandler has to be called before the first frame
        // arrives.
        resultHandler.handleResult(result);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // The camera was opened before the surface existed, so its preview starts here instead.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is not stopped here; the flag only makes a later startCamera wait for a new
        // surface.
        surfaceReady = false;
    }
}
