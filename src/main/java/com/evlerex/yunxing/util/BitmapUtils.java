package com.evlerex.yunxing.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	/** Camera preview frame (e.g. NV21) to Bitmap, through a JPEG. */
	public static Bitmap getBitmap(byte[] data, int width, int height, int imageFormat) {
		try {
			YuvImage image = new YuvImage(data, imageFormat, width, height, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			image.compressToJpeg(new Rect(0, 0, width, height), 100, out);
			return ImageUtil.getBitmap(out.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap smallBitmap(Bitmap bitmap, int width, int height) {
		return Image.zoomImg(bitmap, width, height);
	}

	public static byte[] toBytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, quality, out);
		return out.toByteArray();
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Draws text, and text2 below it, at the bottom left of a copy of the bitmap. */
	public static Bitmap drawWaterMarker(Bitmap bitmap, String text, String text2) {
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		paint.setTextSize(Math.max(result.getWidth() / 25f, 12f));
		float line = paint.getTextSize() * 1.2f;
		float y = result.getHeight() - line / 2;
		if (StringUtils.isNotEmpty(text2)) {
			canvas.drawText(text2, line / 2, y, paint);
			y -= line;
		}
		if (StringUtils.isNotEmpty(text))
			canvas.drawText(text, line / 2, y, paint);
		return result;
	}
}
