/*
 * Shows one collection, identified by the intent extras "id" and "name", in two tabs: a
 * multi-column photo grid inside a pull-to-refresh frame, and a photographer list in an XListView.
 * The same header layout is inflated once for each list, and every tab click updates both copies
 * so they show the same state. initData posts the current type, id and page to GreatestHitsMore;
 * its reply either fills imageUrls, ids and list for photos or fills img for photographers, then
 * notifies both adapters. The page counter is shared by refresh and load-more on both tabs, and
 * failed loads step it back. Photo taps open Findall_Activity, photographer taps open
 * Others_Ativity, and the follow button in each row calls Concern.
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.GetBaseBean;
import com.valnoro.picpas.bean.Getpicturebean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.sample.ImageGridAdapter;
import com.valnoro.picpas.sample.MultiColumnListView;
import com.valnoro.picpas.sample.PLA_AdapterView;
import com.valnoro.picpas.view.XListView;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class Picture_Activity extends Activity {

	private Context mContext;
	private PtrClassicFrameLayout ptrFrame;
	private MultiColumnListView mAdapterView = null;
	private ArrayList<String> imageUrls;
	private ImageGridAdapter adapter;
	private XListView lvmine;
	private MineAdapter mineadapter;
	private ImageView picback;  //头部
	private TextView tone;
	private TextView ttwo;
	private TextView vone;
	private TextView vtwo;
	private TextView picname; //标题
	private LinearLayout lone;
	private LinearLayout ltwo;
	private ImageView picbg;  //背景图
	private ImageView picbackk;  //头部
	private TextView tonee;
	private TextView ttwoo;
	private TextView vonee;
	private TextView vtwoo;
	private TextView picnamee; //标题
	private LinearLayout lonee;
	private LinearLayout ltwoo;
	private ImageView picbgg;  //背景图
	/**
	 * Collection id from the "id" intent extra, sent with every GreatestHitsMore request and
	 * passed on as "uid" when a photo is tapped.
	 */
	private String id="";
	/**
	 * Either "photo" or "photographer"; it picks what the server returns and which branch of the
	 * reply handler merges the data.
	 */
	private String type="photo";
	private String name="";
	/**
	 * Comma-joined image ids in grid order, rebuilt on page 1 and extended on later pages, handed
	 * to Findall_Activity as "ids".
	 */
	private String ids="";
	/**
	 * One-based page number shared by both tabs; load-more raises it before the request and
	 * failure handlers lower it again.
	 */
	private int page=1;
	private RequestQueue mVollyQueue= MyVolley.getRequestQueue();
	private List<Getpicturebean.DataBean.ImageListBean> list=new ArrayList<>();
	/**
	 * Photographer rows backing MineAdapter; its size decides whether the adapter shows real rows
	 * or the single empty placeholder.
	 */
	private List<Getpicturebean.DataBean.PhotographerListBean> img=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_activity);
		mContext = this;
		setview();
	}

	private void setview() {
	    mAdapterView = (MultiColumnListView) findViewById(R.id.list);
    	ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
		lvmine=(XListView) findViewById(R.id.lvmine);
		// The header layout is inflated twice because one view can be the header of only one list;
		// fields ending in a doubled letter belong to the lvmine copy.
		View headview = LayoutInflater.from(mContext).inflate(R.layout.pichead_item, mAdapterView, false);
		View head = LayoutInflater.from(mContext).inflate(R.layout.pichead_item, lvmine, false);
		picback=(ImageView) headview.findViewById(R.id.picback);
		tone=(TextView) headview.findViewById(R.id.tone);
		ttwo=(TextView) headview.findViewById(R.id.ttwo);
		vone=(TextView) headview.findViewById(R.id.vone);
		vtwo=(TextView) headview.findViewById(R.id.vtwo);
		picname=(TextView) headview.findViewById(R.id.picname);
		lone=(LinearLayout) headview.findViewById(R.id.lone);
		ltwo=(LinearLayout) headview.findViewById(R.id.ltwo);
		picbg=(ImageView) headview.findViewById(R.id.picbg);
		picbackk=(ImageView) head.findViewById(R.id.picback);
		tonee=(TextView) head.findViewById(R.id.tone);
		ttwoo=(TextView) head.findViewById(R.id.ttwo);
		vonee=(TextView) head.findViewById(R.id.vone);
		vtwoo=(TextView) head.findViewById(R.id.vtwo);
		picnamee=(TextView) head.findViewById(R.id.picname);
		lonee=(LinearLayout) head.findViewById(R.id.lone);
		ltwoo=(LinearLayout) head.findViewById(R.id.ltwo);
		picbgg=(ImageView) head.findViewById(R.id.picbg);
		mAdapterView.addHeaderView(headview);
		lvmine.addHeaderView(head);
		// name is shown in both header copies, and id is sent with each request.
		id=getIntent().getStringExtra("id");
		name=getIntent().getStringExtra("name");
		picname.setText(name);
		picnamee.setText(name);
		picback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		picbackk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Loads page 1 of photos, the default type. Volley delivers the reply later on the main
		// thread, so adapter and mineadapter, assigned below, exist by the time the handler runs.
		initData(""+page);
		mineadapter=new MineAdapter();
		lvmine.setAdapter(mineadapter);
		lvmine.setPullLoadEnable(true);
		lvmine.setPullRefreshEnable(true);
		lvmine.setXListViewListener(mListViewListener);
		imageUrls = new ArrayList<>();

		adapter = new ImageGridAdapter(mContext, imageUrls);
		mAdapterView.setAdapter(adapter);
	    // Photo tab in the grid's header: shows the grid frame, hides the photographer list,
	    // highlights the first pair of labels in both headers, then reloads from page 1.
	    lone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ptrFrame.setVisibility(View.VISIBLE);
				lvmine.setVisibility(View.GONE);
				Utils.startProgressDialog("加载中", mContext);
				vone.setTextColor(getResources().getColor(R.color.textf2));
				vtwo.setTextColor(getResources().getColor(R.color.text66));
				tone.setTextColor(getResources().getColor(R.color.textf2));
				ttwo.setTextColor(getResources().getColor(R.color.text66));
				vonee.setTextColor(getResources().getColor(R.color.textf2));
				vtwoo.setTextColor(getResources().getColor(R.color.text66));
				tonee.setTextColor(getResources().getColor(R.color.textf2));
				ttwoo.setTextColor(getResources().getColor(R.color.text66));
				type="photo";
				page=1;
				initData(""+page);
			}
		});
	    // Photographer tab: the mirror image of the photo tab, highlighting the second pair of
	    // labels and switching type before reloading page 1.
	    ltwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ptrFrame.setVisibility(View.GONE);
				lvmine.setVisibility(View.VISIBLE);
				Utils.startProgressDialog("加载中", mContext);
				vtwoo.setTextColor(getResources().getColor(R.color.textf2));
				vonee.setTextColor(getResources().getColor(R.color.text66));
				ttwoo.setTextColor(getResources().getColor(R.color.textf2));
				tonee.setTextColor(getResources().getColor(R.color.text66));
				vtwo.setTextColor(getResources().getColor(R.color.textf2));
				vone.setTextColor(getResources().getColor(R.color.text66));
				ttwo.setTextColor(getResources().getColor(R.color.textf2));
				tone.setTextColor(getResources().getColor(R.color.text66));
				type="photographer";
				page=1;
				initData(""+page);
			}
		});
		// Same steps as the grid header's photo tab, so the header on either list switches tabs
		// the same way.
		lonee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ptrFrame.setVisibility(View.VISIBLE);
				lvmine.setVisibility(View.GONE);
				Utils.startProgressDialog("加载中", mContext);
				vone.setTextColor(getResources().getColor(R.color.textf2));
				vtwo.setTextColor(getResources().getColor(R.color.text66));
				tone.setTextColor(getResources().getColor(R.color.textf2));
				ttwo.setTextColor(getResources().getColor(R.color.text66));
				vonee.setTextColor(getResources().getColor(R.color.textf2));
				vtwoo.setTextColor(getResources().getColor(R.color.text66));
				tonee.setTextColor(getResources().getColor(R.color.textf2));
				ttwoo.setTextColor(getResources().getColor(R.color.text66));
				type="photo";
				page=1;
				initData(""+page);
			}
		});
		ltwoo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ptrFrame.setVisibility(View.GONE);
				lvmine.setVisibility(View.VISIBLE);
				Utils.startProgressDialog("加载中", mContext);
				vtwoo.setTextColor(getResources().getColor(R.color.textf2));
				vonee.setTextColor(getResources().getColor(R.color.text66));
				ttwoo.setTextColor(getResources().getColor(R.color.textf2));
				tonee.setTextColor(getResources().getColor(R.color.text66));
				vtwo.setTextColor(getResources().getColor(R.color.textf2));
				vone.setTextColor(getResources().getColor(R.color.text66));
				ttwo.setTextColor(getResources().getColor(R.color.textf2));
				tone.setTextColor(getResources().getColor(R.color.text66));
				type="photographer";
				page=1;
				initData(""+page);
			}
		});
		setload();
		mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {

				// Opens the detail screen with the collection id, the joined ids string and the
				// tapped grid position as a string.
				Intent la=new Intent(mContext, Findall_Activity.class);
				la.putExtra("uid",Picture_Activity.this.id);
				la.putExtra("ids",ids);
				la.putExtra("ii",""+position);
				la.putExtra("name",Picture_Activity.this.name);
				la.putExtra("tittle","2");
				startActivity(la);
			}
		});
		lvmine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list has two header rows before the photographer items
				if (position-2 < 0 || position-2 >= img.size()) {
					// Skips taps that do not map to a photographer, such as the header rows or the
					// placeholder row; with img empty, position 2 gives index 0, which is not
					// below size 0.
					return;
				}
				Intent la=new Intent(mContext, Others_Ativity.class);
				la.putExtra("uid",img.get(position-2).getPhotographer_id());
				la.putExtra("is",img.get(position-2).getIsConcern());
				startActivity(la);
			}
		});
	}

	private void setload() {
		// Pull-to-refresh on the photo grid: refresh resets to page 1, and load-more asks for the
		// next page.
		ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				page = 1;
				initData(""+page);
			}

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				page++;
				initData(""+page);
			}
		});
	}
	/**
	 * Same paging scheme for the photographer list's pull gestures.
	 */
	private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			page = 1;
			initData(""+page);
		}

		@Override
		public void onLoadMore() {
			page++;
			initData(""+page);
		}
	};

	/**
	 * The page parameter is a string copy that shadows the field, so the callbacks compare it as
	 * text while Picture_Activity.this.page reaches the field.
	 */
	private void initData(final String page) {

		Class<Getpicturebean> c= Getpicturebean.class;
		NetWorkStub stub=new NetWorkBuilder();
		GsonPostRequest<Getpicturebean> postrequest = new GsonPostRequest<Getpicturebean>("https://api.picpas.com/index.php/GreatestHitsMore",
				c, stub.getGreatestHitsMore(Utils.getUserId(mContext), Utils.getToken(mContext),type,id,page),
				new Response.Listener<Getpicturebean>() {
					@Override
					public void onResponse(Getpicturebean arg0) {
						try {
							// A result of "1" is success; "3" shows the server message in a
							// dialog; any other value ends the load as a failure.
							if (arg0.getResult() != null
									&& !arg0.getResult().equals("")
									&& arg0.getResult().equals("1")) {
								Utils.stopProgressDialog();
								// Both header copies get the same photo and photographer counts.
								tone.setText(arg0.getData().getHit_photo_count());
								ttwo.setText(arg0.getData().getHit_photographer_count());
								tonee.setText(arg0.getData().getHit_photo_count());
								ttwoo.setText(arg0.getData().getHit_photographer_count());
								// The cover is loaded only when the URL is non-empty, so a missing
								// cover leaves the header background as it was.
								if(arg0.getData().getHit_cover()!=null&&arg0.getData().getHit_cover().length()>0){
									Picasso.with(mContext).load(arg0.getData().getHit_cover()).into(picbg);
								}
								if(arg0.getData().getHit_cover()!=null&&arg0.getData().getHit_cover().length()>0){
									Picasso.with(mContext).load(arg0.getData().getHit_cover()).into(picbgg);
								}
								if(type.equals("photo")){
									// Page 1 replaces the grid data and rebuilds ids from scratch;
									// for images with ids a and b it becomes "a,b".
									if (page.equals("1")) {
										imageUrls.clear();
										ids="";
										list=arg0.getData().getImageList()!=null?arg0.getData().getImageList():new ArrayList<Getpicturebean.DataBean.ImageListBean>();
										for (int i = 0; i < list.size(); i++) {
											imageUrls.add(arg0.getData().getImageList().get(i).getImage_url());
											if(i==0){
												ids=arg0.getData().getImageList().get(i).getImage_id();
											}else {
												ids=ids+","+arg0.getData().getImageList().get(i).getImage_id();
											}
										}
									}else if (arg0.getData().getImageList() != null) {
										// Later pages append URLs and extend ids with a leading
										// comma per image, so "a,b" plus an image c gives "a,b,c".
										for (int i = 0; i < arg0.getData().getImageList().size(); i++) {
											imageUrls.add(arg0.getData().getImageList().get(i).getImage_url());
											ids=ids+","+arg0.getData().getImageList().get(i).getImage_id();
										}
										list.addAll(arg0.getData().getImageList());
									}
									// A page of 10 or more images allows both refresh and
									// load-more; a page of 7, for example, leaves only refresh.
									if (arg0.getData() != null && arg0.getData().getImageList() != null && arg0.getData().getImageList().size() >= 10) {
										ptrFrame.setMode(PtrFrameLayout.Mode.BOTH);
									} else {
										ptrFrame.setMode(PtrFrameLayout.Mode.REFRESH);
									}
								}else {
									// Page 1 of photographers replaces img and also clears the
									// grid's URLs; later pages append to img.
									if (page.equals("1")) {
										imageUrls.clear();
										img=arg0.getData().getPhotographerList()!=null?arg0.getData().getPhotographerList():new ArrayList<Getpicturebean.DataBean.PhotographerListBean>();
									}else if (arg0.getData().getPhotographerList() != null) {
										img.addAll(arg0.getData().getPhotographerList());
									}
									// Load-more on the list stays enabled only when this reply
									// held 10 or more photographers.
									if (arg0.getData().getPhotographerList() != null && arg0.getData().getPhotographerList().size() >= 10) {
										lvmine.setPullLoadEnable(true);
									} else {
										lvmine.setPullLoadEnable(false);
									}
									if(list.size()==0){
										lvmine.setPullLoadEnable(false);
									}
								}
								// Both views' refresh and load indicators are stopped and both
								// adapters notified, whichever tab the reply was for.
								lvmine.stopLoadMore();
		    					lvmine.stopRefresh();
								ptrFrame.refreshComplete();
								adapter.notifyDataSetChanged();
								mineadapter.notifyDataSetChanged();
							}else if ("3".equals(arg0.getResult())) {
								// Result "3" shows the server message in a dialog.
								Utils.stopProgressDialog();
								Utils.showDialog(arg0.getMsg(), mContext);
							}else {
								Utils.stopProgressDialog();
								lvmine.stopLoadMore();
								lvmine.stopRefresh();
								ptrFrame.refreshComplete();
								// Rolls the page back so the next load-more asks for the same page
								// again; if loading page 3 fails, the field returns to 2 and the
								// next attempt requests 3.
								if (!page.equals("1")) {
									Picture_Activity.this.page--;
								}
								Utils.toast(mContext, arg0.getMsg());
							}
						}catch (Exception e){
							// A reply missing a field it needs: end the load as a failed one.
							Utils.stopProgressDialog();
							lvmine.stopLoadMore();
							lvmine.stopRefresh();
							ptrFrame.refreshComplete();
							if (!page.equals("1")) {
								Picture_Activity.this.page--;
							}
							Utils.toast(mContext, "数据格式异常");
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A network error gets the same cleanup and page rollback as a failed result, with
				// the message taken from MyVolleyError.
				Utils.stopProgressDialog();
				lvmine.stopLoadMore();
				lvmine.stopRefresh();
				ptrFrame.refreshComplete();
				if (!page.equals("1")) {
					Picture_Activity.this.page--;
				}
				MyVolleyError aMyVolleyError=new MyVolleyError();
				Utils.toast(mContext, aMyVolleyError.getError(arg0));
			}
		});
		mVollyQueue.add(postrequest);
	}
	/**
	 * Posts a follow change for one photographer: the adapter passes "1" to follow and "2" to
	 * unfollow. A success reply is silent because the row was already updated; other results show
	 * the server message.
	 */
	private void Concern(String type,String uid) {
		Class<GetBaseBean> c = GetBaseBean.class;
		NetWorkStub stub=new NetWorkBuilder();
		GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<GetBaseBean>("https://api.picpas.com/index.php/Concern",
				c, stub.getConcern(Utils.getUserId(mContext), Utils.getToken(mContext),type,uid),
				new Response.Listener<GetBaseBean>() {
					@Override
					public void onResponse(GetBaseBean arg0) {
						try {
							if (arg0.getResult() == null
									|| arg0.getResult().equals("")
									|| !arg0.getResult().equals("1")) {
								if ("3".equals(arg0.getResult())) {
									Utils.stopProgressDialog();
									Utils.showDialog(arg0.getMsg(), mContext);
								}else {
									Utils.stopProgressDialog();
									Utils.toast(mContext, arg0.getMsg());
								}
							}
						}catch (Exception e){

						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Utils.stopProgressDialog();
				MyVolleyError aMyVolleyError=new MyVolleyError();
				Utils.toast(mContext, aMyVolleyError.getError(arg0));
			}
		});
		mVollyQueue.add(postrequest);
	}
	/**
	 * Adapter for the photographer list; getCount reports 1 when img is empty so one placeholder
	 * row can be drawn.
	 */
	class MineAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return img.size()==0?1:img.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the photographer object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.mine_item, null);
				holder = new ViewHolder();
				holder.gzhead = (ImageView) convertView
						.findViewById(R.id.gzhead);
				holder.gzimg = (ImageView) convertView
						.findViewById(R.id.gzimg);
				holder.gzname = (TextView) convertView
						.findViewById(R.id.gzname);
				holder.gztext = (TextView) convertView
						.findViewById(R.id.gztext);
				holder.gztv = (TextView) convertView
						.findViewById(R.id.gztv);
				holder.rlgz = (RelativeLayout) convertView
						.findViewById(R.id.rlgz);
				holder.lyly = (LinearLayout) convertView
						.findViewById(R.id.lyly);
				holder.lylyly = (LinearLayout) convertView
						.findViewById(R.id.lylyly);
				holder.tvempty = (TextView) convertView
						.findViewById(R.id.tvempty);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Empty data shows the placeholder layout with the hint text in place of the
			// photographer content.
			if(img.size()==0){
				holder.lyly.setVisibility(View.GONE);
				holder.lylyly.setVisibility(View.VISIBLE);
				holder.tvempty.setText("关注喜欢的好友和摄影师及时了解作品动态");
			}else {
				holder.lyly.setVisibility(View.VISIBLE);
				holder.lylyly.setVisibility(View.GONE);
				// The avatar is requested only for a non-empty URL, with normal_bg shown if
				// loading fails.
				if(img.get(position).getPhotographer_avatar().length()>0){
					Picasso.with(mContext).load(img.get(position).getPhotographer_avatar()).error(R.drawable.normal_bg).into(holder.gzhead);
				}
				holder.gzname.setText(img.get(position).getPhotographer_name());
				holder.gztext.setText(img.get(position).getPhotographer_myself());
				// An isConcern of "2" means already followed, so the button offers to unfollow;
				// any other value offers to follow.
				if(img.get(position).getIsConcern().equals("2")) {
					holder.gztv.setText("取消关注");
				}else {
					holder.gztv.setText("关注");
				}
				// The listener is set again on each bind, so a recycled row acts on its current
				// position.
				final ViewHolder finalHolder = holder;
				holder.rlgz.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles the follow state locally and relabels the button straight away,
						// before the server replies.
						if(img.get(position).getIsConcern().equals("1")){
							Concern("1",img.get(position).getPhotographer_id());
							img.get(position).setIsConcern("2");
							finalHolder.gztv.setText("取消关注");
						}else {
							Concern("2",img.get(position).getPhotographer_id());
							img.get(position).setIsConcern("1");
							finalHolder.gztv.setText("关注");
						}
					}
				});
			}
 			return convertView;
		}

		/**
		 * Cached child views of one photographer row: lyly holds the content, lylyly the empty
		 * placeholder.
		 */
		class ViewHolder {

			private LinearLayout lyly;
			private LinearLayout lylyly;
			private TextView tvempty;
			private ImageView gzhead; // 关注摄影师头像
			private ImageView gzimg;
			private TextView gzname; // 关注摄影师名称
			private TextView gztext; // 关注摄影师签名
			private TextView gztv; // 关注
 			private RelativeLayout rlgz;
		}

	}
}
