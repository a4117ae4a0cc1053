/*
 * Converts and stores images: base64 text and Bitmaps become Drawables, Bitmaps are turned or
 * resized with a Matrix, encoded bytes are scaled to a fixed size and re-encoded as JPEG, and
 * bytes or Bitmaps are written under a JZJ_IMAGE folder on external storage. Every path starts
 * from storageRoot, read once at class load. writeImage and save create the folders first;
 * saveBitmap needs JZJ_IMAGE to exist already.
 */
package com.evlerex.yunxing.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class Image {
	private static final String strDataFile = "JZJ_FACE";
	private static final String storageRoot = ""
			+ Environment.getExternalStorageDirectory().getAbsolutePath();
	public Drawable bitmap2Drawable(Bitmap bm) {
		Drawable drawable = new BitmapDrawable(bm);
		return drawable;
	}

	public static Drawable getimg(String base64) {
		byte[] b = Base64.decode(base64, Base64.DEFAULT);
		Bitmap bi = BitmapFactory.decodeByteArray(b, 0, b.length);
		Drawable dr = new BitmapDrawable(bi);
		return dr;
	}

	/**
	 * Turns the image by 270 degrees, a quarter turn counter-clockwise on Android's y-down canvas,
	 * so a 640x480 bitmap comes back 480x640.
	 */
	public static Bitmap toturn(Bitmap img) {		  
        
        Matrix matrix = new Matrix();  
        matrix.postRotate(270); /*翻转270度*/  
        
        int width = img.getWidth();  
        int height =img.getHeight();  
        img = Bitmap.createBitmap(img, 0, 0,width,height, matrix, true);  
        
    return img;  
} 
	/**
	 * Each axis scales on its own, so aspect ratio is not kept: 1280x720 gets factors 0.5 and
	 * 0.667 and ends exactly 640x480, then JPEG quality 50. Any exception, including the one when
	 * the bytes do not decode and the bitmap is null, leaves buf null.
	 */
	public static byte[] toJpeg640x480(byte[] buffer) {
		byte[] buf = null;
		try {
			Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			int imgWidth = bitmap.getWidth();
			int imgHeight = bitmap.getHeight();
			// 图像缩放
			Matrix matrix = new Matrix();
			// The float cast keeps the ratio fractional; integer division would give 0 for any
			// side longer than the target.
			float scaleWidth = (float)640/imgWidth;
			float scaleHeight = (float)480/imgHeight;
			matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight,
					matrix, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			buf = baos.toByteArray();
		} catch (Exception ex) {
		}
        return buf;
	}	
	/**
	 * Same steps as toJpeg640x480, but the target is 320x240 and the JPEG quality is 80.
	 */
	public static byte[] toJpeg320x240(byte[] buffer) {
		byte[] buf = null;
		try {
			Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			int imgWidth = bitmap.getWidth();
			int imgHeight = bitmap.getHeight();
			// 图像缩放
			Matrix matrix = new Matrix();
			float scaleWidth = (float)320/imgWidth;
			float scaleHeight = (float)240/imgHeight;
			matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight,
					matrix, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			buf = baos.toByteArray();
		} catch (Exception ex) {
		}
        return buf;
	}
	/**
	 * mkdir makes only one level, so the root is created before JZJ_IMAGE; an existing file of
	 * that name is deleted and recreated empty before writing.
	 */
	public static String writeImage(byte[] bytes, String strName) {
		try {
			File file = new File(storageRoot);
			if (!file.exists())
				file.mkdir();
			file = new File(storageRoot + "/JZJ_IMAGE");
			if (!file.exists())
				file.mkdir();
			file = new File(storageRoot + "/JZJ_IMAGE/" + strName
					+ ".jpg");
			if (file.isFile() && file.exists())
				file.delete();
			if (!file.exists())
				file.createNewFile();
			FileOutputStream fos = new FileOutputStream(storageRoot
					+ "/JZJ_IMAGE/" + strName + ".jpg");
			fos.write(bytes);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Writes PNG data, for which the quality of 90 has no effect, under a .jpg name in JZJ_IMAGE.
	 */
	public static void saveBitmap(Bitmap bm, String strName) {

		File f = new File(storageRoot + "/JZJ_IMAGE/",
				strName + ".jpg");

		if (f.exists()) {
			f.delete();
		}

		try {

			FileOutputStream out = new FileOutputStream(f);

			bm.compress(Bitmap.CompressFormat.PNG, 90, out);

			out.flush();
			out.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}
	
    /**
     * 图片缩放
     * @param bm 要缩放的图片
     * @param newWidth 新宽度
     * @param newHeight 新高度
     * @return 新Bitmap对象
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight){
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float)newWidth)/width;
        // Axes scale separately: shrinking 200x100 to 100x100 gives factors 0.5 and 1.0, so only
        // the width is squeezed.
        float scaleHeight = ((float)newHeight)/height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }
	/**
	 * save method 描述：保存图片,将图片byte 解码后以JPEG保存到外部存储目录
	 * 
	 * @param data
	 * @param str
	 */
	public static void save(byte[] data, String str) {
		// 建立外部存储下的 JZJ_IMAGE 目录
		try {
			File file = new File(storageRoot);
			if (!file.exists())
				file.mkdir();
			file = new File(storageRoot + "/JZJ_IMAGE");
			if (!file.exists())
				file.mkdir();
			// 变成图片
			Bitmap bp = BitmapFactory.decodeByteArray(data, 0, data.length);
			// 通过文件流保存图片
			File f = new File(storageRoot + "/JZJ_IMAGE/", str
					+ ".jpg");
			if (f.exists()) {
				f.delete();
			}
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(f));
			// Decoding then re-encoding at quality 100 makes the file JPEG whatever format came
			// in; if decoding fails, bp is null and the exception is only printed, after the old
			// file was deleted.
			bp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
