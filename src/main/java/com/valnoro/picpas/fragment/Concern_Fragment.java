/*
 * Shows a paged feed of image posts in a pull-to-refresh list and lets the user like posts, add,
 * like and delete tags, open a linked need, share a post through a bottom popup, and delete their
 * own images. onCreateView calls setview, which wires the views and fires the first initData load.
 * Each response fills the shared list that ConcernAdapter draws. Row click handlers change list
 * items straight away and then send a matching request through the one Volley queue. The share
 * icon copies the tapped item's fields into fragment fields, and the popup buttons later read
 * those fields.
 */
package com.valnoro.picpas.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.valnoro.picpas.bean.Getconcernbean;
import com.valnoro.picpas.bean.Getxuqiubean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.view.FlowLayout;
import com.valnoro.picpas.view.ImageListShowActivity;
import com.valnoro.picpas.view.SaintiDialogTwo;
import com.valnoro.picpas.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Concern_Fragment extends BaseFragment {
	private XListView listview;
	/**
	 * Default display width in pixels, read once in onCreateView; every row image is laid out at
	 * this width.
	 */
	private double width;
	private View parentView;
	/**
	 * Empty-state view, inflated in setview and added beside the list; it becomes the list's empty
	 * view only after the first successful load.
	 */
	private View view;
	private View concernview;
	private ConcernAdapter concernadapter;
	private Context mContext;
	private Intent intent;
	/**
	 * One-element URL list handed to the full-screen image viewer; rebuilt on every image tap.
	 */
	private List<String> mHomeAD;

	/**
	 * Image id of the item whose share popup was last opened, or whose tag was last added; the
	 * delete branch of the popup passes it to showDialog.
	 */
	String id = "";

	private ImageView csearch, cmessage;
	private PopupWindow share_pop = null;
	/**
	 * One-based page number sent to the server. Refresh resets it to 1 and load-more increments
	 * it; a failed load-more rolls it back.
	 */
	private int page = 1;
	private RequestQueue mVollyQueue = MyVolley.getRequestQueue();

	/**
	 * Backing data for ConcernAdapter. Page 1 replaces it and later pages append to it; row
	 * handlers and deleteimg change items in place.
	 */
	private List<Getconcernbean.DataBean> list = new ArrayList<Getconcernbean.DataBean>();

	/**
	 * Draft tag text for each row, indexed by adapter position. Each successful load reallocates
	 * it at the list's size with every slot null, so drafts are discarded on every load.
	 */
	private String[] text;
	/**
	 * Position of the row whose tag input was last touched, used to hand focus back after a
	 * redraw; -1 means no row yet.
	 */
	private int index = -1;
	private LinearLayout share_popup;
	/**
	 * Share metadata copied from the item when its share icon is tapped; each share button sends
	 * these four values.
	 */
	private String name = "", tittle = "", url = "", pai = "";

	private int pos;
	private TextView tvdelete;

	private ImageView imgdelete;

	private LinearLayout lydelete;
	/**
	 * Holds "delete" when the popup's item belongs to the current user and "jubao" otherwise; it
	 * decides which prompt lydelete opens.
	 */
	private String pp = "";

	private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Resetting to 1 makes the response handler replace list instead of appending to it.
			page = 1;
			initData(page + "");

		}

		@Override
		public void onLoadMore() {
			// The page is incremented before the request. If the request fails, onErrorResponse
			// decrements it, so the next pull asks for the same page again.
			page++;
			initData(page + "");
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflates the layout, records the screen width and activity context, then lets setview
		// wire everything and start the first load.
		View rootView = inflater.inflate(R.layout.concern_fragment, container,
				false);
		parentView = rootView;
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		mContext = getActivity();
		concernview = rootView;
		setview();
		return rootView;
	}

	/**
	 * Builds the screen in a fixed order: it finds the views, adds the empty view, attaches the
	 * adapter and pull listener, starts the page-1 load, and then builds the share popup. The
	 * popup handlers capture its views.
	 */
	private void setview() {
		listview = (XListView) concernview.findViewById(R.id.lvconcern);
		csearch = (ImageView) concernview.findViewById(R.id.csearch);
		cmessage = (ImageView) concernview.findViewById(R.id.cmessage);
		// The empty view is added as a sibling in the list's parent; tapping it opens search, like
		// the search icon.
		view = getLayoutInflater(getArguments()).inflate(R.layout.bind_empty,
				null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		((ViewGroup) listview.getParent()).addView(view);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent = new Intent(mContext, com.valnoro.picpas.Find.Search_activity.class);
				startActivity(intent);

			}
		});
		concernadapter = new ConcernAdapter();
		listview.setAdapter(concernadapter);
		// Load-more starts enabled; each successful response then turns it on or off depending on
		// how many items came back.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(mListViewListener);
		csearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent = new Intent(mContext, com.valnoro.picpas.Find.Search_activity.class);
				startActivity(intent);
			}
		});
		cmessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent = new Intent(mContext, com.valnoro.picpas.Find.Notice_Activity.class);
				startActivity(intent);

			}
		});

		initData(page + "");

		// PopupWindow gets a background drawable, focus and outside touch, so a tap outside closes
		// it; it fills the width and wraps its content height.
		share_pop = new PopupWindow(mContext);
		View shareview = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.share_item, null);
		share_popup = (LinearLayout) shareview.findViewById(R.id.shareparent);
		tvdelete = (TextView) shareview.findViewById(R.id.tvdelete);
		imgdelete = (ImageView) shareview.findViewById(R.id.imgdelete);
		lydelete = (LinearLayout) shareview.findViewById(R.id.lydelete);
		LinearLayout layoutdelete = (LinearLayout) shareview
				.findViewById(R.id.deletely);
		LinearLayout lyqq = (LinearLayout) shareview.findViewById(R.id.lyqq);
		LinearLayout lyweibo = (LinearLayout) shareview
				.findViewById(R.id.lyweibo);
		LinearLayout lywx = (LinearLayout) shareview.findViewById(R.id.lywx);
		LinearLayout lypyq = (LinearLayout) shareview.findViewById(R.id.lypyq);
		LinearLayout lyqqkj = (LinearLayout) shareview.findViewById(R.id.lyqqkj);
		share_pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		share_pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		share_pop.setBackgroundDrawable(new BitmapDrawable());
		share_pop.setFocusable(true);
		share_pop.setOutsideTouchable(true);
		share_pop.setContentView(shareview);
		// Tapping the popup's root area closes it and clears the slide-in animation that the share
		// click started on that view.
		share_popup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share_pop.dismiss();
				share_popup.clearAnimation();
			}
		});

		// In the pp "delete" case, the stored image id goes to showDialog with type "delete",
		// which leads to deleteimg. Otherwise type "jubao" is passed with an empty id, and
		// confirming only shows a toast.
		lydelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pp.equals("delete")) {
					showDialog("确定要删除这张照片吗？", mContext, id, "delete");
				} else {
					showDialog("确定要举报这张照片吗？", mContext, "", "jubao");
				}
			}
		});

		// Each of the five share buttons starts the same share activity with the same four extras.
		// Only the "type" tag differs: qq, wb, wx, pyq or kj.
		lyqq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(mContext,
						com.valnoro.picpas.Find.Share_Activity.class);
				intent.putExtra("type", "qq");
				intent.putExtra("tittle", tittle);
				intent.putExtra("name", name);
				intent.putExtra("pai", pai);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		lyweibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(mContext,
						com.valnoro.picpas.Find.Share_Activity.class);
				intent.putExtra("type", "wb");
				intent.putExtra("tittle", tittle);
				intent.putExtra("name", name);
				intent.putExtra("pai", pai);
				intent.putExtra("url", url);
				startActivity(intent);

			}
		});
		lywx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				intent = new Intent(mContext,
						com.valnoro.picpas.Find.Share_Activity.class);
				intent.putExtra("type", "wx");
				intent.putExtra("tittle", tittle);
				intent.putExtra("name", name);
				intent.putExtra("pai", pai);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		lypyq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(mContext,
						com.valnoro.picpas.Find.Share_Activity.class);
				intent.putExtra("type", "pyq");
				intent.putExtra("tittle", tittle);
				intent.putExtra("name", name);
				intent.putExtra("pai", pai);
				intent.putExtra("url", url);

				startActivity(intent);
			}
		});
		lyqqkj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(mContext,
						com.valnoro.picpas.Find.Share_Activity.class);
				intent.putExtra("type", "kj");
				intent.putExtra("tittle", tittle);
				intent.putExtra("name", name);
				intent.putExtra("pai", pai);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});

	}

	/**
	 * Posts the user id, token and page string to the list endpoint. The parameter shadows the
	 * page field. On result "1", page "1" replaces list, and any other page appends. For example,
	 * page "1" returning 10 items replaces list and keeps load-more on; page "2" returning 4 then
	 * gives 14 items and turns load-more off.
	 */
	private void initData(final String page) {
		Class beanClass = Getconcernbean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest postrequest = new GsonPostRequest(
				"https://api.photoshare.example/index.php/ConcernList", beanClass, stub.getConcernList(
				Utils.getUserId(mContext), Utils.getToken(mContext), page),
				new Response.Listener<Getconcernbean>() {

					@Override
					public void onResponse(Getconcernbean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								if (page.equals("1")) {
									// The old list object is emptied and then swapped for the
									// response data, or for a fresh empty list when data is null,
									// so page 1 never keeps stale rows.
									list.clear();
									list = response.getData() == null ? new ArrayList<Getconcernbean.DataBean>()
											: response.getData();
								} else if (response.getData() != null) {
									list.addAll(response.getData());
								}
								// A page of at least 10 items is taken to mean more may follow.
								// Fewer than 10, or null data, turns load-more off.
								if (response.getData() != null
										&& response.getData().size() >= 10) {
									listview.setPullLoadEnable(true);
								} else {
									listview.setPullLoadEnable(false);
								}
								listview.stopLoadMore();
								listview.stopRefresh();
								concernadapter.notifyDataSetChanged();
								// The empty view is registered only here, so it appears only after
								// a successful load that leaves the list empty.
								listview.setEmptyView(view);
								// Drafts are reset to one null slot per row; getView reads
								// text[position], so this array must stay at least as long as
								// list.
								text = new String[list.size()];

							} else {
								listview.stopLoadMore();
								listview.stopRefresh();
								// Result "3" shows the server message in a dialog; any other
								// non-"1" result shows it as a toast. Both paths first stop the
								// pull indicators.
								if ("3".equals(response.getResult())) {
									Utils.showDialog(response.getMsg(),
											mContext);
								} else {
									Utils.toast(mContext, response.getMsg());
								}
							}
						} catch (Exception ex) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listview.stopLoadMore();
						listview.stopRefresh();
						// A failed load-more undoes its increment. A failed refresh leaves the
						// page at 1. The outer field is reached explicitly because the parameter
						// shadows it.
						if (!page.equals("1")) {
							Concern_Fragment.this.page = Concern_Fragment.this.page - 1;
						}
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});

		mVollyQueue.add(postrequest);

	}

	/**
	 * Sends one like request for an image id. The adapter calls it for both liking and unliking,
	 * and it has already changed the item locally. Every outcome stops the progress dialog, which
	 * the unlike path opens.
	 */
	private void zanData(String id) {
		Class beanClass = GetBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest postrequest = new GsonPostRequest(
				"https://api.photoshare.example/index.php/HitLike", beanClass, stub.getHitLike(
				Utils.getUserId(mContext), Utils.getToken(mContext), id),
				new Response.Listener<GetBaseBean>() {

					@Override
					public void onResponse(GetBaseBean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {

								Utils.stopProgressDialog();

							} else {
								if ("3".equals(response.getResult())) {
									Utils.stopProgressDialog();
									Utils.showDialog(response.getMsg(),
											mContext);
								} else {
									Utils.stopProgressDialog();
									Utils.toast(mContext, response.getMsg());
								}

							}
						} catch (Exception ex) {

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

	/**
	 * Posts a new tag text for an image. The caller has already appended the tag to the item
	 * locally, and the response never touches list; it only closes the progress dialog or shows
	 * the server message.
	 */
	private void addData(String id, String text) {
		Class beanClass = GetBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest postrequest = new GsonPostRequest(
				"https://api.photoshare.example/index.php/SetLabel", beanClass, stub.getSetLabel(
				Utils.getUserId(mContext), Utils.getToken(mContext), id, text),
				new Response.Listener<GetBaseBean>() {

					@Override
					public void onResponse(GetBaseBean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {

								Utils.stopProgressDialog();

							} else {
								if ("3".equals(response.getResult())) {
									Utils.stopProgressDialog();
									Utils.showDialog(response.getMsg(),
											mContext);
								} else {
									Utils.stopProgressDialog();
									Utils.toast(mContext, response.getMsg());
								}

							}
						} catch (Exception ex) {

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

	/**
	 * Deletes a tag by its label id on the server. The tag-chip confirm handler removes it from
	 * list and the layout itself, and this response only reports errors.
	 */
	private void deleteData(String id) {
		Class beanClass = GetBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest postrequest = new GsonPostRequest(
				"https://api.photoshare.example/index.php/Delete_label", beanClass, stub.getDelete_label(
				Utils.getUserId(mContext), Utils.getToken(mContext), id),
				new Response.Listener<GetBaseBean>() {

					@Override
					public void onResponse(GetBaseBean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {

								Utils.stopProgressDialog();

							} else {
								if ("3".equals(response.getResult())) {
									Utils.stopProgressDialog();
									Utils.showDialog(response.getMsg(),
											mContext);
								} else {
									Utils.stopProgressDialog();
									Utils.toast(mContext, response.getMsg());
								}

							}
						} catch (Exception ex) {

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

	/**
	 * Deletes an image on the server. Only after result "1" does it remove the matching item from
	 * list, refresh the adapter and close the share popup. On error, the popup stays open and a
	 * toast is shown.
	 */
	private void deleteimg(final String id) {
		Class beanClass = GetBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest postrequest = new GsonPostRequest(
				"https://api.photoshare.example/index.php/DeleteImage", beanClass, stub.getDeleteImage(
				Utils.getUserId(mContext), Utils.getToken(mContext), id),
				new Response.Listener<GetBaseBean>() {

					@Override
					public void onResponse(GetBaseBean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {

								Utils.toast(mContext, "图片删除成功");
								for (int i = 0; i < list.size(); i++) {
									// Only the first item with this image id is removed; the break
									// ends the loop right after the removal, so indexes are not
									// walked past the shifted elements.
									if (list.get(i).getUser_image_id().equals(id)) {
										list.remove(i);
										break;
									}
								}
								concernadapter.notifyDataSetChanged();
								share_pop.dismiss();
								share_popup.clearAnimation();

							} else {
								if ("3".equals(response.getResult())) {
									Utils.showDialog(response.getMsg(),
											mContext);
								} else {
									Utils.toast(mContext, response.getMsg());
								}

							}
						} catch (Exception ex) {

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

	/**
	 * Fetches the need linked to a post and, on success, opens the need detail screen with fields
	 * copied from request_info. Any exception, for example from missing data, is swallowed by the
	 * catch, so no screen opens.
	 */
	private void needall(final String id) {
		Class beanClass = Getxuqiubean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest postrequest = new GsonPostRequest(
				"https://api.photoshare.example/index.php/Needinfo", beanClass, stub.getNeedinfo(
				Utils.getUserId(mContext), Utils.getToken(mContext), id),
				new Response.Listener<Getxuqiubean>() {

					@Override
					public void onResponse(Getxuqiubean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {

								Utils.stopProgressDialog();
								Intent intent = new Intent(
										mContext,
										com.valnoro.picpas.Find.Needall_Activity.class);
								intent.putExtra("id", id);
								intent.putExtra("tittle", response.getData()
										.getRequest_info().getContent());
								intent.putExtra("text", response.getData()
										.getRequest_info().getTitle());
								// When the date is empty, the status string is sent as "time"
								// instead. A date of "" sends the status, and any non-empty date
								// is sent as is.
								if (response.getData().getRequest_info()
										.getDate().length() == 0) {
									intent.putExtra("time", response
											.getData().getRequest_info()
											.getStatus());
								} else {
									intent.putExtra("time", response
											.getData().getRequest_info()
											.getDate());
								}
								intent.putExtra("photo", response.getData()
										.getRequest_info().getImage_count());
								intent.putExtra("num", response.getData()
										.getRequest_info().getUser_count());
								intent.putExtra("money", response.getData()
										.getRequest_info().getPrice());
								intent.putExtra("img", response.getData()
										.getRequest_info().getCover_image());
								startActivity(intent);

							} else {
								if ("3".equals(response.getResult())) {
									Utils.stopProgressDialog();
									Utils.showDialog(response.getMsg(),
											mContext);
								} else {
									Utils.stopProgressDialog();
									Utils.toast(mContext, response.getMsg());
								}

							}
						} catch (Exception ex) {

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

	/**
	 * Draws one row per list item. getItem and getItemId both return the position, not the data.
	 * Every handler reads list.get(position) when it runs, so it sees the item at that index at
	 * click time.
	 */
	class ConcernAdapter extends BaseAdapter {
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

			final ViewHolder holder;
			// The row layout is inflated only when no recycled view is given; child views are
			// looked up once and cached in the tag through ViewHolder.
			if (convertView == null) {
				convertView = getLayoutInflater(getArguments()).inflate(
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
				holder.allzan = (TextView) convertView
						.findViewById(R.id.allzan);
				holder.alltext = (TextView) convertView
						.findViewById(R.id.alltext);
				holder.tvbtn = (TextView) convertView.findViewById(R.id.tvbtn);
				holder.mFlowLayout = (FlowLayout) convertView
						.findViewById(R.id.mFlowLayout);
				holder.allet = (EditText) convertView.findViewById(R.id.allet);
				holder.allbtn = (RelativeLayout) convertView
						.findViewById(R.id.allbtn);
				holder.lyzan = (LinearLayout) convertView
						.findViewById(R.id.lyzan);
				holder.imgshare = (ImageView) convertView
						.findViewById(R.id.imgshare);
				holder.viewbq = convertView.findViewById(R.id.viewbq);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// All row listeners are set again on every getView call, so a recycled view acts on
			// the position it now shows.
			holder.alltext.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					needall(list.get(position).getNeed_id());
				}
			});
			holder.imgshare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies this item into the shared share fields. The title is the first image
					// tag, or empty when there are none. The delete slot is then labelled by
					// ownership: the owner gets the delete icon and pp "delete", anyone else gets
					// pp "jubao".
					id = list.get(position).getUser_image_id();
					name = list.get(position).getUser_name();
					url = list.get(position).getUser_image();
					if (list.get(position).getImage_tags().size() > 0) {
						tittle = list.get(position).getImage_tags().get(0)
								.getTag();
					} else {
						tittle = "";
					}

					pai = list.get(position).getImage_scale();
					if (!list.get(position).getUser_id()
							.equals(Utils.getUserId(mContext))) {
						tvdelete.setText("举报");
						imgdelete.setImageResource(R.drawable.sjb);
						pp = "jubao";
					} else {
						tvdelete.setText("删除");
						imgdelete.setImageResource(R.drawable.sdelete);
						pp = "delete";
					}
					share_popup.startAnimation(AnimationUtils.loadAnimation(
							mContext, R.anim.activity_translate_in));
					// The popup is anchored to the bottom of the fragment's root view, with its
					// content sliding in through the animation started just before.
					share_pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

				}
			});
			holder.allname.setText(list.get(position).getUser_name());
			// In this code, is_zambia "1" means not yet liked. It shows the zan icon with texte6
			// text, and tapping it likes the post. Any other value shows yizan with bq text.
			if (list.get(position).getIs_zambia().equals("1")) {
				holder.aimgzan.setImageResource(R.drawable.zan);
				holder.allzan.setTextColor(getResources().getColor(
						R.color.texte6));
			} else {
				holder.allzan.setTextColor(getResources().getColor(
						R.color.bq));
				holder.aimgzan.setImageResource(R.drawable.yizan);
			}
			holder.allhead.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					intent = new Intent(mContext,
							com.valnoro.picpas.Find.Others_Ativity.class);
					intent.putExtra("uid", list.get(position).getUser_id());
					intent.putExtra("is", "2");
					startActivity(intent);

				}
			});
			holder.allzan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Like path: the request is sent first, and the item is then marked "2" and
					// its count raised without waiting for the server. Both lines read the old
					// count, so "7" gives "8" on screen and "8" stored. The three like animations
					// are chained through their end listeners.
					if (list.get(position).getIs_zambia().equals("1")) {
						zanData(list.get(position).getUser_image_id());
						list.get(position).setIs_zambia("2");
						holder.allzan
								.setText(""
										+ (Integer
												.parseInt(list.get(position)
														.getUser_likes()) + 1));
						list.get(position).setUser_likes(
								""
										+ (Integer.parseInt(list.get(position)
												.getUser_likes()) + 1));

						holder.aimgzan.setImageResource(R.drawable.yizan);
						holder.allzan.setTextColor(getResources().getColor(
								R.color.bq));
						final Animation anim1 = AnimationUtils.loadAnimation(
								mContext, R.anim.like_first);
						final Animation anim2 = AnimationUtils.loadAnimation(
								mContext, R.anim.like_second);
						final Animation anim3 = AnimationUtils.loadAnimation(
								mContext, R.anim.like_third);
						holder.aimgzan.startAnimation(anim1);
						anim1.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								holder.aimgzan.startAnimation(anim2);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
						anim2.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								holder.aimgzan.startAnimation(anim3);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});

					} else {
						Utils.startProgressDialog("加载中", mContext);
						zanData(list.get(position).getUser_image_id());
						list.get(position).setIs_zambia("1");
						holder.allzan
								.setText(""
										+ (Integer
												.parseInt(list.get(position)
														.getUser_likes()) - 1));
						list.get(position).setUser_likes(
								""
										+ (Integer.parseInt(list.get(position)
												.getUser_likes()) - 1));

						holder.aimgzan.setImageResource(R.drawable.zan);
						holder.allzan.setTextColor(getResources().getColor(
								R.color.texte6));
						final Animation anim1 = AnimationUtils.loadAnimation(
								mContext, R.anim.dislike_first);
						final Animation anim2 = AnimationUtils.loadAnimation(
								mContext, R.anim.dislike_second);
						holder.aimgzan.startAnimation(anim1);
						anim1.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								holder.aimgzan.startAnimation(anim2);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
					}
				}
			});

			// image_scale is width over height and must parse as a double. Height is width /
			// scale, so a width of 1080 with scale "1.5" gives a 720-pixel-high image.
			double scale = Double.valueOf(list.get(position).getImage_scale());
			ViewGroup.LayoutParams pone = holder.allimg.getLayoutParams();
			pone.height = (int) (width / scale);
			pone.width = (int) width;
			holder.allimg.setLayoutParams(pone);
			holder.alltime.setText(Utils.getStandardDate(list.get(position)
					.getUser_image_releasetime()));
			holder.allzan.setText(list.get(position).getUser_likes());
			// The need line and its separator view are shown only when the item has a demand text;
			// otherwise both are GONE so no gap remains.
			if (list.get(position).getUser_image_demand().length() > 0) {
				holder.alltext.setText("参与的需求/"
						+ list.get(position).getUser_image_demand());
				holder.alltext.setVisibility(View.VISIBLE);
				holder.viewbq.setVisibility(View.VISIBLE);
			} else {
				holder.viewbq.setVisibility(View.GONE);
				holder.alltext.setVisibility(View.GONE);
			}

			if (list.get(position).getUser_avatar().length() > 0) {
				Picasso.with(mContext).load(list.get(position).getUser_avatar())
						.into(holder.allhead);
			}
			// The main image is loaded from the scr URL, gated on the item's image field being
			// non-empty.
			if (list.get(position).getUser_image().length() > 0) {
				Picasso.with(mContext)
						.load(list.get(position).getUser_scr_image())
						.into(holder.allimg);
			}

			// Opens the full-screen viewer with a one-URL list starting at index 0.
			holder.allimg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent imgintent = new Intent();
					imgintent.setClass(mContext, ImageListShowActivity.class);
					mHomeAD = new ArrayList<String>(1);
					mHomeAD.add(list.get(position).getUser_scr_image());
					imgintent.putStringArrayListExtra("image_urls",
							(ArrayList<String>) mHomeAD);
					imgintent.putExtra("position", 0);
					startActivity(imgintent);
				}
			});

			// Blank input only shows a toast. Otherwise a local tag is built owned by the current
			// user, with count "1" and is_zambia "2", and appended to the item. addData then sends
			// it, the input is cleared, and the adapter is redrawn so the new chip appears.
			holder.allbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					id = list.get(position).getUser_image_id();
					if (holder.allet.getText().toString().length() == 0) {
						Utils.toast(mContext, "请输入标签内容");
					} else {
						String text = holder.allet.getText().toString();
						Getconcernbean.DataBean.UserLabelListBean image = new Getconcernbean.DataBean.UserLabelListBean();
						image.setLabel_content(text);
						image.setLabel_like_count("1");
						image.setLabel_user_id(Utils.getUserId(mContext));
						image.setIs_zambia("2");
						list.get(position).getUser_labelList().add(image);
						addData(id, text);
						holder.allet.setText("");
						concernadapter.notifyDataSetChanged();

					}

				}
			});
			// Sizes are given in dp and converted to pixels: 10 dp for the flow layout padding and
			// horizontal gap, 15 dp for the vertical gap.
			int layoutPaddingW = Utils.dip2px(mContext, 10);
			int layoutPaddingH = Utils.dip2px(mContext, 15);

			holder.mFlowLayout.setPadding(layoutPaddingW, layoutPaddingW,
					layoutPaddingW, layoutPaddingW);
			holder.mFlowLayout.setHorizontalSpacing(layoutPaddingW);
			holder.mFlowLayout.setVerticalSpacing(layoutPaddingH);

			int mPaddingW2 = Utils.dip2px(mContext, 4);
			int mPaddingH2 = Utils.dip2px(mContext, 12);

			// Clearing the chips is needed because a recycled row still holds the tags of the item
			// it showed before.
			holder.mFlowLayout.removeAllViews();

			// This watcher styles the tag button from the input's content: non-empty text gets
			// bq_button with bq text, and empty text gets bqkong_button with write text.
			holder.allet.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable arg0) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (holder.allet.getText().toString().length() > 0) {
						holder.allbtn.setBackgroundResource(R.drawable.bq_button);
						holder.tvbtn.setTextColor(getResources().getColor(
								R.color.bq));
					} else {
						holder.allbtn.setBackgroundResource(R.drawable.bqkong_button);
						holder.tvbtn.setTextColor(getResources().getColor(
								R.color.write));
					}
				}
			});

			// Builds one horizontal chip per label: the label text, a 2-pixel divider and the like
			// count. The same index i is the id of the chip and of both text views.
			for (int i = 0; i < list.get(position).getUser_labelList().size(); i++) {
				final LinearLayout mLinearLayout = new LinearLayout(mContext);
				mLinearLayout.setPadding(15, 3, 15, 3);
				// the view id doubles as the label's index in the item's label list
				mLinearLayout.setId(i);

				mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

				final TextView mTextView = new TextView(mContext);
				mTextView.setId(i);

				final String text = list.get(position).getUser_labelList()
						.get(i).getLabel_content();
				mTextView.setText(text);
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mLayoutParams.setMargins(10, 10, 10, 10);

				View vv = new View(mContext);
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
						2, LinearLayout.LayoutParams.FILL_PARENT);
				mParams.setMargins(10, 20, 10, 20);

				final TextView mtv = new TextView(mContext);
				mtv.setId(i);

				final String num = list.get(position).getUser_labelList()
						.get(i).getLabel_like_count();
				mtv.setText(num);
				mtv.setGravity(Gravity.RIGHT);
				LinearLayout.LayoutParams mLayout = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mLayout.setMargins(10, 10, 10, 0);

				// Styling: the user's own labels, and others' labels whose is_zambia is not "1",
				// get bq_button and bq colours. Others' labels with "1" get kong_button and write
				// colours.
				if (list.get(position).getUser_labelList().get(i)
						.getLabel_user_id()
						.equals(Utils.getUserId(mContext))) {
					mLinearLayout.setBackgroundResource(R.drawable.bq_button);
					vv.setBackgroundResource(R.color.bq);
					mTextView.setTextColor(getResources()
							.getColor(R.color.bq));
					mtv.setTextColor(getResources().getColor(R.color.bq));

				} else {
					if (list.get(position).getUser_labelList().get(i)
							.getIs_zambia().equals("1")) {
						mLinearLayout
								.setBackgroundResource(R.drawable.kong_button);
						vv.setBackgroundResource(R.color.write);
						mTextView.setTextColor(getResources().getColor(
								R.color.write));
						mtv.setTextColor(getResources().getColor(
								R.color.write));
					} else {
						mLinearLayout
								.setBackgroundResource(R.drawable.bq_button);
						vv.setBackgroundResource(R.color.bq);
						mTextView.setTextColor(getResources()
								.getColor(R.color.bq));
						mtv.setTextColor(getResources().getColor(R.color.bq));
					}

				}

				mLinearLayout.addView(mTextView, mLayoutParams);
				mLinearLayout.addView(vv, mParams);
				mLinearLayout.addView(mtv, mLayout);
				pos = i;
				// Each chip is inserted at index 0, so chips appear in reverse list order: labels
				// A, B, C display as C, B, A.
				holder.mFlowLayout.addView(mLinearLayout, 0);
				mLinearLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The chip's id is its label index. Tapping your own label asks for
						// confirmation. Confirming calls deleteData with the label id, removes the
						// chip, and removes the label by int index before redrawing.
						if (list.get(position).getUser_labelList()
								.get(mLinearLayout.getId()).getLabel_user_id()
								.equals(Utils.getUserId(mContext))) {
							saintiDialog = SaintiDialogTwo.createDialog(mContext);
							saintiDialog.setTitile("确认将要删除标签");
							saintiDialog.setButton("取消", "确认");
							saintiDialog.setMessage("");
							saintiDialog.setOnLeftButtonClickListener(new SaintiDialogTwo.setOnButton1ClickListener() {
								@Override
								public void setOnButton1Clicked(Button left) {
									if (saintiDialog != null) {
										saintiDialog.dismiss();
										saintiDialog = null;
									}
								}
							});
							saintiDialog.setOnRightButtonClickListener(new SaintiDialogTwo.setOnButton2ClickListener() {
								@Override
								public void setOnButton2Clicked(Button right) {
									saintiDialog.dismiss();
									saintiDialog = null;
									deleteData(list.get(position)
											.getUser_labelList().get(mLinearLayout.getId())
											.getLabel_id());
									holder.mFlowLayout.removeView(mLinearLayout);
									list.get(position).getUser_labelList()
											.remove(mLinearLayout.getId());
									concernadapter.notifyDataSetChanged();
								}
							});
							saintiDialog.show();

						} else {
							// Tapping another user's label flips its like state. "1" becomes "2"
							// with the count raised, so "3" becomes "4". Any other value becomes
							// "1" with the count lowered. Both cases send Biaoqian and redraw
							// straight away.
							String cont = list.get(position).getUser_labelList()
									.get(mLinearLayout.getId())
									.getLabel_like_count();
							if (list.get(position).getUser_labelList()
									.get(mLinearLayout.getId()).getIs_zambia()
									.equals("1")) {
								list.get(position).getUser_labelList()
										.get(mLinearLayout.getId())
										.setIs_zambia("2");
								list.get(position).getUser_labelList()
										.get(mLinearLayout.getId())
										.setLabel_like_count(
												""
														+ (Integer
																.parseInt(cont) + 1));
								Biaoqian(list.get(position).getUser_labelList()
										.get(mLinearLayout.getId())
										.getLabel_id());
								concernadapter.notifyDataSetChanged();
							} else {
								list.get(position).getUser_labelList()
										.get(mLinearLayout.getId())
										.setIs_zambia("1");
								list.get(position).getUser_labelList()
										.get(mLinearLayout.getId())
										.setLabel_like_count(
												""
														+ (Integer
																.parseInt(cont) - 1));
								Biaoqian(list.get(position).getUser_labelList()
										.get(mLinearLayout.getId())
										.getLabel_id());
								concernadapter.notifyDataSetChanged();
							}
						}
					}
				});

			}
			// ACTION_UP records the touched row as index, so that redraws give focus back to it
			// and the shared watcher stores its text in that slot. Returning false lets the
			// EditText handle the touch normally.
			holder.allet.setOnTouchListener(new OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});

			// The shared watcher is attached only while an input has focus, so only the focused
			// row writes into text[index].
			holder.allet.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					EditText et = (EditText) v;
					if (mWatcher == null) {
						mWatcher = new myWatcher();
					}
					if (hasFocus) {
						et.addTextChangedListener(mWatcher);
					} else {
						et.removeTextChangedListener(mWatcher);
					}

				}
			});
			// Every row drops focus on redraw, and only the row at index asks for it again, so
			// focus follows the same position after notifyDataSetChanged.
			holder.allet.clearFocus();

			if (index != -1 && index == position) {
				holder.allet.requestFocus();
			}
			// Restores the row's draft, which is empty for a null slot, and puts the caret at its
			// end.
			holder.allet.setText(text[position]);
			Editable editable = holder.allet.getText();
			int len = editable.length();
			holder.allet.setSelection(len);

			return convertView;
		}

		/**
		 * One watcher instance is shared by every row and created lazily on the first focus
		 * change.
		 */
		private myWatcher mWatcher;

		/** Keeps the typed tag text of the focused row across view recycling. */
		class myWatcher implements TextWatcher {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The draft is stored under index, not under the row's own position; the touch
				// listener must have set index before typing starts.
				text[index] = s.toString();
			}

		}

		/**
		 * Child views of one row, looked up once at inflation and reused through the view's tag.
		 */
		class ViewHolder {
			private ImageView allhead;
			private ImageView allimg;
			private TextView allname;
			private TextView alltime;
			private TextView allzan;
			private EditText allet;
			private TextView alltext, tvbtn;
			private RelativeLayout allbtn;
			private ImageView aimgzan;
			private LinearLayout lyzan;
			private ImageView imgshare;
			private View viewbq;
			private FlowLayout mFlowLayout;
		}
	}

	/**
	 * The dialog currently open, shared by showDialog and the tag-delete confirm; each button
	 * handler dismisses it and sets it back to null.
	 */
	private SaintiDialogTwo saintiDialog = null;

	/**
	 * Opens a two-button confirm dialog titled with text. The left button only closes it. The
	 * right button closes it and then acts by type: "jubao" shows a toast, "delete" calls
	 * deleteimg(id), and any other type calls deleteData(id).
	 */
	public void showDialog(String text, Context context, final String id,
			final String type) {
		saintiDialog = SaintiDialogTwo.createDialog(context);
		saintiDialog.setTitile(text);
		saintiDialog.setButton("取消", "确认");
		saintiDialog.setMessage("");
		saintiDialog
				.setOnLeftButtonClickListener(new SaintiDialogTwo.setOnButton1ClickListener() {
					@Override
					public void setOnButton1Clicked(Button left) {
						if (saintiDialog != null) {
							saintiDialog.dismiss();
							saintiDialog = null;
						}
					}
				});
		saintiDialog
				.setOnRightButtonClickListener(new SaintiDialogTwo.setOnButton2ClickListener() {
					@Override
					public void setOnButton2Clicked(Button right) {
						saintiDialog.dismiss();
						saintiDialog = null;
						if (type.equals("jubao")) {
							Utils.toast(mContext, "已举报");
						} else if (type.equals("delete")) {
							deleteimg(id);
						} else {
							deleteData(id);
						}

					}
				});
		saintiDialog.show();
	}

	/**
	 * Sends the like toggle for one label id; the caller has already flipped its state and count
	 * locally. Result "1" does nothing more, and other results or errors only show the server or
	 * network message.
	 */
	private void Biaoqian(String id) {
		Class beanClass = GetBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest postrequest = new GsonPostRequest(
				"https://api.photoshare.example/index.php/UserTagLike", beanClass, stub.getUserTagLike(
				Utils.getUserId(mContext), Utils.getToken(mContext), id),
				new Response.Listener<GetBaseBean>() {

					@Override
					public void onResponse(GetBaseBean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {

							} else {
								if ("3".equals(response.getResult())) {
									Utils.stopProgressDialog();
									Utils.showDialog(response.getMsg(),
											mContext);
								} else {
									Utils.stopProgressDialog();
									Utils.toast(mContext, response.getMsg());
								}

							}
						} catch (Exception ex) {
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

}
