package com.evlerex.yunxing.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap and Drawable conversions. Most methods are static synchronized, so calls through them are
 * serialized on the class.
 */
public final class ImageUtil {
	/**
	 * Drawable转成Bitmap,非BitmapDrawable时绘制到新建的Bitmap上
	 * 
	 * @param drawable
	 * @return Drawable的Bitmap
	 */
	public static Bitmap getBitmap(Drawable drawable) {// 从 drawable
		// This is the drawable's own bitmap, so recycling the result also affects the drawable.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size reports -1 here, and createBitmap throws for sizes
		// that are not positive.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Opaque drawables get RGB_565, which uses half the memory of ARGB_8888 because no alpha
		// channel is needed.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565); // 建立对应 bitmap
		Canvas canvas = new Canvas(bitmap); // 建立对应 bitmap 的画布
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas); // 把 drawable 内容画到画布中
		return bitmap;
	}

	/**
	 * 获取Bitmap的二进制字节码
	 * 
	 * @param bitmap
	 *            Bitmap对象
	 * @return byte[] Bitmap二进制字节码
	 */
	public static synchronized byte[] getBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 获取Drawable的二进制字节码
	 * 
	 * @param drawable
	 *            Drawable对象
	 * @return byte[] Drawable二进制字节码
	 */
	public static synchronized byte[] getBytes(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// drawableToBitmap gives null for anything that is not a BitmapDrawable, so this returns
		// null for those, unlike getBitmap(Drawable).
		return ImageUtil.getBytes(ImageUtil.drawableToBitmap(drawable));
	}

	/**
	 * 获取Drawable
	 * 
	 * @param bitmap
	 *            Bitmap对象
	 * @return Drawable Drawable对象
	 */
	public static synchronized Drawable getDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 获取Drawable
	 * 
	 * @param bytes
	 *            二进制字节码
	 * @return Drawable Drawable对象
	 */
	public static synchronized Drawable getDrawable(byte[] bytes) {
		return ImageUtil.getDrawable(ImageUtil.getBitmap(bytes));
	}

	/**
	 * 获取Bitmap
	 * 
	 * @param bytes
	 *            二进制字节码
	 * @return Bitmap Bitmap对象
	 */
	public static synchronized Bitmap getBitmap(byte[] bytes) {
		// Null or empty input returns null. Decode errors, including OutOfMemoryError, are printed
		// and also give null.
		if (bytes != null && bytes.length > 0) {
			BitmapFactory.Options bopts = new BitmapFactory.Options();
			bopts.inPurgeable = true;
			bopts.inJustDecodeBounds = false;
			bopts.inInputShareable = true;
			try {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						bopts);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 按采样率获取Bitmap
	 * 
	 * @param inSampleSize
	 *            采样率,小于等于1时按1处理
	 */
	public static synchronized Bitmap getBitmap(byte[] bytes, int inSampleSize) {
		// Values of 1 or less are clamped to 1, which means full size. A value of 4 decodes at a
		// quarter of the width and height. Unlike getBitmap(byte[]), decode errors here are not
		// caught.
		if (inSampleSize <= 1) {
			inSampleSize = 1;
		}

		if (bytes != null && bytes.length > 0) {
			BitmapFactory.Options bopts = new BitmapFactory.Options();
			bopts.inPurgeable = true;
			bopts.inJustDecodeBounds = false;
			bopts.inInputShareable = true;
			bopts.inSampleSize = inSampleSize;
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bopts);
		}
		return null;
	}

	/**
	 * 对指定Bitmap进行截图
	 * 
	 * @param source
	 *            Bitmap对象
	 * @return Image Bitmap对象
	 */
	public static synchronized Bitmap screenShot(Bitmap source, int x, int y,
			int width, int height) {
		// Throws if the rectangle reaches outside the source bitmap.
		return Bitmap.createBitmap(source, x, y, width, height);
	}

	/**
	 * 根据二进制字节码获取压缩后的Drawable
	 * 
	 * @param bytes
	 *            二进制字节码
	 * @param width
	 *            压缩后的图片宽度
	 * @param height
	 *            压缩后的图片高度
	 * @return Drawable Drawable对象 在压缩时保持原有图片样子
	 */
	public static synchronized Drawable getDrawableFullWidth(byte[] bytes,
			int width, int height) {
		return ImageUtil.getDrawableFullWidth(ImageUtil.getBitmap(bytes), width,
				height);
	}

	/**
	 * 根据Drawable获取压缩后的Drawable
	 * 
	 * @param drawable
	 *            Drawable对象
	 * @param width
	 *            压缩后的图片宽度
	 * @param height
	 *            压缩后的图片高度
	 * @return Drawable Drawable对象 在压缩时保持原有图片样子
	 */
	public static synchronized Drawable getDrawableFullWidth(
			Drawable drawable, int width, int height) {
		return ImageUtil.getDrawableFullWidth(
				ImageUtil.drawableToBitmap(drawable), width, height);
	}

	/**
	 * 根据Bitmap获取压缩后的Drawable
	 * 
	 * @param bitmap
	 *            Bitmap对象
	 * @param width
	 *            压缩后的图片宽度
	 * @param height
	 *            压缩后的图片高度
	 * @return Drawable Drawable对象 在压缩时保持原有图片样子
	 */
	public static synchronized Drawable getDrawableFullWidth(Bitmap bitmap,
			int width, int height) {
		return ImageUtil.bitmapToDrawable(ImageUtil.getBitmapFullWidth(bitmap,
				width, height));
	}

	/**
	 * 根据二进制字节码获取压缩后的Bitmap
	 * 
	 * @param bytes
	 *            二进制字节码
	 * @param width
	 *            压缩后的图片宽度
	 * @param height
	 *            压缩后的图片高度
	 * @return Bitmap Bitmap对象 在压缩时保持原有图片样子
	 */
	public static synchronized Bitmap getBitmapFullWidth(byte[] bytes,
			int width, int height) {
		return ImageUtil.getBitmapFullWidth(ImageUtil.getBitmap(bytes), width,
				height);
	}

	/**
	 * 根据Drawable获取压缩后的Bitmap
	 * 
	 * @param drawable
	 *            Drawable对象
	 * @param width
	 *            压缩后的图片宽度
	 * @param height
	 *            压缩后的图片高度
	 * @return Bitmap Bitmap对象 在压缩时保持原有图片样子
	 */
	public static synchronized Bitmap getBitmapFullWidth(Drawable drawable,
			int width, int height) {
		return ImageUtil.getBitmapFullWidth(
				ImageUtil.drawableToBitmap(drawable), width, height);
	}

	/**
	 * 根据Bitmap获取压缩后的Bitmap
	 * 
	 * @param bitmap
	 *            Bitmap对象
	 * @param width
	 *            压缩后的图片宽度
	 * @param height
	 *            压缩后的图片高度
	 * @return Bitmap Bitmap对象 在压缩时保持原有图片样子
	 */
	public static synchronized Bitmap getBitmapFullWidth(Bitmap bitmap,
			int width, int height) {
		if (bitmap == null) {
			return null;
		}
		// 原始长宽
		int ori_width = bitmap.getWidth();
		int ori_height = bitmap.getHeight();
		// 统一处理
		int finally_width = width;
		int finally_height = height;
		// Example: 800x600 into 400x400 gives scaled_height = 400/800*600 = 300, which fits, so
		// the result is 400x300. Into 400x200, 300 is too tall, so the width becomes 800*200/600 =
		// 266 after truncation, giving 266x200.
		float scaled_height = (float) width / ori_width * ori_height;

		if (scaled_height > height) {
			// 超出设定长度
			finally_width = (int) (ori_width * ((float) height / ori_height));
		} else {
			finally_height = (int) scaled_height;
		}

		Bitmap desbitmap = Bitmap.createBitmap(finally_width, finally_height,
				Bitmap.Config.ARGB_8888);
		Rect src = new Rect(0, 0, ori_width, ori_height);
		Rect dst = new Rect(0, 0, finally_width, finally_height);
		Canvas canvas = new Canvas(desbitmap);
		canvas.save();
		canvas.drawBitmap(bitmap, src, dst, null);
		canvas.restore();
		// The source bitmap is recycled here. Callers must not use it afterwards, and that
		// includes a bitmap still held by a BitmapDrawable passed to the Drawable overload.
		bitmap.recycle();
		return desbitmap;
	}

	/**
	 * Drawable转成Bitmap

	 * @return Bitmap Bitmap对象
	 */
	public static synchronized Bitmap drawableToBitmap(Drawable drawable) {
		// Any other Drawable type returns null, and the getBitmapFullWidth overloads then return
		// null too.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		return null;
	}

	/**
	 * Bitmap转成Drawable

	 * @return Bitmap Drawable对象
	 */
	public static synchronized Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
	// i: 0 左, 1 上, 2 右, 3 下
	public static void setDrawable(int i,TextView v,Drawable a){
		// setCompoundDrawables does not size drawables itself, so bounds are set here from the
		// minimum size. A value of i outside 0 to 3 only sets the bounds and changes nothing else.
		a.setBounds(0, 0, a.getMinimumWidth(), a.getMinimumHeight());  
		switch(i){
		case 3:
			v.setCompoundDrawables(null,null,null, a); 
			break;
		case 2:
			v.setCompoundDrawables(null,null, a, null); 
			break;
		case 1:
			v.setCompoundDrawables(null, a, null, null); 
			break;
		case 0:
			v.setCompoundDrawables(a,null,null,null);
			break;
		default :
			break;
		}
	}

	/**
	 * Rotates 90 degrees clockwise, the opposite direction from Image.toturn. Width and height
	 * swap.
	 */
	public static Bitmap toturn(Bitmap img) {
		Matrix matrix = new Matrix();
		matrix.postRotate(90); /*翻转90度*/
		int width = img.getWidth();
		int height = img.getHeight();
		img = Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
		return img;
	}

}
