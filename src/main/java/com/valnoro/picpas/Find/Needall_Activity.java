/*
 * Shows one photo request: header text comes from the launching intent's extras, and two Volley
 * POST requests fill in the rest. initData loads the request detail (avatar, example images,
 * status, remaining submissions). getpic loads the submitted images one page at a time for the
 * selected tab into a two-column list. The fields page, type, imageUrls and ids are shared by the
 * tab clicks, the pull-to-refresh handler, the EventBus handler and onResume, and each of these
 * restarts from page 1 except load-more. The submit button opens a blurred overlay that offers
 * album or camera entry into Newpic_Activity, and a bottom popup shares the request through a
 * single preconfigured OnekeyShare.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MessageEvent;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.ShareUtil;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.Getallimgbean;
import com.valnoro.picpas.bean.Getneedallbean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.cn.sharesdk.onekeyshare.OnekeyShare;
import com.valnoro.picpas.cn.sharesdk.onekeyshare.OnekeyShareTheme;
import com.valnoro.picpas.sample.ImageGridAdapter;
import com.valnoro.picpas.sample.MultiColumnListView;
import com.valnoro.picpas.sample.PLA_AdapterView;
import com.valnoro.picpas.view.ImageListShowActivity;
import com.squareup.picasso.Picasso;

import eightbitlab.com.blurview.BlurView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself with EventBus while the views are set up and unregisters in onDestroy, so
 * MessageEvent.NEED reloads the data only while the activity exists.
 */
public class Needall_Activity extends Activity {


    private ImageView needallback;
    private ImageView share;
    private ScrollView lyall;
    private ImageView close;
    private ArrayList<String> fileList;
    private TextView ncontext;
    private TextView ntv;
    private TextView ntime;
    private TextView nphoto;
    private TextView nnum;
    private TextView nmoney;
    private ImageView nimg;
    private ImageView nbg;
    private TextView atv;
    private TextView aname;
    private TextView tvone;
    private TextView tvtwo;
    private TextView tvthree;
    private TextView tvtv;

    private ImageView imgone;
    private ImageView imgtwo;
    private ImageView imgthree;
    /**
     * Tab filter sent to the image-list request: "1" from tvone, "2" from tvtwo, "3" from tvthree.
     * It is also forwarded to Findall_Activity as the "class" extra.
     */
    private String type = "1";
    private ArrayList<String> imageUrls;
    private ImageGridAdapter adapter;
    private Context mContext;
    /**
     * Comma-separated image ids in the same order as imageUrls. For example, page 1 returning ids
     * a and b gives "a,b", and a page 2 returning c makes it "a,b,c".
     */
    private String ids = "";

    private TextView title;
    private TextView time;
    /**
     * Set by initData to the URLs of the first three example images in the detail response.
     */
    private String urlone = "";
    private String urltwo = "";
    private String urlthree = "";

    /**
     * Empty means the user may submit. Otherwise it holds the message that rlbtn toasts instead of
     * opening the overlay.
     */
    private String level = "";
    private TextView name;
    private TextView price;
    private TextView tvbutton;
    /**
     * Request id from the "id" extra, passed to initData. getpic reads the same extra directly.
     */
    private String id = "";

    //连网
    private RequestQueue mVollyQueue = MyVolley.getRequestQueue();

    private TextView atype;
    private ImageView head;

    private RelativeLayout rlbtn;

    private Intent imgIntent;
    private BlurView blurView;
    private LinearLayout lyxc;
    private LinearLayout lypz;

    private MultiColumnListView mAdapterView = null;

    private View parentView;

    private PopupWindow share_pop = null;

    private LinearLayout share_popup;

    private PtrClassicFrameLayout ptrFrame;
    private ImageView ahead;
    private Button btnmore;
    private Button btnempty;
    private View footview;
    /**
     * Every example image URL from the latest detail response. The whole list is handed to
     * ImageListShowActivity together with the tapped index.
     */
    private List<String> mHomeAD = new ArrayList<>(3);

    /**
     * Configured once by share() and reused by every share target in the popup.
     */
    OnekeyShare oks = new OnekeyShare();

    /**
     * 1-based page of the image list. Refresh, tab change, resume and NEED events reset it to 1,
     * load-more increments it, and a failed load-more rolls it back.
     */
    private int page = 1;

    /**
     * 从相册获取
     */
    private static final int GALLERY_REQUEST_CODE = 0;
    /**
     * 相机拍照
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * 裁剪
     */
    private static final int RESIZE_REQUEST_CODE = 6;

    private static final int TAKE_PICTURE = 1;

    // 头像名称
    private static final String IMAGE_FILE_NAME = "header.jpg";

    /**
     * Never assigned in the code shown here; the camera file location comes from getImageUri
     * instead.
     */
    private Uri imguri;

    private static String fileName;

    protected static final int TO_UPLOAD_FILE = 1;
    protected static final int UPLOAD_FILE_DONE = 2;
    public static final int TO_SELECT_PHOTO = 3;
    private static final int UPLOAD_INIT_PROCESS = 4;
    private static final int UPLOAD_IN_PROCESS = 5;
    public static final int UPLOAD_SUCCESS_CODE = 1;
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because the share popup needs it as the anchor for
        // showAtLocation.
        parentView = getLayoutInflater().inflate(R.layout.needall_activity, null);
        setContentView(parentView);
        mContext = this;
        //设置view
        setview();
    }

    /**
     * Binds views from both the activity layout and the list header, fills the header from intent
     * extras and wires every click to mListener. It then builds the share popup, requests page 1,
     * configures sharing and installs the pull handler.
     */
    private void setview() {
        //列表相关
        mAdapterView = (MultiColumnListView) findViewById(R.id.list);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);

        needallback = (ImageView) findViewById(R.id.needallback);//后退
        share = (ImageView) findViewById(R.id.share);//分享
        lyall = (ScrollView) findViewById(R.id.lyall);//上传弹框，关键字弹框
        close = (ImageView) findViewById(R.id.close);//关闭
        name = (TextView) findViewById(R.id.name);//底部名称
        price = (TextView) findViewById(R.id.price);//价格
        tvbutton = (TextView) findViewById(R.id.tvbutton);//提交照片按钮文字
        atype = (TextView) findViewById(R.id.atype);
        head = (ImageView) findViewById(R.id.head);//右上
        rlbtn = (RelativeLayout) findViewById(R.id.rlbtn);
        blurView = (BlurView) findViewById(R.id.blurView);
        lyxc = (LinearLayout) findViewById(R.id.lyxc);
        lypz = (LinearLayout) findViewById(R.id.lypz);

        //头部和空列表的底部view
        View headview = LayoutInflater.from(mContext).inflate(R.layout.needallhead_item, mAdapterView, false);
        // The empty-state footer is inflated here but attached only by getpic, and only when the
        // list ends up empty.
        footview = LayoutInflater.from(mContext).inflate(R.layout.emptyfoot_item, mAdapterView, false);
        mAdapterView.addHeaderView(headview);
        btnempty = (Button) footview.findViewById(R.id.btnempty);

        ncontext = (TextView) headview.findViewById(R.id.ncontext);
        ntv = (TextView) headview.findViewById(R.id.ntv);
        ntime = (TextView) headview.findViewById(R.id.ntime);
        nphoto = (TextView) headview.findViewById(R.id.nphoto);
        nnum = (TextView) headview.findViewById(R.id.nnum);
        nmoney = (TextView) headview.findViewById(R.id.nmoney);
        nimg = (ImageView) headview.findViewById(R.id.nimg);
        nbg = (ImageView) headview.findViewById(R.id.nbg);
        atv = (TextView) headview.findViewById(R.id.atv);
        aname = (TextView) headview.findViewById(R.id.aname);

        tvone = (TextView) headview.findViewById(R.id.tvone);//全部
        tvtwo = (TextView) headview.findViewById(R.id.tvtwo);//入围
        tvthree = (TextView) headview.findViewById(R.id.tvthree);//获奖
        ahead = (ImageView) headview.findViewById(R.id.ahead);
        btnmore = (Button) headview.findViewById(R.id.btnmore);//点击显示更多
        // These views and title/time come from the activity layout, not from the list header.
        tvtv = (TextView) findViewById(R.id.tvtv);
        imgone = (ImageView) findViewById(R.id.imgone);
        imgtwo = (ImageView) findViewById(R.id.imgtwo);
        imgthree = (ImageView) findViewById(R.id.imgthree);
        //获取相关内容
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        id = getIntent().getStringExtra("id");
        //点击事件
        needallback.setOnClickListener(mListener);
        lyall.setOnClickListener(mListener);
        close.setOnClickListener(mListener);
        btnmore.setOnClickListener(mListener);
        tvone.setOnClickListener(mListener);
        tvtwo.setOnClickListener(mListener);
        tvthree.setOnClickListener(mListener);
        rlbtn.setOnClickListener(mListener);
        blurView.setOnClickListener(mListener);
        share.setOnClickListener(mListener);
        imgone.setOnClickListener(mListener);
        imgtwo.setOnClickListener(mListener);
        imgthree.setOnClickListener(mListener);
        lyxc.setOnClickListener(mListener);
        lypz.setOnClickListener(mListener);
        btnempty.setOnClickListener(mListener);

        // The "tittle" key is spelled this way by the sender, and the same value is reused as the
        // share text and as the "name" extra for Findall_Activity.
        ncontext.setText(getIntent().getStringExtra("tittle"));
        ntv.setText(getIntent().getStringExtra("text"));
        ntime.setText(getIntent().getStringExtra("time"));
        nphoto.setText(getIntent().getStringExtra("photo"));
        nnum.setText(getIntent().getStringExtra("num"));
        nmoney.setText(getIntent().getStringExtra("money"));
        title.setText(getIntent().getStringExtra("tittle"));
        time.setText(getIntent().getStringExtra("time"));
        price.setText(getIntent().getStringExtra("money"));
        // Requires the "img" extra to be present, because getStringExtra returns null when it is
        // absent. An empty string skips loading the image.
        if (getIntent().getStringExtra("img").length() > 0) {
            Picasso.with(mContext).load(getIntent().getStringExtra("img")).into(nimg);
        }
        //动态增加图片
        imageUrls = new ArrayList<>();
        adapter = new ImageGridAdapter(mContext, imageUrls);
        mAdapterView.setAdapter(adapter);
        // Opens Findall_Activity with the request id, the full ids string and the tapped position
        // as a string, so the viewer can page through every loaded image. "tittle" is set to "4"
        // here, while "name" carries the request title.
        mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                //传需求id、图片id列表和点击的下标
                Logger.d(ids);
                Intent intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", getIntent().getStringExtra("id"));//该需求的id
                intent.putExtra("ids", ids);//照片id列表，逗号分隔
                intent.putExtra("ii", position + "");//该数组的下标
                intent.putExtra("name", getIntent().getStringExtra("tittle"));
                intent.putExtra("tittle", "4");
                intent.putExtra("class", type);
                startActivity(intent);
            }
        });
        // Registration must come before any NEED event can be posted, and it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        share_pop = new PopupWindow(mContext);
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.share_item, null);
        share_popup = (LinearLayout) view.findViewById(R.id.shareparent);
        LinearLayout deletely = (LinearLayout) view.findViewById(R.id.deletely);
        View vivi = view.findViewById(R.id.vivi);
        LinearLayout lyqq = (LinearLayout) view.findViewById(R.id.lyqq);
        LinearLayout lyweibo = (LinearLayout) view.findViewById(R.id.lyweibo);
        LinearLayout lywx = (LinearLayout) view.findViewById(R.id.lywx);
        LinearLayout lypyq = (LinearLayout) view.findViewById(R.id.lypyq);
        LinearLayout lyqqkj = (LinearLayout) view.findViewById(R.id.lyqqkj);
        // The delete entry and its divider in the shared popup layout are hidden for this screen.
        deletely.setVisibility(View.GONE);
        vivi.setVisibility(View.GONE);

        //获取数据
        getpic(page + "");
        share_pop.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        share_pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background plus outside-touchable lets a tap outside the popup dismiss it.
        share_pop.setBackgroundDrawable(new BitmapDrawable());
        share_pop.setFocusable(true);
        share_pop.setOutsideTouchable(true);
        share_pop.setContentView(view);
        // Tapping the dimmed popup root closes it and clears the slide-in animation started by the
        // share button.
        share_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_pop.dismiss();
                share_popup.clearAnimation();
            }
        });
        // Every platform button passes the same preconfigured oks to ShareUtil.showShare and
        // differs only in the platform name.
        lyqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.showShare(mContext, QQ.NAME, oks, true);
            }
        });
        lyweibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.showShare(mContext, SinaWeibo.NAME, oks, true);
            }
        });
        lywx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.showShare(mContext, Wechat.NAME, oks, true);
            }
        });
        lypyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.showShare(mContext, WechatMoments.NAME, oks, true);
            }
        });
        lyqqkj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.showShare(mContext, QZone.NAME, oks, true);
            }
        });
        // oks must be configured before the user can open the popup, so it is set up during view
        // setup.
        share();
        setload();
    }

    /**
     * Delivered on the main thread. It reloads the detail and page 1 but keeps the current type,
     * so the selected tab stays in effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event == MessageEvent.NEED) {
            initData(id);
            page = 1;
            getpic(page + "");
        }
    }

    /**
     * Pull-down restarts at page 1. Pull-up increments page before requesting, and getpic undoes
     * that increment if the page fails.
     */
    private void setload() {
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getpic(page + "");
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                page++;
                getpic(page + "");
            }
        });
    }

    /**
     * Posts the user id, token and request id to the detail endpoint. On result "1" it updates
     * avatars, submit eligibility, button text, status text, demand text, names and example
     * images. Result "3" shows the server message in a dialog, and any other result toasts it.
     */
    private void initData(String id) {
        Class<Getneedallbean> c = Getneedallbean.class;
        //新建
        NetWorkStub stub = new NetWorkBuilder();
        //请求，解析，参数
        GsonPostRequest<Getneedallbean> postrequest = new GsonPostRequest<>("https://api.photo-app.example/index.php/NeedDetail", c,
                stub.getNeedDetail(Utils.getUserId(mContext), Utils.getToken(mContext), id), new Response.Listener<Getneedallbean>() {
            @Override
            public void onResponse(Getneedallbean response) {
                // Any exception in the handler is swallowed, so the fields already updated stay
                // and the remaining steps are skipped.
                try {
                    if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                        if (response.getData().getUser_avatar().length() > 0) {
                            Picasso.with(mContext).load(response.getData().getUser_avatar()).error(R.drawable.normal_bg).into(ahead);
                            Picasso.with(mContext).load(response.getData().getUser_avatar()).error(R.drawable.normal_bg).into(head);
                        }
                        String count = response.getData().getUser_request_count();
                        Logger.d(count);
                        // The first matching rule sets level: the intent's "time" value marks a
                        // closed phase first, then Utils.getAdd "1" together with text "#需求", then
                        // a remaining count of "0". Example: an open request with getAdd "0" and
                        // count "0" greys rlbtn and stores the limit message. Only the final else
                        // branch clears level.
                        if (getIntent().getStringExtra("time").equals("回放评选")) {
                            rlbtn.setBackgroundResource(R.color.text33);
                            level = "回放评选，不能提交照片了";
                        } else if (getIntent().getStringExtra("time").equals("已结束")) {
                            rlbtn.setBackgroundResource(R.color.text33);
                            level = "已经结束，不能提交照片了";
                        } else if (Utils.getAdd(mContext).equals("1") && getIntent().getStringExtra("text").equals("#需求")) {
                            rlbtn.setBackgroundResource(R.color.text33);
                            level = "级别不够 请先参与挑战";
                        } else {
                            // rlbtn is only ever greyed here. A later response that clears level
                            // leaves the grey background set earlier.
                            if (count.equals("0")) {
                                rlbtn.setBackgroundResource(R.color.text33);
                                level = "上传图片数量超过最大限制";
                            } else
                                level = "";
                        }


                        String string = response.getData().getUser_request_count();
                        Logger.d(string);
                        // parseInt throws on non-numeric text, and the outer catch then ends the
                        // update. "5" gives the button text with 【5】 appended, while "0" leaves
                        // the plain label.
                        if (Integer.parseInt(string) > 0) {
                            tvbutton.setText("提交照片【" + string + "】");
                        } else {
                            tvbutton.setText("提交照片");
                        }
                        // Status "1", "2" and "3" replace the header time text. Any other status
                        // keeps the text taken from the intent.
                        if (response.getData().getStatus().equals("1")) {
                            time.setText("正在进行");
                        } else if (response.getData().getStatus().equals("2")) {
                            time.setText("结束");
                        } else if (response.getData().getStatus().equals("3")) {
                            time.setText("回放评选");
                        }
                        tvtv.setText(response.getData().getUser_image_demand());
                        atv.setText(response.getData().getUser_image_demand());
                        aname.setText(response.getData().getUser_name());
                        name.setText(response.getData().getUser_name());
                        // Expects at least three example images. With fewer, get throws, and the
                        // catch leaves mHomeAD and the thumbnails at their earlier values.
                        urlone = response.getData().getUser_example_image().get(0).getUrl();
                        urltwo = response.getData().getUser_example_image().get(1).getUrl();
                        urlthree = response.getData().getUser_example_image().get(2).getUrl();

                        // The list is rebuilt rather than appended, so the viewer always receives
                        // exactly the latest response's images.
                        mHomeAD.clear();
                        for (int i = 0; i < response.getData().getUser_example_image().size(); i++) {
                            mHomeAD.add((response.getData().getUser_example_image()).get(i).getUrl());
                        }
                        //获取图片地址
                        Picasso.with(mContext).load(response.getData().getUser_example_image().get(0).getUrl()).into(imgone);
                        Picasso.with(mContext).load(response.getData().getUser_example_image().get(1).getUrl()).into(imgtwo);
                        Picasso.with(mContext).load(response.getData().getUser_example_image().get(2).getUrl()).into(imgthree);
                    } else if ("3".equals(response.getResult())) {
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
                // Network or parse failures stop any progress dialog and toast the text
                // MyVolleyError derives from the error.
                Utils.stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(error));
            }
        });
        // Volley delivers both listeners on the main thread, so they may touch views directly.
        mVollyQueue.add(postrequest);
    }

    /**
     * The string parameter shadows the int field. The callbacks use it to choose between replacing
     * and appending the list, and they decrement the field through Needall_Activity.this.page when
     * a later page fails.
     */
    private void getpic(final String page) {
        Class<Getallimgbean> c = Getallimgbean.class;
        //新建
        NetWorkStub stub = new NetWorkBuilder();
        //请求，解析，参数
        GsonPostRequest<Getallimgbean> postrequest = new GsonPostRequest<>("https://api.photo-app.example/index.php/NeedUserImageList", c,
                stub.getNeedUserImageList(Utils.getUserId(mContext), Utils.getToken(mContext), getIntent().getStringExtra("id"), type, page), new Response.Listener<Getallimgbean>() {
            @Override
            public void onResponse(Getallimgbean response) {
                try {
                    if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                        Utils.stopProgressDialog();
                        //清空判断
                        if (page.equals("1")) {
                            imageUrls.clear();
                            ids = "";
                            for (int i = 0; i < response.getData().size(); i++) {
                                imageUrls.add((response.getData()).get(i).getImage_url());
                                if (i == 0) {
                                    ids = (response.getData()).get(i).getImage_id();
                                } else {
                                    ids = ids + "," + response.getData().get(i).getImage_id();
                                }
                            }
                        } else {
                            for (int i = 0; i < response.getData().size(); i++) {
                                imageUrls.add((response.getData()).get(i).getImage_url());
                                ids = ids + "," + response.getData().get(i).getImage_id();
                            }
                        }

                        // A page with 10 or more items enables both pull directions, so load-more
                        // stays available. Fewer items switch to refresh only, which treats the
                        // page as the last one. For example, 10 items enables load-more and 7
                        // disables it.
                        if (response.getData() != null && response.getData().size() >= 10) {
                            ptrFrame.setMode(PtrFrameLayout.Mode.BOTH);
                        } else ptrFrame.setMode(PtrFrameLayout.Mode.REFRESH);
                        adapter.notifyDataSetChanged();
                        //如果为空显示默认
                        if (imageUrls.size() == 0) {
                            mAdapterView.addFooterView(footview);
                        } else {
                            mAdapterView.removeFooterView(footview);
                        }
                        // Ends the pull animation started by either the refresh or the load-more
                        // gesture.
                        ptrFrame.refreshComplete();
                    } else if ("3".equals(response.getResult())) {
                        // Result "3" shows the server message in a dialog.
                        Utils.stopProgressDialog();
                        Utils.showDialog(response.getMsg(), mContext);
                    } else {
                        Utils.stopProgressDialog();
                        ptrFrame.refreshComplete();
                        // A failed later page is rolled back so the next pull-up requests it
                        // again. For example, page becomes 3, the request fails, and page returns
                        // to 2.
                        if (!page.equals("1")) {
                            Needall_Activity.this.page--;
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
                ptrFrame.refreshComplete();
                // Network errors roll back page the same way as a failed result. Page 1 is never
                // decremented.
                if (!page.equals("1")) {
                    Needall_Activity.this.page--;
                }
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(error));
            }
        });
        mVollyQueue.add(postrequest);

    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Tapping the blurred overlay dismisses it without choosing a source.
                case R.id.blurView:
                    blurView.setVisibility(View.GONE);
                    break;
                // Both entries open Newpic_Activity with type "2" and the request id. "tt" is "1"
                // from lypz and "0" from lyxc.
                case R.id.lypz:
                    Intent intentpz = new Intent(mContext, Newpic_Activity.class);
                    intentpz.putExtra("tt", "1");
                    intentpz.putExtra("type", "2");
                    intentpz.putExtra("id", getIntent().getStringExtra("id"));
                    startActivity(intentpz);
                    break;
                case R.id.lyxc:
                    Intent intent = new Intent(mContext, Newpic_Activity.class);
                    intent.putExtra("tt", "0");
                    intent.putExtra("type", "2");
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    startActivity(intent);
                    break;
                // The empty-list button opens the overlay directly, without consulting level as
                // rlbtn does.
                case R.id.btnempty:
                    blurView.setVisibility(View.VISIBLE);
                    break;
                // Each tab sets type, restarts at page 1 and shows a progress dialog that getpic's
                // callbacks stop, then highlights itself. The footer is removed up front, and
                // getpic re-adds it if the new tab is empty.
                case R.id.tvone://全部
                    Utils.startProgressDialog("加载中", mContext);
                    type = "1";
                    page = 1;
                    getpic(page + "");
                    tvone.setTextColor(getResources().getColor(R.color.textf2));
                    tvtwo.setTextColor(getResources().getColor(R.color.text64));
                    tvthree.setTextColor(getResources().getColor(R.color.text64));
                    mAdapterView.removeFooterView(footview);
                    break;
                case R.id.tvtwo://入围
                    Utils.startProgressDialog("加载中", mContext);
                    type = "2";
                    page = 1;
                    getpic(page + "");
                    tvone.setTextColor(getResources().getColor(R.color.text64));
                    tvtwo.setTextColor(getResources().getColor(R.color.textf2));
                    tvthree.setTextColor(getResources().getColor(R.color.text64));
                    mAdapterView.removeFooterView(footview);
                    break;
                case R.id.tvthree://获奖
                    Utils.startProgressDialog("加载中", mContext);
                    type = "3";
                    page = 1;
                    getpic(page + "");
                    tvone.setTextColor(getResources().getColor(R.color.text64));
                    tvtwo.setTextColor(getResources().getColor(R.color.text64));
                    tvthree.setTextColor(getResources().getColor(R.color.textf2));
                    mAdapterView.removeFooterView(footview);
                    break;
                case R.id.needallback:
                    finish();
                    break;
                // Starts the slide-in animation on the popup content, then shows the popup at the
                // bottom of the activity root.
                case R.id.share:
                    share_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                    share_pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                    break;
                // An empty level opens the source-choice overlay. Otherwise the stored reason is
                // toasted.
                case R.id.rlbtn://右下
                    if (level.length() == 0) {
                        blurView.setVisibility(View.VISIBLE);
                    } else Utils.toast(mContext, level);
                    break;
                // The requirement panel hides on a tap anywhere on it or on the close icon;
                // btnmore shows it again.
                case R.id.lyall://滚动
                    lyall.setVisibility(View.GONE);
                    break;
                case R.id.close://关闭
                    lyall.setVisibility(View.GONE);
                    break;
                // The viewer gets every example URL and starts at index 0, 1 or 2. The cast holds
                // because mHomeAD is created as an ArrayList.
                case R.id.imgone:
                    imgIntent = new Intent();
                    imgIntent.setClass(mContext, ImageListShowActivity.class);
                    imgIntent.putStringArrayListExtra("image_urls", (ArrayList<String>) mHomeAD);
                    imgIntent.putExtra("position", 0);
                    startActivity(imgIntent);
                    Logger.d(mHomeAD.size());
                    break;
                case R.id.imgtwo:
                    imgIntent = new Intent();
                    imgIntent.setClass(mContext, ImageListShowActivity.class);
                    imgIntent.putStringArrayListExtra("image_urls", (ArrayList<String>) mHomeAD);
                    imgIntent.putExtra("position", 1);
                    startActivity(imgIntent);
                    break;
                case R.id.imgthree:
                    imgIntent = new Intent();
                    imgIntent.setClass(mContext, ImageListShowActivity.class);
                    imgIntent.putStringArrayListExtra("image_urls", (ArrayList<String>) mHomeAD);
                    imgIntent.putExtra("position", 2);
                    startActivity(imgIntent);
                    break;

                case R.id.btnmore:
                    lyall.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fills oks with the classic theme, dialog-mode editing and SSO disabled during authorization.
     * The title URL, URL and site URL are all built from the request id, and the share text embeds
     * the request title.
     */
    private void share() {
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        oks.setTitle("人人都是摄影师·让照片更有价值");
        oks.setTitleUrl("http://www.photo-app.example/request/view/" + getIntent().getStringExtra("id"));
        oks.setText("我正在参加" + getIntent().getStringExtra("tittle") + "拍照需求，实时有偿的拍照任务， 和很多有想法的摄影者一起创作，超酷！只需要提交符合要求的原创照片你的才华就会被更多人看见!");
        oks.setImageUrl("http://api.photo-app.example/144.png");
        oks.setUrl("http://www.photo-app.example/request/view/" + getIntent().getStringExtra("id"));
        oks.setComment("分享");
        oks.setSite("人人都是摄影师·让照片更有价值");
        oks.setSiteUrl("http://www.photo-app.example/request/view/" + getIntent().getStringExtra("id"));
        oks.setVenueName("Picpas");
        oks.setVenueDescription("Picpas");
    }

    /**
     * 给头像设置相应操作
     *
     * @param tag 0:选择图片；1：拍照
     */
    private void getHeader(int tag) {
        // The tag values reuse the request codes. The gallery path asks any content picker for an
        // image, while the camera path tells the camera to write into getImageUri's file, so the
        // result intent carries no image data.
        switch (tag) {
            case GALLERY_REQUEST_CODE:
                // 调用系统的相册程序:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, GALLERY_REQUEST_CODE);
                break;
            case CAMERA_REQUEST_CODE: // 调用摄像机来实现

                //设置拍照后保存路径

                //指定图片存放位置，指定后，在onActivityResult里得到的Data将为null

                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
                startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
                break;
        }
    }

    /**
     * Asks a crop activity to crop the given image and write the result into the same file that
     * the camera uses.
     */
    public void resizeImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("output", getImageUri());
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    /**
     * Always the same file in the external storage root, so each capture or crop overwrites the
     * previous one.
     */
    private Uri getImageUri() {
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. The gallery returns a URI that is resolved to a
        // path, and the camera result passes the fixed file path to Fabu_Activity. Other request
        // codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                    // Relies on the picker returning data with a non-null URI.
                    Logger.d(data.getData().getPath().toString());
                    setHeaderBitmap(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    Intent intent = new Intent(mContext, Fabu_Activity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("url", getImageUri().getPath().toString());
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 根据选中图片的Uri跳转到图片提交页
     *
     * @param url 选中图片的Uri
     */
    private void setHeaderBitmap(Uri url) {
        ArrayList<String> pics = new ArrayList<>();
        pics.add(url.getPath().toString());
        Logger.d(url);
        Logger.d(url.getPath().toString());
        // Resolves the URI to a file path through Utils.getPathByUri. A path containing
        // "emulated/0" keeps only the part after it, so "/storage/emulated/0/DCIM/a.jpg" becomes
        // "/sdcard/DCIM/a.jpg". A null path is passed on unchanged.
        String path = Utils.getPathByUri(this, url);
        // 内置存储路径改写为/sdcard开头，其他路径保持不变
        if (path != null && path.contains("emulated/0")) {
            path = "/sdcard" + path.split("emulated/0")[1];
        }
        Intent intent = new Intent(mContext, Fabu_Activity.class);
        intent.putExtra("type", "2");
        intent.putExtra("id", getIntent().getStringExtra("id"));
        intent.putExtra("url", path);
        startActivity(intent);
    }

    /**
     * Decodes the full image through MediaStore. On any failure it logs the message and the URI,
     * toasts the message and returns null.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Utils.toast(mContext, e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
        }
        return bitmap;
    }

    //请求刷新数据
    @Override
    protected void onResume() {
        // Runs every time the screen becomes visible, including on return from submitting, so the
        // detail and page 1 of the current tab are reloaded and page resets to 1.
        super.onResume();
        initData(id);
        page = 1;
        getpic(page + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in setview, so the destroyed activity receives no further NEED
        // events.
        EventBus.getDefault().unregister(this);
    }

}
