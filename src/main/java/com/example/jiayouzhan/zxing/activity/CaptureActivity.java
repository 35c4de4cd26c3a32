/*
 * Holds the camera only between onResume and onPause and sends every preview frame to
 * onPreviewFrame, which tries a zxing decode of the frame's luminance. A frame with no code is
 * dropped and the next one is tried. The first hit detaches the callback, returns the text with
 * RESULT_OK and finishes. surfaceCreated connects the preview to the on-screen surface if the
 * camera is open at that moment.
 */
package com.example.jiayouzhan.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Scans a QR code with the camera: each preview frame is decoded with zxing, and the first code
 * found goes back to the caller as the "qr_scan_result" extra with RESULT_OK.
 */
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener {
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.fanhui).setOnClickListener(this);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the first back-facing camera, and its frames then arrive on this thread, the one
        // that opened it.
        camera = Camera.open();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared before stopping and releasing, so no frame arrives for a
        // released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) {
                // Skipped when no camera is open at that moment.
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The first width*height bytes of the preview buffer are read as luminance. The crop
        // covers the whole frame and is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Cleared at once so that no further frame is decoded after the first hit.
            camera.setPreviewCallback(null);
            Bundle bundle = new Bundle();
            bundle.putString("qr_scan_result", result.getText());
            setResult(RESULT_OK, new Intent().putExtras(bundle));
            finish();
        } catch (NotFoundException e) {
            // no code in this frame: wait for the next one
        } finally {
            // Runs on success and failure alike, so each frame starts with a fresh reader state.
            reader.reset();
        }
    }
}
