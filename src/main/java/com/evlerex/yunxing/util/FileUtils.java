/*
 * Reads, writes, checks and deletes files under the static root APP_BASE_PATH, which callers must
 * set before any method that builds a path from it, since paths are made by string concatenation.
 * FolderType supplies a subdirectory that is appended to that root. The String and FolderType
 * overloads check their arguments, build a path, and delegate to a File-based or directory-based
 * core method. The root also holds a single stored time in "trysee" and an error log in "log.dat".
 * I/O failures are printed and turned into null, 0 or false results rather than thrown.
 */
package com.evlerex.yunxing.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class FileUtils {

	/*** 应用程序存放目录 ***/
	public static String APP_BASE_PATH;

	/***
	 * 文件夹分类
	 *
	 */
	public enum FolderType {

		/**
		 * 公共缓存
		 */
		CACHE("/cache"),

		/**
		 * A two-level relative path; saveFile and createEmptyFile create both levels through
		 * mkdirs.
		 */
		IMAGE_URL("/image/url");

		/**
		 * 相对路径
		 */
		private String relativeDir;

		FolderType(String dir) {
			this.relativeDir = dir;
		}

		public String getRelativeDir() {
			return relativeDir;
		}
	}

	/**
	 * 从文件中读取文件信息
	 *
	 * @param file
	 * @return
	 */
	public static byte[] getFileBytes(File file) {
		FileInputStream fInputStream = null;
		if (file != null && file.exists() && file.isFile()) {
			// The buffer is sized from the file length before opening, so an empty file yields a
			// zero-length array, not null.
			byte[] buffer = new byte[(int) file.length()];
			try {
				fInputStream = new FileInputStream(file);
				fInputStream.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fInputStream != null) {
					try {
						fInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The buffer is returned even when an IOException was caught, so a failed read gives
			// an array of the file's length rather than null; null means only a null, missing or
			// non-regular file.
			return buffer;
		}
		return null;
	}

	/**
	 * 从指定路径中读取文件信息
	 *
	 * @param filePath
	 * @return
	 */
	public static byte[] getFileBytes(final String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return null;
		}
		return getFileBytes(new File(filePath));
	}

	/**
	 * 获取文件
	 *
	 * @param dirPath
	 *            目录
	 * @param fileName
	 *            文件名
	 * @return
	 */
	public static byte[] getFileBytes(final String dirPath, final String fileName) {
		if (StringUtils.isEmpty(dirPath) || StringUtils.isEmpty(fileName)) {
			return null;
		}
		return getFileBytes(new File(dirPath, fileName));
	}

	/**
	 * @param folderType
	 *            文件夹分类
	 * @param fileName
	 *            文件名
	 * @return
	 */
	public static byte[] getFileBytes(final FolderType folderType, final String fileName) {
		if (folderType == null || StringUtils.isEmpty(fileName)) {
			return null;
		}
		// For example, CACHE with "a.png" reads the file a.png in the directory APP_BASE_PATH +
		// "/cache".
		return getFileBytes(APP_BASE_PATH + folderType.getRelativeDir(), fileName);
	}

	/**
	 * 存储文件，如果存在则覆盖
	 *
	 * @param dirPath
	 *            目录
	 * @param fileName
	 *            文件名
	 * @param bytes
	 *            要写入的信息
	 * @return 创建的文件的绝对路径,如果返回为空，则写入失败
	 */
	public static String saveFile(String dirPath, String fileName, byte[] bytes) {
		if (StringUtils.isEmpty(dirPath) || StringUtils.isEmpty(fileName) || bytes == null) {
			return null;
		}
		File folderFile = new File(dirPath);
		if (folderFile != null) {
			// The result of mkdirs is ignored; if the directory cannot be made, opening the stream
			// throws FileNotFoundException and the method returns null.
			if (!folderFile.exists() || !folderFile.isDirectory()) {
				folderFile.mkdirs();
			}
		}
		FileOutputStream fOutputStream = null;
		try {
			File targetFile = new File(folderFile, fileName);
			// Opening without append truncates an existing file, which gives the overwrite
			// behaviour described above.
			fOutputStream = new FileOutputStream(targetFile);
			fOutputStream.write(bytes);
			fOutputStream.flush();
			// The path is returned only after write and flush both succeed; finally still closes
			// the stream before the value reaches the caller.
			return targetFile.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fOutputStream != null) {
				try {
					fOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 存储文件，如果存在则覆盖
	 *
	 * @param folderType
	 *            文件夹分类
	 * @param fileName
	 *            文件名
	 * @param bytes
	 *            要写入的信息
	 * @return 创建的文件的绝对路径,如果返回为空，则写入失败
	 */
	public static String saveFile(final FolderType folderType, final String fileName,
			final byte[] bytes) {
		if (folderType == null || StringUtils.isEmpty(fileName) || bytes == null) {
			return null;
		}
		return saveFile(FileUtils.APP_BASE_PATH + folderType.getRelativeDir(), fileName,
				bytes);
	}

	/**
	 * 保存时间
	 *
	 * @param date
	 */
	public static void saveTime(String date) {
		// The same fixed name is used by readTime, so both methods must keep it in step.
		String filename = "trysee";
		File saveFile = new File(APP_BASE_PATH, filename);
		FileWriter writer = null;
		try {
			if (!saveFile.exists()) {
				// The parent of new File(APP_BASE_PATH, filename) is the root itself, so the first
				// save creates the root directory.
				saveFile.getParentFile().mkdirs();
				saveFile.createNewFile();
			}
			// The false flag overwrites, so the file holds only the latest value; a null date is
			// written as the text "null".
			writer = new FileWriter(saveFile, false);
			writer.write(String.valueOf(date));
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取文件里存储的时间
	 *
	 * @return
	 */
	public static Long readTime() {
		Long time = 0L;
		File file = new File(APP_BASE_PATH, "trysee");
		BufferedReader br = null;
		if (file.exists()) {
			try {
				br = new BufferedReader(new FileReader(file));
				// Only the first line is parsed; an empty file makes readLine return null, and
				// non-numeric text also fails, and both are caught by the broad handler, which
				// yields 0.
				time = Long.valueOf(br.readLine());
			} catch (Exception e) {
				e.printStackTrace();
				time = 0L;
			} finally {
				try {
					if (br != null) {
						br.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return time;
	}

	/**
	 * 创建空文件
	 *
	 * @param folderType
	 * @param fileName
	 * @return
	 */
	public static String createEmptyFile(FolderType folderType, String fileName) {
		if (folderType == null || StringUtils.isEmpty(fileName)) {
			return null;
		}
		String dirPath = APP_BASE_PATH + folderType.getRelativeDir();
		File folderFile = new File(dirPath);
		if (folderFile != null) {
			if (!folderFile.exists() || !folderFile.isDirectory()) {
				folderFile.mkdirs();
			}
		}
		File targetFile = new File(folderFile, fileName);
		// A path is returned only when this call creates the file; if a regular file already
		// exists, the method falls through to null.
		if (!targetFile.exists() || !targetFile.isFile()) {
			try {
				targetFile.createNewFile();
				return targetFile.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 判断文件是否存在
	 *
	 * @param filePath
	 *            文件绝对路径
	 * @return
	 */
	public static boolean hasFile(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return false;
		}
		File srcFile = new File(filePath);
		// isFile is false for both directories and missing paths, so only an existing regular file
		// counts.
		if (srcFile == null || !srcFile.isFile()) {
			return false;
		}
		return true;
	}

	/**
	 * 判断文件是否存在
	 *
	 * @param folderPath
	 * @param fileName
	 * @return
	 */
	public static boolean hasFile(String folderPath, String fileName) {

		if (StringUtils.isEmpty(folderPath) || StringUtils.isEmpty(fileName)) {
			return false;
		}
		File srcFile = new File(folderPath, fileName);
		if (srcFile == null || !srcFile.isFile()) {
			return false;
		}
		return true;
	}

	/**
	 * 判断文件是否存在
	 *
	 * @param folderType
	 *            文件夹分类
	 * @param fileName
	 *            文件名
	 * @return
	 */
	public static boolean hasFile(FolderType folderType, String fileName) {
		if (folderType == null || StringUtils.isEmpty(fileName)) {
			return false;
		}
		String dirPath = APP_BASE_PATH + folderType.getRelativeDir();
		return hasFile(dirPath, fileName);
	}

	/**
	 * 获取制定文件夹分类和文件名的文件的绝对路径
	 *
	 * @param folderType
	 * @param fileName
	 * @return
	 */
	public static String getFilePath(FolderType folderType, String fileName) {
		if (folderType == null || StringUtils.isEmpty(fileName)) {
			return null;
		}
		// This only builds the string and does not touch the disk; CACHE with "x" gives
		// APP_BASE_PATH + "/cache" + separator + "x".
		return APP_BASE_PATH + folderType.getRelativeDir() + File.separator + fileName;
	}

	/**
	 * 判断SD卡是否存在
	 *
	 * @return
	 */
	public static boolean SdcardExsit() {
		// Only the fully mounted state counts; a read-only mount returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 特殊手机获取sd卡路径
	 *
	 * @return
	 */
	public static String getSpecialPhoneSdcard() {
		// The two fixed paths are tried in order, and the first existing, writable directory wins.
		File file = new File("/sdcard");
		if (file.exists() && file.isDirectory() && file.canWrite()) {
			return file.getAbsolutePath();
		}
		file = new File("/udisk");
		if (file.exists() && file.isDirectory() && file.canWrite()) {
			return file.getAbsolutePath();
		}
		return null;
	}

	/**
	 * 删除指定文件
	 *
	 * @param filePath
	 */
	public static boolean deleteFile(String filePath) {
		boolean isDeleted = false;
		try {
			if (StringUtils.isNotEmpty(filePath)) {
				File file = new File(filePath);
				// File.delete removes a file or an empty directory and returns false for a missing
				// path.
				isDeleted = file.delete();
			}
		} catch (Exception e) {
			isDeleted = false;
		}
		return isDeleted;
	}

	/**
	 * 删除文件夹下的文件及子文件夹中的文件
	 *
	 * @param filePath
	 */
	public static void deleteFolder(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		// A path that names a plain file is deleted directly instead of being walked.
		if (!file.isDirectory()) {
			if (file.isFile()) {
				file.delete();
			}
			return;
		}

		File[] files = file.listFiles();
		if (files == null) {
			return;
		}
		// Files are removed at every depth, but directories are never deleted, so the folder tree
		// is left empty.
		for (File f : files) {
			if (f.isFile()) {
				f.delete();
			} else if (f.isDirectory()) {
				deleteFolder(f.getAbsolutePath());
			}
		}
	}

	/**
	 * 删除指定类型的文件夹下的文件及子文件夹中的文件
	 *
	 * @param folderType
	 */
	public static void deleteFolder(FolderType folderType) {
		// A null folderType reaches getRelativeDir and throws NullPointerException.
		deleteFolder(FileUtils.APP_BASE_PATH + folderType.getRelativeDir());
	}

	/**
	 * 写错误日志文件
	 * 
	 * @param errorStr
	 */
	public static void writeErrorLog(String errorStr) {
		File folderFile = new File(APP_BASE_PATH);
		if (folderFile != null) {
			if (!folderFile.exists()) {
				folderFile.mkdirs();
			}
		}

		File targetFile = new File(folderFile, "log.dat");
		FileWriter writer = null;
		try {
			// FileWriter without append overwrites, so the log holds only the string from the last
			// call.
			writer = new FileWriter(targetFile);
			writer.write(errorStr);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读错误日志文件
	 * 
	 * @return
	 */
	public static String readErrorLog() {
		File targetFile = new File(APP_BASE_PATH, "log.dat");
		FileReader fileReader = null;
		BufferedReader bufReader = null;
		String errorLog = null;
		if (!targetFile.exists() || !targetFile.isFile() || !targetFile.canRead()) {
			return errorLog;
		}

		try {
			fileReader = new FileReader(targetFile);
			bufReader = new BufferedReader(fileReader);
			StringBuffer buf = new StringBuffer();
			String line = null;
			// readLine drops line terminators and the lines are joined with no separator, so
			// "a\nb" comes back as "ab"; an empty file yields "".
			while ((line = bufReader.readLine()) != null) {
				buf.append(line);
			}
			errorLog = buf.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return errorLog;
	}

	public static void deleteErrorLog() {
		File targetFile = new File(APP_BASE_PATH, "log.dat");
		// Deletes under the same exists, isFile and canRead conditions that readErrorLog uses to
		// decide whether there is a log to read.
		if (targetFile.exists() && targetFile.isFile() && targetFile.canRead()) {
			targetFile.delete();
		}
	}
}
