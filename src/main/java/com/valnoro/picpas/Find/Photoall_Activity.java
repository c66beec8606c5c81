/*
 * Fetches an image detail record from the server for the "id" passed in the launching Intent and
 * shows its images in a list where each row holds editable label chips. onCreate stores the screen
 * width, and setview wires the back button and OneAdapter before initData posts the Volley
 * request. On result "1" the response replaces the list field and the adapter is notified, "3"
 * shows a dialog, and any other result shows a toast. OneAdapter binds each entry to a recycled
 * row: user info, avatar, an image sized to the screen width, and a FlowLayout of label chips that
 * is rebuilt on every bind. Tapping a chip removes it from the view, and the row's add button
 * turns the EditText text into a new chip with count "1".
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.Getsearchbean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.view.FlowLayout;
import com.valnoro.picpas.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片详情页面
 */
public class Photoall_Activity extends Activity {
	private ImageView photoback;// 返回
	/**
	 * Label index written by every getView call and shared by all rows; the add button reads it at
	 * click time, so a new chip's ids come from whichever row was bound last.
	 */
	private int pos;
	private XListView listview;
	private OneAdapter listadapter;
	private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
	/**
	 * Backing data for OneAdapter; it starts empty, so no rows show until a successful response
	 * replaces it.
	 */
	private List<Getsearchbean.DataBean.ImageListBean> list = new ArrayList<Getsearchbean.DataBean.ImageListBean>();
	private Context mContext;
	/**
	 * Screen width in pixels; every row image takes this as its width and derives its height from
	 * it.
	 */
	private double width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoall_activity);
		mContext = this;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		setview();
	}

	private void setview() {
		photoback = (ImageView) findViewById(R.id.photoback);
		listview = (XListView) findViewById(R.id.listview);
		photoback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listadapter = new OneAdapter();
		listview.setAdapter(listadapter);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		// Runs after the adapter is attached, so the response callback always has an adapter to
		// notify.
		initData();
	}

	private void initData() {
		// The body carries the stored user id and token plus the Intent's "id" extra, which is
		// null if the launcher supplied none.
		GsonPostRequest<Getsearchbean> postrequest = new GsonPostRequest<Getsearchbean>(
				"https://api.photoapp.example/index.php/ImageDetail",
				Getsearchbean.class, new NetWorkBuilder().getImageDetail(
						Utils.getUserId(mContext), Utils.getToken(mContext),
						getIntent().getStringExtra("id")),
				new Response.Listener<Getsearchbean>() {

					@Override
					public void onResponse(Getsearchbean response) {
						// Any exception thrown while handling the response is caught and ignored;
						// if getData() fails in the "1" branch, the list keeps its previous
						// contents.
						try {
							// If the result is null the first test fails and the else-if finds it
							// is not "3", so the message is shown.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {// 正常
								Utils.stopProgressDialog();
								// The adapter reads this field directly, so the list is replaced
								// before notifying. A null image list becomes an empty one.
								list = response.getData().getImage_list() != null ? response.getData().getImage_list()
										: new ArrayList<Getsearchbean.DataBean.ImageListBean>();
								listadapter.notifyDataSetChanged();
							} else if ("3".equals(response.getResult())) {// token或登录状态过期
								Utils.stopProgressDialog();
								Utils.showDialog(response.getMsg(), mContext);
							} else {// 提示msg
								Utils.stopProgressDialog();
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or parse failures close the progress dialog and show the text
						// MyVolleyError derives from the error.
						Utils.stopProgressDialog();
						MyVolleyError merror = new MyVolleyError();
						Utils.toast(mContext, merror.getError(error));
					}
				});
		// Volley delivers both callbacks on the main thread, so they can update the views and
		// adapter directly.
		mVollyQueue.add(postrequest);
	}

	class OneAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer, not the bean; callers must index the list field
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// A new row inflates the layout and caches its child views in a ViewHolder tag; a
			// recycled row reuses that holder.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.findall_item, null);
				holder = new ViewHolder();
				holder.allhead = (ImageView) convertView
						.findViewById(R.id.minehead);
				holder.allimg = (ImageView) convertView
						.findViewById(R.id.allimg);
				holder.aimgzan = (ImageView) convertView
						.findViewById(R.id.aimgzan);
				holder.allname = (TextView) convertView
						.findViewById(R.id.allname);
				holder.alltime = (TextView) convertView
						.findViewById(R.id.alltime);
				holder.allzan = (TextView) convertView.findViewById(R.id.allzan);
				holder.alltext = (TextView) convertView
						.findViewById(R.id.alltext);
				holder.mFlowLayout = (FlowLayout) convertView
						.findViewById(R.id.mFlowLayout);
				holder.allet = (EditText) convertView.findViewById(R.id.allet);
				holder.allbtn = (RelativeLayout) convertView
						.findViewById(R.id.allbtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.allname.setText(list.get(position).getUser_name());
			holder.alltime.setText(list.get(position)
					.getUser_image_releasetime());
			holder.allzan.setText(list.get(position).getUser_likes());
			holder.alltext.setText("参与的需求/"
					+ list.get(position).getUser_image_demand());
			// The avatar loads only when its URL is non-empty; Picasso shows normal_bg if loading
			// fails.
			if (list.get(position).getUser_avatar().length() > 0)
				Picasso.with(mContext)
						.load(list.get(position).getUser_avatar())
						.error(R.drawable.normal_bg).into(holder.allhead);
			if (list.get(position).getUser_image().length() > 0) {
				// The scale is a width-to-height ratio: with a width of 1080 px and a scale of
				// 1.5, the image is set to 1080 by 720 px.
				double imageScale = Double.valueOf(list.get(position)
						.getImage_scale());
				ViewGroup.LayoutParams pone = holder.allimg
						.getLayoutParams();
				pone.height = (int) (width / imageScale);
				pone.width = (int) width;
				holder.allimg.setLayoutParams(pone);
				Picasso.with(mContext).load(list.get(position).getUser_image())
						.into(holder.allimg);
			}
			// 10 dp sets the padding and horizontal spacing, and 15 dp the vertical spacing
			// between chip rows.
			int layoutPaddingW = Utils.dip2px(mContext, 10);
			int layoutPaddingH = Utils.dip2px(mContext, 15);
			// 设置FlowLayout的padding
			holder.mFlowLayout.setPadding(layoutPaddingW, layoutPaddingW,
					layoutPaddingW, layoutPaddingW);
			// 设置FlowLayout子控件之间的水平和垂直间距
			holder.mFlowLayout.setHorizontalSpacing(layoutPaddingW);
			holder.mFlowLayout.setVerticalSpacing(layoutPaddingH);
			Utils.dip2px(mContext, 4);
			Utils.dip2px(mContext, 12);
			// Clears the chips left from the row's previous item, including chips added with the
			// button, before rebuilding them from the list.
			holder.mFlowLayout.removeAllViews();
			final ViewHolder holder1 = holder;
			// Each label becomes one chip: a horizontal LinearLayout holding the label text, a 2
			// px vertical divider and the like count, with padding and margins in raw pixels.
			for (int i = 0; i < list.get(position).getUser_labelList().size(); i++) {
				final LinearLayout mLinearLayout = new LinearLayout(mContext);
				mLinearLayout.setPadding(15, 3, 15, 3);
				// Ids are label indices, so they repeat across rows and the chip shares its id
				// with both of its text views.
				mLinearLayout.setId(i);
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				mLinearLayout.setLayoutParams(mParams);
				mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				mLinearLayout.setBackgroundResource(R.drawable.bq_button);
				final TextView mTextView = new TextView(mContext);
				mTextView.setId(i);
				String text1 = list.get(position).getUser_labelList().get(i)
						.getLabel_content();

				mTextView.setText(text1);

				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mLayoutParams.setMargins(10, 10, 10, 10);

				View vv = new View(mContext);
				LinearLayout.LayoutParams vparams = new LinearLayout.LayoutParams(
						2, LinearLayout.LayoutParams.MATCH_PARENT);
				vparams.setMargins(10, 20, 10, 20);
				vv.setBackgroundResource(R.color.bq);
				final TextView mtv = new TextView(mContext);
				mtv.setId(i);
				String num = list.get(position).getUser_labelList().get(i)
						.getLabel_like_count();
				mtv.setText(num);// 标签点赞数
				mtv.setGravity(Gravity.RIGHT);
				LinearLayout.LayoutParams mLayout = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mLayout.setMargins(10, 10, 10, 0);
				mLinearLayout.addView(mTextView, mLayoutParams);
				mLinearLayout.addView(vv, vparams);
				mLinearLayout.addView(mtv, mLayout);
				pos = i;
				holder.mFlowLayout.addView(mLinearLayout);
				// Removes the chip only from the view; the label stays in the list, so the next
				// bind of this row shows it again.
				mLinearLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						holder1.mFlowLayout.removeView(mLinearLayout);
					}
				});
			}
			// Set once per bind, after the label loop, so a row whose item has no labels gets
			// it too and a recycled row gets the listener of its current item.
			holder.allbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Builds a chip shaped like the label chips, taking its text from the row's
					// EditText and showing "1" as its count; an empty field still yields a chip
					// with empty text.
					final LinearLayout mLinearLayout = new LinearLayout(
							mContext);
					mLinearLayout.setPadding(15, 3, 15, 3);
					mLinearLayout.setId(pos + 1);
					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					mLinearLayout.setLayoutParams(mParams);
					mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
					mLinearLayout.setBackgroundResource(R.drawable.bq_button);
					final TextView mTextView = new TextView(mContext);
					mTextView.setId(pos + 1);
					String text = holder1.allet.getText().toString();

					mTextView.setText(text);
					LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					mLayoutParams.setMargins(10, 10, 10, 10);
					View vv = new View(mContext);
					vv.setPadding(0, 10, 0, 10);
					LinearLayout.LayoutParams vparams = new LinearLayout.LayoutParams(
							2, LinearLayout.LayoutParams.MATCH_PARENT);
					vparams.setMargins(10, 20, 10, 20);

					vv.setBackgroundResource(R.color.bq);
					final TextView mtv = new TextView(mContext);
					mtv.setId(pos + 1);
					mtv.setText("1");
					mtv.setGravity(Gravity.RIGHT);
					LinearLayout.LayoutParams mLayout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					mLayout.setMargins(10, 10, 10, 0);
					mLinearLayout.addView(mTextView, mLayoutParams);
					mLinearLayout.addView(vv, vparams);
					mLinearLayout.addView(mtv, mLayout);
					holder1.mFlowLayout.addView(mLinearLayout);
					// Clears the field so that the next tap starts from empty input.
					holder1.allet.setText("");
					mLinearLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							holder1.mFlowLayout.removeView(mLinearLayout);
						}
					});
				}
			});

			return convertView;
		}

		/**
		 * Holds the row's child views so that rebinding avoids repeated findViewById lookups.
		 */
		class ViewHolder {
			private ImageView allhead, allimg, aimgzan;
			private TextView allname, alltime, allzan, alltext;
			private RelativeLayout allbtn;
			private FlowLayout mFlowLayout;
			private EditText allet;

		}
	}
}
