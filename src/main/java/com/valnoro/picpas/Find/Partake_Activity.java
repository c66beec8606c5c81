/*
 * Shows a paginated list of entries fetched from a remote endpoint, with pull-to-refresh and
 * load-more. onCreate wires the views, then initData posts a paged request through the shared
 * Volley queue. Its response listener either replaces or extends the shared list field, switches
 * load-more according to the page size, and notifies NeedAdapter, which draws each row from that
 * same list. The page field is shared between the list listener and the request callbacks. Refresh
 * resets it to 1, load-more increments it, and a failed request for a later page decrements it. An
 * empty-state view sits beside the list and offers a jump to the main screen.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnoro.picpas.MainActivity;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.GetNeedbean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Partake_Activity extends Activity {

	/**
	 * Taken from the shared MyVolley holder when the field is initialised, before onCreate runs.
	 */
	private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
	private Context mContext;
	private ImageView back;
	private XListView lvneed;
	private View view;
	private Button btnempty;
	/**
	 * The adapter reads this field directly, so every replacement or append must be followed by
	 * notifyDataSetChanged.
	 */
	private List<GetNeedbean.Needbean> list = new ArrayList<GetNeedbean.Needbean>();
	private NeedAdapter needadapter;
	/**
	 * One-based number of the last page requested; the request callbacks keep it in step so a
	 * rollback lands on the right page.
	 */
	private int page = 1;

	private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Resetting here makes the next load-more ask for page 2 after a refresh.
			page = 1;
			initData(1 + "");
		}

		@Override
		public void onLoadMore() {
			// The page counter is advanced before the request and rolled back if the request
			// fails, so the next load-more asks for the same page again.
			initData(++page + "");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partake_activity);
		mContext = this;
		setview();
	}

	private void setview() {
		back = (ImageView) findViewById(R.id.back);
		lvneed = (XListView) findViewById(R.id.listview);
		// Added as a sibling of the list rather than inside it, so XListView can toggle it once
		// setEmptyView is called after a successful response.
		view = getLayoutInflater().inflate(R.layout.partake_empty, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		((ViewGroup) lvneed.getParent()).addView(view);
		btnempty = (Button) view.findViewById(R.id.btnempty);
		btnempty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentee = new Intent(mContext, MainActivity.class);
				startActivity(intentee);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// The request is queued before the adapter exists; this works because Volley delivers the
		// response later on the main thread, after setview has returned.
		initData(page + "");
		needadapter = new NeedAdapter();
		lvneed.setAdapter(needadapter);
		lvneed.setPullLoadEnable(true);
		lvneed.setPullRefreshEnable(true);
		lvneed.setXListViewListener(mListViewListener);
		lvneed.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mContext, Needall_Activity.class);
				// Positions are one ahead of the data because the list reports a leading row
				// before it; for example, a tap at position 1 opens list element 0.
				intent.putExtra("id", list.get(arg2 - 1).getNeed_id());
				intent.putExtra("tittle", list.get(arg2 - 1).getContent());
				intent.putExtra("text", list.get(arg2 - 1).getTitle());
				// Same rule as the row display: an empty date is replaced by the status text.
				if (list.get(arg2 - 1).getDate().length() == 0) {
					intent.putExtra("time", list.get(arg2 - 1).getStatus());
				} else {
					intent.putExtra("time", list.get(arg2 - 1).getDate());
				}
				intent.putExtra("photo", list.get(arg2 - 1).getImage_count());
				intent.putExtra("num", list.get(arg2 - 1).getUser_count());
				intent.putExtra("money", list.get(arg2 - 1).getPrice());
				intent.putExtra("img", list.get(arg2 - 1).getCover_image());
				startActivity(intent);
			}
		});
	}

	/**
	 * This parameter shadows the field; the captured string decides replace versus append and
	 * whether the field is rolled back.
	 */
	private void initData(final String page) {
		Class<GetNeedbean> clazz = GetNeedbean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest<GetNeedbean> postrequest = new GsonPostRequest<GetNeedbean>(
				"https://api.sample-app.example/index.php/UserNeedsList", clazz, stub.getUserNeedsList(
						Utils.getUserId(mContext), Utils.getToken(mContext),
						page), new Response.Listener<GetNeedbean>() {

					@Override
					public void onResponse(GetNeedbean response) {
						try {
							// Only the result "1" counts as success; the null check keeps the
							// equals calls from throwing.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								Utils.stopProgressDialog();
								if (page.equals("1")) {
									// A first page replaces the whole list; null data becomes an
									// empty list so getCount still works.
									list = response.getData() != null ? response.getData() : new ArrayList<GetNeedbean.Needbean>();
								} else if (response.getData() != null) {
									list.addAll(response.getData());
								}
								// A page of 10 or more items is taken as full: for example, 10
								// items keep load-more enabled, while 7 items or null data disable
								// it.
								if (response.getData() != null
										&& response.getData().size() >= 10) {
									lvneed.setPullLoadEnable(true);
								} else {
									lvneed.setPullLoadEnable(false);
								}
								lvneed.stopLoadMore();
								lvneed.stopRefresh();
								needadapter.notifyDataSetChanged();

								lvneed.setEmptyView(view);

							} else if ("3".equals(response.getResult())) {
								// This branch only closes the progress dialog and shows the server
								// message in a dialog; the list and page counter are left as they
								// are.
								Utils.stopProgressDialog();
								Utils.showDialog(response.getMsg(), mContext);
							} else {
								Utils.stopProgressDialog();
								lvneed.stopLoadMore();
								lvneed.stopRefresh();
								if (!page.equals("1")) {
									// Partake_Activity.this.page names the field, not the captured
									// parameter; a first-page request is never rolled back.
									Partake_Activity.this.page--;
								}
								Utils.toast(mContext, response.getMsg());
							}

						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Utils.stopProgressDialog();
						lvneed.stopLoadMore();
						lvneed.stopRefresh();
						if (!page.equals("1")) {
							Partake_Activity.this.page--;
						}
						// Turns the Volley error into the text shown in the toast.
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mVollyQueue.add(postrequest);
	}

	class NeedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: the holder is built once per inflated row and cached in its tag,
			// so later bindings skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.need_item,
						null);
				holder = new ViewHolder();
				holder.ncontext = (TextView) convertView
						.findViewById(R.id.ncontext);
				holder.ntv = (TextView) convertView.findViewById(R.id.ntv);
				holder.ntime = (TextView) convertView.findViewById(R.id.ntime);
				holder.nphoto = (TextView) convertView.findViewById(R.id.nphoto);
				holder.nnum = (TextView) convertView.findViewById(R.id.nnum);
				holder.nmoney = (TextView) convertView.findViewById(R.id.nmoney);
				holder.nimg = (ImageView) convertView.findViewById(R.id.nimg);
				holder.nbg = (ImageView) convertView.findViewById(R.id.nbg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.ncontext.setText(list.get(position).getTitle());
			holder.ntv.setText(list.get(position).getContent());
			if (list.get(position).getDate().length() == 0) {
				holder.ntime.setText(list.get(position).getStatus());
			} else {
				holder.ntime.setText(list.get(position).getDate());
			}

			holder.nphoto.setText(list.get(position).getImage_count());
			holder.nnum.setText(list.get(position).getUser_count());
			holder.nmoney.setText(list.get(position).getPrice());
			// The colour arrives with a "0x" prefix and is rewritten to the "#" form
			// Color.parseColor accepts, e.g. "0xFF8800" becomes "#FF8800".
			String string = list.get(position).getColor().replace("0x", "#");
			// The image is loaded only when the entry has a non-empty cover URL.
			if (list.get(position).getCover_image().length() > 0) {
				Picasso.with(mContext).load(list.get(position).getCover_image())
						.into(holder.nimg);
			}
			holder.nbg.setBackgroundColor(Color.parseColor(string));
			// The overlay starts at alpha 180 out of 255, then fades from fully visible to
			// invisible; fillAfter keeps it hidden when the animation ends.
			holder.nbg.getBackground().setAlpha(180);
			Animation animation = new AlphaAnimation(1, 0);
			animation.setDuration(2000);// 设置动画显示时间
			animation.setFillAfter(true);
			holder.nbg.startAnimation(animation);
			// Flags the entry through setType(true) every time its row is bound.
			list.get(position).setType(true);
			return convertView;
		}

		class ViewHolder {
			private TextView ncontext, ntv, ntime, nphoto, nnum, nmoney;
			private ImageView nimg, nbg;
		}

	}
}
