/*
 * Wraps a legacy android.hardware.Camera: front() opens id 0 and behind() opens id 1, each cached
 * in a static field and reopened only once released. The constructor sets NV21 preview at a
 * 1280-wide size when supported, and size then drives bitmap conversion and buffer length. Preview
 * runs either on a SurfaceView, started from its surface callbacks, or with no view for
 * monitoring, which the static CAMERA_PREVIEW records so stopPreview leaves it running. Frames
 * reach the FrameDataListener through a FrameHandler thread that recycles one callback buffer and
 * throttles output.
 */
package com.evlerex.yunxing.camera;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.util.BitmapUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint("NewApi")
public class AndroidCamera implements ICamera {
	private static final String TAG = "AndroidCamera";
	private static AndroidCamera frontCamera;
	private static AndroidCamera behindCamera;
	/**
	 * 0 means no monitoring, 1 means preview runs without a view for monitoring, and -1 is set
	 * briefly in startPreview so stopPreview will act; being static, it is shared by both cameras.
	 */
	public static int CAMERA_PREVIEW = 0;
	
	private Camera mCamera;
	/**
	 * Replaced in the constructor by the last supported preview size whose width is 1280, or by the
	 * camera's default preview size when none is 1280 wide.
	 */
	private Size size = new Size(1280, 720);
	private boolean isPreviewing;
	private int cameraId;
	private boolean isView = false;//是否预览
	public static final String ORIENTATION = "orientation";
	private int mOrientation = 0;
	private FrameDataListener mFrameDataListener;
	private int callbackType;
	private FrameHandler frameHandler;

	private AndroidCamera(int faceId, int orientation) {
		try {
			int count = Camera.getNumberOfCameras();
			if (count < 1)
				throw new IllegalStateException("没有摄像头");
			// With a single camera, id 0 opens whatever faceId asked for, yet cameraId still
			// records faceId.
			if (count == 1)
				mCamera = Camera.open(0);
			else {
				mCamera = Camera.open(faceId);
			}
			cameraId = faceId;
			Camera.Parameters params = mCamera.getParameters();
			params.setPreviewFormat(ImageFormat.NV21);
			List<Camera.Size> sizes = params.getSupportedPreviewSizes();
			for (Camera.Size supported : sizes) {
				if (supported.width == size.width) {
					params.setPreviewSize(supported.width, supported.height);
					size = new Size(supported.width, supported.height);
				}
			}
			// Read back from params so size matches what is applied: with 1280x720 and 1280x960
			// both supported, the later one in the list wins; with none 1280 wide, the default
			// size is used.
			size = new Size(params.getPreviewSize().width, params.getPreviewSize().height);
			if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			// Only 90 is applied; any other value, including the 0 that front() passes, keeps the
			// default display orientation.
			if (orientation==90) {
				mCamera.setDisplayOrientation(orientation);
			}
			mCamera.setParameters(params);
			MyLog.i(TAG, "打开摄像机"+cameraId);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static AndroidCamera getFront() {
		return frontCamera;
	}

	public static AndroidCamera front() {
		if (frontCamera == null || frontCamera.isRelease())
			frontCamera = new AndroidCamera(0, 0);
		return frontCamera;
	}

	public static AndroidCamera getBehind() {
		return behindCamera;
	}

	public static AndroidCamera behind(int orientation) {
		if (behindCamera == null || behindCamera.isRelease())
			behindCamera = new AndroidCamera(1, orientation);
		return behindCamera;
	}

	@Override
	public boolean takePhoto(final PhotoListener listener) {
		MyLog.i(TAG, cameraId+"正在拍照");
		if (isRelease())
			return false;
		if (!isPreviewing) {
			mCamera.startPreview();
		}
		// This callback displaces the buffered frame callback, so the stored listener and
		// callbackType are registered again before the frame is converted, and streaming resumes
		// after the shot.
		mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {

			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				if (mFrameDataListener!=null) {
					setFrameDataListener(0, callbackType, mFrameDataListener);
				}
				Bitmap bitmap = BitmapUtils.getBitmap(data, size.width, size.height, ImageFormat.NV21);
				listener.fetchPhoto(bitmap);
			}
		});
		return true;
	}

	@Override
	public Size getPictureSize() {
		return size;
	}

	@Override
	public void setFrameDataListener(int format, int callbackType,final FrameDataListener frameDataListener) {
		mFrameDataListener = frameDataListener;
		this.callbackType = callbackType;
		if (isRelease())
			return;
		// An earlier handler thread is stopped first so only one thread consumes frames.
		if (frameHandler != null)
			frameHandler.exit();
		frameHandler = new FrameHandler();
		frameHandler.start();
		// One buffer is queued; the camera fills it and waits until FrameHandler hands it back, so
		// at most one frame is in flight.
		mCamera.addCallbackBuffer(getBuffer(size));
		mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				frameHandler.putFrame(data);
			}
		});
	}
	
	private byte[] getBuffer(Size size) {
		// NV21 uses 12 bits per pixel: for 1280x720 this is 1280*720*12/8 = 1,382,400 bytes.
		return new byte[size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8];
	}

	@Override
	public void stopFrameDataListener() {
		try {
			if (isRelease())
				return;
			frameHandler.exit();
			if (mCamera != null)
				mCamera.setPreviewCallbackWithBuffer(null);
			mFrameDataListener = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void exit(ExitListener listener) {
		// When already released, only the listener is notified.
		if (!isRelease()) {
			try {
				if (frameHandler != null)
					frameHandler.exit();
				stopPreview();
				mCamera.release();
				mCamera = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			MyLog.i(TAG, cameraId + "--相机关闭");
		}
		if (listener != null)
			listener.onExit();
	}

	@Override
	public boolean startPreview(SurfaceView view) {
		//预览
		if (view == null) {   //不用预览
			//开启监控
			MyLog.e("shipinjiankong", "开启监控");
			CAMERA_PREVIEW = 1;
		} else if(view !=null && CAMERA_PREVIEW == 1){
			//监控开启中   需要预览   停止预览
			MyLog.e("shipinjiankong", "监控开启中   需要预览");
			// Switching from monitoring to an on-screen view: the flag drops to -1 so stopPreview
			// really stops and clears isPreviewing, then returns to 1, and preview(view) below
			// attaches the surface.
			CAMERA_PREVIEW = -1;
			stopPreview();    //停预览   关闭预览
			CAMERA_PREVIEW = 1;
		}else if(view !=null && CAMERA_PREVIEW == 0) {
			//开启预览    未监控
			MyLog.e("shipinjiankong", "开启预览    未监控");
		}
		if (isRelease()) {
			return false;
		}
		MyLog.i(TAG, cameraId+"相机开始预览");
		if (isPreviewing)
			return true;
		return preview(view);
	}

	private boolean preview(SurfaceView view) {
		if (isRelease())
			return false;
		// Without a view, preview starts at once; with one, it starts only from the surface
		// callbacks, so the true returned below means only that the callback was registered.
		if (view == null) {
			mCamera.startPreview();
			isPreviewing = true;
			MyLog.i(TAG, cameraId+"相机正在预览");
			return true;
		}
		SurfaceHolder holder = view.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				startPreview(holder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				if (!isPreviewing)
					startPreview(holder);
				MyLog.i(TAG, "surfaceChanged" + holder + "format:" + format + "width:" + width + "height" + height);
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// The callback removes itself, so a later preview(view) registers a fresh one.
				holder.removeCallback(this);
				if (isPreviewing)
					stopPreview();
			}
		});
		return true;
	}

	private void startPreview(SurfaceHolder holder) {
		if (mCamera==null) {
			return;
		}
		if (holder != null)
			setPreviewDisplay(holder);
		mCamera.startPreview();
		isPreviewing = true;
		MyLog.i(TAG, cameraId+"相机正在预览" + holder);
	}

	private void setPreviewDisplay(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the preview is stopped and the display set once more; a second failure is
			// only logged.
			mCamera.stopPreview();
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

	@Override
	public void stopPreview() {
		if (CAMERA_PREVIEW <= 0) {
			MyLog.e("shipinjiankong", "停止预览");
			try {
				// Returning here still runs the finally block, which checks for a null camera and
				// clears isPreviewing.
				if (isRelease())
					return;
				mCamera.setPreviewDisplay(null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (mCamera != null)
						mCamera.stopPreview();
				} catch (Exception e) {
					e.printStackTrace();
				}
				isPreviewing = false;
			}
			MyLog.i(TAG, cameraId+"相机停止预览");
		} else {
			MyLog.e("shipinjiankong", "不停止预览");
		}
		
	}

	public boolean isRelease() {
		return mCamera == null;
	}

	private class FrameHandler extends Thread {
		private LinkedBlockingQueue<byte[]> mQueue = new LinkedBlockingQueue<byte[]>();

		private boolean loop = true;
		private long preTime;

		public void putFrame(byte[] data) {
			// A null frame brings no buffer to return, so a new one is queued to keep callbacks
			// coming.
			if (data == null) {
				mCamera.addCallbackBuffer(getBuffer(size));
				return;
			}
			try {
				mQueue.put(data);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		public void exit() {
			loop = false;
			interrupt();
		}

		public boolean isExit() {
			return !loop || isInterrupted();
		}

		@Override
		public void run() {
			super.run();
			while (loop && !Thread.interrupted()) {
				try {
					byte[] data = mQueue.take();
					if (mFrameDataListener != null) {
						mFrameDataListener.onFrameDataOutput(data, size);
					}
					// throttle frame output to at most one frame every 40 ms
					if (preTime != 0) {
						// Sleeps out the rest of 40 ms since the previous frame: a frame taken 15
						// ms later sleeps 25 ms, one taken 50 ms later does not sleep, giving at
						// most 25 frames per second.
						int len = 40 - (int) (System.currentTimeMillis() - preTime);
						if (len > 0) {
							sleep(len);
						}
					}
					if (mCamera != null) {
						// The buffer goes back to the camera only after the listener and any
						// sleep, so frames the camera produces meanwhile have no buffer and are
						// not delivered.
						mCamera.addCallbackBuffer(data);
					}
					preTime = System.currentTimeMillis();
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
}
