/*
 * Keeps the app's saved settings, plus a few shared screen and parsing helpers, as static methods.
 * Each save/get pair reads or writes one key in a single private preferences file through
 * getPrefs. Every write uses commit, which finishes writing before it returns. Two static fields
 * keep at most one loading dialog and at most one login-expired dialog at a time, across all
 * screens.
 */
package com.valnoro.picpas.Utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import com.valnoro.picpas.Find.Main_activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 公共工具：本地保存的设置、Toast、加载框、登录失效提示、日期、邮箱校验、Uri转路径
 */
public class Utils {

	private static final String PREFS_NAME = "picpas";
	/**
	 * Stored key names; renaming one strands the value saved under the old name, and its getter
	 * then falls back to "", false or 0.
	 */
	private static final String TOKEN = "token";
	private static final String USER_ID = "user_id";
	private static final String IS_LOGIN = "is_login";
	private static final String IS_CHECK = "is_check";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	private static final String ADD = "add";
	private static final String MESSAGE_COUNT = "message_count";
	private static final String NEW_MESSAGE = "new_message";
	private static final String ZHUCEMA = "zhucema";
	private static final String EMAIL_REGISTER_AGREE = "email_register_agree";

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	private static ProgressDialog mProgressDialog;
	/**
	 * Checked by showDialog, so several failing requests at once raise only one login-expired
	 * dialog.
	 */
	private static AlertDialog mLoginDialog;

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static void saveString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	private static String getString(Context context, String key) {
		// A key never saved reads as "", the same as a key saved empty.
		return getPrefs(context).getString(key, "");
	}

	/*-------------------------------------------------本地保存------------------------------------------------*/

	// 用户的唯一标识
	public static void saveToken(Context context, String token) {
		// showDialog stores "" here on login expiry, so an empty token also means logged out.
		saveString(context, TOKEN, token);
	}

	public static String getToken(Context context) {
		return getString(context, TOKEN);
	}

	// 用户id
	public static void saveUserId(Context context, String userId) {
		saveString(context, USER_ID, userId);
	}

	public static String getUserId(Context context) {
		return getString(context, USER_ID);
	}

	// 是否已登录
	public static void saveIsLogin(Context context, boolean isLogin) {
		getPrefs(context).edit().putBoolean(IS_LOGIN, isLogin).commit();
	}

	public static boolean getIsLogin(Context context) {
		// False until something is saved, so a fresh install reads as logged out.
		return getPrefs(context).getBoolean(IS_LOGIN, false);
	}

	// 缓存复选框状态
	public static void saveIsCheck(Context context, boolean isCheck) {
		getPrefs(context).edit().putBoolean(IS_CHECK, isCheck).commit();
	}

	public static boolean getIsCheck(Context context) {
		return getPrefs(context).getBoolean(IS_CHECK, false);
	}

	// 纬度
	public static void saveLatitude(Context context, String latitude) {
		saveString(context, LATITUDE, latitude);
	}

	public static String getLatitude(Context context) {
		return getString(context, LATITUDE);
	}

	// 经度
	public static void savelongitude(Context context, String longitude) {
		saveString(context, LONGITUDE, longitude);
	}

	public static String getlongitude(Context context) {
		return getString(context, LONGITUDE);
	}

	// 用户等级
	public static void saveAdd(Context context, String add) {
		saveString(context, ADD, add);
	}

	public static String getAdd(Context context) {
		return getString(context, ADD);
	}

	// 附近的照片是否已添加（1为已添加）
	public static void saveMessagecount(Context context, int count) {
		getPrefs(context).edit().putInt(MESSAGE_COUNT, count).commit();
	}

	public static int getMessagecount(Context context) {
		return getPrefs(context).getInt(MESSAGE_COUNT, 0);
	}

	// 最近上传的头像key
	public static void saveNewMessage(Context context, String message) {
		saveString(context, NEW_MESSAGE, message);
	}

	// 注册/登录的邮箱
	public static void saveZhucema(Context context, String zhucema) {
		saveString(context, ZHUCEMA, zhucema);
	}

	public static String getZhucema(Context context) {
		return getString(context, ZHUCEMA);
	}

	// 背景图地址
	public static void saveEmailRegisterAgree(Context context, String value) {
		saveString(context, EMAIL_REGISTER_AGREE, value);
	}

	/*-------------------------------------------------提示------------------------------------------------*/

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	// 显示加载框，同一时间只有一个
	public static void startProgressDialog(String message, Context context) {
		// Any earlier dialog is dismissed first, so it is not left on screen with nothing pointing
		// at it. Outside touches cannot close the new dialog, but the back key still can, since
		// setCancelable keeps its default.
		stopProgressDialog();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	// 关闭加载框，没有加载框时不做任何事
	public static void stopProgressDialog() {
		if (mProgressDialog != null) {
			try {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// 所在页面已关闭
			}
			// Cleared even when dismiss threw, so later calls skip a dialog whose screen is gone.
			mProgressDialog = null;
		}
	}

	/**
	 * 登录失效（服务器返回3）：提示信息，确定后清除登录状态并回到未登录首页
	 */
	public static void showDialog(String message, final Context context) {
		// Only a dialog still showing blocks a new one; a dialog that was closed some other way is
		// replaced.
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			return;
		}
		mLoginDialog = new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mLoginDialog = null;
						// Login state is cleared before Main_activity starts, so that screen
						// already reads a false flag and an empty token and user id. The two
						// intent flags then make it the task's only activity.
						saveIsLogin(context, false);
						saveToken(context, "");
						saveUserId(context, "");
						Intent intent = new Intent(context, Main_activity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(intent);
					}
				}).create();
		mLoginDialog.show();
	}

	/*-------------------------------------------------其他------------------------------------------------*/

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10dp at
		// density 2.75 is 27.5, plus 0.5 gives 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 服务器时间（秒，字符串）转为“刚刚 / N分钟前 / N小时前 / N天前”，30天以上显示日期
	 */
	public static String getStandardDate(String timeStr) {
		long time;
		try {
			// Null, empty or non-numeric input is returned unchanged.
			time = Long.parseLong(timeStr) * 1000;
		} catch (NumberFormatException e) {
			return timeStr;
		}
		long diff = System.currentTimeMillis() - time;
		// Only whole units count: a 90-minute difference gives minute 90, hour 1, day 0, so the
		// result is "1小时前". A time in the future makes all three zero or negative and gives "刚刚".
		long minute = diff / (60 * 1000);
		long hour = minute / 60;
		long day = hour / 24;
		if (day >= 30) {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
		} else if (day > 0) {
			return day + "天前";
		} else if (hour > 0) {
			return hour + "小时前";
		} else if (minute > 0) {
			return minute + "分钟前";
		} else {
			return "刚刚";
		}
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 由file://或content://的Uri取得文件路径，取不到时返回null
	 */
	public static String getPathByUri(Context context, Uri uri) {
		// A file Uri yields its path. A primary external-storage document id such as
		// "primary:DCIM/a.jpg" maps to the external storage directory plus "/DCIM/a.jpg". A media
		// document id such as "image:42" is looked up by _id 42 in the external images table.
		// Other document providers give null, a plain content Uri is queried directly, and any
		// other scheme gives null.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
						new String[] { split[1] });
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		Cursor cursor = null;
		try {
			// Takes the DATA column of the first row; a null cursor or no rows gives null. A
			// provider without that column makes getColumnIndexOrThrow throw. The finally block
			// closes the cursor on every exit.
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
