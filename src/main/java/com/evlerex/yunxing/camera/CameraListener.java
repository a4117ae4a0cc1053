/*
 * Callbacks that a camera component reports to: raw preview frames, opening and closing,
 * orientation changes, and errors.
 */
package com.evlerex.yunxing.camera;

import android.hardware.Camera;

/**
 * 预览监听器
 * 
 */
public interface CameraListener {

	public void onPreview(byte[] data, Camera camera);

	public void onCameraOpened(Camera camera, int cameraId,
			int displayOrientation, boolean isMirror);

	public void onCameraClosed();

	public void onCameraConfigurationChanged(int cameraID, int displayOrientation);

	public void onCameraError(Exception e);
}
