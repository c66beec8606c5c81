/*
 * Settings screen that routes its options to other activities, shows and clears the cache size,
 * and logs the user out. setview attaches one shared click listener, which dispatches by view id,
 * to all seven controls and fills tvhc with the measured cache size only when the stored check
 * flag is set. The clear-cache and logout options each open a SaintiDialogTwo held in the single
 * saintiDialog field; confirming the first deletes both cache directories and resets that flag,
 * and confirming the second posts GETOUT, blanks the stored login values and opens Main_activity.
 * getFolderSize and getFormatSize are static helpers that sum a directory tree and format the byte
 * count.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MessageEvent;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.view.SaintiDialogTwo;

import java.io.File;
import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

//设置页面
public class Set_Activity extends Activity {
	private Context mContext;
	private ImageView back;
	private RelativeLayout rlabout, rlchange, rlqc, rlyj,rlmessage;
	private TextView tvhc;
	private Button btngetout;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity);
		mContext = this;
		setview();

	}

	private void setview() {
		Logger.d(Runtime.getRuntime().totalMemory());
		back = (ImageView) findViewById(R.id.back);
		tvhc = (TextView) findViewById(R.id.tvhc);
		rlchange = (RelativeLayout) findViewById(R.id.rlchange);
		rlabout = (RelativeLayout) findViewById(R.id.rlabout);
		rlqc = (RelativeLayout) findViewById(R.id.rlqc);
		rlyj = (RelativeLayout) findViewById(R.id.rlyj);
		rlmessage = (RelativeLayout) findViewById(R.id.rlmessage);
		btngetout = (Button) findViewById(R.id.btngetout);
		back.setOnClickListener(mlistener);
		rlchange.setOnClickListener(mlistener);
		rlabout.setOnClickListener(mlistener);
		rlqc.setOnClickListener(mlistener);
		rlyj.setOnClickListener(mlistener);
		btngetout.setOnClickListener(mlistener);
		rlmessage.setOnClickListener(mlistener);
		// The size is measured only when the stored flag is set; deleteFilesByDirectory clears it,
		// so after a clear this screen shows "0M" without measuring.
		if (Utils.getIsCheck(mContext)) {
			try {
				// If measuring throws, tvhc keeps its layout text.
				tvhc.setText(getTotalCacheSize(mContext));
				Logger.d(getTotalCacheSize(mContext));
			} catch (Exception e1) {
				
			}
		} else {
			tvhc.setText("0M");
		}
	}

	/**
	 * A single listener serves every control; ids not listed fall through to the empty default.
	 */
	private View.OnClickListener mlistener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.rlqc:
				showDialog("确认将要清除缓存", mContext);
				break;
			case R.id.rlmessage:
				intent = new Intent(mContext, Notice_Activity.class);
				startActivity(intent);
				break;
			case R.id.rlchange:
				intent = new Intent(mContext, Change_Activity.class);
				startActivity(intent);
				break;
			case R.id.rlabout:
				intent = new Intent(mContext, About_Activity.class);
				startActivity(intent);
				break;
			case R.id.rlyj:
				intent = new Intent(mContext, Yijian_Activity.class);
				startActivity(intent);
				break;
			case R.id.btngetout:
				showDialogtwo("确认将要退出登录", mContext);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The total is the cache directory plus the external cache, the folders cleanInternalCache
	 * deletes.
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());// 手机内存缓存大小
		// The external cache counts only while external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());// sd卡中缓存大小
		}
		return getFormatSize(cacheSize);
	}

	/**
	 * Recursively adds file lengths under a directory; a null file or an unlistable directory
	 * raises an exception that is caught here, so the method returns the sum so far, or 0.
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 格式化单位
	 * 
	 * @param size
	 * @return
	 */
	public static String getFormatSize(double size) {
		// Divides by 1024 per unit and rounds half up to two places: 1536 bytes gives 1.5 and
		// returns "1.50KB", 5242880 gives "5.00MB", and anything under 1024 bytes returns "0K".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Double.toString keeps the short decimal form of the value, so the rounding works on
			// the digits as printed.
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}

	/**
	 * Shared by both dialogs; each show call overwrites it, and the left button checks for null
	 * before dismissing.
	 */
	private SaintiDialogTwo saintiDialog = null;

	public void showDialog(String titile, final Context context) {
		saintiDialog = SaintiDialogTwo.createDialog(context);
		saintiDialog.setTitile(titile);
		saintiDialog.setButton("取消", "确认");
		saintiDialog.setMessage("");
		saintiDialog
				.setOnLeftButtonClickListener(new SaintiDialogTwo.setOnButton1ClickListener() {
					@Override
					public void setOnButton1Clicked(Button btn) {
						if (saintiDialog != null) {
							saintiDialog.dismiss();
							saintiDialog = null;
						}
					}
				});
		saintiDialog
				.setOnRightButtonClickListener(new SaintiDialogTwo.setOnButton2ClickListener() {
					@Override
					public void setOnButton2Clicked(Button btn) {
						// After the cache is deleted, the label is set to "0M" directly rather
						// than measured again.
						saintiDialog.dismiss();
						saintiDialog = null;
						cleanInternalCache(context);
						tvhc.setText("0M");
					}
				});
		saintiDialog.show();
	}

	public void showDialogtwo(String titile, final Context context) {
		saintiDialog = SaintiDialogTwo.createDialog(context);
		saintiDialog.setTitile(titile);
		saintiDialog.setButton("取消", "确认");
		saintiDialog.setMessage("");
		saintiDialog
				.setOnLeftButtonClickListener(new SaintiDialogTwo.setOnButton1ClickListener() {
					@Override
					public void setOnButton1Clicked(Button btn) {
						if (saintiDialog != null) {
							saintiDialog.dismiss();
							saintiDialog = null;
						}
					}
				});
		saintiDialog
				.setOnRightButtonClickListener(new SaintiDialogTwo.setOnButton2ClickListener() {
					@Override
					public void setOnButton2Clicked(Button btn) {
						saintiDialog.dismiss();
						saintiDialog = null;
						// GETOUT is posted before the stored login flag, token, user id and
						// Zhucema value are blanked, and Main_activity starts before this screen
						// finishes.
						EventBus.getDefault().post(MessageEvent.GETOUT);
						Utils.saveIsLogin(mContext, false);
						Utils.saveToken(mContext, "");
						Utils.saveUserId(mContext, "");
						Utils.saveZhucema(mContext, "");
						Intent intent = new Intent(mContext, Main_activity.class);
						startActivity(intent);
						finish();
					}
				});
		saintiDialog.show();
	}

	// 清除内部和sd卡缓存
	public void cleanInternalCache(Context context) {
		// getExternalCacheDir returns null when external storage is unavailable;
		// deleteFilesByDirectory skips a null directory.
		deleteFilesByDirectory(context.getCacheDir());
		deleteFilesByDirectory(context.getExternalCacheDir());
		Utils.stopProgressDialog();
	}

	// 删除目录下的文件
	private void deleteFilesByDirectory(File directory) {
		if (directory != null) {
			// Runs on each non-null call, the recursive calls included.
			Utils.saveIsCheck(Set_Activity.this, false);// 缓存复选框状态置为未选中
			// A subdirectory is emptied first, since File.delete fails on a non-empty one.
			for (File item : directory.listFiles()) {
				if (item.isDirectory()) {
					deleteFilesByDirectory(item);
				}
				// The result of delete is ignored, so entries that fail to delete stay in place
				// without notice.
				item.delete();
			}
		}
	}

}
