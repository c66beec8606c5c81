/*
 * Finds or creates storage folders and shrinks camera photos into numbered JPEG files. setMkdir
 * picks a download folder on mounted external storage, or in the app cache otherwise, and getPath
 * puts a URL's last segment inside it. getCameraTempFilePath decodes a photo at reduced size and
 * writes it into a fixed portrait folder through saveBitmap. deleteCompressFile clears that
 * folder. These two synchronized static methods share the class lock, so a clear cannot run in the
 * middle of a save.
 */
package com.valnoro.picpas.Utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用于频繁操作文件、压缩图片的工具类
 * 
 *
 */
public class FileUtil {
	private static final String TAG = "IndexActivity";
	private static final int DIALOG_TYPE_LATEST = 0;
	private static final int DIALOG_TYPE_FAIL = 1;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWNLOAD_PREPARE = 0;
	private static final int DOWNLOAD_WORK = 1;
	private static final int DOWNLOAD_OK = 2;
	private static final int DOWNLOAD_ERROR = 3;
	private static final int DOWN_NOSDCARD = 0;
	/**
	 * Built once when the class loads; the trailing slash lets a file name be appended directly.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/goodcanteeon/Portrait/";
	private static final String PHOTO_CAMERA = "photo_camera";
	/**
	 * Incremented before use, so the first file is photo_camera1.jpg; it starts again at 0 when
	 * the process restarts.
	 */
	public static int name_index = 0;
	private static String protraitPath;
	private Thread downLoadThread;
	private boolean interceptFlag;
	private int progress;
	private String url = "";
	private String updateMsg = "";
	private String apkUrl = "";
	private String savePath = "";
	private String apkFilePath = "";
	private String tmpFilePath = "";
	private String apkFileSize;
	private String tmpFileSize;
	private ProgressDialog mProDialog;
	private static final String DOWN_LOAD_PATH = "goodcanteeondownload";

	/**
	 * 判断是否有外部存储设备sdcard
	 * 
	 * @return true | false
	 */
	public static boolean checkSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}
	/**
	 * 创建文件夹
	 * @param mContext
	 * @return
	 */
	public static String setMkdir(Context mContext) {
		String filePath;

		// External storage is used only when mounted; otherwise the folder goes under the app's
		// private cache directory.
		if (FileUtil.checkSDCard()) {
			filePath = Environment.getExternalStorageDirectory()
					+ File.separator + DOWN_LOAD_PATH;
		} else {
			filePath = mContext.getCacheDir().getAbsolutePath()
					+ File.separator + DOWN_LOAD_PATH;
		}

		File file = new File(filePath);

		// The mkdirs result is only logged, so the path is returned even if the folder could not
		// be made.
		if (!file.exists()) {// 如果文件夹不存在
			boolean isMarkFile = file.mkdirs();
			Log.e("file", "文件不存在  创建文件    " + isMarkFile);
		} else {
			Log.e("file", "文件存在");
		}

		return filePath;
	}
	
	
	
	public static String getPath(Context mContext, String url) throws IOException {
		// Takes the text after the last "/", so "a/b.apk" gives "b.apk"; with no slash,
		// lastIndexOf gives -1 and the whole string is kept. The folder is created as a side
		// effect.
		String path = setMkdir(mContext) + File.separator
				+ url.substring(url.lastIndexOf("/") + 1);
		return path;
	}
	public static synchronized  void deleteCompressFile() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 查看SD卡状态
			File savedir = new File(FILE_SAVEPATH);
			if (savedir.exists()) {
				File files[] = savedir.listFiles();// 保存路径下的所有图片
				if (files != null) {
					for (int i = 0; i < files.length; i++)// 遍历并删除
					{
						// Only plain files are removed; subfolders stay, and nothing happens when
						// storage is not mounted.
						if (files[i] != null && !files[i].isDirectory()) {
							files[i].delete();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 获取压缩相机拍摄的照片
	 * 
	 * @param old_path
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static synchronized String getCameraTempFilePath(String old_path) {

		Bitmap bitmap = null;
		// The folder is made only on mounted storage; otherwise saveBitmap cannot open the file
		// and the method returns "".
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 查看SD卡状态
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}

		/* 获得新的文件名字 */
		name_index++;
		String cropFileName = PHOTO_CAMERA + name_index + ".jpg";
		
		// Shared static field, overwritten on every call.
		protraitPath = FILE_SAVEPATH + cropFileName;
		/* 压缩 */
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// Each side shrinks by 4, so a 4000x3000 photo decodes as 1000x750, one sixteenth of the
		// pixels.
		options.inSampleSize = 4;// 缩小为四分之一
		File file = new File(old_path);
		file.getAbsolutePath();

		bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);// 返回缩小后的图片

		if (bitmap == null) {// 解析失败时，按原图解析
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		}

		if (bitmap == null) {
			return "";
		} else {
			// A file that could not be saved gives "", as a picture that could not be read does.
			boolean saved = saveBitmap(bitmap, protraitPath);
			/* 清理 */
			if (bitmap != null && !bitmap.isRecycled()) {
				// The bitmap is freed only after it has been written.
				bitmap.recycle();
			}
			return saved ? protraitPath : "";
		}
	}
/**
 * Replaces any existing file and writes a JPEG at quality 100. Returns compress's result, or false
 * when the file cannot be opened or written.
 */
public static boolean saveBitmap(Bitmap bm, String picName) {
		
		try {  
			File f = new File(picName);  
			if(f.exists()){
				f.delete();  
			}
			FileOutputStream out = new FileOutputStream(f);  
			boolean saved = bm.compress(Bitmap.CompressFormat.JPEG, 100, out);  
			out.flush();  
			out.close();  
			return saved;
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  
		return false;
	}  
}
