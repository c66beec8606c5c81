/*
 * Lists the user's cash withdrawal records page by page, with pull-to-refresh and load-more.
 * setview adds an empty-state view next to the list, attaches JiluAdapter and requests page 1. The
 * pull listener moves the page field and calls initData, whose reply replaces or extends list. A
 * failed request steps page back so the same page is tried again, and each row maps its status
 * code to a text label or an image.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valnoro.picpas.bean.Getjilubean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.view.XListView;

import java.util.ArrayList;
import java.util.List;

//提现记录
public class Jilu_Activity extends Activity
{
	private Context mContext;
	/**
	 * Last page requested. onLoadMore raises it before the request, and the error listener lowers
	 * it again if the request fails.
	 */
	private int page=1;
	private XListView listview;
	private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
	private JiluAdapter jiluadapter;
	private List<Getjilubean.DataBean> list = new ArrayList<Getjilubean.DataBean>();
	private ImageView jlback;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jilu_activity);
		mContext=Jilu_Activity.this;
		setview();
	}
	private void setview()
	{
		jlback=(ImageView) findViewById(R.id.jlback);
		listview=(XListView) findViewById(R.id.listview);
		// The empty placeholder is inflated without a parent, then added to the list's own parent
		// with MATCH_PARENT sizes so it can fill the same area.
		view = getLayoutInflater().inflate(R.layout.tixian_empty, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		((ViewGroup) listview.getParent()).addView(view);
		jlback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		jiluadapter = new JiluAdapter();
		listview.setAdapter(jiluadapter);
		// Both pull gestures start enabled; load-more is turned off later when a page comes back
		// with fewer than 10 rows.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(mListViewListener);
		initData(page+"");
	}
	//下拉刷新上拉加载
	private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener()
	{
		@Override
		public void onRefresh()
		{
			page = 1;
			initData(page+"");
		}
		@Override
		public void onLoadMore()
		{
			page=page+1;
			initData(page + "");
		}
	};
	//接口
	private void initData(final String page)
	{
		Class<Getjilubean> c = Getjilubean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest<Getjilubean> postrequest = new GsonPostRequest<Getjilubean>("https://api.photoapp.example/index.php/UserCashList",c, stub.getUserCashList(Utils.getUserId(mContext),Utils.getToken(mContext),page), new Response.Listener<Getjilubean>() {
			@Override
			public void onResponse(Getjilubean response) {
				try {
					// A result of "1" is success, "3" shows a dialog, and any other value shows a
					// toast.
					if ((response.getResult() != null) && !response.getResult().equals("") && response.getResult().equals("1")) 
					{
						Utils.stopProgressDialog();
						// Page "1" replaces list, using an empty list when data is null; later
						// pages append to it.
						if (page.equals("1"))
						{
							list = response.getData() != null ? response.getData() : new ArrayList<Getjilubean.DataBean>();
						}
						else if (response.getData() != null)
						{
							list.addAll(response.getData());
						}
						// A full page of at least 10 rows keeps load-more on. A page of, say, 7
						// rows means the end has been reached, so the footer is disabled.
						if ((response.getData() != null) && (response.getData().size() >=10))
						{
							listview.setPullLoadEnable(true);
						}
						else
						{
							listview.setPullLoadEnable(false);
						}
						listview.stopLoadMore();
						listview.stopRefresh();
						jiluadapter.notifyDataSetChanged();
						// The placeholder becomes the list's empty view only after the first
						// successful reply. From then on, AdapterView shows it while the adapter
						// is empty and hides it otherwise.
						listview.setEmptyView(view);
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
				Utils.stopProgressDialog();
				listview.stopLoadMore();
				listview.stopRefresh();
				// The page parameter shadows the field, so the rollback goes through
				// Jilu_Activity.this.page. If onLoadMore moved the field from 2 to 3 and the
				// request fails, the field returns to 2 and the next pull asks for 3 again. Page 1
				// needs no rollback.
				if (!page.equals("1"))
				{
					Jilu_Activity.this.page = Jilu_Activity.this.page - 1;
				}
				MyVolleyError aMyVolleyError = new MyVolleyError();
				Utils.toast(mContext, aMyVolleyError.getError(error));
			}
		});
		mVollyQueue.add(postrequest);
	}
	//listview适配器
	class JiluAdapter extends BaseAdapter
	{

		@Override
		public int getCount() 
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Reuses the recycled row and its cached ViewHolder when one is given, and inflates
			// txju_item only otherwise.
			ViewHolder holder=null;
			if (convertView==null)
			{
				convertView=getLayoutInflater().inflate(R.layout.txju_item, null);
				holder=new ViewHolder();
				holder.txtime=(TextView) convertView.findViewById(R.id.txtime);
				holder.txmoney=(TextView) convertView.findViewById(R.id.txmoney);
				holder.txtype=(TextView) convertView.findViewById(R.id.txtype);
				holder.tximg=(ImageView) convertView.findViewById(R.id.tximg);
				convertView.setTag(holder);
			}
			else
			{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.txtime.setText(list.get(position).getRecord_date());
			holder.txmoney.setText(list.get(position).getRecord_price());
			// Status "1" shows the pending label, "2" shows the image instead of text, and "3"
			// shows the rejected label in another color. Any other value leaves the views as the
			// recycled row last had them.
			String cash=list.get(position).getRecord_status();
			if(cash.equals("1"))
			{
				holder.tximg.setVisibility(View.GONE);
				holder.txtype.setVisibility(View.VISIBLE);
				holder.txtype.setText("待处理");
				holder.txtype.setTextColor(getResources().getColor(R.color.textf2));
			}
			else if(cash.equals("2"))
			{
				holder.tximg.setVisibility(View.VISIBLE);
				holder.txtype.setVisibility(View.GONE);
			}
			else if(cash.equals("3"))
			{
				holder.tximg.setVisibility(View.GONE);
				holder.txtype.setVisibility(View.VISIBLE);
				holder.txtype.setText("已拒绝");
				holder.txtype.setTextColor(getResources().getColor(R.color.text4d));
			}
			return convertView;
		}
		class ViewHolder
		{
			private TextView txtime,txmoney,txtype;
			private ImageView tximg;
		}
		
	}

}
