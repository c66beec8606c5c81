/*
 * Shows the user's level screen. onCreate records the screen width and calls setview, which wires
 * the back button, adds a header holding a level badge, attaches the adapter with pull loading and
 * refreshing turned off, and then calls initData. initData posts the user id and token through the
 * Volley queue. On result "1" the returned user level picks the header badge, and the returned
 * level list replaces the list the adapter reads. For other results the progress dialog is closed
 * and the server message is shown, while network errors become a toast.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.Getlevelbean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class Mylevel_Activity extends Activity {
	private Context mContext;
	private ImageView back;
	private XListView listview;
	private ImageView level_bg;
	/**
	 * Taken from MyVolley when the activity object is constructed, before onCreate runs.
	 */
	private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
	/**
	 * Starts empty so the adapter reports zero rows until a successful response arrives; on
	 * success it is replaced by the response's list rather than filled in.
	 */
	private List<Getlevelbean.DataBean.LevelListBean> list = new ArrayList<>();
	private double fivey;
	private double oney;
	private double twoy;
	private double threey;
	private double foury;
	private double fiveyy;
	private double oneyy;
	private double twoyy;
	private double threeyy;
	private double fouryy;
	private View vone;
	private View vtwo;
	private View vthree;
	private View vfour;
	private ImageView ytwo;
	private ImageView yone;
	private ImageView yfive;
	private ImageView ythree;
	private ImageView yfour;
	private MylevelAdapter myleveladapter;
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylevel_activity);
		mContext = this;
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);

		width = wm.getDefaultDisplay().getWidth();// 屏幕宽（像素，如：480px）
		setview();
	}

	private void setview() {
		back = (ImageView) findViewById(R.id.back);
		listview = (XListView) findViewById(R.id.listview);
		// Inflating against the list with attachToRoot false gives the header list layout params
		// without attaching it; addHeaderView does the attaching.
		View headview = LayoutInflater.from(mContext).inflate(
				R.layout.mylevel_head, listview, false);
		level_bg = (ImageView) headview.findViewById(R.id.level_bg);
		listview.addHeaderView(headview);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
		myleveladapter = new MylevelAdapter();
		listview.setAdapter(myleveladapter);
		listview.setPullLoadEnable(false); // 禁止下拉加载跟多
		listview.setPullRefreshEnable(false); // 禁止刷新
		// Runs after the adapter is set, so the response callback always has an adapter to notify.
		initData();
	}

	private void initData() {
		Class c = Getlevelbean.class;
		NetWorkStub stub = new NetWorkBuilder();
		// The body comes from stub.getMyLevel using the stored user id and token, and the reply is
		// parsed into a Getlevelbean through class c.
		GsonPostRequest<Getlevelbean> postrequest = new GsonPostRequest<Getlevelbean>(
				"https://api.photoapp.example/index.php/MyLevel", c, stub.getMyLevel(Utils.getUserId(mContext),
						Utils.getToken(mContext)),
				new Response.Listener<Getlevelbean>() {
					@Override
					public void onResponse(Getlevelbean response) {
						try {
							// The null and empty checks are covered by equals("1") anyway; only
							// "1" counts as success.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								Utils.stopProgressDialog();
								// Levels "2" to "5" pick their own badge; any other value, such as
								// "1" or "7", falls through to the one badge.
								if (response.getData().getUser_level()
										.equals("2")) {
									level_bg.setImageDrawable(getResources()
											.getDrawable(R.drawable.two));
								} else if (response.getData().getUser_level()
										.equals("3")) {
									level_bg.setImageDrawable(getResources()
											.getDrawable(R.drawable.three));
								} else if (response.getData().getUser_level()
										.equals("4")) {
									level_bg.setImageDrawable(getResources()
											.getDrawable(R.drawable.four));
								} else if (response.getData().getUser_level()
										.equals("5")) {
									level_bg.setImageDrawable(getResources()
											.getDrawable(R.drawable.five));
								} else {
									level_bg.setImageDrawable(getResources()
											.getDrawable(R.drawable.one));
								}
								// Reassigns the field the adapter reads, so after the notify,
								// getCount returns the size of the new list.
								list = response.getData().getLevel_list();
								myleveladapter.notifyDataSetChanged();

							} else if (response.getResult().equals("3")) {
								Utils.stopProgressDialog();
								Utils.showDialog(response.getMsg(), mContext);
							} else {
								Utils.stopProgressDialog();
								Utils.toast(mContext, response.getMsg());
							}

						} catch (Exception e) {

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Utils.stopProgressDialog();
						// MyVolleyError turns the Volley error into the text shown in the toast.
						MyVolleyError myVolleyError = new MyVolleyError();
						Utils.toast(mContext, myVolleyError.getError(error));

					}
				});
		// The request runs asynchronously; both listeners are called later on the main thread, so
		// they can touch views directly.
		mVollyQueue.add(postrequest);
	}

	class MylevelAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the level bean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// A holder is built only for a new row and stored in its tag, so reused rows skip
				// the findViewById lookups.
				convertView = getLayoutInflater().inflate(
						R.layout.mylevel_item, null);
				holder = new ViewHolder();
				holder.limg = (ImageView) convertView
						.findViewById(R.id.limg);
				holder.ltv1 = (TextView) convertView.findViewById(R.id.ltv1);
				holder.ltv2 = (TextView) convertView.findViewById(R.id.ltv2);
				holder.ltv3 = (TextView) convertView.findViewById(R.id.ltv3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Icons are fixed by row position, not by the data; a row past position 4 sets none,
			// so a reused view keeps its earlier background.
			if (position == 0) {
				holder.limg.setBackgroundResource(R.drawable.tsz);
			} else if (position == 1) {
				holder.limg.setBackgroundResource(R.drawable.sheshou);
			} else if (position == 2) {
				holder.limg.setBackgroundResource(R.drawable.youxiu);
			} else if (position == 3) {
				holder.limg.setBackgroundResource(R.drawable.zhuanjia);
			} else if (position == 4) {
				holder.limg.setBackgroundResource(R.drawable.dlsys);
			}
			// Reads entries 0, 1 and 2 of each level's info, so every level needs at least three
			// entries or get throws.
			holder.ltv1.setText(list.get(position).getLevel_info().get(0)
					.getContent());
			holder.ltv2.setText(list.get(position).getLevel_info().get(1)
					.getContent());
			holder.ltv3.setText(list.get(position).getLevel_info().get(2)
					.getContent());
			return convertView;
		}

		class ViewHolder {
			private ImageView limg;
			private TextView ltv1;
			private TextView ltv2;
			private TextView ltv3;

		}
	}
}
