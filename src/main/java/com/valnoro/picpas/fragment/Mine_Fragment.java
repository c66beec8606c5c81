/*
 * Shows the signed-in user's profile screen with three tabs: a multi-column grid of the user's
 * photos, a list of the user's followers, and a list of users the user follows. initData fetches
 * the profile and writes it into two copies of the same header layout, one heading the photo grid
 * and one heading the follower list, so every header field is set twice. The tt field records the
 * active list tab and steers paging, row labels and follow toggles; the page counter and the list
 * field are shared by both list tabs. Popups offer navigation, sharing through OnekeyShare and
 * background choices. A broadcast and EventBus events reload the profile, and a picked, cropped
 * image can be uploaded to Qiniu as the background.
 */
package com.valnoro.picpas.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.valnoro.picpas.Find.Changebg_Activity;
import com.valnoro.picpas.Find.Findall_Activity;
import com.valnoro.picpas.Find.Income_Activity;
import com.valnoro.picpas.Find.Invite_Activity;
import com.valnoro.picpas.Find.Mylevel_Activity;
import com.valnoro.picpas.Find.Others_Ativity;
import com.valnoro.picpas.Find.Partake_Activity;
import com.valnoro.picpas.Find.Personal_Activity;
import com.valnoro.picpas.Find.PhotoManage_Activity;
import com.valnoro.picpas.Find.Set_Activity;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MessageEvent;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.ShareUtil;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.GetBaseBean;
import com.valnoro.picpas.bean.Getguanbean;
import com.valnoro.picpas.bean.Getphotobean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.bean.Minebean;
import com.valnoro.picpas.cn.sharesdk.onekeyshare.OnekeyShare;
import com.valnoro.picpas.cn.sharesdk.onekeyshare.OnekeyShareTheme;
import com.valnoro.picpas.sample.ImageGridAdapter;
import com.valnoro.picpas.sample.MultiColumnListView;
import com.valnoro.picpas.sample.PLA_AdapterView;
import com.valnoro.picpas.view.XListView;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Mine_Fragment extends BaseFragment {
	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "header.jpg";
	/* 请求码 */
	private static final int RESIZE_REQUEST_CODE = 6;
	/**
	 * Host activity, captured in onCreateView before setview runs; setview casts it to Activity
	 * for a layout inflater, and the broadcast receiver is registered and unregistered on it.
	 */
	private Context mContext;
	private View parentView;
	private PtrClassicFrameLayout ptrFrame;
	private View mineview;
	private XListView lvmine;
	private ImageView minebg;
	private ImageView minehead;
	private LinearLayout lone;
	private LinearLayout ltwo;
	private LinearLayout lthree;
	private TextView tone;
	private TextView ttwo;
	private TextView tthree;
	private TextView vone;
	private TextView vtwo;
	private TextView vthree;
	private TextView minename;
	private TextView mineadd;
	private TextView minenum;
	private TextView mineqm;
	private ImageView mmore;
	private Button minelevel;
	private ImageView mpersonal;
	/**
	 * Paging direction sent with the profile request; set to "up" only around the load-more call
	 * in setload and empty for every other request.
	 */
	private String type = "";
	/**
	 * Comma-joined image ids, in the same order as imageUrls, handed to Findall_Activity together
	 * with the tapped position; for example, images with ids 7, 9 and 12 give "7,9,12".
	 */
	private String ids = "";
	private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
	/**
	 * Rows of whichever list tab is active, read by MineAdapter on every call; page 1 replaces it
	 * and later pages append to it, so switching tabs reloads it from page 1.
	 */
	private List<Getguanbean.DataBean> list = new ArrayList<Getguanbean.DataBean>();
	private TextView tvempty;
	private ImageView imgdown;
	private RelativeLayout rlqianming;
	private MineAdapter mineadapter;
	private RelativeLayout rlphoto;
	/**
	 * Photo grid; headview is its header, and footview is added as a footer only while the user
	 * has no images.
	 */
	private MultiColumnListView mAdapterView = null;
	private PopupWindow pop = null;
	private PopupWindow share_pop = null;
	private PopupWindow photo_pop = null;
	private LinearLayout ll_popup;
	private LinearLayout share_popup;
	private RelativeLayout photo_popup;
	private ImageGridAdapter adapter;
	/**
	 * Backing list of ImageGridAdapter; the adapter receives this instance, so initData mutates it
	 * in place and then notifies the adapter.
	 */
	private ArrayList<String> imageUrls;
	private View foot_view;
	private Intent intent;
	/**
	 * The fields from name to text cache the last successfully loaded profile and are forwarded to
	 * Personal_Activity; they stay empty until the first load succeeds.
	 */
	private String name = "";
	private String img = "";
	private String add = "";
	private String pro = "";
	private String text = "";
	/**
	 * The fields from here on with a doubled last letter belong to the second header copy (head),
	 * which heads lvmine and mirrors the grid header field for field.
	 */
	private RelativeLayout rlphotoo;
	private ImageView minebgg;
	private ImageView mineheadd;
	private LinearLayout lonee;
	private LinearLayout ltwoo;
	private LinearLayout lthreee;
	private TextView tonee;
	private TextView ttwoo;
	private TextView tthreee;
	private TextView vonee;
	private TextView vtwoo;
	private TextView vthreee;
	private TextView minenamee;
	private TextView mineaddd;
	private TextView minenumm;
	private TextView mineqmm;
	private Button minelevell;
	private ImageView imgdownn;
	private View footview;
	private ImageView mpersonall;
	/**
	 * Active list tab: "1" for followers (Guan), "2" for followed users (Guanzhu), empty before
	 * either list tab is chosen.
	 */
	private String tt = "";
	private ImageView mmoree;
	private RelativeLayout rlqianmingg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated first because setview looks up all widgets through mineview.
		View rootView = inflater.inflate(R.layout.mine_fragment, container,
				false);
		parentView = rootView;
		mContext = getActivity();
		mineview = rootView;
		setview();
		return rootView;
	}

	/**
	 * Builds the whole screen. It registers this fragment with EventBus, binds both header copies,
	 * installs adapters and listeners, starts the first profile load, builds the three popups, and
	 * registers the broadcast receiver. onDestroyView undoes both registrations, so each
	 * onCreateView adds exactly one of each.
	 */
	private void setview() {
		EventBus.getDefault().register(this);
		lvmine = (XListView) mineview.findViewById(R.id.lvmine);
		mAdapterView = (MultiColumnListView) mineview.findViewById(R.id.list);
		ptrFrame = (PtrClassicFrameLayout) mineview
				.findViewById(R.id.store_house_ptr_frame);
		// One layout, inflated three times: headview heads the grid, head heads lvmine, and
		// foot_view is a spare copy that only supplies tvempty; footview is the empty-state footer
		// for the grid.
		View headview = LayoutInflater.from(mContext).inflate(
				R.layout.minehead_item, mAdapterView, false);
		View head = LayoutInflater.from(mContext).inflate(
				R.layout.minehead_item, lvmine, false);
		foot_view = LayoutInflater.from(mContext).inflate(
				R.layout.minehead_item, lvmine, false);
		footview = LayoutInflater.from(mContext).inflate(
				R.layout.empty_foot_item, mAdapterView, false);
		mAdapterView.addHeaderView(headview);
		// The header is added as non-selectable; the lvmine click handler treats position 2 as the
		// first data row.
		lvmine.addHeaderView(head, null, false);
		tvempty = (TextView) foot_view.findViewById(R.id.tvempty);
		/* 图片列表头部 */
		minebg = (ImageView) headview.findViewById(R.id.minebg);
		minehead = (ImageView) headview.findViewById(R.id.minehead);
		imgdown = (ImageView) headview.findViewById(R.id.imgdown);
		lone = (LinearLayout) headview.findViewById(R.id.lone);
		ltwo = (LinearLayout) headview.findViewById(R.id.ltwo);
		lthree = (LinearLayout) headview.findViewById(R.id.lthree);

		tone = (TextView) headview.findViewById(R.id.tone);
		ttwo = (TextView) headview.findViewById(R.id.ttwo);
		tthree = (TextView) headview.findViewById(R.id.tthree);

		vone = (TextView) headview.findViewById(R.id.vone);
		vtwo = (TextView) headview.findViewById(R.id.vtwo);
		vthree = (TextView) headview.findViewById(R.id.vthree);

		minename = (TextView) headview.findViewById(R.id.minename);
		mineadd = (TextView) headview.findViewById(R.id.mineadd);
		minenum = (TextView) headview.findViewById(R.id.minenum);
		mineqm = (TextView) headview.findViewById(R.id.mineqm);
		minelevel = (Button) headview.findViewById(R.id.minelevel);

		// mmore and mpersonal are looked up in the fragment root rather than in a header, so there
		// is only one of each.
		mmore = (ImageView) mineview.findViewById(R.id.mmore);

		mpersonal = (ImageView) mineview.findViewById(R.id.mpersonal);

		rlqianming = (RelativeLayout) headview.findViewById(R.id.rlqianming);

		rlphoto = (RelativeLayout) headview.findViewById(R.id.rlphoto);

		/* head */
		rlphotoo = (RelativeLayout) head.findViewById(R.id.rlphoto);
		minebgg = (ImageView) head.findViewById(R.id.minebg);
		mineheadd = (ImageView) head.findViewById(R.id.minehead);

		lonee = (LinearLayout) head.findViewById(R.id.lone);
		ltwoo = (LinearLayout) head.findViewById(R.id.ltwo);
		lthreee = (LinearLayout) head.findViewById(R.id.lthree);

		tonee = (TextView) head.findViewById(R.id.tone);
		ttwoo = (TextView) head.findViewById(R.id.ttwo);
		tthreee = (TextView) head.findViewById(R.id.tthree);

		vonee = (TextView) head.findViewById(R.id.vone);
		vtwoo = (TextView) head.findViewById(R.id.vtwo);
		vthreee = (TextView) head.findViewById(R.id.vthree);

		minenamee = (TextView) head.findViewById(R.id.minename);
		mineaddd = (TextView) head.findViewById(R.id.mineadd);
		minenumm = (TextView) head.findViewById(R.id.minenum);
		mineqmm = (TextView) head.findViewById(R.id.mineqm);
		minelevell = (Button) head.findViewById(R.id.minelevel);

		imgdownn = (ImageView) head.findViewById(R.id.imgdown);
		rlqianmingg = (RelativeLayout) head.findViewById(R.id.rlqianming);
		// The grid starts in load-more mode: pulling up asks for the page after imgid.
		ptrFrame.setMode(PtrFrameLayout.Mode.LOAD_MORE);

		// Created before the adapter so that ImageGridAdapter holds this exact list.
		imageUrls = new ArrayList<>();
		/* 新建适配器 */
		adapter = new ImageGridAdapter(mContext, imageUrls);
		mAdapterView.setAdapter(adapter);
		mineadapter = new MineAdapter();
		lvmine.setAdapter(mineadapter);
		// XListView pulls in both directions are handled by mListViewListener, which chooses the
		// endpoint by tt.
		lvmine.setPullLoadEnable(true);
		lvmine.setPullRefreshEnable(true);
		lvmine.setXListViewListener(mListViewListener);
		// Both header copies share mListener; their views carry the same ids, so its switch
		// handles a click from either copy the same way.
		lone.setOnClickListener(mListener);
		ltwo.setOnClickListener(mListener);
		lthree.setOnClickListener(mListener);

		mmore.setOnClickListener(mListener);
		minebg.setOnClickListener(mListener);
		mpersonal.setOnClickListener(mListener);

		lonee.setOnClickListener(mListener);
		ltwoo.setOnClickListener(mListener);
		lthreee.setOnClickListener(mListener);

		minebgg.setOnClickListener(mListener);
		imgdown.setOnClickListener(mListener);
		imgdownn.setOnClickListener(mListener);

		minehead.setOnClickListener(mListener);
		mineheadd.setOnClickListener(mListener);
		foot_view.setOnClickListener(mListener);
		footview.setOnClickListener(mListener);

		rlphoto.setOnClickListener(mListener);
		rlphotoo.setOnClickListener(mListener);

		// An empty id asks for the first page of images; the response handlers only touch views
		// and adapters that already exist at this point.
		initData("");
		/* pop初始化 */
		pop = new PopupWindow(mContext);
		share_pop = new PopupWindow(mContext);
		photo_pop = new PopupWindow(mContext);
		View popview = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.mine_popupwindows, null);
		View shareview = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.share_item, null);
		View photoview = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);

		ll_popup = (LinearLayout) popview.findViewById(R.id.ll_popup);
		share_popup = (LinearLayout) shareview.findViewById(R.id.shareparent);
		photo_popup = (RelativeLayout) photoview.findViewById(R.id.parent);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background is set because older platform versions dismiss a PopupWindow on an
		// outside touch only when it has one.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popview);

		share_pop.setWidth(LayoutParams.MATCH_PARENT);
		share_pop.setHeight(LayoutParams.WRAP_CONTENT);
		share_pop.setBackgroundDrawable(new BitmapDrawable());
		share_pop.setFocusable(true);
		share_pop.setOutsideTouchable(true);
		share_pop.setContentView(shareview);

		photo_pop.setWidth(LayoutParams.MATCH_PARENT);
		photo_pop.setHeight(LayoutParams.WRAP_CONTENT);
		photo_pop.setBackgroundDrawable(new BitmapDrawable());
		photo_pop.setFocusable(true);
		photo_pop.setOutsideTouchable(true);
		photo_pop.setContentView(photoview);

		RelativeLayout parent = (RelativeLayout) popview
				.findViewById(R.id.mineparent);
		RelativeLayout photoparent = (RelativeLayout) photoview
				.findViewById(R.id.parent);
		// The divider and the delete entry are hidden, so the share sheet shows only the share
		// targets.
		View vivi = shareview.findViewById(R.id.vivi);
		vivi.setVisibility(View.GONE);
		LinearLayout deletely = (LinearLayout) shareview
				.findViewById(R.id.deletely);
		LinearLayout lyqq = (LinearLayout) shareview.findViewById(R.id.lyqq);
		LinearLayout lyweibo = (LinearLayout) shareview
				.findViewById(R.id.lyweibo);
		LinearLayout lywx = (LinearLayout) shareview.findViewById(R.id.lywx);
		LinearLayout lypyq = (LinearLayout) shareview.findViewById(R.id.lypyq);
		LinearLayout lyqqkj = (LinearLayout) shareview
				.findViewById(R.id.lyqqkj);

		deletely.setVisibility(View.GONE);
		// Each share target passes its platform name and the oks object to ShareUtil; share()
		// fills oks later in setview, which still happens before any click can arrive.
		lyqq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareUtil.showShare(mContext, QQ.NAME, oks, true);
			}
		});

		lyweibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareUtil.showShare(mContext, SinaWeibo.NAME, oks, true);
			}
		});

		lywx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				/* wechat:微信好友 */
				ShareUtil.showShare(mContext, Wechat.NAME, oks, true);
			}
		});

		lypyq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				/* wechatmoments:微信朋友圈 */
				ShareUtil.showShare(mContext, WechatMoments.NAME, oks, true);
			}
		});

		lyqqkj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareUtil.showShare(mContext, QZone.NAME, oks, true);
			}
		});

		Button bt1 = (Button) popview.findViewById(R.id.mphotomanage);
		Button bt2 = (Button) popview.findViewById(R.id.mprice);
		Button bt3 = (Button) popview.findViewById(R.id.mxuqiu);

		Button bt4 = (Button) popview.findViewById(R.id.mset);
		Button bt5 = (Button) popview.findViewById(R.id.mlevel);
		Button bt6 = (Button) popview.findViewById(R.id.mshare);
		Button bt7 = (Button) popview.findViewById(R.id.mquxiao);

		/* photo_pop */
		Button bt8 = (Button) photoview
				.findViewById(R.id.item_popupwindows_camera);
		Button bt9 = (Button) photoview
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt10 = (Button) photoview
				.findViewById(R.id.item_popupwindows_cancel);

		// Both source buttons open Changebg_Activity and differ only in the "type" extra ("1"
		// here, "0" for bt9), then close the popup.
		bt8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(mContext, Changebg_Activity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				photo_pop.dismiss();
				photo_popup.clearAnimation();
			}
		});

		// Tapping the popup's root area closes it; clearAnimation drops the slide-in animation
		// that is started when a sheet is shown.
		photo_popup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				photo_pop.dismiss();
				photo_popup.clearAnimation();
			}
		});
		bt9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(mContext, Changebg_Activity.class);
				intent.putExtra("type", "0");
				startActivity(intent);
				photo_pop.dismiss();
				photo_popup.clearAnimation();
			}
		});

		bt10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photo_pop.dismiss();
				photo_popup.clearAnimation();
			}
		});
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		photoparent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photo_pop.dismiss();
				photo_popup.clearAnimation();
			}
		});

		share_popup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share_pop.dismiss();
				share_popup.clearAnimation();
			}
		});

		// Menu buttons bt1 to bt5 each start their activity and then close the menu the same way.
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				intent = new Intent(mContext, PhotoManage_Activity.class);
				startActivity(intent);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				intent = new Intent(mContext, Income_Activity.class);
				startActivity(intent);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				intent = new Intent(mContext, Partake_Activity.class);
				startActivity(intent);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		bt4.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				intent = new Intent(mContext, Set_Activity.class);
				startActivity(intent);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt5.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				intent = new Intent(mContext, Mylevel_Activity.class);
				startActivity(intent);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// Swaps the menu for the share sheet: pop closes first, then share_popup slides in and
		// share_pop is shown at the bottom of the fragment's root view.
		bt6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pop.dismiss();
				ll_popup.clearAnimation();
				share_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.activity_translate_in));
				share_pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});
		bt7.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		// When list is empty, the only row is MineAdapter's placeholder, so the tap is ignored.
		// Otherwise positions count the header rows: tapping the first data row gives i = 2, which
		// maps to list index 0. The follow state "is" is sent only on the followers tab, where
		// rows carry isConcern.
		lvmine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				if (list.size() == 0) {
					return;
				}
				intent = new Intent(mContext, Others_Ativity.class);
				intent.putExtra("uid", list.get(i - 2).getPhotographer_id());
				if (tt.equals("1")) {
					intent.putExtra("is", list.get(i - 2).getIsConcern());
				}
				startActivity(intent);
			}
		});

		// With no images, a tap sends the "TAG_HOME_TAB" broadcast for the host to act on.
		// Otherwise it opens Findall_Activity with every id in ids and the tapped position as a
		// string, plus the cached name.
		mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				if (imageUrls.size() == 0) {
					Intent roundIntent = new Intent("TAG_HOME_TAB");
					getActivity().sendBroadcast(roundIntent);
				} else {
					intent = new Intent(mContext, Findall_Activity.class);
					intent.putExtra("uid", Utils.getUserId(mContext));
					intent.putExtra("ids", ids);
					intent.putExtra("ii", position + "");
					intent.putExtra("name", name);
					intent.putExtra("tittle", "5");
					startActivity(intent);
				}
			}
		});

		// This replaces the mListener set on footview earlier, because a view keeps only one click
		// listener; tapping the empty-state footer sends "TAG_HOME_TAB".
		footview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent roundIntent = new Intent("TAG_HOME_TAB");
				getActivity().sendBroadcast(roundIntent);
			}
		});
		// share() reads the user id once, so the share links use the id present at setup.
		share();
		setload();
		registerBoradcastReceiver();
	}

	/**
	 * Grid pull handling. Load-more with an empty imgid (the last response had no images) just
	 * ends the indicator. Otherwise it requests images after imgid with type "up". initData reads
	 * type only while building the request, so setting type back to empty right afterwards keeps
	 * later plain reloads from sending "up".
	 */
	private void setload() {
		ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				if (imgid.length() == 0) {
					ptrFrame.refreshComplete();
				} else {
					type = "up";
					initData(imgid);
					type = "";
				}
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull-down reloads from the first image: an empty id makes initData clear
				// imageUrls and rebuild ids.
				page = 1;
				type = "";
				initData("");
			}
		});
	}

	/**
	 * Page of the active list tab; load-more increments it before the request, and the error
	 * handlers step it back on failure.
	 */
	private int page = 1;
	/**
	 * Signature row state shared by both headers: "1" means collapsed, "2" means expanded.
	 */
	private String down = "1";

	/**
	 * Fills oks with the classic theme, dialog editing, title, text, image and links built from
	 * the current user id; ShareUtil.showShare later sends it to the chosen platform.
	 */
	private void share() {
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		// 在自动授权时可以禁用SSO方式
		oks.disableSSOWhenAuthorize();
		oks.setTitle("人人都是摄影师·让照片更有价值");
		oks.setTitleUrl("http://www.sample-host.example/account/" + Utils.getUserId(mContext));
		oks.setText("我正在Snapvend上出售照片，这是我的原创作品集。我用心记录了很多有趣的、美好的瞬间，分享给你，希望你喜欢!");
		oks.setImageUrl("http://api.sample-host.example/144.png");
		oks.setUrl("http://www.sample-host.example/account/" + Utils.getUserId(mContext));
		oks.setComment("分享");
		oks.setSite("人人都是摄影师·让照片更有价值");
		oks.setSiteUrl("http://www.sample-host.example/account/" + Utils.getUserId(mContext));
		oks.setVenueName("Snapvend");
		oks.setVenueDescription("Snapvend");
	}

	/**
	 * Id of the last image in the most recent profile response, used as the cursor for the next
	 * grid page; it is empty when that response held no images, which turns load-more into a
	 * no-op.
	 */
	private String imgid = "";
	/**
	 * OnekeyShare instance configured once by share() and reused by every share target.
	 */
	OnekeyShare oks = new OnekeyShare();

	private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			page = 1;
			if (tt.equals("1")) {
				Guan("" + page);
			} else {
				Guanzhu("" + page);
			}
		}

		@Override
		public void onLoadMore() {
			// Pre-increment, so from page 1 the request is for "2"; when tt is neither "1" nor
			// "2", the following list is loaded.
			if (tt.equals("1")) {
				Guan("" + ++page);
			} else {
				Guanzhu("" + ++page);
			}
		}
	};

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Avatar and photo row open the profile editor with the cached fields; before the
			// first successful load these are empty strings.
			case R.id.minehead:
			case R.id.rlphoto:
				intent = new Intent(mContext, Personal_Activity.class);
				intent.putExtra("img", img);
				intent.putExtra("name", name);
				intent.putExtra("add", add);
				intent.putExtra("pro", pro);
				intent.putExtra("text", text);
				startActivity(intent);
				break;
			case R.id.mpersonal:
				intent = new Intent(mContext, Invite_Activity.class);
				startActivity(intent);
				break;
			case R.id.mmore:
				ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				break;
			// A background tap only broadcasts "CHANGEBG"; whatever receives it starts the change.
			case R.id.minebg:
				Intent roundIntent = new Intent("CHANGEBG");
				getActivity().sendBroadcast(roundIntent);
				break;
			// Both headers are toggled together so the two copies stay in step; the arrow icon
			// follows the state.
			case R.id.imgdown:
				if (down.equals("2")) {
					rlqianming.setVisibility(View.GONE);
					rlqianmingg.setVisibility(View.GONE);
					down = "1";
					imgdown.setImageResource(R.drawable.xiala);
					imgdownn.setImageResource(R.drawable.xiala);
				} else if (down.equals("1")) {
					rlqianming.setVisibility(View.VISIBLE);
					rlqianmingg.setVisibility(View.VISIBLE);
					down = "2";
					imgdown.setImageResource(R.drawable.shouqi);
					imgdownn.setImageResource(R.drawable.shouqi);
				}
				break;
			case R.id.lone:
				// The empty footer is removed first; initData adds it back if there are still no
				// images. The tab colours are then set on both header copies, with textf2 for the
				// active tab and text66 for the others.
				mAdapterView.removeFooterView(footview);
				initData("");
				tone.setTextColor(getResources().getColor(R.color.textf2));
				vone.setTextColor(getResources().getColor(R.color.textf2));

				ttwo.setTextColor(getResources().getColor(R.color.text66));
				vtwo.setTextColor(getResources().getColor(R.color.text66));

				tthree.setTextColor(getResources().getColor(R.color.text66));
				vthree.setTextColor(getResources().getColor(R.color.text66));

				tonee.setTextColor(getResources().getColor(R.color.textf2));
				vonee.setTextColor(getResources().getColor(R.color.textf2));

				ttwoo.setTextColor(getResources().getColor(R.color.text66));
				vtwoo.setTextColor(getResources().getColor(R.color.text66));

				tthreee.setTextColor(getResources().getColor(R.color.text66));
				vthreee.setTextColor(getResources().getColor(R.color.text66));

				mAdapterView.setVisibility(View.VISIBLE);
				lvmine.setVisibility(View.GONE);
				break;
			case R.id.ltwo:
				// The followers tab sets tt before loading, because the response handler and the
				// adapter read it; the grid is hidden and the list shown.
				tt = "1";
				page = 1;
				Guan("" + page);
				tone.setTextColor(getResources().getColor(R.color.text66));
				vone.setTextColor(getResources().getColor(R.color.text66));

				ttwo.setTextColor(getResources().getColor(R.color.textf2));
				vtwo.setTextColor(getResources().getColor(R.color.textf2));

				tthree.setTextColor(getResources().getColor(R.color.text66));
				vthree.setTextColor(getResources().getColor(R.color.text66));

				tonee.setTextColor(getResources().getColor(R.color.text66));
				vonee.setTextColor(getResources().getColor(R.color.text66));

				ttwoo.setTextColor(getResources().getColor(R.color.textf2));
				vtwoo.setTextColor(getResources().getColor(R.color.textf2));

				tthreee.setTextColor(getResources().getColor(R.color.text66));
				vthreee.setTextColor(getResources().getColor(R.color.text66));

				mAdapterView.setVisibility(View.GONE);
				lvmine.setVisibility(View.VISIBLE);
				break;
			case R.id.lthree:
				// The followed-users tab mirrors the followers tab with tt "2" and the Guanzhu
				// endpoint.
				tt = "2";
				page = 1;
				Guanzhu("" + page);
				tone.setTextColor(getResources().getColor(R.color.text66));
				vone.setTextColor(getResources().getColor(R.color.text66));

				ttwo.setTextColor(getResources().getColor(R.color.text66));
				vtwo.setTextColor(getResources().getColor(R.color.text66));

				tthree.setTextColor(getResources().getColor(R.color.textf2));
				vthree.setTextColor(getResources().getColor(R.color.textf2));

				tonee.setTextColor(getResources().getColor(R.color.text66));
				vonee.setTextColor(getResources().getColor(R.color.text66));

				ttwoo.setTextColor(getResources().getColor(R.color.text66));
				vtwoo.setTextColor(getResources().getColor(R.color.text66));

				tthreee.setTextColor(getResources().getColor(R.color.textf2));
				vthreee.setTextColor(getResources().getColor(R.color.textf2));

				mAdapterView.setVisibility(View.GONE);
				lvmine.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	/**
	 * Handles the "NEW_BG" broadcast: it confirms the change and reloads the profile to pick up
	 * the new background.
	 */
	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Utils.toast(mContext, "背景修改成功");
			initData("");
		}
	};

	/**
	 * Runs on the main thread, so it may touch views directly. PERSONALSET empties the grid list
	 * before the reload; CHANGE reacts like the "NEW_BG" broadcast.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MessageEvent event) {
		if (event == MessageEvent.PERSONALSET) {
			imageUrls.clear();
			initData("");
		}
		if (event == MessageEvent.CHANGE) {
			Utils.toast(mContext, "背景修改成功");
			initData("");
		}
	}

	/**
	 * Registered on the activity context; onDestroyView unregisters it, so there is one
	 * registration per created view.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntent = new IntentFilter();
		myIntent.addAction("NEW_BG");
		mContext.registerReceiver(mBroadcast, myIntent);
	}

	@Override
	public void onDestroyView() {
		// Both unregistrations match the registrations made in setview; a second unregister
		// without a new setview would throw for the receiver.
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		mContext.unregisterReceiver(mBroadcast);
	}

	/* 获取个人资料 */
	private void initData(String id) {
		Class c = Minebean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest<Minebean> postrequest = new GsonPostRequest<Minebean>(
				"https://api.sample-host.example/index.php/UserInfo", c,
				stub.getUserInfo(Utils.getUserId(mContext),
						Utils.getToken(mContext), id, type,
						Utils.getUserId(mContext), ""),
				new Response.Listener<Minebean>() {
					@Override
					public void onResponse(Minebean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								Utils.stopProgressDialog();
								name = response.getData().getUserInfo()
										.getUser_name();
								pro = response.getData().getUserInfo()
										.getUser_province();
								add = response.getData().getUserInfo()
										.getUser_city();
								img = response.getData().getUserInfo()
										.getUser_avatar();
								text = response.getData().getUserInfo()
										.getUser_signature();
								// The user level code is stored through Utils.saveAdd so other
								// screens can read it.
								Utils.saveAdd(
										mContext,
										response.getData().getUserInfo()
												.getUser_level());
								// Picasso loads the background and avatar only when their URLs are
								// non-empty; otherwise the header keeps its current image.
								if (response.getData().getUserInfo()
										.getUser_background_image()
										.length() > 0) {
									Picasso.with(mContext)
											.load(response
													.getData()
													.getUserInfo()
													.getUser_background_image())
											.into(minebg);
								}
								if (response.getData().getUserInfo()
										.getUser_avatar().length() > 0) {
									Picasso.with(mContext)
											.load(response.getData()
													.getUserInfo()
													.getUser_avatar())
											.into(minehead);
								}

								minename.setText(response.getData()
										.getUserInfo().getUser_name());
								mineadd.setText(response.getData()
										.getUserInfo().getUser_city());
								// Level codes "1" to "5" map to the five level labels on both
								// header buttons; any other code leaves the labels unchanged.
								if (response.getData().getUserInfo()
										.getUser_level().equals("1")) {
									minelevel.setText("探索者");
									minelevell.setText("探索者");
								} else if (response.getData()
										.getUserInfo().getUser_level()
										.equals("2")) {
									minelevel.setText("射手");
									minelevell.setText("射手");
								} else if (response.getData()
										.getUserInfo().getUser_level()
										.equals("3")) {
									minelevel.setText("优秀");
									minelevell.setText("优秀");
								} else if (response.getData()
										.getUserInfo().getUser_level()
										.equals("4")) {
									minelevel.setText("专家");
									minelevell.setText("专家");
								} else if (response.getData()
										.getUserInfo().getUser_level()
										.equals("5")) {
									minelevel.setText("代理摄影师");
									minelevell.setText("代理摄影师");
								}
								// The score is shown after a fixed prefix; an empty signature gets
								// a placeholder text.
								minenum.setText("积分 "
										+ response.getData().getUserInfo()
												.getUser_score());
								if (response.getData().getUserInfo()
										.getUser_signature().length() == 0) {
									mineqm.setText("还没有设置个性签名");
								} else {
									mineqm.setText(response.getData()
											.getUserInfo()
											.getUser_signature());
								}
								// tone shows the image count, ttwo the follower count and tthree
								// the followed count; the second header copy repeats the same
								// mapping below.
								tone.setText(response.getData()
										.getUserInfo().getUser_image_count());
								tthree.setText(response.getData()
										.getUserInfo()
										.getUser_concern_count());
								ttwo.setText(response.getData()
										.getUserInfo().getUser_fans_count());
								// head
								if (response.getData().getUserInfo()
										.getUser_background_image()
										.length() > 0) {
									Picasso.with(mContext)
											.load(response
													.getData()
													.getUserInfo()
													.getUser_background_image())
											.into(minebgg);
								}
								if (response.getData().getUserInfo()
										.getUser_avatar().length() > 0) {
									Picasso.with(mContext)
											.load(response.getData()
													.getUserInfo()
													.getUser_avatar())
											.into(mineheadd);
								}

								minenamee.setText(response.getData()
										.getUserInfo().getUser_name());
								mineaddd.setText(response.getData()
										.getUserInfo().getUser_city());
								minenumm.setText("积分 "
										+ response.getData().getUserInfo()
												.getUser_score());
								if (response.getData().getUserInfo()
										.getUser_signature().length() == 0) {
									mineqmm.setText("还没有设置个性签名");
								} else {
									mineqmm.setText(response.getData()
											.getUserInfo()
											.getUser_signature());
								}
								tonee.setText(response.getData()
										.getUserInfo().getUser_image_count());
								tthreee.setText(response.getData()
										.getUserInfo()
										.getUser_concern_count());
								ttwoo.setText(response.getData()
										.getUserInfo().getUser_fans_count());
								// A first page clears imageUrls and rebuilds ids, with the first
								// id written without a comma. Example: images 5 and 8 give ids
								// "5,8" and imgid "8"; a following page with image 9 appends to
								// give "5,8,9" and imgid "9".
								if (id.length() == 0) {
									imageUrls.clear();
									for (int i = 0; i < response.getData()
											.getUserImageList().size(); i++) {
										imageUrls
												.add(response
														.getData()
														.getUserImageList()
														.get(i)
														.getImage_url());
										if (i == 0) {
											ids = response.getData()
													.getUserImageList()
													.get(i).getImage_id();
										} else {
											ids += ","
													+ response.getData()
															.getUserImageList()
															.get(i)
															.getImage_id();
										}
									}
									// Cursor for the next load-more: the id of the last image in
									// this response, or empty when this page held none.
									imgid = response.getData().getUserImageList().size() == 0 ? ""
											: response
											.getData()
											.getUserImageList()
											.get(response.getData()
													.getUserImageList()
													.size() - 1)
											.getImage_id();

								} else {
									// A later page appends both the URLs and the ids, so ids keeps
									// matching imageUrls position for position.
									for (int i = 0; i < response.getData()
											.getUserImageList().size(); i++) {
										imageUrls
												.add(response
														.getData()
														.getUserImageList()
														.get(i)
														.getImage_url());
										ids += ","
												+ response.getData()
														.getUserImageList()
														.get(i)
														.getImage_id();
									}
									imgid = response.getData().getUserImageList().size() == 0 ? ""
											: response
											.getData()
											.getUserImageList()
											.get(response.getData()
													.getUserImageList()
													.size() - 1)
											.getImage_id();
								}
								if (response.getData().getUserImageList() != null
										&& response.getData()
												.getUserImageList().size() >= 10) {
									ptrFrame.setMode(PtrFrameLayout.Mode.BOTH);
								} else {
									ptrFrame.setMode(PtrFrameLayout.Mode.REFRESH);
								}
								ptrFrame.setMode(PtrFrameLayout.Mode.LOAD_MORE);

								Logger.d(response.getData()
										.getUserImageList().size());
								// The empty footer is shown only when the grid has no images at
								// all, not when a later page comes back empty.
								if (imageUrls.size() == 0) {
									mAdapterView.addFooterView(footview);
								} else {
									mAdapterView
											.removeFooterView(footview);
								}
								// Ends the pull indicator; the adapter is notified because
								// imageUrls changed in place.
								ptrFrame.refreshComplete();
								adapter.notifyDataSetChanged();

							} else if ("3".equals(response.getResult())) {
								Utils.showDialog(response.getMsg(),
										mContext);
							} else {
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {
							ptrFrame.setMode(PtrFrameLayout.Mode.BOTH);
							ptrFrame.setMode(PtrFrameLayout.Mode.LOAD_MORE);

							Logger.d(response.getData().getUserImageList()
									.size());
							if (imageUrls.size() == 0) {
								mAdapterView.addFooterView(footview);
							} else {
								mAdapterView.removeFooterView(footview);
							}

						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the pull indicator is stopped, and MyVolleyError
						// turns the error into a message for a toast.
						ptrFrame.refreshComplete();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mVollyQueue.add(postrequest);
	}

	/* 我的关注 */
	private void Guanzhu(final String page) {
		Class c = Getguanbean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest<Getguanbean> postrequest = new GsonPostRequest<Getguanbean>(
				"https://api.sample-host.example/index.php/MyFollowList", c,
				stub.getMyFollowList(Utils.getUserId(mContext),
						Utils.getToken(mContext), page),
				new Response.Listener<Getguanbean>() {
					@Override
					public void onResponse(Getguanbean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								Utils.stopProgressDialog();
								if (page.equals("1")) {
									// The old list is cleared before the field is pointed at the
									// new data.
									list.clear();
									list = response.getData() == null ? new ArrayList<Getguanbean.DataBean>()
											: response.getData();
								} else if (response.getData() != null) {
									list.addAll(response.getData());
								}
								if (response.getData() != null
										&& response.getData().size() >= 10) {
									lvmine.setPullLoadEnable(true);
								} else {
									lvmine.setPullLoadEnable(false);
								}
								Logger.d(list.size());
								if (list.size() == 0) {
									lvmine.setPullLoadEnable(false);
								}
								lvmine.stopLoadMore();
								lvmine.stopRefresh();
								mineadapter.notifyDataSetChanged();
							} else if ("3".equals(response.getResult())) {
								Utils.stopProgressDialog();
								Utils.showDialog(response.getMsg(),
										mContext);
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
						lvmine.stopLoadMore();
						lvmine.stopRefresh();
						// A failed later page steps page back; for example, a failed load from 2
						// to 3 leaves page at 2, so the next pull asks for 3 again.
						if (!page.equals("1")) {
							Mine_Fragment.this.page = Mine_Fragment.this.page - 1;
						}
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mVollyQueue.add(postrequest);
	}

	/* 取消关注/重新关注 */
	private void Concern(final String type, final String id) {
		Class c = GetBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<GetBaseBean>(
				"https://api.sample-host.example/index.php/Concern", c,
				stub.getConcern(Utils.getUserId(mContext),
						Utils.getToken(mContext), type, id),
				new Response.Listener<GetBaseBean>() {
					@Override
					public void onResponse(GetBaseBean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								Utils.stopProgressDialog();
							} else if ("3".equals(response.getResult())) {
								Utils.stopProgressDialog();
								Utils.showDialog(response.getMsg(),
										mContext);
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
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mVollyQueue.add(postrequest);
	}

	/* 我的关注者 */
	private void Guan(final String page) {
		Class c = Getguanbean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest<Getguanbean> postrequest = new GsonPostRequest<Getguanbean>(
				"https://api.sample-host.example/index.php/FollowMyList", c,
				stub.getMyFollowList(Utils.getUserId(mContext),
						Utils.getToken(mContext), page),
				new Response.Listener<Getguanbean>() {
					@Override
					public void onResponse(Getguanbean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								Utils.stopProgressDialog();
								if (page.equals("1")) {
									list.clear();
									list = response.getData() == null ? new ArrayList<Getguanbean.DataBean>()
											: response.getData();
								} else if (response.getData() != null) {
									list.addAll(response.getData());
								}
								if (response.getData() != null
										&& response.getData().size() >= 10) {
									lvmine.setPullLoadEnable(true);
								} else {
									lvmine.setPullLoadEnable(false);
								}
								if (list.size() == 0) {
									lvmine.setPullLoadEnable(false);
								}
								lvmine.stopLoadMore();
								lvmine.stopRefresh();
								mineadapter.notifyDataSetChanged();
							} else if ("3".equals(response.getResult())) {
								Utils.stopProgressDialog();
								Utils.showDialog(response.getMsg(),
										mContext);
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
						lvmine.stopLoadMore();
						lvmine.stopRefresh();
						if (!page.equals("1")) {
							Mine_Fragment.this.page = Mine_Fragment.this.page - 1;
						}
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mVollyQueue.add(postrequest);
	}

	/**
	 * Row adapter for both list tabs; it reads the list field and tt on each call, so it follows
	 * whichever tab loaded last.
	 */
	class MineAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// An empty list still reports one row, which getView turns into the empty-state
			// placeholder.
			return list.size() == 0 ? 1 : list.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position itself rather than a list entry.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {
			final ViewHolder holder;
			// Rows are inflated once and reuse their ViewHolder from the tag when the list view
			// recycles them.
			if (null == convertView) {
				convertView = getLayoutInflater(getArguments()).inflate(
						R.layout.mine_item, null);
				holder = new ViewHolder();
				holder.gzhead = (ImageView) convertView
						.findViewById(R.id.gzhead);
				holder.gzimg = (ImageView) convertView.findViewById(R.id.gzimg);
				holder.gzname = (TextView) convertView.findViewById(R.id.gzname);
				holder.gztext = (TextView) convertView.findViewById(R.id.gztext);
				holder.gztv = (TextView) convertView.findViewById(R.id.gztv);
				holder.rlgz = (RelativeLayout) convertView.findViewById(R.id.rlgz);
				holder.lyly = (LinearLayout) convertView.findViewById(R.id.lyly);
				holder.lylyly = (LinearLayout) convertView
						.findViewById(R.id.lylyly);
				holder.tvempty = (TextView) convertView
						.findViewById(R.id.tvempty);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The placeholder text depends on the tab: the followers tab (tt "1") gets its own
			// message, and any other value gets the followed-users one.
			if (list.size() == 0) {
				holder.lyly.setVisibility(View.GONE);
				holder.lylyly.setVisibility(View.VISIBLE);
				if (tt.equals("1")) {
					holder.tvempty.setText("还没有任何朋友关注你");
				} else {
					holder.tvempty.setText("关注喜欢的好友和摄影师及时了解作品动态");
				}
			} else {
				holder.lyly.setVisibility(View.VISIBLE);
				holder.lylyly.setVisibility(View.GONE);
				// The avatar is loaded only for a non-empty URL, with normal_bg shown if loading
				// fails.
				if (list.get(position).getPhotographer_avatar().length() > 0) {
					Picasso.with(mContext)
							.load(list.get(position).getPhotographer_avatar())
							.error(R.drawable.normal_bg)
							.into(holder.gzhead);
				}
				holder.gzname.setText(list.get(position).getPhotographer_name());
				holder.gztext
						.setText(list.get(position).getPhotographer_myself());
				// On the followed-users tab every row offers unfollow. On the followers tab,
				// isConcern "2" means the user already follows that person back, so the row offers
				// unfollow; any other value offers follow.
				if (tt.equals("2")) {
					holder.gztv.setText("取消关注");
				} else if (tt.equals("1")) {
					if (list.get(position).getIsConcern().equals("2")) {
						holder.gztv.setText("取消关注");
					} else {
						holder.gztv.setText("关注");
					}
				}
				// Opens a progress dialog that the Concern reply closes. On the followed-users
				// tab, a row with null isConcern is unfollowed and removed from the list at once.
				// On the followers tab, isConcern that is neither "1" nor empty is treated as
				// followed and switched to "1"; anything else is followed and set to "2".
				holder.rlgz.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Utils.startProgressDialog("加载中", mContext);
						if (tt.equals("2")) {
							if (list.get(position).getIsConcern() == null) {
								Concern("2", list.get(position)
										.getPhotographer_id());
								list.get(position).setIsConcern("1");
								list.remove(position);
								mineadapter.notifyDataSetChanged();
								holder.gztv.setText("关注");
							} else {
								Concern("1", list.get(position)
										.getPhotographer_id());
								list.get(position).setIsConcern("2");
								holder.gztv.setText("取消关注");
							}

						} else if (tt.equals("1")) {
							if (!list.get(position).getIsConcern().equals("1")
									&& list.get(position).getIsConcern()
											.length() != 0) {
								Concern("2", list.get(position)
										.getPhotographer_id());
								list.get(position).setIsConcern("1");
								holder.gztv.setText("关注");
							} else {
								Concern("1", list.get(position)
										.getPhotographer_id());
								list.get(position).setIsConcern("2");
								holder.gztv.setText("取消关注");
							}
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Caches one row's view lookups; lyly holds the data row and lylyly the empty-state block.
		 */
		class ViewHolder {
			private ImageView gzhead;
			private ImageView gzimg;
			private TextView gzname;
			private TextView gztext;
			private TextView gztv;
			private RelativeLayout rlgz;
			private LinearLayout lyly;
			private LinearLayout lylyly;
			private TextView tvempty;
		}
	}

	/* 上传后的背景图地址 */
	private String bgurl = "";

	/**
	 * Requests an upload key, token and base URL for the "user-bg" slot. On result "1" it starts
	 * the upload through setimg and records bgurl; "3" and other results are reported like in the
	 * other requests.
	 */
	private void imgData() {
		Class c = Getphotobean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest<Getphotobean> postrequest = new GsonPostRequest<Getphotobean>(
				"https://api.sample-host.example/index.php/UploadFile/getQiniuToken", c,
				stub.getGetUploadFile(Utils.getUserId(mContext),
						Utils.getToken(mContext), "user-bg"),
				new Response.Listener<Getphotobean>() {
					@Override
					public void onResponse(Getphotobean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								setimg(response.getData().getKey(), response
										.getData().getToken());
								bgurl = response.getData().getQiniu_url()
										+ response.getData().getKey();
							} else if ("3".equals(response.getResult())) {
								Utils.showDialog(response.getMsg(),
										mContext);
							} else {
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {

						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mVollyQueue.add(postrequest);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. A gallery pick is cropped from its returned URI, a
		// camera shot is cropped from the fixed file, and a finished crop starts the upload.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case GALLERY_REQUEST_CODE:
				resizeImage(data.getData());
				Logger.d("123");
				break;
			case CAMERA_REQUEST_CODE:
				resizeImage(getImageUri());
				break;
			case RESIZE_REQUEST_CODE:
				setHeaderBitmap();
				break;
			default:
				break;
			}
		}
	}

	private void getHeader(int tag) {
		switch (tag) {
		// 相册
		case 0:
			Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
			galleryIntent.setType("image/*");
			startActivityForResult(galleryIntent, GALLERY_REQUEST_CODE);
			break;
		// 照相
		case 1:
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
			getActivity()
					.startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	/* 按1:1比例裁剪图片 */
	public void resizeImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", getImageUri());
		getActivity().startActivityForResult(intent, RESIZE_REQUEST_CODE);
	}

	/*
	 * 获取保存图片的目录
	 */
	private Uri getImageUri() {
		file = new File(Environment.getExternalStorageDirectory(),
				IMAGE_FILE_NAME);
		return Uri.fromFile(file);
	}

	private File file;
	private ArrayList<String> fileList;
	private Uri imguri;

	/**
	 * Shows the upload progress dialog by posting to handler from a short-lived thread, then
	 * starts the token request; the upload itself begins only once imgData gets its reply.
	 */
	private void setHeaderBitmap() {
		Uri url = getImageUri();
		ArrayList<String> pics = new ArrayList<String>();
		pics.add(url.getPath().toString());
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						Utils.startProgressDialog("上传中", mContext);
					}
				});

			}
		}).start();
		imgData();
	}

	/* 上传背景图到七牛 */
	private void setimg(String key, String token) {
		byte[] data = Bitmap2Bytes(getBitmapFromUri(getImageUri()));
		UploadManager uploadManager = new UploadManager(MyVolley.getUploadConfiguration());
		uploadManager.put(data, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info,
					JSONObject response) {
				if (info.isOK()) {
				}
				Utils.stopProgressDialog();
				Utils.toast(mContext, "背景修改成功");
				Picasso.with(mContext).load(bgurl)
						.into(minebg);
				Picasso.with(mContext).load(bgurl)
						.into(minebgg);
			}
		}, null);
	}

	/**
	 * Main-loop handler that setHeaderBitmap posts to from its worker thread.
	 */
	private static Handler handler = new Handler();

	// 要上传的文件的名字
	private static String fileName;

	// 常量:上传初始化
	private static final int UPLOAD_INIT_PROCESS = 4;
	// 常量：上传中
	private static final int UPLOAD_IN_PROCESS = 5;
	// 响应成功
	public static final int UPLOAD_SUCCESS_CODE = 1;
	// 响应失败
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;
	public static final int TO_SELECT_PHOTO = 3;
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件响应
	protected static final int TO_UPLOAD_FILE = 1; // 上传文件
	private static Handler handler1 = new Handler();

	/**
	 * Also opens the upload progress dialog. PNG is lossless, so the quality argument of 100 does
	 * not change the output.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		Utils.startProgressDialog("上传中", mContext);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/* 将图片Uri转换成Bitmap */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getActivity()
					.getContentResolver(), uri);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
		}
		return bitmap;
	}

	private static final int TAKE_PICTURE = 0x000001;
	/**
	 * Request codes matched in onActivityResult; they differ from RESIZE_REQUEST_CODE (6), so the
	 * three results stay apart.
	 */
	private static final int GALLERY_REQUEST_CODE = 0; // 相册选图标记
	private static final int CAMERA_REQUEST_CODE = 1; // 相机拍照标记
}
