/*
 * Runs a search in one of two modes and shows the results in two pull-to-refresh lists. When type
 * is "1", list is filled with image posts drawn by OneAdapter. When type is "2", image is filled
 * with user entries drawn by TwoAdapter, and the tab handler flips type and which list is visible.
 * Enter in the search box, pull-to-refresh and load-more all go through initData or Data, using
 * the shared fields text, type and page. Taps on rows call small Volley POST helpers for likes,
 * labels, follows, image deletion and request details; most change the local beans before the
 * server answers, then redraw. A bottom popup filled from the tapped post's fields opens
 * Share_Activity or a confirm dialog.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.orhanobut.logger.Logger;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.GetBaseBean;
import com.valnoro.picpas.bean.Getsearchbean;
import com.valnoro.picpas.bean.Getxuqiubean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.view.FlowLayout;
import com.valnoro.picpas.view.ImageListShowActivity;
import com.valnoro.picpas.view.SaintiDialogTwo;
import com.valnoro.picpas.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Search_activity extends Activity {
	/**
	 * lvsearch shows image posts for type "1" and searchlv shows user entries for type "2".
	 * mLinsten makes exactly one of them visible at a time, and both share mListViewListener.
	 */
	private XListView lvsearch, searchlv;
	private TextView tvone, tvtwo;
	private OneAdapter oneadapter;
	private TwoAdapter twoadapter;
	private Context mContext;
	private EditText etsearch;
	private TextView delete;
	/**
	 * Scratch value that TwoAdapter fills with a row's image ids joined by commas. Each row copies
	 * it into a final local before binding its click handlers.
	 */
	private String ddd = "";
	private Intent intent;
	/**
	 * Every request helper below adds its request to this one queue taken from MyVolley.
	 */
	private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
	/**
	 * Backing data for TwoAdapter, which reads this field on every call. A page "1" response in
	 * Data replaces it, later pages append to it, and choosing the image tab empties it.
	 */
	private List<Getsearchbean.DataBean.UserListBean> image = new ArrayList<Getsearchbean.DataBean.UserListBean>();
	/**
	 * Backing data for OneAdapter, which reads this field on every call. A page "1" response in
	 * initData replaces it, later pages append to it, deleteimg removes posts from it, and
	 * choosing the user tab empties it.
	 */
	private List<Getsearchbean.DataBean.ImageListBean> list = new ArrayList<>();
	/**
	 * Search mode sent to the server and used to choose between initData and Data. mLinsten sets
	 * it to "1" for the image tab and "2" for the user tab.
	 */
	private String type = "1";
	/**
	 * Page of the most recent request. Enter and refresh reset it to 1, and load-more raises it by
	 * one before sending.
	 */
	private int page = 1;
	/**
	 * Query last submitted with Enter. Refresh and load-more reuse it, so they repeat that query
	 * even if the box has been edited since.
	 */
	private String text = "";
	private View parentView;
	/**
	 * Screen width in pixels, read once in onCreate. Both adapters derive every image width and
	 * height from it.
	 */
	private double width;
	private int pos;
	/**
	 * Details of the post whose share icon was tapped last. Each of the five share rows copies
	 * them into the Intent for Share_Activity.
	 */
	private String name = "", tittle = "", url = "", pai = "";
	/**
	 * Set by the share icon tap: "delete" when the post belongs to the current user, "jubao"
	 * otherwise. The delete/report row reads it to choose which dialog to show.
	 */
	private String pp = "";
	/**
	 * Image id of the post whose share icon was tapped last. It is passed to showDialog when the
	 * delete path is chosen.
	 */
	private String imageid = "";
	// 弹出的更多选择界面
	private LinearLayout share_popup;
	private PopupWindow share_pop = null;
	private TextView tvdelete;
	private ImageView imgdelete;
	private LinearLayout lydelete;
	/**
	 * One-element URL list built when a post image is tapped and passed to ImageListShowActivity.
	 */
	private List<String> mHomeAD;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept in parentView because the share popup is later shown anchored
		// to it.
		parentView = getLayoutInflater().inflate(R.layout.search_activity,
				null);
		setContentView(parentView);
		mContext = this;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Read before setview runs, so the adapters it creates can size images from width.
		width = wm.getDefaultDisplay().getWidth();

		setview();
	}

	private void setview() {
		tvone = (TextView) findViewById(R.id.tvone);
		tvtwo = (TextView) findViewById(R.id.tvtwo);
		lvsearch = (XListView) findViewById(R.id.lvsearch);
		searchlv = (XListView) findViewById(R.id.searchlv);
		etsearch = (EditText) findViewById(R.id.etsearch);
		delete = (TextView) findViewById(R.id.delete);

		tvone.setOnClickListener(mLinsten);
		tvtwo.setOnClickListener(mLinsten);
		oneadapter = new OneAdapter();
		twoadapter = new TwoAdapter();
		lvsearch.setAdapter(oneadapter);
		searchlv.setAdapter(twoadapter);
		// Load-more stays off until a response returns a full page of ten or more items. Refresh
		// is on from the start and re-runs the last query from page 1.
		lvsearch.setPullLoadEnable(false);
		lvsearch.setPullRefreshEnable(true);
		searchlv.setPullLoadEnable(false);
		searchlv.setPullRefreshEnable(true);
		lvsearch.setXListViewListener(mListViewListener);
		searchlv.setXListViewListener(mListViewListener);
		// Enter in the search box starts a new search in the current mode.
		etsearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				// Only the ACTION_DOWN of Enter is handled, so one press starts one request rather
				// than one for the press and one for the release.
				if ((i == KeyEvent.KEYCODE_ENTER)
						&& keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					text = etsearch.getText().toString();
					// An empty query shows the prompt toast and sends nothing; text still keeps
					// the empty value.
					if (text.length() == 0) {
						Utils.toast(mContext, "请输入搜索内容");
					} else {
						// A new query always starts again at page 1, so the response replaces the
						// current list instead of appending to it.
						page = 1;
						if (type.equals("1")) {
							Logger.d(type);
							initData(text, page + "");
						} else {
							Logger.d(type);
							Data(text, page + "");
						}
					}
				}
				// Returns false, so the key event is not consumed and the EditText still handles
				// Enter itself.
				return false;
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
        /**
         * 图片分享的pop
         */
        // 实例化更多里面的内容
        share_pop = new PopupWindow(mContext);
        // The popup content is inflated once here and reused each time a share icon is tapped; its
        // delete row's text and icon are rewritten per post.
        View shareview = ((Activity) mContext).getLayoutInflater().inflate(R.layout.share_item, null);
        share_popup = (LinearLayout) shareview.findViewById(R.id.shareparent);
        tvdelete = (TextView) shareview.findViewById(R.id.tvdelete);
        imgdelete = (ImageView) shareview.findViewById(R.id.imgdelete);
        lydelete = (LinearLayout) shareview.findViewById(R.id.lydelete);
        LinearLayout layout = (LinearLayout) shareview.findViewById(R.id.deletely);
        // 获取关联布局文件的id
        LinearLayout lyqq = (LinearLayout) shareview.findViewById(R.id.lyqq);      // qq
        LinearLayout lyweibo = (LinearLayout) shareview.findViewById(R.id.lyweibo);    // 新浪微博
        LinearLayout lywx = (LinearLayout) shareview.findViewById(R.id.lywx);    // 微信
        LinearLayout lypyq = (LinearLayout) shareview.findViewById(R.id.lypyq);    // 微信朋友圈
        LinearLayout lyqqkj = (LinearLayout) shareview.findViewById(R.id.lyqqkj);  // qq空间
        // 设置Popwindow宽高
        share_pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        share_pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 响应全屏点击事件关闭弹窗
        share_pop.setBackgroundDrawable(new BitmapDrawable());
        share_pop.setFocusable(true);
        share_pop.setOutsideTouchable(true);
        share_pop.setContentView(shareview);
        // Tapping the popup's outer layout dismisses it and clears the slide-in animation started
        // when it was shown.
        share_popup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                share_pop.dismiss();
                share_popup.clearAnimation();
            }
        });
        // pp chooses the action. "delete" passes imageid, so confirming calls deleteimg. Any other
        // value asks about reporting, and confirming only shows a toast.
        lydelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pp.equals("delete")) {
                    showDialog("确定要删除这张照片吗？", mContext, imageid, "delete");
                } else {
                    showDialog("确定要举报这张照片吗？", mContext, "", "jubao");
                }
            }
        });
		// The five share rows build the same Intent from name, tittle, pai and url, and differ
		// only in the "type" code: "qq", "wb", "wx", "pyq" or "kj".
		lyqq.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	intent = new Intent(mContext, Share_Activity.class);
					intent.putExtra("type","qq");
					intent.putExtra("tittle",tittle);
					intent.putExtra("name",name);
					intent.putExtra("pai",pai);
					intent.putExtra("url",url);
					startActivity(intent);
	            }
	        });
            lyweibo.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                intent = new Intent(mContext, Share_Activity.class);
					intent.putExtra("type","wb");
					intent.putExtra("tittle",tittle);
					intent.putExtra("name",name);
					intent.putExtra("pai",pai);
					intent.putExtra("url",url);
					startActivity(intent);
            }
        });
        lywx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	intent = new Intent(mContext, Share_Activity.class);
				intent.putExtra("type","wx");
				intent.putExtra("tittle",tittle);
				intent.putExtra("name",name);
				intent.putExtra("pai",pai);
				intent.putExtra("url",url);
				startActivity(intent);
            }
        });
        lypyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, Share_Activity.class);
				intent.putExtra("type","pyq");
				intent.putExtra("tittle",tittle);
				intent.putExtra("name",name);
				intent.putExtra("pai",pai);
				intent.putExtra("url",url);
				startActivity(intent);
            }
        });
        lyqqkj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, Share_Activity.class);
				intent.putExtra("type","kj");
				intent.putExtra("tittle",tittle);
				intent.putExtra("name",name);
				intent.putExtra("pai",pai);
				intent.putExtra("url",url);
				startActivity(intent);
            }
		});
		// Item clicks on the user list are received but do nothing; each row handles its own taps
		// inside TwoAdapter.
		searchlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int i, long l) {

			}
		});
	}
    /**
     * 删除提示框
     */
    private SaintiDialogTwo saintiDialog = null;

    /**
     * Shows a two-button confirm dialog kept in saintiDialog. The left button only closes it. The
     * right button closes it and then branches on type: "jubao" shows a toast, "delete" calls
     * deleteimg with id, and any other value calls deleteData with id. Either button sets
     * saintiDialog back to null, so the next dialog is created fresh.
     */
    public void showDialog(String str, Context context, final String id, final String type) {
        saintiDialog = SaintiDialogTwo.createDialog(context);
        saintiDialog.setTitile(str);
        saintiDialog.setButton("取消", "确认");
        saintiDialog.setMessage("");
        saintiDialog.setOnLeftButtonClickListener(new SaintiDialogTwo.setOnButton1ClickListener() {
            @Override
            public void setOnButton1Clicked(Button left) {
                if(saintiDialog != null) {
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
	 * 删除数据
	 */
	private void deleteData(final String id) {
		// Posts a label-delete request for the label id, with the stored user id and token. A
		// result of "1" changes nothing locally, because the chip tap has already removed the
		// label. A result of "3" shows the server message through Utils.showDialog, any other
		// result shows it as a toast, and network errors are turned into text by MyVolleyError.
		// Any exception while reading the response is caught and dropped.
		Class<GetBaseBean> cls = GetBaseBean.class;
		NetWorkStub netWorkStub = new NetWorkBuilder();
		GsonPostRequest<GetBaseBean> gsonRequest = new GsonPostRequest<GetBaseBean>(
				"https://api.photo-share.example/index.php/Delete_label", cls,
				netWorkStub.getDelete_label(Utils.getUserId(mContext),
						Utils.getToken(mContext), id),
				new Response.Listener<GetBaseBean>() {
					@Override
					public void onResponse(GetBaseBean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
							} else {
								if ("3".equals(response.getResult())) {
									Utils.showDialog(response.getMsg(), mContext);
								} else {
									Utils.toast(mContext, response.getMsg());
								}
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext,
								aMyVolleyError.getError(arg0));
					}
				});
		mVollyQueue.add(gsonRequest);
	}

	/**
	 * 删除自己的图片
	 */
	private void deleteimg(final String id) {
		// Asks the server to delete one of the user's own images. Only when the result is "1" does
		// it drop the post from list, redraw lvsearch and close the share popup. Other results and
		// errors follow the same message handling as deleteData.
		Class<GetBaseBean> cls = GetBaseBean.class;
		NetWorkStub netWorkStub = new NetWorkBuilder();
		GsonPostRequest<GetBaseBean> gsonRequest = new GsonPostRequest<GetBaseBean>(
				"https://api.photo-share.example/index.php/DeleteImage", cls,
				netWorkStub.getDeleteImage(Utils.getUserId(mContext),
						Utils.getToken(mContext), id),
				new Response.Listener<GetBaseBean>() {
					@Override
					public void onResponse(GetBaseBean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								Utils.toast(mContext, "图片删除成功");
								// Removes the first post whose user image id equals id. The break
								// right after remove stops the for-each from going on over the
								// changed list, which would throw ConcurrentModificationException.
								for (Getsearchbean.DataBean.ImageListBean item : list) {
									if (item.getUser_image_id().equals(id)) {
										list.remove(item);
										break;
									}
								}
								oneadapter.notifyDataSetChanged();
								share_pop.dismiss();
								share_popup.clearAnimation();
							} else {
								if ("3".equals(response.getResult())) {
									Utils.showDialog(response.getMsg(), mContext);
								} else {
									Utils.toast(mContext, response.getMsg());
								}
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext,
								aMyVolleyError.getError(arg0));
					}
				});
		mVollyQueue.add(gsonRequest);
	}

	/**
	 * 添加标签
	 */
	private void addData(String id, String text) {
		// Sends a new label text for image id. The add button has already appended the label bean
		// and redrawn the row, so the response is used only to report a failure.
		Class<GetBaseBean> cls = GetBaseBean.class;
		NetWorkStub netWorkStub = new NetWorkBuilder();
		GsonPostRequest<GetBaseBean> gsonRequest = new GsonPostRequest<GetBaseBean>(
				"https://api.photo-share.example/index.php/SetLabel", cls,
				netWorkStub.getSetLabel(Utils.getUserId(mContext), Utils.getToken(mContext),id,
						text),
				new Response.Listener<GetBaseBean>() {
					@Override
					public void onResponse(GetBaseBean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
							} else {
								if ("3".equals(response.getResult())) {
									Utils.showDialog(response.getMsg(), mContext);
								} else {
									Utils.toast(mContext, response.getMsg());
								}
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext,
								aMyVolleyError.getError(arg0));
					}
				});
		mVollyQueue.add(gsonRequest);
	}

	/**
	 * Fetches one page of image posts for text, using type, which callers check is "1" before
	 * calling. On result "1", page "1" swaps list for the returned list and later pages append to
	 * it. OneAdapter reads the list field on every call, so swapping the reference is enough for
	 * notifyDataSetChanged to show the new rows.
	 */
	private void initData(String text, final String page) {
		Class<Getsearchbean> cls = Getsearchbean.class;
		NetWorkStub netWorkStub = new NetWorkBuilder();
		GsonPostRequest<Getsearchbean> gsonRequest = new GsonPostRequest<Getsearchbean>(
				"https://api.photo-share.example/index.php/SearchList", cls,
				netWorkStub.getSearchList(Utils.getUserId(mContext),
						Utils.getToken(mContext), type, text, page),
				new Response.Listener<Getsearchbean>() {
					@Override
					public void onResponse(Getsearchbean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								// page is the string parameter captured for this request, not the
								// field, so a reply still knows which page it answers even if the
								// field has moved on.
								if (page.equals("1")) {
									list.clear();
									list = response.getData().getImage_list();
								} else {
									list.addAll(response.getData().getImage_list());
								}
								// A page with ten or more items turns load-more on. A shorter
								// page, for example 7 items, turns it off, because no further page
								// is expected.
								if (response.getData() != null && response.getData().getImage_list().size() >= 10) {
									lvsearch.setPullLoadEnable(true);
								} else {
									lvsearch.setPullLoadEnable(false);
								}
								// Both spinners are stopped whatever started the request, because
								// Enter, refresh and load-more all share this handler.
								lvsearch.stopLoadMore();
								lvsearch.stopRefresh();
								oneadapter.notifyDataSetChanged();
							} else {
								if ("3".equals(response.getResult())) {
									Utils.showDialog(response.getMsg(), mContext);
								} else {
									Utils.toast(mContext, response.getMsg());
								}
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext,
								aMyVolleyError.getError(arg0));

					}
				});
		mVollyQueue.add(gsonRequest);
	}

	/**
	 * Same flow as initData, but for user entries, the image field, searchlv and twoadapter.
	 * Callers reach it only when type is not "1".
	 */
	private void Data(String text, final String page) {
		Class<Getsearchbean> cls = Getsearchbean.class;
		NetWorkStub netWorkStub = new NetWorkBuilder();
		GsonPostRequest<Getsearchbean> gsonRequest = new GsonPostRequest<Getsearchbean>(
				"https://api.photo-share.example/index.php/SearchList", cls,
				netWorkStub.getSearchList(Utils.getUserId(mContext),
						Utils.getToken(mContext), type, text, page),
				new Response.Listener<Getsearchbean>() {
					@Override
					public void onResponse(Getsearchbean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								if (page.equals("1")) {
									image.clear();
									image = response.getData().getUser_list();
								} else {
									image.addAll(response.getData().getUser_list());
								}
								// Same full-page rule as the image search: ten or more user
								// entries turns load-more on for searchlv, fewer turns it off.
								if (response.getData() != null && response.getData().getUser_list().size() >= 10) {
									searchlv.setPullLoadEnable(true);
								} else {
									searchlv.setPullLoadEnable(false);
								}
								searchlv.stopLoadMore();
								searchlv.stopRefresh();
								twoadapter.notifyDataSetChanged();
							} else {
								if ("3".equals(response.getResult())) {
									Utils.showDialog(response.getMsg(), mContext);
								} else {
									Utils.toast(mContext, response.getMsg());
								}
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext,
								aMyVolleyError.getError(arg0));

					}
				});
		mVollyQueue.add(gsonRequest);
	}

	/**
	 * Sends a like toggle for image id. Liking and unliking send the same call, because the row
	 * tap has already flipped the flag and the count locally. Both the success and the error
	 * listener close the progress dialog that the tap opened.
	 */
	private void zanData(String id) {
		Class<GetBaseBean> cls = GetBaseBean.class;
		NetWorkStub netWorkStub = new NetWorkBuilder();
		GsonPostRequest<GetBaseBean> gsonRequest = new GsonPostRequest<GetBaseBean>(
				"https://api.photo-share.example/index.php/HitLike", cls,
				netWorkStub.getHitLike(Utils.getUserId(mContext),
						Utils.getToken(mContext),id),
				new Response.Listener<GetBaseBean>() {
					@Override
					public void onResponse(GetBaseBean response) {
						Utils.stopProgressDialog();
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {

							} else {
								if ("3".equals(response.getResult())) {
									Utils.showDialog(response.getMsg(), mContext);

								} else {
									Utils.toast(mContext, response.getMsg());
								}
							}
						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Utils.stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext,
								aMyVolleyError.getError(arg0));

					}
				});
		mVollyQueue.add(gsonRequest);
	}

	/**
	 * Sends a follow change for a user id. The follow button passes "1" when the row's IsConcern
	 * was "1" and "2" when it was "2", after flipping the local value.
	 */
	private void Concern(String type, String id) {
		Class<GetBaseBean> cls = GetBaseBean.class;
		NetWorkStub netWorkStub = new NetWorkBuilder();
		GsonPostRequest<GetBaseBean> gsonRequest = new GsonPostRequest<GetBaseBean>(
				"https://api.photo-share.example/index.php/Concern", cls,
				netWorkStub.getConcern(Utils.getUserId(mContext),
						Utils.getToken(mContext),type,id),
				new Response.Listener<GetBaseBean>() {
					@Override
					public void onResponse(GetBaseBean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {

							} else {
								if ("3".equals(response.getResult())) {
									Utils.showDialog(response.getMsg(), mContext);

								} else {
									Utils.toast(mContext, response.getMsg());
								}
							}
						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext,
								aMyVolleyError.getError(arg0));

					}
				});
		mVollyQueue.add(gsonRequest);
	}

	/**
	 * Loads the details of one request by id and, on result "1", opens Needall_Activity with them.
	 * The request's content goes under "tittle" and its title under "text". If its date string is
	 * empty, its status is sent as "time" instead. Nothing opens for other results or errors.
	 */
	private void needall(final String id) {
		Class<Getxuqiubean> cls = Getxuqiubean.class;
		NetWorkStub netWorkStub = new NetWorkBuilder();
		GsonPostRequest<Getxuqiubean> gsonRequest = new GsonPostRequest<Getxuqiubean>(
				"https://api.photo-share.example/index.php/Needinfo", cls,
				netWorkStub.getNeedinfo(Utils.getUserId(mContext),
						Utils.getToken(mContext), id),
				new Response.Listener<Getxuqiubean>() {
					@Override
					public void onResponse(Getxuqiubean response) {
						try {
							if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
								Intent intent = new Intent(mContext, Needall_Activity.class);
								intent.putExtra("id", id);
								intent.putExtra("tittle", response.getData().getRequest_info().getContent());
								intent.putExtra("text", response.getData().getRequest_info().getTitle());
								if (response.getData().getRequest_info().getDate().length() == 0) {
									intent.putExtra("time", response.getData().getRequest_info().getStatus());
								} else {
									intent.putExtra("time", response.getData().getRequest_info().getDate());
								}
								intent.putExtra("photo", response.getData().getRequest_info().getImage_count());
								intent.putExtra("num", response.getData().getRequest_info().getUser_count());
								intent.putExtra("money", response.getData().getRequest_info().getPrice());
								intent.putExtra("img", response.getData().getRequest_info().getCover_image());
								startActivity(intent);
							} else {
								if ("3".equals(response.getResult())) {
									Utils.showDialog(response.getMsg(), mContext);

								} else {
									Utils.toast(mContext, response.getMsg());
								}
							}
						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext,
								aMyVolleyError.getError(arg0));

					}
				});
		mVollyQueue.add(gsonRequest);
	}
	/**
	 * Sends a like toggle for label id. Liking and unliking send the same call, because the chip
	 * tap has already changed the label's flag and count.
	 */
	private void Biaoqian(String id) {
		Class<GetBaseBean> cls = GetBaseBean.class;
		NetWorkStub netWorkStub = new NetWorkBuilder();
		GsonPostRequest<GetBaseBean> gsonRequest = new GsonPostRequest<GetBaseBean>(
				"https://api.photo-share.example/index.php/UserTagLike", cls,
				netWorkStub.getUserTagLike(Utils.getUserId(mContext),
						Utils.getToken(mContext),id),
				new Response.Listener<GetBaseBean>() {
					@Override
					public void onResponse(GetBaseBean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {

							} else {
								if ("3".equals(response.getResult())) {
									Utils.showDialog(response.getMsg(), mContext);

								} else {
									Utils.toast(mContext, response.getMsg());
								}
							}
						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext,
								aMyVolleyError.getError(arg0));

					}
				});
		mVollyQueue.add(gsonRequest);
	}

	/**
	 * Pull gestures on either list use the mode in type and the query in text. They never read the
	 * search box directly.
	 */
	private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Refresh restarts at page 1, so the response replaces the list rather than appending
			// a duplicate first page.
			page = 1;
			if (type.equals("1")) {
				initData(text, page + "");
			} else {
				Data(text, page + "");
			}
		}

		@Override
		public void onLoadMore() {
			if (type.equals("1")) {
				// ++page raises the field before it is turned into a string. From page 1 the
				// request asks for "2", and the field keeps 2 for the next load-more.
				initData(text, ++page + "");
			} else {
				Data(text, ++page + "");
			}
		}
	};
	/**
	 * Switches tabs. It sets type, swaps the two text colours, shows the matching list and empties
	 * the other tab's data so no rows are left from the other mode. It sends no request, so
	 * results for the new mode appear only after Enter or a pull-to-refresh.
	 */
	private View.OnClickListener mLinsten = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvone:
				type = "1";
				tvone.setTextColor(getResources().getColor(R.color.texte6));
				tvtwo.setTextColor(getResources().getColor(R.color.text33));
				lvsearch.setVisibility(View.VISIBLE);
				searchlv.setVisibility(View.GONE);
				image.clear();
				twoadapter.notifyDataSetChanged();
				break;
			case R.id.tvtwo:
				type = "2";
				tvone.setTextColor(getResources().getColor(R.color.text33));
				tvtwo.setTextColor(getResources().getColor(R.color.texte6));
				lvsearch.setVisibility(View.GONE);
				searchlv.setVisibility(View.VISIBLE);
				list.clear();
				oneadapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Draws image posts from list, one row per post. getItem and getItemId both return the
	 * position itself, so code that needs the bean indexes list directly.
	 */
	class OneAdapter extends BaseAdapter {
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
				final ViewGroup parent) {
			final ViewHolder holder;
			// Child views are looked up only when a new row is inflated. Recycled rows get their
			// holder back from the tag, so every view state below has to be set again on each
			// call, because a recycled row still shows its previous post.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.findall_item,
						null);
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
				holder.mFlowLayout = (FlowLayout) convertView
						.findViewById(R.id.mFlowLayout);
				holder.allet = (EditText) convertView.findViewById(R.id.allet);
				holder.allbtn = (RelativeLayout) convertView
						.findViewById(R.id.allbtn);
				holder.lyzan = (LinearLayout) convertView
						.findViewById(R.id.lyzan);
				holder.imgshare = (ImageView) convertView
						.findViewById(R.id.imgshare);
				holder.viewbq = (View) convertView
						.findViewById(R.id.viewbq);
				holder.tvbtn = (TextView) convertView
						.findViewById(R.id.tvbtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

            // Copies this post's fields into the activity so the share rows and the delete/report
            // row act on it. The first image tag becomes tittle, or an empty string when the post
            // has none. The delete/report row's text, icon and pp depend on whether the post's
            // user id matches the current user. The popup then slides in at the bottom of
            // parentView.
            holder.imgshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                name=list.get(position).getUser_name();
                url=list.get(position).getUser_image();
                if(list.get(position).getImage_tags().size()>0){
                    tittle=list.get(position).getImage_tags().get(0).getTag();
                }else{
                    tittle="";
                }
                pai=list.get(position).getImage_scale();
                imageid=list.get(position).getUser_image_id();
                if(!list.get(position).getUser_id().equals(Utils.getUserId(mContext))){
                    tvdelete.setText("举报");
                    imgdelete.setImageResource(R.drawable.sjb);
                    pp="jubao";
                }else{
                    tvdelete.setText("删除");
                    imgdelete.setImageResource(R.drawable.sdelete);
                    pp="delete";
                }
                share_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                share_pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                }
            });
			// Is_zambia "1" shows the zan icon with texte6 text, and a tap will add a like. Any
			// other value shows yizan with bq text, and a tap will remove one.
			if (list.get(position).getIs_zambia().equals("1")) {
				holder.aimgzan.setImageResource(R.drawable.zan);
				holder.allzan.setTextColor(getResources().getColor(R.color.texte6));
			} else {
				holder.allzan.setTextColor(getResources().getColor(R.color.bq));
				holder.aimgzan.setImageResource(R.drawable.yizan);
			}
            // Tapping the request line loads that request's details through needall, which opens
            // the detail screen only if the server returns result "1".
            holder.alltext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needall(list.get(position).getNeed_id());
                }
            });
			holder.allzan.setText(list.get(position).getUser_likes());
			holder.lyzan.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Updates the post before the server answers. The flag becomes "2" and
							// a count of "12" becomes "13"; the count must parse as an integer. A
							// progress dialog is shown until zanData's reply. The three like
							// animations run one after another, each started from the previous
							// one's onAnimationEnd.
							if (list.get(position).getIs_zambia().equals("1")) {
								Utils.startProgressDialog("加载中", mContext);
								// 网络请求
								zanData(list.get(position).getUser_image_id());
								list.get(position).setIs_zambia("2");
								holder.allzan.setText(""	+ ((Integer.parseInt(list.get(position).getUser_likes())) + 1));
								holder.allzan.setTextColor(getResources().getColor(R.color.bq));
								list.get(position).setUser_likes(""	+ ((Integer.parseInt(list.get(position).getUser_likes())) + 1));
								holder.aimgzan.setImageResource(R.drawable.yizan);
								final Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.like_first);
								final Animation anim2 = AnimationUtils.loadAnimation(mContext, R.anim.like_second);
								final Animation anim3 = AnimationUtils.loadAnimation(mContext, R.anim.like_third);
								holder.aimgzan.startAnimation(anim1);
								anim1.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation arg0) {
									}
									@Override
									public void onAnimationRepeat(Animation arg0) {
									}
									@Override
									public void onAnimationEnd(Animation arg0) {
										holder.aimgzan.startAnimation(anim2);
									}
								});
								anim2.setAnimationListener(new Animation.AnimationListener() {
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
								// Reverse path: the flag goes back to "1" and "13" becomes "12",
								// followed by the two-step dislike animation.
								Utils.startProgressDialog("加载中", mContext);
								zanData(list.get(position).getUser_image_id());
								list.get(position).setIs_zambia("1");
								holder.allzan.setText(""+ (Integer.parseInt(list.get(position).getUser_likes())-1));
								list.get(position).setUser_likes(""	+ (Integer.parseInt(list.get(position).getUser_likes()) - 1));
								holder.allzan.setTextColor(getResources().getColor(R.color.texte6));
								holder.aimgzan.setImageResource(R.drawable.zan);
								final Animation anim1 = AnimationUtils.loadAnimation(mContext,R.anim.dislike_first);
								final Animation anim2 = AnimationUtils.loadAnimation(mContext,R.anim.dislike_second);
								holder.aimgzan.startAnimation(anim1);
								anim1.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation arg0) {
									}
									@Override
									public void onAnimationRepeat(Animation arg0) {
									}
									@Override
									public void onAnimationEnd(Animation arg0) {
										holder.aimgzan.startAnimation(anim2);
									}
								});
							}
						}
					});
			// Tapping the avatar opens the poster's page by user id, with "is" set to "1".
			holder.allhead.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							intent = new Intent(mContext, Others_Ativity.class);
							intent.putExtra("uid", list.get(position)
									.getUser_id());
							intent.putExtra("is", "1");
							startActivity(intent);
						}
					});
			holder.allname.setText(list.get(position).getUser_name());
			holder.alltime.setText(Utils.getStandardDate(list.get(position)
					.getUser_image_releasetime()));
			holder.allzan.setText(list.get(position).getUser_likes());
			// The request line and its divider show only when the post names a request. Both are
			// set to VISIBLE or GONE every time, so a recycled row does not keep the previous
			// post's state.
			if (list.get(position).getUser_image_demand().length() > 0) {
				holder.alltext.setText("参与的需求/"
						+ list.get(position).getUser_image_demand());
				holder.alltext.setVisibility(View.VISIBLE);
				holder.viewbq.setVisibility(View.VISIBLE);
			} else {
				holder.alltext.setVisibility(View.GONE);
				holder.viewbq.setVisibility(View.GONE);
			}
			// Picasso is asked for the avatar only when the URL string is non-empty.
			if (list.get(position).getUser_avatar().length() > 0) {
				Picasso.with(mContext).load(list.get(position).getUser_avatar()).into(holder.allhead);
			}
			if (list.get(position).getUser_image().length() > 0) {
				// Image_scale is used as width over height. With width 1080 and scale 1.5, the
				// image view is set to 1080 by 720. The size is set before Picasso starts loading,
				// so the row already has its final height.
				double a=Double.valueOf(list.get(position).getImage_scale());
				ViewGroup.LayoutParams pone = holder.allimg
						.getLayoutParams();
				pone.height = (int) (width / a);
				pone.width = (int) width;
				holder.allimg.setLayoutParams(pone);
				Picasso.with(mContext)
						.load(list.get(position).getUser_scr_image()).into(holder.allimg);
			}
			// Opens the full-screen viewer with a one-element URL list holding this post's image
			// and starting position 0.
			holder.allimg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
                            Intent imgIntent = new Intent();
                                imgIntent.setClass(mContext, ImageListShowActivity.class);
                                mHomeAD=new ArrayList<String>(1);
                                mHomeAD.add(list.get(position).getUser_scr_image());
                                imgIntent.putStringArrayListExtra("image_urls", (ArrayList<String>)mHomeAD);
                                imgIntent.putExtra("position", 0);
                                startActivity(imgIntent);
						}
					});
			// Adds a label typed into the row's field; an empty field only shows a toast.
			// Otherwise it builds a bean with like count "1", the current user's id and flag "2",
			// appends it to the post, sends addData, clears the field and redraws. Because the
			// label's user id is the current user, the redraw draws it in the own-label style.
			holder.allbtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String id = list.get(position).getUser_image_id();
							if (holder.allet.getText().toString().length() == 0) {
								Utils.toast(mContext, "请输入标签内容");
							} else {
								String text = holder.allet.getText().toString();
								Getsearchbean.DataBean.ImageListBean.UserLabelListBean image = new Getsearchbean.DataBean.ImageListBean.UserLabelListBean();
								image.setLabel_content(text);
								image.setLabel_like_count("1");
								image.setLabel_user_id(Utils.getUserId(mContext));
								image.setIs_zambia("2");
								list.get(position).getUser_labelList().add(image);
								addData(id, text);
								holder.allet.setText("");
								oneadapter.notifyDataSetChanged();
							}
						}
					});
			// Distances are converted from dp to pixels: 10dp for the FlowLayout padding and
			// horizontal spacing, 15dp for the vertical spacing between chip lines.
			int layoutPaddingW = Utils.dip2px(mContext, 10);
			int layoutPaddingH = Utils.dip2px(mContext, 15);
			holder.mFlowLayout.setPadding(layoutPaddingW, layoutPaddingW,
					layoutPaddingW, layoutPaddingW);
			holder.mFlowLayout.setHorizontalSpacing(layoutPaddingW);
			holder.mFlowLayout.setVerticalSpacing(layoutPaddingH);
			int linearLayoutPaddingW = Utils.dip2px(mContext, 4);
			int linearLayoutPaddingH = Utils.dip2px(mContext, 12);
			// Removes the chips left over from the recycled row before building this post's
			// labels.
			holder.mFlowLayout.removeAllViews();
			// Restyles the add button whenever the field's text changes: bq_button with bq text
			// when it holds something, bqkong_button with write text when it is empty.
			holder.allet.addTextChangedListener(new TextWatcher() {
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}
						public void onTextChanged(CharSequence s, int start,int before, int count) {
							if (holder.allet.getText().toString().length() > 0) {
								holder.allbtn.setBackgroundResource(R.drawable.bq_button);
								holder.tvbtn.setTextColor(getResources().getColor(R.color.bq));
							} else {
								holder.allbtn.setBackgroundResource(R.drawable.bqkong_button);
								holder.tvbtn.setTextColor(getResources().getColor(R.color.write));
							}
						}
						public void afterTextChanged(Editable s) {
						}
					});
	

			// Builds one chip per label: the label text, a 2px divider and the like count, in a
			// horizontal layout. The chip and its text views get id i, which the click handler
			// later uses as the label's index in the post's label list.
			for (int i = 0; i < list.get(position).getUser_labelList().size(); i++) {
				final LinearLayout mLinearLayout = new LinearLayout(mContext);
				mLinearLayout.setPadding(15, 3, 15, 3);
				mLinearLayout.setId(i);
				mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				mLinearLayout.setBackgroundResource(R.drawable.bq_button);

				TextView mTextView = new TextView(mContext);
				mTextView.setId(i);
				String text = list.get(position).getUser_labelList().get(i).getLabel_content();
				mTextView.setText(text);
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mLayoutParams.setMargins(10, 10, 10, 10);

				View vv = new View(mContext);
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(2,
						ViewGroup.LayoutParams.MATCH_PARENT);
				mParams.setMargins(10, 20, 10, 20);
				vv.setBackgroundResource(R.color.bq);

				TextView mtv = new TextView(mContext);
				mtv.setId(i);
				String num = list.get(position).getUser_labelList().get(i).getLabel_like_count();
				mtv.setText(num);
				mtv.setGravity(Gravity.RIGHT);
				LinearLayout.LayoutParams mLayout = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mLayout.setMargins(10, 10, 10, 0);

				// Chips made by the current user always use the bq style. For anyone else's chip,
				// flag "1" uses kong_button with write colours and any other flag uses the bq
				// style.
				if (list.get(position).getUser_labelList().get(i).getLabel_user_id().equals(Utils.getUserId(mContext))) {
					mLinearLayout
							.setBackgroundResource(R.drawable.bq_button);
					vv.setBackgroundResource(R.color.bq);
					mTextView.setTextColor(getResources().getColor(
							R.color.bq));
					mtv.setTextColor(getResources().getColor(
							R.color.bq));
				} else {
					if (list.get(position).getUser_labelList().get(i).getIs_zambia()
							.equals("1")) {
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
						mTextView.setTextColor(getResources().getColor(
								R.color.bq));
						mtv.setTextColor(getResources().getColor(
								R.color.bq));
					}
				}
				mLinearLayout.addView(mTextView, mLayoutParams);
				mLinearLayout.addView(vv, mParams);
				mLinearLayout.addView(mtv, mLayout);
				pos = i;
				// Inserting at index 0 puts each new chip before the earlier ones, so labels A, B
				// and C are shown as C, B, A. Each chip's id still matches its index in the list.
				holder.mFlowLayout.addView(mLinearLayout, 0);
				mLinearLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// A chip made by the current user asks for confirmation and then deletes
						// the label. Anyone else's chip toggles a like on it instead.
						if (list.get(position).getUser_labelList().get(mLinearLayout.getId()).getLabel_user_id().equals(Utils.getUserId(mContext))) {
							saintiDialog = SaintiDialogTwo.createDialog(mContext);
							saintiDialog.setTitile("确认将要删除标签");
							saintiDialog.setButton("取消", "确认");
							saintiDialog.setMessage("");
							saintiDialog.setOnLeftButtonClickListener(new SaintiDialogTwo.setOnButton1ClickListener() {
										@Override
										public void setOnButton1Clicked(Button left) {
											if(saintiDialog != null) {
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
											// the clicked label, not the last one drawn
											Getsearchbean.DataBean.ImageListBean.UserLabelListBean label = list.get(position).getUser_labelList().get(mLinearLayout.getId());
											deleteData(label.getLabel_id());
											holder.mFlowLayout.removeView(mLinearLayout);
											list.get(position).getUser_labelList().remove(label);
											oneadapter.notifyDataSetChanged();
										}
									});
							saintiDialog.show();
						} else {
							// Like toggle on the label. Flag "1" becomes "2" and the count goes
							// up, for example "4" to "5". Any other flag goes back to "1" and the
							// count goes down. Biaoqian reports the change, and the redraw
							// recolours the chip.
							String cont = list.get(position).getUser_labelList().get(mLinearLayout.getId()).getLabel_like_count();
							if (list.get(position).getUser_labelList().get(mLinearLayout.getId()).getIs_zambia().equals("1")) {
								list.get(position).getUser_labelList().get(mLinearLayout.getId()).setIs_zambia("2");
								list.get(position).getUser_labelList().get(mLinearLayout.getId()).setLabel_like_count(""+ (Integer.parseInt(cont) + 1));
								Biaoqian(list.get(position).getUser_labelList().get(mLinearLayout.getId()).getLabel_id());
								oneadapter.notifyDataSetChanged();
							} else {
								list.get(position).getUser_labelList().get(mLinearLayout.getId()).setIs_zambia("1");
								list.get(position).getUser_labelList().get(mLinearLayout.getId()).setLabel_like_count(""+ (Integer.parseInt(cont) - 1));
								Biaoqian(list.get(position).getUser_labelList().get(mLinearLayout.getId()).getLabel_id());
								oneadapter.notifyDataSetChanged();
							}
						}
					}
				});
			}
			return convertView;
		}
		/**
		 * Cached child views of one post row, stored in the row's tag.
		 */
		class ViewHolder {
			private ImageView allhead, allimg, aimgzan,imgshare;
			private TextView allname, alltime, allzan, alltext,tvbtn;
			private FlowLayout mFlowLayout;
			private EditText allet;
			private RelativeLayout allbtn;
			private LinearLayout lyzan;
			private View viewbq;
		}
	}

	/**
	 * Draws user entries from image. Each row has an avatar, a name, a follow button and a preview
	 * of up to four images laid out according to how many there are. As in OneAdapter, getItem
	 * returns the position itself.
	 */
	class TwoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return image.size();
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
				final ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.findd_item,	null);
				holder = new ViewHolder();
				holder.findhead = (ImageView) convertView.findViewById(R.id.ahead);
				holder.findone = (ImageView) convertView.findViewById(R.id.findone);
				holder.findtwo = (ImageView) convertView.findViewById(R.id.findtwo);
				holder.findthree = (ImageView) convertView.findViewById(R.id.findthree);
				holder.findfour = (ImageView) convertView.findViewById(R.id.findfour);
				holder.btnfind = (RelativeLayout) convertView.findViewById(R.id.btnfind);
				holder.findname = (TextView) convertView.findViewById(R.id.findname);
				holder.lyly = (LinearLayout) convertView.findViewById(R.id.lyly);
				holder.aimgzan = (ImageView) convertView.findViewById(R.id.aimgzan);
				holder.allzan = (TextView) convertView.findViewById(R.id.allzan);
				holder.lyzan = (LinearLayout) convertView.findViewById(R.id.lyzan);
				holder.imggz = (ImageView) convertView.findViewById(R.id.imggz);
				holder.tvgz = (TextView) convertView.findViewById(R.id.tvgz);
				holder.rltime = (RelativeLayout) convertView.findViewById(R.id.rltime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Joins this row's image ids with commas, for example ids 7, 9 and 12 give "7,9,12".
			// Only counts of one to four set ddd.
			if (image.get(position).getImageList().size() == 4) {
				ddd = "";
				ddd = image.get(position).getImageList().get(0).getImage_id() + "," + image.get(position).getImageList().get(1).getImage_id() + "," +
						image.get(position).getImageList().get(2).getImage_id() + "," +image.get(position).getImageList().get(3).getImage_id();
			} else if (image.get(position).getImageList().size() == 1) {
				ddd = "";
				ddd =image.get(position).getImageList().get(0).getImage_id();
			} else if (image.get(position).getImageList().size() == 2) {
				ddd = "";
				ddd = image.get(position).getImageList().get(0).getImage_id() + "," + image.get(position).getImageList().get(1).getImage_id();
			} else if (image.get(position).getImageList().size() == 3) {
				ddd = "";
				ddd = image.get(position).getImageList().get(0).getImage_id() + "," + image.get(position).getImageList().get(1).getImage_id() +
						"," + image.get(position).getImageList().get(2).getImage_id();
			}
			// ids of this row, kept for its click handlers
			final String ids = ddd;
			// Each of the four thumbnails opens Findall_Activity with the user's id, the joined
			// ids and its own slot number as "ii", from "1" to "4".
			holder.findone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							intent = new Intent(mContext, Findall_Activity.class);
							intent.putExtra("uid", image.get(position).getPotographer_id());
							intent.putExtra("ids", ids);
							intent.putExtra("ii", "1");
							intent.putExtra("name", image.get(position).getUser_name());
							intent.putExtra("tittle", "1");
							startActivity(intent);
						}
					});
			holder.findtwo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							intent = new Intent(mContext, Findall_Activity.class);
							intent.putExtra("uid", image.get(position).getPotographer_id());
							intent.putExtra("ids", ids);
							intent.putExtra("ii", "2");
							intent.putExtra("name", image.get(position).getUser_name());
							intent.putExtra("tittle", "1");
							startActivity(intent);
						}
					});
			holder.findthree.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							intent = new Intent(mContext, Findall_Activity.class);
							intent.putExtra("uid", image.get(position).getPotographer_id());
							intent.putExtra("ids", ids);
							intent.putExtra("ii", "3");
							intent.putExtra("name", image.get(position).getUser_name());
							intent.putExtra("tittle", "1");
							startActivity(intent);
						}
					});
			holder.findfour.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							intent = new Intent(mContext, Findall_Activity.class);
							intent.putExtra("uid", image.get(position).getPotographer_id());
							intent.putExtra("ids", ids);
							intent.putExtra("ii", "4");
							intent.putExtra("name", image.get(position).getUser_name());
							intent.putExtra("tittle", "1");
							startActivity(intent);
						}
					});
			// IsConcern "2" shows the unfollow label and any other value shows the follow label.
			// It is set on every bind because rows are recycled.
			if(image.get(position).getIsConcern().equals("2")){
				holder.tvgz.setText("取消关注");
			}else{
				holder.tvgz.setText("关注");
			}
			holder.btnfind.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Toggles the follow state locally, then on the server: "1" becomes
							// "2" and sends Concern("1"), "2" becomes "1" and sends Concern("2").
							// Any other value changes nothing and sends nothing.
							if(image.get(position).getIsConcern().equals("1")){
								image.get(position).setIsConcern("2");
								Concern("1",image.get(position).getPotographer_id());
								holder.tvgz.setText("取消关注");
							}else if(image.get(position).getIsConcern().equals("2")){
								image.get(position).setIsConcern("1");
								Concern("2",image.get(position).getPotographer_id());
								holder.tvgz.setText("关注");
							}
						}
					});
			holder.findhead.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							intent = new Intent(mContext, Others_Ativity.class);
							intent.putExtra("uid", image.get(position).getPotographer_id());
							intent.putExtra("is", "1");
							startActivity(intent);
						}
					});
			holder.findname.setText(image.get(position).getUser_name());
			if (image.get(position).getUser_image().length() > 0) {
				Picasso.with(mContext).load(image.get(position).getUser_image()).into(holder.findhead);
			}

			// The preview block is made visible first and hidden again only in the final branch,
			// so a recycled row that had been hidden shows again.
			holder.lyly.setVisibility(View.VISIBLE);
			if (image.get(position).getImageList().size() == 4) {
				holder.findone.setVisibility(View.VISIBLE);
				holder.findtwo.setVisibility(View.VISIBLE);
				holder.findthree.setVisibility(View.VISIBLE);
				holder.findfour.setVisibility(View.VISIBLE);

                // Two images share one line at the same height. With width 1080 and scales 1.5 and
                // 0.75, x = 1075 / 2.25 × 1.5 ≈ 716.67 after rounding to two decimals, and the
                // height is (int)(716.67 / 1.5) = 477.
                double a =Double.valueOf(image.get(position).getImageList().get(0).getImage_scale());
                double b =Double.valueOf(image.get(position).getImageList().get(1).getImage_scale());
	            double x=((width-5)/(a+b))*a;
	            x=Math.round(x*100)/100.0;
	            int y=(int) (x/a);
				ViewGroup.LayoutParams pone = holder.findone.getLayoutParams();
				pone.height =y;
				pone.width = (int) x;
				holder.findone.setLayoutParams(pone);
				ViewGroup.LayoutParams ptwo = holder.findtwo.getLayoutParams();
				ptwo.height =y;
				// The right image takes what is left after the left one and a 10px gap. In the
				// example above, that is 1080 − 716 − 10 = 354 pixels.
				ptwo.width = (int) width-(int)x-10;
				holder.findtwo.setLayoutParams(ptwo);
				Picasso.with(mContext).load(image.get(position).getImageList().get(0).getImage_url()).into(holder.findone);
				Picasso.with(mContext).load(image.get(position).getImageList().get(1).getImage_url()).into(holder.findtwo);
				
				// The third and fourth images form a second line, sized with the same formula from
				// their own two scales.
				double aa =Double.valueOf(image.get(position).getImageList().get(2).getImage_scale());
                double bb =Double.valueOf(image.get(position).getImageList().get(3).getImage_scale());
	            double xx=((width-5)/(aa+bb))*aa;
	            xx=Math.round(xx*100)/100.0;
	            int yy=(int) (xx/aa);
	            
				ViewGroup.LayoutParams pthree = holder.findthree.getLayoutParams();
				pthree.height =yy;
				pthree.width = (int) xx;
				holder.findthree.setLayoutParams(pthree);
				ViewGroup.LayoutParams pfour = holder.findfour.getLayoutParams();
				pfour.height =yy;
				pfour.width = (int) width-(int)xx-10;
				holder.findfour.setLayoutParams(pfour);
				Picasso.with(mContext).load(image.get(position).getImageList().get(2).getImage_url()).into(holder.findthree);
				Picasso.with(mContext).load(image.get(position).getImageList().get(3).getImage_url()).into(holder.findfour);
				
			} else if (image.get(position).getImageList().size() == 1) {
				holder.findone.setVisibility(View.VISIBLE);
				holder.findtwo.setVisibility(View.GONE);
				holder.findthree.setVisibility(View.GONE);
				holder.findfour.setVisibility(View.GONE);
				double a =Double.valueOf(image.get(position).getImageList().get(0).getImage_scale());
				ViewGroup.LayoutParams pone = holder.findone.getLayoutParams();
				pone.height =(int) (width/a);
				pone.width = (int) width;
				holder.findone.setLayoutParams(pone);
				Picasso.with(mContext).load(image.get(position).getImageList().get(0).getImage_url()).into(holder.findone);
				
			} else if (image.get(position).getImageList().size() == 3) {
				holder.findone.setVisibility(View.VISIBLE);
				holder.findtwo.setVisibility(View.VISIBLE);
				holder.findthree.setVisibility(View.VISIBLE);
				holder.findfour.setVisibility(View.GONE);
				double a =Double.valueOf(image.get(position).getImageList().get(0).getImage_scale());
                double b =Double.valueOf(image.get(position).getImageList().get(1).getImage_scale());
	            double x=((width-5)/(a+b))*a;
	            x=Math.round(x*100)/100.0;
	            int y=(int) (x/a);
				ViewGroup.LayoutParams pone = holder.findone.getLayoutParams();
				pone.height =y;
				pone.width = (int) x;
				holder.findone.setLayoutParams(pone);
				ViewGroup.LayoutParams ptwo = holder.findtwo.getLayoutParams();
				ptwo.height =y;
				ptwo.width = (int) width-(int)x-10;
				holder.findtwo.setLayoutParams(ptwo);
				Picasso.with(mContext).load(image.get(position).getImageList().get(0).getImage_url()).into(holder.findone);
				Picasso.with(mContext).load(image.get(position).getImageList().get(1).getImage_url()).into(holder.findtwo);
				// With three images, the first two share a line and the third gets the full width,
				// with height width / scale.
				double aa =Double.valueOf(image.get(position).getImageList().get(2).getImage_scale());
				ViewGroup.LayoutParams pthree = holder.findthree.getLayoutParams();
				pthree.height =(int) (width/aa);
				pthree.width = (int) width;
				holder.findthree.setLayoutParams(pthree);
				Picasso.with(mContext).load(image.get(position).getImageList().get(2).getImage_url()).into(holder.findthree);

			} else if (image.get(position).getImageList().size() == 2) {
				holder.findone.setVisibility(View.VISIBLE);
				holder.findtwo.setVisibility(View.VISIBLE);
				holder.findthree.setVisibility(View.GONE);
				holder.findfour.setVisibility(View.GONE);
				double a =Double.valueOf(image.get(position).getImageList().get(0).getImage_scale());
                double b =Double.valueOf(image.get(position).getImageList().get(1).getImage_scale());
	            double x=((width-5)/(a+b))*a;
	            x=Math.round(x*100)/100.0;
	            int y=(int) (x/a);
				ViewGroup.LayoutParams pone = holder.findone.getLayoutParams();
				pone.height =y;
				pone.width = (int) x;
				holder.findone.setLayoutParams(pone);
				ViewGroup.LayoutParams ptwo = holder.findtwo.getLayoutParams();
				ptwo.height =y;
				ptwo.width = (int) width-(int)x-10;
				holder.findtwo.setLayoutParams(ptwo);
				Picasso.with(mContext).load(image.get(position).getImageList().get(0).getImage_url()).into(holder.findone);
				Picasso.with(mContext).load(image.get(position).getImageList().get(1).getImage_url()).into(holder.findtwo);
				holder.findone.setVisibility(View.VISIBLE);
				holder.findtwo.setVisibility(View.VISIBLE);
				holder.findthree.setVisibility(View.GONE);
				holder.findfour.setVisibility(View.GONE);
			} else{	
				// Zero images, or more than four, hide the whole preview block.
				holder.lyly.setVisibility(View.GONE);
			}

			return convertView;
		}
		/**
		 * Cached child views of one user row, stored in the row's tag.
		 */
		class ViewHolder {
			private ImageView findhead, findone, findtwo, findthree, findfour,imggz;
			private TextView findname, allzan,tvgz,tvbtn;
			private RelativeLayout btnfind, rltime;
			private LinearLayout lyly, lyzan;
			private ImageView aimgzan;
		}
	}
}
