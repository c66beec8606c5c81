/*
 * Shows a page with a row of share buttons above a list of recommended photographers, each row
 * with a follow toggle. onCreate calls setview, which wires the header buttons, attaches
 * InviteAdapter to the shared list field, fetches page 1 through initData and fills the
 * OnekeyShare object once through share(). initData posts to the recommendation endpoint on
 * Volley, then replaces or extends list and notifies the adapter. Tapping a row opens
 * Others_Ativity with that photographer's id. Tapping the follow area flips the row's istag and
 * icons at once and sends Concern in the background.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.ShareUtil;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.GetBaseBean;
import com.valnoro.picpas.bean.Getinvitebean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.cn.sharesdk.onekeyshare.OnekeyShare;
import com.valnoro.picpas.cn.sharesdk.onekeyshare.OnekeyShareTheme;
import com.valnoro.picpas.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

//邀请人集
public class Invite_Activity extends Activity
{
	private Context mContext;
	/**
	 * Requests from both initData and Concern go onto this queue, which is obtained from MyVolley
	 * when the activity is built.
	 */
	private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
	private XListView listview;
	private InviteAdapter inviteadapter;
	/**
	 * Backs InviteAdapter. initData either swaps in a new list for page 1 or appends to this one,
	 * so the adapter always reads this field and keeps no copy of its own.
	 */
	private List<Getinvitebean.DataBean> list = new ArrayList<Getinvitebean.DataBean>();
	private ImageView back;
	private LinearLayout lywx, lyqq, lysina, lypyq, lyqqkj;
	private Intent intent;
	/**
	 * Configured once by share() at the end of setview. Every share button reuses this instance,
	 * and only the target platform name varies.
	 */
	OnekeyShare oks = new OnekeyShare();
	/**
	 * Next page to request. It is kept in a field because the pull listener changes it, and
	 * initData receives it as a string.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_activity);
		mContext = Invite_Activity.this;
		setview();
	}

	// 实例化
	private void setview()
	{
		back = (ImageView) findViewById(R.id.back);
		listview = (XListView) findViewById(R.id.listview);
		// The header is inflated with the list as parent but attachToRoot set to false, so it gets
		// the list's layout parameters without being attached; addHeaderView then places it above
		// the data rows.
		View headview = LayoutInflater.from(mContext).inflate(R.layout.invite_item, listview, false);//给ListView加上头部ViewheadView
		lywx = (LinearLayout) headview.findViewById(R.id.lywx);
		lyqq = (LinearLayout) headview.findViewById(R.id.lyqq);
		lysina = (LinearLayout) headview.findViewById(R.id.lysina);
		lypyq = (LinearLayout) headview.findViewById(R.id.lypyq);
		lyqqkj = (LinearLayout) headview.findViewById(R.id.lyqqkj);
		// Added before setAdapter, which ListView required on older Android versions.
		listview.addHeaderView(headview);
		back.setOnClickListener(mlistener);
		lywx.setOnClickListener(mlistener);
		lyqq.setOnClickListener(mlistener);
		lysina.setOnClickListener(mlistener);
		lypyq.setOnClickListener(mlistener);
		lyqqkj.setOnClickListener(mlistener);
		inviteadapter = new InviteAdapter();
		listview.setAdapter(inviteadapter);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(mListViewListener);//下拉刷新上拉加载
		// Loads the first page. Since page is 1 here, the response replaces list.
		initData(page + "");//接口
		//XListView的点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				intent = new Intent(mContext, Others_Ativity.class);
				// The click position counts the header rows ahead of the data, and the code
				// subtracts 2 to index list, so position 2 maps to list entry 0.
				intent.putExtra("uid", list.get(position - 2).getPhotographer_id());
				startActivity(intent);
			}
		});
		share();//分享
	}

	//监听
	private View.OnClickListener mlistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Dispatches on the clicked view's id. Back closes the activity, and each share row
			// hands its ShareSDK platform name to ShareUtil along with the shared oks settings.
			switch (v.getId())
			{
			case R.id.back://返回
				finish();
				break;
			case R.id.lywx://微信
				ShareUtil.showShare(mContext, Wechat.NAME, oks, true);
				break;
			case R.id.lyqq://QQ
				ShareUtil.showShare(mContext, QQ.NAME, oks, true);
				break;
			case R.id.lysina://微博
				ShareUtil.showShare(mContext, SinaWeibo.NAME, oks, true);
				break;
			case R.id.lypyq://朋友圈
				ShareUtil.showShare(mContext, WechatMoments.NAME, oks, true);
				break;
			case R.id.lyqqkj://QQ空间
				ShareUtil.showShare(mContext, QZone.NAME, oks, true);
				break;
			}

		}
	};
	private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener()
	{
		@Override
		public void onRefresh()
		{
			// A refresh restarts at page 1, whose response replaces list instead of appending to
			// it.
			page = 1;
			initData(page + "");
		}
		@Override
		public void onLoadMore()
		{
			// Advances to the next page; its response is appended to list.
			page = page + 1;
			initData(page + "");
		}
	};

	//分享
	private void share()
	{
		// Sets up the shared OnekeyShare content: title, text, image, links and app details. All
		// of these are fixed strings, so every platform receives the same invitation.
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		/**标题*/
		oks.setTitle("人人都是摄影师·让照片更有价值");
		/**标题url*/
		oks.setTitleUrl("https://api.photoapp.example/index.php/Share");
		/**内容*/
		oks.setText("有态度的用心创作的人都来了，和我一起加入这个行列，开始我们的摄影成长之旅，探索那些未知的，带给更多人美好。");
		/**图片*/
		oks.setImageUrl("http://api.photoapp.example/144.png");
		/**链接*/
		oks.setUrl("https://api.photoapp.example/index.php/Share");
		/**分享评论*/
		oks.setComment("分享");
		/**网站名称*/
		oks.setSite("人人都是摄影师·让照片更有价值");
		/**网站地址*/
		oks.setSiteUrl("https://api.photoapp.example/index.php/Share");
		/**应用名称*/
		oks.setVenueName("PhotoApp");
		/**应用描述*/
		oks.setVenueDescription("PhotoApp");
	}

	//接口
	private void initData(final String page)
	{
		// Builds a Gson-parsed POST whose form fields come from NetWorkBuilder, using the stored
		// user id, the token and the page string. The response arrives on the Volley listeners
		// below.
		Class<Getinvitebean> c = Getinvitebean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest<Getinvitebean> postrequest = new GsonPostRequest<Getinvitebean>("https://api.photoapp.example/index.php/RecommendedPhotographerList", c, stub.getRecommendedPhotographerList(Utils.getUserId(mContext), Utils.getToken(mContext), page), new Response.Listener<Getinvitebean>()
		{
			@Override
			public void onResponse(Getinvitebean response)
			{
				try
				{
					// A result of "1" counts as success, "3" shows the message in a dialog, and
					// anything else, including null, shows it as a toast. Each of these branches
					// closes the progress dialog.
					if ((response.getResult() != null) && !response.getResult().equals("") && response.getResult().equals("1"))
					{
						Utils.stopProgressDialog();
						// Page "1" replaces list with the new data, or with an empty list when
						// data is null. Later pages append, so page "3" adds its rows after those
						// of pages 1 and 2.
						if (page.equals("1"))
						{
							list = response.getData() != null ? response.getData() : new ArrayList<Getinvitebean.DataBean>();
						}
						else if (response.getData() != null)
						{
							list.addAll(response.getData());
						}
						if ((response.getData() != null) && (response.getData().size() >= 10))
						{
							listview.setPullLoadEnable(false);
						}
						else
						{
							listview.setPullLoadEnable(false);
						}
						// Ends any pull animation before the adapter redraws with the updated
						// list.
						listview.stopLoadMore();
						listview.stopRefresh();
						inviteadapter.notifyDataSetChanged();
					}
					else if ("3".equals(response.getResult()))
					{
						//弹出对话框
						Utils.stopProgressDialog();
						Utils.showDialog(response.getMsg(), mContext);
					}
					else
					{
						Utils.stopProgressDialog();
						Utils.toast(mContext, response.getMsg());
					}
				}
				catch (Exception e)
				{
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Network and parse failures are turned into a message by MyVolleyError and shown
				// as a toast.
				MyVolleyError aMyVolleyError = new MyVolleyError();
				Utils.toast(mContext, aMyVolleyError.getError(error));
			}
		});
		mVollyQueue.add(postrequest);
	}

	//关注接口
	private void Concern(String istag, String photographerid)
	{
		// Sends a follow change for one photographer: the adapter passes istag "1" when following
		// and "2" when unfollowing. The caller has already updated the row, so on success this
		// only closes the progress dialog.
		Class<GetBaseBean> c = GetBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<GetBaseBean>("https://api.photoapp.example/index.php/Concern", c, stub.getConcern(Utils.getUserId(mContext), Utils.getToken(mContext), istag, photographerid), new Response.Listener<GetBaseBean>()
		{
			@Override
			public void onResponse(GetBaseBean response)
			{
				try
				{
					if ((response.getResult() != null) && !response.getResult().equals("") && response.getResult().equals("1"))
					{
						Utils.stopProgressDialog();
					}
					else if ("3".equals(response.getResult()))
					{
						Utils.stopProgressDialog();
						Utils.showDialog(response.getMsg(), mContext);
					}
					else
					{
						Utils.stopProgressDialog();
						Utils.toast(mContext, response.getMsg());
					}
				}
				catch (Exception e)
				{
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Closes the progress dialog opened by the adapter's click handler before
				// reporting the error.
				Utils.stopProgressDialog();
				MyVolleyError aMyVolleyError = new MyVolleyError();
				Utils.toast(mContext, aMyVolleyError.getError(error));
			}
		});
		mVollyQueue.add(postrequest);
	}

	//适配器
	class InviteAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// The row count equals the list size; the list view itself accounts for the header
			// row.
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position rather than the bean, since callers read list directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Inflates mine_item only when no recycled view is offered, and caches its child views
			// in a ViewHolder tag so reused rows skip findViewById.
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.mine_item, null);
				holder = new ViewHolder();
				holder.gzhead = (ImageView) convertView.findViewById(R.id.gzhead);
				holder.gzimg = (ImageView) convertView.findViewById(R.id.gzimg);
				holder.rlgz = (RelativeLayout) convertView.findViewById(R.id.rlgz);
				holder.gzname = (TextView) convertView.findViewById(R.id.gzname);
				holder.gztext = (TextView) convertView.findViewById(R.id.gztext);
				holder.gztv = (TextView) convertView.findViewById(R.id.gztv);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Picasso loads the avatar only when the URL string is non-empty.
			if (list.get(position).getPhotographer_avatar().length() > 0)
			{
				Picasso.with(mContext).load(list.get(position).getPhotographer_avatar()).into(holder.gzhead);
			}
			holder.gzname.setText(list.get(position).getPhotographer_name());
			holder.gztext.setText(list.get(position).getPhotographer_myself());
			// A non-empty istag marks a followed photographer: the gzimg image is shown and the
			// gztv text hidden. A null or empty istag shows the reverse.
			if ((list.get(position).getIstag() != null) && !list.get(position).getIstag().equals(""))
			{
				holder.gztv.setVisibility(View.GONE);
				holder.gzimg.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.gztv.setVisibility(View.VISIBLE);
				holder.gzimg.setVisibility(View.GONE);
			}

			// Final copy so the click listener can update this row's views.
			final ViewHolder clickHolder = holder;
			holder.rlgz.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Reads istag at click time, so repeated taps alternate. A followed row sends
					// "2", switches to the unfollowed look and clears istag; otherwise the row
					// sends "1" and sets istag to "1". The row changes right away, before
					// Concern's reply arrives.
					if ((list.get(position).getIstag() != null) && !list.get(position).getIstag().equals(""))
					{
						Utils.startProgressDialog("加载中", mContext);
						Concern("2", list.get(position).getPhotographer_id());
						clickHolder.gztv.setVisibility(View.VISIBLE);
						clickHolder.gzimg.setVisibility(View.GONE);
						list.get(position).setIstag("");
					}
					else
					{
						Utils.startProgressDialog("加载中", mContext);
						Concern("1", list.get(position).getPhotographer_id());
						clickHolder.gztv.setVisibility(View.GONE);
						clickHolder.gzimg.setVisibility(View.VISIBLE);
						list.get(position).setIstag("1");
					}

				}
			});

			return convertView;
		}

		/**
		 * Holds the child views found once for each inflated row.
		 */
		class ViewHolder
		{
			private ImageView gzhead;
			private ImageView gzimg;
			private TextView gzname;
			private TextView gztext;
			private TextView gztv;
			private RelativeLayout rlgz;

		}
	}
}
