/*
 * Runs a full-screen camera preview with a hint banner for scanning a code shown on another
 * screen. onResume checks the camera permission, starts the "ghost-scan" background thread and
 * opens the camera once the TextureView's surface exists. openCamera picks the first back-facing
 * camera, or else the first camera, picks a preview size near 1280x720 and opens the device with
 * CameraStateCallback on the background handler. updateTransform fits the buffer to the view for
 * the display's rotation. onPause closes the session, device and reader and stops the thread, so
 * each resume starts fresh.
 */
package com.altevio.ghostmessaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CameraStateCallback;
import unnamed.ToastRunnable;

// Camera screen for scanning the code shown on another screen.
public final class ScanActivity extends Activity {
    public TextureView preview;
    public TextView hint;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public ImageReader imageReader;
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;
    public volatile boolean busy;
    public long startedAt;
    /**
     * Starts as 1280x720 and is replaced by the size openCamera chooses; updateTransform reads it.
     */
    public Size previewSize = new Size(1280, 720);

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new TextureView(this);
        hint = new TextView(this);
        hint.setText("Point the camera at the code on the other screen");
        hint.setTextColor(0xFFFFFFFF);
        hint.setTextSize(16);
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(48, 32, 48, 32);
        hint.setBackgroundColor(0x99000000);
        final FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        // -1 is MATCH_PARENT, so the preview fills the screen; the hint below uses -2
        // (WRAP_CONTENT) for its height and sits at the bottom.
        root.addView(preview, new FrameLayout.LayoutParams(-1, -1));
        final FrameLayout.LayoutParams hintLp =
                new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
        hintLp.bottomMargin = 160;
        root.addView(hint, hintLp);
        setContentView(root);
    }

    @Override public void onResume() {
        super.onResume();
        if (checkSelfPermission(android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // This only asks for the permission. The result handler below acts only on denial;
            // when permission is granted, the camera is opened on a later onResume.
            requestPermissions(new String[] {android.Manifest.permission.CAMERA}, 51);
            return;
        }
        // The thread and handler must exist before openCamera, because the camera's callbacks are
        // delivered on backgroundHandler.
        backgroundThread = new HandlerThread("ghost-scan");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        if (preview.isAvailable()) {
            openCamera();
        } else {
            // If the surface is not ready yet, opening waits for it. Size changes redo the
            // transform.
            preview.setSurfaceTextureListener(new android.view.TextureView.SurfaceTextureListener() {
                @Override public void onSurfaceTextureAvailable(SurfaceTexture s, int w, int h) { openCamera(); }
                @Override public void onSurfaceTextureSizeChanged(SurfaceTexture s, int w, int h) { updateTransform(); }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture s) { return true; }
                @Override public void onSurfaceTextureUpdated(SurfaceTexture s) {}
            });
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 51) {
            // An empty result array, which is seen when the request is interrupted, counts as a
            // denial: the caller gets RESULT_CANCELED with "denied" set to true.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                setResult(RESULT_CANCELED, new Intent().putExtra("denied", true));
                finish();
            }
        }
    }

    @Override public void onPause() {
        // Each close is wrapped on its own, so a failure in one still lets the rest close. The
        // session goes before the device it belongs to.
        try { if (captureSession != null) captureSession.close(); } catch (Exception ignored) {}
        try { if (cameraDevice != null) cameraDevice.close(); } catch (Exception ignored) {}
        try { if (imageReader != null) imageReader.close(); } catch (Exception ignored) {}
        captureSession = null; cameraDevice = null; imageReader = null;
        // quitSafely lets messages already queued finish before the thread stops.
        if (backgroundThread != null) backgroundThread.quitSafely();
        backgroundThread = null; backgroundHandler = null;
        super.onPause();
    }

    public void openCamera() {
        final CameraManager cm = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            for (String id : cm.getCameraIdList()) {
                Integer facing = cm.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // The first back-facing camera wins; an ID whose facing is not reported is
                // skipped.
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) { cameraId = id; break; }
            }
            if (cameraId == null) {
                String[] ids = cm.getCameraIdList();
                // With no back camera, the first ID in the list is used; with no cameras at all,
                // the user gets a toast.
                cameraId = ids.length > 0 ? ids[0] : null;
            }
            if (cameraId == null) {
                runOnUiThread(new ToastRunnable(this, "This phone has no camera to scan with.", 0));
                return;
            }
            final StreamConfigurationMap map =
                    cm.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size best = new Size(1280, 720);
            if (map != null) {
                Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
                if (sizes != null) {
                    // Among sizes up to 1920x1080, the one closest in area to 1280x720.
                    List<Size> candidates = new ArrayList<>();
                    // For example, from 1920x1080, 1280x960 and 1280x720, the last one has an area
                    // difference of 0 and wins. Because the comparison is strict, a tie keeps the
                    // earlier size.
                    for (Size s : sizes) if (s.getWidth() <= 1920 && s.getHeight() <= 1080) candidates.add(s);
                    if (!candidates.isEmpty()) {
                        best = candidates.get(0);
                        for (Size s : candidates) {
                            if (Math.abs(s.getWidth() * s.getHeight() - 1280 * 720)
                                    < Math.abs(best.getWidth() * best.getHeight() - 1280 * 720)) best = s;
                        }
                    }
                }
            }
            previewSize = best;
            // The permission is checked again right before openCamera, because that call requires
            // it and the grant could have changed since onResume.
            if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return;
            cm.openCamera(cameraId, new CameraStateCallback(this), backgroundHandler);
        } catch (Exception e) {
            Log.e("GhostDesk", "camera", e);
            runOnUiThread(new ToastRunnable(this, "The camera could not be opened.", 0));
        }
    }

    public void updateTransform() {
        final float viewW = preview.getWidth(), viewH = preview.getHeight();
        // Before layout the view has no size, so no transform is applied.
        if (viewW == 0 || viewH == 0) return;
        final int rotation = getWindowManager().getDefaultDisplay().getRotation();
        final Matrix matrix = new Matrix();
        final float cx = viewW / 2f, cy = viewH / 2f;
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            RectF viewRect = new RectF(0, 0, viewW, viewH);
            // In landscape the buffer's width and height are swapped so they match the rotated
            // view.
            RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
            bufferRect.offset(cx - bufferRect.centerX(), cy - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max(
                    (float) viewH / previewSize.getHeight(), (float) viewW / previewSize.getWidth());
            matrix.postScale(scale, scale, cx, cy);
            // ROTATION_90 is 1 and ROTATION_270 is 3, so this rotates by -90 or +90 degrees.
            matrix.postRotate(90 * (rotation - 2), cx, cy);
        } else {
            // Portrait: scale the buffer so it covers the view.
            float scale = Math.max(
                    (float) viewW / previewSize.getHeight(), (float) viewH / previewSize.getWidth());
            // For example, a 1080x2400 view with a 1280x720 buffer gives scale = max(1080/720,
            // 2400/1280) = 1.875. The x scale is 720*1.875/1080 = 1.25 and the y scale is
            // 1280*1.875/2400 = 1.0, so the image is cropped evenly at the sides.
            matrix.setScale(previewSize.getHeight() * scale / viewW, previewSize.getWidth() * scale / viewH, cx, cy);
            if (rotation == Surface.ROTATION_180) matrix.postRotate(180, cx, cy);
        }
        preview.setTransform(matrix);
    }
}
