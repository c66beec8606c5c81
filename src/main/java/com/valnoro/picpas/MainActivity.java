/*
 * Runs a five-tab home screen whose fragments come from the layout; one is shown at a time and its
 * tab icon is marked selected. On creation it starts a one-shot Baidu location fix, registers for
 * Tencent push and sends the push token to the server, asks for storage permissions, and builds a
 * bottom popup for taking or choosing a picture. An upload goes from the chosen or shot file to
 * imgData, which fetches an upload key and token, then to setimg, which puts the file on Qiniu
 * storage and broadcasts "NEW_BG". Broadcasts and an EventBus event drive the overlay, the popup
 * and closing; onDestroy undoes what onCreate registers.
 */
package com.valnoro.picpas;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.valnoro.picpas.Find.Newpic_Activity;
import com.valnoro.picpas.Utils.Macros;
import com.valnoro.picpas.Utils.MessageEvent;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.GetBaseBean;
import com.valnoro.picpas.bean.Getphotobean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

    // 使用照相机拍照获取图片
    private static final int TAKE_PICTURE = 1;
    // 裁剪大小
    private static final int RESIZE_REQUEST_CODE = 6;
    protected static final int TO_UPLOAD_FILE = 1;
    protected static final int UPLOAD_FILE_DONE = 2; // 上传服务器完成状

    private static final int UPLOAD_INIT_PROCESS = 4;
    private static final int UPLOAD_IN_PROCESS = 5;
    // 使用照相机拍照获取图片
    private static final int CAMERA_REQUEST_CODE = 1;

    // 使用相册中的图片获取图片
    private static final int GALLERY_REQUEST_CODE = 0;
    //上传服务器响应标志
    public static final int UPLOAD_SUCCESS_CODE = 1;
    /**
     * The response handlers compare result strings "1" and "3" directly; these values match them
     * (success, and an error shown as a dialog).
     */
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;

    private Context mContext;
    /**
     * Holds the push token from getToken's success callback, which is also passed on to settoken.
     */
    private String mToken = "";
    private LocationClient mLocClient;
    /**
     * Created with the activity and registered with mLocClient in onCreate; it receives every fix
     * until the first one stops the client.
     */
    private MainActivity.MyLocationListenner myListener = new MainActivity.MyLocationListenner();
    Uri url;
    private LatLng myLocation;
    private String lng = "";
    private String lat = "";

    private BlurView blurView;
    private ImageView btn1, btn2, btn3, btn4, btn5;//btn3是中间在tab之上的无色无字符的按钮
    private LinearLayout lyxc, lypz, lymain;
    /**
     * Kept index-aligned with textlist, so setTab(i) shows fragment i and marks icon i; both lists
     * must keep the same length and order.
     */
    private List<Fragment> fragmentlist;
    private List<ImageView> textlist;
    private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
    private View parentView;
    private static final String IMAGE_FILE_NAME = "header.jpg";
    private Uri imguri;
    /**
     * Static handler that the background thread in setHeaderBitmap posts to, so the progress
     * dialog is opened through it rather than from that thread.
     */
    private static Handler handler = new Handler();
    private static Handler handler1 = new Handler();
    private File file;
    //所选择的图片地址
    private ArrayList<String> fileList;
    /**
     * File path uploaded by setimg for the camera path; it is set only in setHeaderBitmap and is
     * replaced by picurl when the image selector was used.
     */
    String path;
    /**
     * First path returned by the image selector; setimg uploads it when photo is "0".
     */
    private String picurl;
    public static final int TO_SELECT_PHOTO = 3;

    private PopupWindow photo_pop = null;
    private RelativeLayout photo_popup;
    private static String fileName;
    /**
     * Marks which popup button started the upload: "1" for camera, "0" for the image selector;
     * setimg reads it to choose between path and picurl.
     */
    private String photo;
    /**
     * One listener for all tab icons and the overlay; btn3 opens the blur overlay instead of
     * switching tabs, a click on the overlay hides it, and the two overlay items open
     * Newpic_Activity with tt "0" (lyxc) or "1" (lypz), type "1" and an empty id.
     */
    public View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int selectID = v.getId();
            switch (selectID) {
                case R.id.btn1:
                    setTab(0);
                    break;
                case R.id.btn2:
                    setTab(1);
                    break;
                case R.id.btn3:
                    blurView.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn4:
                    setTab(3);
                    break;
                case R.id.btn5:
                    setTab(4);
                    break;
                case R.id.blurView:
                    blurView.setVisibility(View.GONE);
                    break;
                case R.id.lyxc:
                    Intent intent = new Intent(mContext, Newpic_Activity.class);
                    intent.putExtra("tt", "0");
                    intent.putExtra("type", "1");
                    intent.putExtra("id", "");
                    startActivity(intent);
                    break;
                case R.id.lypz:
                    Intent intent2 = new Intent(mContext, Newpic_Activity.class);
                    intent2.putExtra("tt", "1");
                    intent2.putExtra("type", "1");
                    intent2.putExtra("id", "");
                    startActivity(intent2);
                    break;
            }

        }

    };
    /**
     * On a "CHANGEBG" broadcast, slides the picture popup in and shows it at the bottom of
     * parentView, so onCreate must have built photo_pop and photo_popup first.
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            photo_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.activity_translate_in));
            photo_pop.showAtLocation(parentView, Gravity.BOTTOM, 0,
                    0);
        }
    };
    /**
     * On a "TAG_HOME_TAB" broadcast, shows the same blur overlay that btn3 opens.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            blurView.setVisibility(View.VISIBLE);
        }
    };
    private ImgSelConfig config;


    /**
     * Hands image loading in the selector to Glide, loading each path straight into the given
     * view.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept so photo_pop can be shown anchored to it later.
        parentView = getLayoutInflater().inflate(R.layout.activity_main, null);
        setContentView(parentView);
        mContext = this;

        // Multi-select is on but maxNum is 1, so the selector returns at most one path, which is
        // why onActivityResult reads only index 0; the camera entry is offered and cropping is
        // off.
        config = new ImgSelConfig.Builder(loader)
                .multiSelect(true)
                .btnBgColor(Color.parseColor("#00000000"))
                .btnTextColor(Color.WHITE)
                .statusBarColor(Color.parseColor("#000000"))
                .backResId(R.drawable.back)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#000000"))
                .cropSize(1, 1, 200, 200)
                .needCrop(false)
                .needCamera(true)
                .maxNum(1)
                .build();
        // High-accuracy mode with GPS, bd09ll coordinates and a 1000 ms scan interval; the
        // listener stops the client after the first fix, so later intervals only run until then.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        int span = 1000;
        option.setScanSpan(span);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // Fragment order fixes the tab indexes: 0 find, 1 gz, 2 fb, 3 xq, 4 Mine, 5 photo;
        // findFragmentById returns null for an id missing from the layout, and setTab would then
        // pass null to show or hide.
        fragmentlist = new ArrayList<>();
        FragmentManager fm = getSupportFragmentManager();
        fragmentlist.add(fm.findFragmentById(R.id.find));
        fragmentlist.add(fm.findFragmentById(R.id.gz));
        fragmentlist.add(fm.findFragmentById(R.id.fb));
        fragmentlist.add(fm.findFragmentById(R.id.xq));
        fragmentlist.add(fm.findFragmentById(R.id.Mine));
        fragmentlist.add(fm.findFragmentById(R.id.photo));

        btn1 = (ImageView) findViewById(R.id.btn1);
        btn2 = (ImageView) findViewById(R.id.btn2);
        btn3 = (ImageView) findViewById(R.id.btn3);
        btn4 = (ImageView) findViewById(R.id.btn4);
        btn5 = (ImageView) findViewById(R.id.btn5);
        blurView = (BlurView) findViewById(R.id.blurView);

        lyxc = (LinearLayout) findViewById(R.id.lyxc);
        lypz = (LinearLayout) findViewById(R.id.lypz);
        lymain = (LinearLayout) findViewById(R.id.lymain);

        btn1.setOnClickListener(mListener);
        btn2.setOnClickListener(mListener);
        btn3.setOnClickListener(mListener);
        btn4.setOnClickListener(mListener);
        btn5.setOnClickListener(mListener);
        lyxc.setOnClickListener(mListener);
        lypz.setOnClickListener(mListener);
        blurView.setOnClickListener(mListener);
        // btn3 is added twice so this list matches the six fragments; index 5 (photo) has no icon
        // of its own and reuses btn3.
        textlist = new ArrayList<>();
        textlist.add(btn1);
        textlist.add(btn2);
        textlist.add(btn3);
        textlist.add(btn4);
        textlist.add(btn5);
        textlist.add(btn3);
        // Opens on index 3, the xq fragment with btn4 selected, and hides the other five.
        setTab(3);
        stitt();//获取权限

        Utils.saveIsCheck(mContext, true);
        // The popup fills the width and wraps its height; it is focusable and closes on outside
        // touches.
        photo_pop = new PopupWindow(mContext);
        View photoview = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        photo_popup = (RelativeLayout) photoview.
                findViewById(R.id.parent);
        photo_pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        photo_pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The popup gets an empty background drawable; on older platform versions PopupWindow
        // needs a background for outside touches to close it.
        photo_pop.setBackgroundDrawable(new BitmapDrawable());
        photo_pop.setFocusable(true);
        photo_pop.setOutsideTouchable(true);
        photo_pop.setContentView(photoview);

        RelativeLayout layout = (RelativeLayout) photoview
                .findViewById(R.id.parent);

        Button bt8 = (Button) photoview
                .findViewById(R.id.item_popupwindows_camera);
        Button bt9 = (Button) photoview
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt10 = (Button) photoview
                .findViewById(R.id.item_popupwindows_cancel);



        // Camera button: getHeader starts the camera writing into header.jpg, and photo is set to
        // "1" before the result arrives, so setimg later uploads path.
        bt8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 拍照获取图片
                getHeader(CAMERA_REQUEST_CODE);
                photo = "1";
                photo_pop.dismiss();
                photo_popup.clearAnimation();
            }
        });
        // Gallery button: sets photo to "0" first, then opens the image selector with
        // Macros.MultiImageChooserResult as request code, so its result is handled by the second
        // check in onActivityResult.
        bt9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                photo = "0";
                //进入相册
                ImgSelActivity.startActivity(MainActivity.this, config, Macros.MultiImageChooserResult);
                photo_pop.dismiss();
                photo_popup.clearAnimation();
            }
        });
        bt10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                photo_pop.dismiss();
                photo_popup.clearAnimation();
            }
        });
        // Receivers and the EventBus subscription are registered last, after the blur view and
        // popup they touch exist; onDestroy unregisters both.
        registerBoradcastReceiver();
        EventBus.getDefault().register(this);
        getToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // What onCreate registered and started ends with the activity.
        mContext.unregisterReceiver(mBroadcastReceiver);
        mContext.unregisterReceiver(mBroadcast);
        EventBus.getDefault().unregister(this);
        mLocClient.stop();
    }
    /**
     * Registers two receivers on the activity context for app-defined actions: "TAG_HOME_TAB"
     * opens the overlay, "CHANGEBG" opens the picture popup.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("TAG_HOME_TAB");
        // 注册广播
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);

        IntentFilter myIntent = new IntentFilter();
        myIntent.addAction("CHANGEBG");
        // 注册广播
        mContext.registerReceiver(mBroadcast, myIntent);
    }



    /**
     * Blurs the activity's content view behind blurView at radius 13, drawing the window
     * background where content is transparent, then shows the overlay.
     */
    public void showBlurView() {
        //背景虚化
        View decorView = getWindow().getDecorView();
        View rootView = decorView.findViewById(android.R.id.content);

        Drawable windowBackground = decorView.getBackground();
        blurView.setupWith(rootView)
                .windowBackground(windowBackground)
                .blurAlgorithm(new RenderScriptBlur(this, true))
                .blurRadius(13);
        blurView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs one transaction that shows the fragment at index and hides all others, and sets each
     * icon's selected state to match. Because btn3 sits at indexes 2 and 5, its state is set twice
     * per call and the index-5 pass is the one that remains.
     */
    private void setTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        for (int i = 0; i < fragmentlist.size(); i++) {
            if (i == index) {
                trans.show(fragmentlist.get(i));
                textlist.get(i).setSelected(true);
            } else {
                trans.hide(fragmentlist.get(i));
                textlist.get(i).setSelected(false);
            }
        }
        trans.commit();
    }

    /**
     * Delivered on the main thread; only MessageEvent.GETOUT closes the activity, any other event
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event == MessageEvent.GETOUT) {
            finish();
        }
    }


    /**
     * Registers with Tencent push; on success data.toString() is taken as the device token, logged
     * and sent to the server by settoken, and on failure the message is toasted.
     */
    private void getToken() {
        XGPushManager.registerPush(getApplicationContext(),
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        mToken = data.toString();
                        Logger.d(mToken);
                        settoken(mToken);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Utils.toast(mContext, "" + msg);
                    }
                });
    }

    /**
     * The switch handles only RESULT_OK results from the camera, gallery and crop codes: gallery
     * and camera results go to the crop step, and the crop result starts the upload. The image
     * selector result is checked separately below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                    resizeImage(data.getData());

                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera wrote into the file from getImageUri, so that same file is passed
                    // to the crop step.
                    resizeImage(getImageUri());
                    break;
                // The crop step wrote its output over header.jpg, which setHeaderBitmap then
                // uploads.
                case RESIZE_REQUEST_CODE:

                    // 上传图像文件到服务器
                    setHeaderBitmap();

                    break;
            }
        // The selector returns its paths under "result"; the first one becomes picurl, a progress
        // dialog opens and imgData starts the upload, with setimg reading picurl because photo is
        // "0".
        if (requestCode==Macros.MultiImageChooserResult&&resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            picurl = "";
            picurl = pathList.get(0);
            Utils.startProgressDialog("上传中",mContext);
            imgData();
        }
    }

    /**
     * Starts the gallery picker or the camera by tag; for the camera, EXTRA_OUTPUT points at
     * header.jpg so the full picture is written there instead of being returned in the Intent.
     */
    private void getHeader(int tag) {
        switch (tag) {
            case GALLERY_REQUEST_CODE:
                // 从相册中获取
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, GALLERY_REQUEST_CODE);
                break;

            case CAMERA_REQUEST_CODE:
                // 从相机获取
                Intent cameraIntent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
                break;
        }

    }

    /**
     * 裁剪原始的图片
     */
    public void resizeImage(Uri uri) {

        // Sends the picture to the system crop action with its output set to header.jpg, so for
        // the camera path the crop reads and overwrites the same file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    /**
     * 返回Uri对象
     */
    private Uri getImageUri() {

        // Each call rebuilds the same header.jpg file in the external storage root and stores it
        // in file; camera, crop and upload all meet at this one location.
        file = new File(Environment.getExternalStorageDirectory(),
                IMAGE_FILE_NAME);
        return Uri.fromFile(file);
    }

    /**
     * 设置头像图片2
     */
    private void setHeaderBitmap() {

        // The cropped picture is read back from header.jpg, not from the crop result Intent.
        url = getImageUri();

        ArrayList<String> pics = new ArrayList<String>();
        pics.add(url.getPath().toString());
        // The thread only posts the progress dialog back through the static handler; imgData below
        // runs at once on the calling thread without waiting for it.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        Utils.startProgressDialog("上传中",mContext);
                    }
                });
            }
        };
        new Thread(runnable).start();
        // The camera or crop file path becomes path, which setimg uploads unless photo is "0".
        path = url.getPath().toString();
        imgData();

    }

    /**
     * Asks the server for a Qiniu upload key and token, sending the user id, the saved login token
     * and the "user-bg" kind; the response decides whether the upload goes ahead.
     */
    private void imgData() {

        Class c = Getphotobean.class;
        NetWorkStub stub = new NetWorkBuilder();
        // The request goes on the shared Volley queue, so the callbacks below run on the main
        // thread.
        GsonPostRequest<Getphotobean> postrequest = new GsonPostRequest<Getphotobean>("https://api.photo-app.example/index.php/UploadFile/getQiniuToken",
                c,
                stub.getGetUploadFile(Utils.getUserId(mContext), Utils.getToken(mContext), "user-bg"),
                new Response.Listener<Getphotobean>() {
                    @Override
                    public void onResponse(Getphotobean response) {
                        try {
                            // Only result "1" continues to setimg, with the progress dialog still
                            // open until the upload completes; "3" closes it and shows the message
                            // as a dialog, and any other result closes it and toasts the message.
                            // Exceptions while reading the response are caught and ignored.
                            if (response.getResult() != null
                                    && !response.getResult().equals("")
                                    && response.getResult().equals("1")) {
                                setimg(response.getData().getKey(), response.getData().getToken());
                            } else if ("3".equals(response.getResult())) {
                                // A network or parse error closes the dialog and toasts the text
                                // MyVolleyError derives from it.
                                Utils.stopProgressDialog();
                                Utils.showDialog(response.getMsg(), mContext);
                            } else {
                                Utils.stopProgressDialog();
                                // 否则Toast的形式显示给客户端
                                Utils.toast(mContext, response.getMsg());
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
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
     * Posts the push token with the user id; result "1" is only logged, "3" shows the message as a
     * dialog and anything else is toasted, with no progress dialog involved.
     */
    private void settoken(String token) {

        Class c = GetBaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<GetBaseBean>("https://api.photo-app.example/index.php/UpdateToken",
                c,
                stub.getUpdateToken(Utils.getUserId(mContext), token),
                new Response.Listener<GetBaseBean>() {
                    @Override
                    public void onResponse(GetBaseBean response) {
                        try {
                            if (response.getResult() != null
                                    && !response.getResult().equals("")
                                    && response.getResult().equals("1")) {

                                Logger.d("Token发送成功");
                            } else if ("3".equals(response.getResult())) {
                                Utils.showDialog(response.getMsg(), mContext);
                            } else {
                                // 否则Toast的形式显示给客户端
                                Utils.toast(mContext, response.getMsg());
                            }
                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyVolleyError aMyVolleyError = new MyVolleyError();
                        Utils.toast(mContext, aMyVolleyError.getError(error));

                    }
                });

        mVollyQueue.add(postrequest);
    }

    /**
     * Receives the key from imgData as Atoken and the upload token as path2, and puts the local
     * file on Qiniu storage under that key.
     */
    private void setimg(String Atoken, String path2) {
        UploadManager uploadManager = new UploadManager(MyVolley.getUploadConfiguration());
        // photo "0" means the image selector was used, so picurl replaces path; for the camera
        // path, path already holds header.jpg.
        if (photo.equals("0")){
            path = picurl;
        }

        // Qiniu's put takes the file path, key and token; the null last argument uploads with
        // default options.
        uploadManager.put(path, Atoken, path2, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                if (info.isOK()) {

                }
                // Runs whether or not info.isOK() is true: the dialog closes and "NEW_BG" is
                // broadcast either way.
                Utils.stopProgressDialog();
                Intent intent = new Intent("NEW_BG");
                sendBroadcast(intent);
            }
        }, null);
    }

    /**
     * Checks read and write storage access at startup; if either is not granted, it may ask for
     * both in one prompt.
     */
    private void stitt() {
        if (ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            int REQUEST_EXTERNAL_STORAGE = 1;
            String[] PERMISSIONS_STORAGE = {
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            int permission = ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // The prompt appears only when write access is not granted, asking for read and write
            // together with request code 1.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        this,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        }
    }
    /**
     * 定位SDK监听函数
     */
    private class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {

                new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // Only the first fix is kept and saved as strings, so the client is stopped then.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    mLocClient.stop();
                    myLocation = new LatLng(
                            location.getLatitude(), location.getLongitude());
                    Logger.d(location.getLatitude() + "   " + location.getLongitude());

                    // Latitude and longitude are saved as decimal strings by plain concatenation,
                    // for example 31.23 becomes "31.23".
                    Utils.saveLatitude(mContext, location.getLatitude() + "");
                    Utils.savelongitude(mContext, location.getLongitude() + "");
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }
    /**
     * Starts true so the listener acts on the first non-null fix only; it is set false there and
     * never reset, so later fixes are ignored.
     */
    private boolean isFirstLoc = true;
}
