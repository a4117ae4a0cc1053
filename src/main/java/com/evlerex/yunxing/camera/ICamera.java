package com.evlerex.yunxing.camera;

import android.graphics.Bitmap;
import android.view.SurfaceView;

/**
 * A camera that previews, takes photos and hands out preview frames.
 */
public interface ICamera {

	class Size {
		public int width;
		public int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	interface PhotoListener {
		void fetchPhoto(Bitmap bitmap);
	}

	interface FrameDataListener {
		void onFrameDataOutput(byte[] data, Size size);
	}

	interface ExitListener {
		void onExit();
	}

	boolean takePhoto(PhotoListener listener);

	Size getPictureSize();

	void setFrameDataListener(int format, int callbackType, FrameDataListener listener);

	void stopFrameDataListener();

	/** listener may be null. */
	void exit(ExitListener listener);

	/** view may be null (frames without preview on screen). */
	boolean startPreview(SurfaceView view);

	void stopPreview();
}
