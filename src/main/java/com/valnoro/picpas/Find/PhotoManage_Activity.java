/*
 * Shows the user's photos in a multi-column grid, loaded from a server with a Volley POST and
 * filtered by a category picked from a drop-down panel. Every control shares one click listener.
 * The category rows set `type` and call initData, whose response handler rebuilds or extends
 * `imageUrls` (the list the grid adapter reads) and the comma-joined `ids` string that is passed
 * to the detail screen. Pull-down refresh reloads the first batch, and pull-up asks for items
 * after the last loaded image id. Other paths launch photo pickers and pass the chosen file path
 * to Fabu_Activity.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.GetPotobean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.sample.ImageGridAdapter;
import com.valnoro.picpas.sample.MultiColumnListView;
import com.valnoro.picpas.sample.PLA_AdapterView;

import eightbitlab.com.blurview.BlurView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片管理页面
 */
public class PhotoManage_Activity extends Activity {

    private Context mContext;
    private BlurView blurView;
    private ImageView photoback;
    private LinearLayout lyxc, lypz;
    /**
     * Every request built in initData is added to this queue, which comes from MyVolley.
     */
    private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
    private static final int UPLOAD_INIT_PROCESS = 4;
    private static final int UPLOAD_IN_PROCESS = 5;
    protected static final int TO_UPLOAD_FILE = 1;
    protected static final int UPLOAD_FILE_DONE = 2;
    public static final int TO_SELECT_PHOTO = 3;
    private static String fileName;
    private MultiColumnListView mAdapterView = null;
    private ImageGridAdapter adapter;
    private PtrClassicFrameLayout ptrFrame;
    /**
     * `type` is the category code sent with every request; the six filter rows set it to "1"
     * through "6". `ids` holds the loaded image ids in grid order, joined by commas.
     */
    private String type = "1", ids = "";
    private TextView title;
    /**
     * Beans for the loaded items. onLoadMoreBegin reads the last element's image id as the cursor,
     * so the list must be non-empty when a load-more starts.
     */
    private List<GetPotobean.DataBean> list = new ArrayList<>();
    private LinearLayout lyphoto, lyempty;
    private RelativeLayout rlall, rlsc, rlpt, rlgj, rlxq, rlytm;
    private Intent intent;
    private Button btnempty;
    private View view;
    /**
     * The adapter holds this same list instance. It is only changed in place (clear and add),
     * followed by notifyDataSetChanged; assigning a new list would leave the grid showing the old
     * one.
     */
    private ArrayList<String> imageUrls;
    private ArrayList<String> fileList;
    /**
     * True when the next tap on the title should show the category panel.
     */
    private boolean pp = true;
    private int page = 1;
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private static final int GALLERY_REQUEST_CODE = 0; // 相册选图标记
    private static final int CAMERA_REQUEST_CODE = 1; // 相机拍照标记
    private static final int RESIZE_REQUEST_CODE = 6; // 图片缩放标记
    /**
     * The camera and crop intents both write to this one file at the external storage root, so
     * each new capture replaces the previous one.
     */
    private static final String IMAGE_FILE_NAME = "header.jpg";
    private Uri imguri;
    private static final int TAKE_PICTURE = 1;
    //上传服务器响应回调
    public static final int UPLOAD_SUCCESS_CODE = 1;
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photomanage_activity);
        mContext = PhotoManage_Activity.this;
        // Must run after setContentView, since it looks up views in that layout.
        setview();

    }

    private void setview() {
        blurView = (BlurView) findViewById(R.id.blurView);
        lyxc = (LinearLayout) findViewById(R.id.lyxc);
        lypz = (LinearLayout) findViewById(R.id.lypz);
        mAdapterView = (MultiColumnListView) findViewById(R.id.list);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
        photoback = (ImageView) findViewById(R.id.photoback);
        title = (TextView) findViewById(R.id.title);
        lyphoto = (LinearLayout) findViewById(R.id.lyphoto);
        rlall = (RelativeLayout) findViewById(R.id.rlall);
        rlsc = (RelativeLayout) findViewById(R.id.rlsc);
        rlpt = (RelativeLayout) findViewById(R.id.rlpt);
        rlgj = (RelativeLayout) findViewById(R.id.rlgj);
        rlxq = (RelativeLayout) findViewById(R.id.rlxq);
        rlytm = (RelativeLayout) findViewById(R.id.rlytm);

        lyempty = (LinearLayout) findViewById(R.id.lyempty);
        btnempty = (Button) findViewById(R.id.btnempty);

        // All of these views share mlistener, which dispatches on the view id.
        photoback.setOnClickListener(mlistener);
        title.setOnClickListener(mlistener);
        lyphoto.setOnClickListener(mlistener);
        rlall.setOnClickListener(mlistener);
        rlsc.setOnClickListener(mlistener);
        rlpt.setOnClickListener(mlistener);
        rlgj.setOnClickListener(mlistener);
        rlxq.setOnClickListener(mlistener);
        rlytm.setOnClickListener(mlistener);
        btnempty.setOnClickListener(mlistener);
        blurView.setOnClickListener(mlistener);
        lyxc.setOnClickListener(mlistener);
        lypz.setOnClickListener(mlistener);

        // Created before the adapter so that the adapter and initData use the same list.
        imageUrls = new ArrayList<String>();

        adapter = new ImageGridAdapter(mContext, imageUrls);
        mAdapterView.setAdapter(adapter);

        //for show empty view
        view = getLayoutInflater().inflate(R.layout.picmanager_empty, null);
        // Inflating with a null root leaves no layout params, so they are set here before the view
        // is added beside the grid in its parent.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) mAdapterView.getParent()).addView(view);

        mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the detail screen with the whole `ids` string and a 1-based position;
                // tapping the third tile (i = 2) sends "3". `ids` and `imageUrls` are built in the
                // same order, so the position matches the tile.
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", Utils.getUserId(mContext));
                intent.putExtra("ids", ids);
                intent.putExtra("ii", (i + 1) + "");
                intent.putExtra("name", "我的图片");
                intent.putExtra("tittle", "5");
                startActivity(intent);
            }
        });
        setload();
    }

    private void setload() {
        // PtrDefaultHandler2 handles both pull-down refresh and pull-up load-more; load-more can
        // only start while the frame's mode is BOTH.
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                // Empty markers request a fresh first batch, which the response handler uses to
                // replace the current data.
                initData("", "");
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                page = 2;
                // "1" marks the request as a load-more, and the last loaded image id tells the
                // server where to continue.
                initData("1", list.get(list.size() - 1).getImage_id());
            }

        });
    }

    private View.OnClickListener mlistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.photoback:

                    PhotoManage_Activity.this.finish();

                    break;
                case R.id.title:

                    // Toggles the category panel and flips `pp` so the next tap does the opposite.
                    if (pp) {
                        lyphoto.setVisibility(View.VISIBLE);
                        pp = false;
                    } else {
                        lyphoto.setVisibility(View.GONE);
                        pp = true;
                    }
                    break;
                case R.id.lyphoto:
                    lyphoto.setVisibility(View.GONE);
                    break;
                case R.id.rlall:
                    // Each filter row shows a progress dialog, sets `type`, reloads from the first
                    // batch and closes the panel; every branch of the response and error handlers
                    // dismisses the dialog.
                    Utils.startProgressDialog("加载中", mContext);
                    title.setText("全部照片");
                    type = "1";
                    initData("", "");
                    lyphoto.setVisibility(View.GONE);
                    break;
                case R.id.rlsc:
                    title.setText("售出的照片");
                    Utils.startProgressDialog("加载中", mContext);
                    type = "2";
                    initData("", "");
                    lyphoto.setVisibility(View.GONE);
                    break;
                case R.id.rlpt:
                    title.setText("普通销售");
                    Utils.startProgressDialog("加载中", mContext);
                    type = "3";
                    initData("", "");
                    lyphoto.setVisibility(View.GONE);
                    break;
                case R.id.rlgj:
                    title.setText("高级销售");
                    Utils.startProgressDialog("加载中", mContext);
                    type = "4";
                    initData("", "");
                    lyphoto.setVisibility(View.GONE);
                    break;
                case R.id.rlxq:
                    title.setText("需求提稿");
                    Utils.startProgressDialog("加载中", mContext);
                    type = "5";
                    initData("", "");
                    lyphoto.setVisibility(View.GONE);
                    break;
                case R.id.rlytm:
                    title.setText("已提名");
                    Utils.startProgressDialog("加载中", mContext);
                    type = "6";
                    initData("", "");
                    lyphoto.setVisibility(View.GONE);
                    break;
                case R.id.btnempty:
                    // Shows the blur overlay; a tap on the overlay itself hides it again.
                    blurView.setVisibility(View.VISIBLE);
                    break;
                case R.id.blurView:
                    blurView.setVisibility(View.GONE);
                    break;
                case R.id.lyxc:
                    // The two entries to Newpic_Activity differ only in the "tt" extra: "0" here
                    // and "1" for lypz.
                    Intent intent = new Intent(mContext, Newpic_Activity.class);
                    intent.putExtra("tt", "0");
                    intent.putExtra("type", "1");
                    intent.putExtra("id", "");
                    startActivity(intent);
                    break;
                case R.id.lypz:
                    Intent intent1 = new Intent(mContext, Newpic_Activity.class);
                    intent1.putExtra("tt", "1");
                    intent1.putExtra("type", "1");
                    intent1.putExtra("id", "");
                    startActivity(intent1);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * An empty `s` means refresh, so the response replaces all data; any other value means
     * load-more, so the response is appended after the item whose image id is `id`. The request
     * body carries the user id, token, current `type`, `s` and `id`. Volley delivers the callbacks
     * on the main thread.
     */
    private void initData(final String s, String id) {
        final String up = s;
        GsonPostRequest<GetPotobean> postrequest = new GsonPostRequest<>("https://api.gallery-service.example/index.php/UserImageManage", GetPotobean.class, new NetWorkBuilder().getUserImageManage(Utils.getUserId(mContext), Utils.getToken(mContext), type, up, id), new Response.Listener<GetPotobean>() {

            @Override
            public void onResponse(GetPotobean response) {
                try {
                    // Only a result of "1" counts as success. "3" shows the server message in a
                    // dialog, and any other result, including null or empty, shows it as a toast
                    // and stops the pull animation.
                    if (response.getResult() == null || response.getResult().equals("") || !response.getResult().equals("1")) {
                        if ("3".equals(response.getResult())) {
                            Utils.stopProgressDialog();
                            Utils.showDialog(response.getMsg(), mContext);
                        } else {
                            Utils.stopProgressDialog();
                            ptrFrame.refreshComplete();
                            Utils.toast(mContext, response.getMsg());
                        }
                    } else {
                        Utils.stopProgressDialog();

                        // On refresh, `list` takes the new batch so later load-more cursors come
                        // from it.
                        if (up.length() == 0) {
                            list.clear();
                            list = response.getData();
                        }

                        if (up.length() == 0) {
                            //当请求为刷新数据时
                            imageUrls.clear();
                            list = response.getData();
                            // Rebuilds `ids` from scratch: the first id starts the string and each
                            // later id is appended after a comma. A batch with ids 11 and 12 gives
                            // "11,12".
                            for (int j = 0; j < response.getData().size(); j++) {
                                imageUrls.add(response.getData().get(j).getImage_url());
                                if (j == 0) {
                                    ids = response.getData().get(j).getImage_id();
                                } else {
                                    ids = ids + "," + response.getData().get(j).getImage_id();
                                }
                            }
                        } else {
                            //当请求为加载更多时
                            for (int j = 0; j < response.getData().size(); j++) {
                                imageUrls.add(response.getData().get(j).getImage_url());
                                ids = ids + "," + response.getData().get(j).getImage_id();
                            }
                            // Keeps `list` in step with the grid so the next load-more uses the
                            // newest last id.
                            list.addAll(response.getData());
                        }
                        // A batch of 10 or more is treated as a sign that more items may exist, so
                        // pull-up is enabled; a batch of 7 leaves only pull-down refresh.
                        if (response.getData() != null && response.getData().size() >= 10) {
                            ptrFrame.setMode(PtrFrameLayout.Mode.BOTH);
                        } else {
                            ptrFrame.setMode(PtrFrameLayout.Mode.REFRESH);
                        }

                        // An empty grid shows the empty layout, hides the grid and disables
                        // load-more. Otherwise the mode is again set from this batch's size.
                        if (imageUrls.size() == 0) {
                            ptrFrame.setMode(PtrFrameLayout.Mode.REFRESH);
                            lyempty.setVisibility(View.VISIBLE);
                            mAdapterView.setVisibility(View.GONE);
                        } else {
                            ptrFrame.setMode(response.getData().size() >= 10 ? PtrFrameLayout.Mode.BOTH : PtrFrameLayout.Mode.REFRESH);
                            lyempty.setVisibility(View.GONE);
                            mAdapterView.setVisibility(View.VISIBLE);
                        }
                        // Needed because `imageUrls` was changed in place.
                        adapter.notifyDataSetChanged();
                        // Ends the pull animation for both refresh and load-more.
                        ptrFrame.refreshComplete();
                    }
                } catch (Exception e) {
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or parse error, dismisses the dialog, stops the pull animation and
                // shows the message that MyVolleyError builds from the error.
                Utils.stopProgressDialog();
                ptrFrame.refreshComplete();
                MyVolleyError volleyError = new MyVolleyError();
                Utils.toast(mContext, volleyError.getError(error));
            }
        });
        // Queues the request and returns at once; the callbacks above run later.
        mVollyQueue.add(postrequest);
    }

    /**
     * Starts a picker by code. The gallery code opens a GET_CONTENT chooser for images. The camera
     * code asks the camera to write to the fixed file from getImageUri, so the photo is read from
     * that file rather than from the result intent. Any other value does nothing.
     */
    private void getHeader(int intSex) {
        switch (intSex) {
            case GALLERY_REQUEST_CODE: { // 相册选图
                Intent gallery_intent = new Intent(Intent.ACTION_GET_CONTENT);
                gallery_intent.setType("image/*");
                startActivityForResult(gallery_intent, GALLERY_REQUEST_CODE);
                break;
            }
            case CAMERA_REQUEST_CODE: { // 相机拍照
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
                startActivityForResult(cameraintent, CAMERA_REQUEST_CODE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * PS:封装一个图片切割的方法
     *
     * @param uri
     */
    public void resizeImage(Uri uri) {
        // Starts a crop of `uri` and writes the output to the same fixed file used by the camera.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    /**
     * Description:获取Uri，以指定照相之后图片的路径
     *
     * @return
     */
    private Uri getImageUri() {
        // Returns the same file Uri on every call, so the camera's output path and the path read
        // back in onActivityResult match.
        Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
        return imageUri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(requestCode + " " + resultCode);
        // Results other than OK, such as a cancelled picker, are ignored.
        if (resultCode == PhotoManage_Activity.this.RESULT_OK) {
            switch (requestCode) {
                case GALLERY_REQUEST_CODE: {
                    // A gallery result carries the chosen image's Uri in `data`.
                    Logger.d(data.getData().getPath().toString());
                    setHeaderBitmap(data.getData());
                    break;
                }
                case CAMERA_REQUEST_CODE: {
                    // The camera wrote its photo to the getImageUri file, so that file's path is
                    // passed to the publish screen.
                    Intent intent = new Intent(mContext, Fabu_Activity.class);
                    intent.putExtra("url", getImageUri().getPath().toString());
                    startActivity(intent);
                    break;
                }
            }
        }

    }

    // 取得所选图片的路径并打开图片页面
    private void setHeaderBitmap(Uri url) {
        ArrayList<String> pics = new ArrayList<String>();
        pics.add(url.getPath().toString());
        Logger.d(url);
        Logger.d(url.getPath().toString());
        // Rewrites the storage prefix: "/storage/emulated/0/DCIM/a.jpg" splits into "/storage/"
        // and "/DCIM/a.jpg", which gives "/sdcard/DCIM/a.jpg". A null path is passed on unchanged.
        String path = Utils.getPathByUri(this, url);
        if (path != null && path.contains("emulated/0")) {
            path = "/sdcard" + path.split("emulated/0")[1];
        }
        // Opens the publish screen for the resolved file, with type "1" and an empty id.
        Intent intent = new Intent(mContext, Fabu_Activity.class);
        intent.putExtra("type", "1");
        intent.putExtra("id", "");
        intent.putExtra("url", path);
        startActivity(intent);
    }

    // 传入Uri返回Bitmap
    private Bitmap getBitmapFromUri(Uri uri) {
        // Decodes the whole image through the content resolver. On any failure it logs the error,
        // shows a toast and returns null, so callers must handle null.
        try {
            // 读取uri所在的图片
            Bitmap bitmap = MediaStore.Images.Media
                    .getBitmap(this.getContentResolver(), uri);
            return bitmap;
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Utils.toast(mContext, e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the first load happens here. The grid also reloads
        // for the current `type`, without a progress dialog, every time the screen comes back into
        // view, for example after returning from Newpic_Activity or Fabu_Activity.
        initData("", "");
    }
}
