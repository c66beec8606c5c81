/*
 * Lets the user view and edit a profile (avatar, name, region and a text field), prefilled from
 * intent extras, and save it to the server. An avatar comes either from the image selector, with
 * its path in picurl and photo set to "0", or from the camera followed by a crop into header.jpg,
 * with its path in path and photo set to "1". Either way, imgData fetches an upload key and token,
 * setimg uploads the file with the Qiniu UploadManager, and headurl and key are updated. Name and
 * region come back from child screens through onActivityResult. Save runs initData, which posts
 * every current field and, on success, broadcasts MessageEvent.PERSONALSET on EventBus and
 * finishes.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.Macros;
import com.valnoro.picpas.Utils.MessageEvent;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.activity.DiquActivity;
import com.valnoro.picpas.bean.GetBaseBean;
import com.valnoro.picpas.bean.Getphotobean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.squareup.picasso.Picasso;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class Personal_Activity extends Activity {
    private ImageView personalback, phead, yuan;
    private RelativeLayout rladd, rlpersonal;
    private TextView baocun, pname, ptext;
    private EditText padd;
    private PopupWindow photo_pop = null;
    private Intent intent;
    private Context mContext;
    private View parentView;
    private RelativeLayout photo_popup;
    /**
     * Shared Volley queue taken from MyVolley when the activity is constructed; both server
     * requests are added to it.
     */
    private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
    private ImgSelConfig config;
    /**
     * Profile values sent by initData, empty until filled from intent extras, a region pick or a
     * finished token request. photo is null until a popup button sets it to "0" (selector) or "1"
     * (camera), and setimg uses it to choose between picurl and path.
     */
    private String headurl = "", pro = "", add = "", key = "", photo;
    /**
     * Request codes for the system camera, gallery and crop screens. onActivityResult matches on
     * them only when resultCode is RESULT_OK.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLERY_REQUEST_CODE = 0;
    private static final int RESIZE_REQUEST_CODE = 6;
    /**
     * The camera output, crop input and crop output all use this one name in the external storage
     * root, so each new shot overwrites the previous one.
     */
    private static final String IMAGE_FILE_NAME = "header.jpg";

    /*  七牛上传    */
    protected static final int UPLOAD_FILE_DONE = 2;      //  上传文件结果
    protected static final int TO_UPLOAD_FILE = 1;        //  上传文件
    private static String fileName;
    public static final int UPLOAD_SUCCESS_CODE = 1;
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;
    private static final int UPLOAD_INIT_PROCESS = 4;
    private static final int UPLOAD_IN_PROCESS = 5;
    /*  多图片选择    */
    private ArrayList<String> fileList;
    public static final int TO_SELECT_PHOTO = 3;
    /**
     * Static handlers are bound to the looper of the thread that initialises the class.
     * setHeaderBitmap and setimg post back to them from worker threads.
     */
    private static Handler handler = new Handler();         // 在主方法开始实例化一个handler
    private static Handler handler1 = new Handler();

    /**
     * Shares the value 1 with CAMERA_REQUEST_CODE, so getHeader(TAKE_PICTURE) reaches the camera
     * case.
     */
    private static final int TAKE_PICTURE = 1;

    private String path;
    private Uri imguri;
    private File file;
    String picurl;
    /**
     * The image selector calls this for each picture it draws, and it loads the path with Glide.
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
        // The inflated root is kept in parentView because the avatar popup later needs it as the
        // anchor for showAtLocation.
        parentView = getLayoutInflater().inflate(R.layout.personal_activity, null);
        this.setContentView(parentView);
        mContext = this;
        // maxNum(1) limits a pick to one image even with multiSelect on. needCrop(false) means
        // cropSize is not applied, and needCamera(true) puts a camera entry first in the grid.
        config = new ImgSelConfig.Builder(loader)
                .multiSelect(true)// 多选
                .btnBgColor(Color.parseColor("#00000000"))
                .btnTextColor(0xFFFFFFFF)
                .statusBarColor(Color.parseColor("#000000"))
                .backResId(R.drawable.back)
                .title("图片")
                .titleColor(0xFFFFFFFF)
                .titleBgColor(Color.parseColor("#000000"))
                .cropSize(1, 1, 200, 200)
                .needCrop(false)
                // 第一个是否显示相机
                .needCamera(true)
                .maxNum(1)
                .build();
        setview();
    }

    /*-------------------------------------------------------控件初始化------------------------------------------------------------*/

    private void setview() {
        personalback = (ImageView) findViewById(R.id.personalback);
        phead = (ImageView) findViewById(R.id.phead);
        yuan = (ImageView) findViewById(R.id.yuan);
        pname = (TextView) findViewById(R.id.pname);
        padd = (EditText) findViewById(R.id.padd);
        ptext = (TextView) findViewById(R.id.ptext);
        baocun = (TextView) findViewById(R.id.baocun);
        rladd = (RelativeLayout) findViewById(R.id.rladd);
        // headurl and the shown avatar both come from the img extra only when it is non-empty, so
        // saving without a new upload resends the existing URL.
        if (getIntent().getStringExtra("img") != null && getIntent().getStringExtra("img").length() > 0) {
            headurl = getIntent().getStringExtra("img");
            Picasso.with(mContext).load(getIntent().getStringExtra("img")).error(R.drawable.normal_bg).into(phead);
        }
        if (getIntent().getStringExtra("name") != null) {

            pname.setText(getIntent().getStringExtra("name"));
        }
        // With a pro extra, the region field shows "pro add" and the yuan marker is hidden.
        // Without it, the placeholder 城市 is shown, yuan stays visible, and pro and add stay empty
        // for saving.
        if (getIntent().getStringExtra("pro") != null) {
            padd.setText(getIntent().getStringExtra("pro") + " " + getIntent().getStringExtra("add"));
            pro = getIntent().getStringExtra("pro");
            add = getIntent().getStringExtra("add");
            Logger.d(getIntent().getStringExtra("add"));
            yuan.setVisibility(View.GONE);
        } else {
            padd.setText("城市");
            yuan.setVisibility(View.VISIBLE);
        }
        if (getIntent().getStringExtra("text") != null) {
            ptext.setText(getIntent().getStringExtra("text"));
        }
        rlpersonal = (RelativeLayout) findViewById(R.id.rlpersonal);

        personalback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Personal_Activity.this.finish();
            }
        });

        // Opens the region picker with request code 100. Its answer is read in the resultCode 100
        // branch of onActivityResult.
        rladd.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String addresscode = "";
                intent = new Intent(mContext, DiquActivity.class);
                if (TextUtils.isEmpty(addresscode)) {
                    intent.putExtra("addresscode", "");
                } else {
                    intent.putExtra("addresscode", addresscode);
                }
                startActivityForResult(intent, 100);

            }
        });

        // Opens the name editor with the current name. onActivityResult reads the new name when
        // resultCode is 10.
        rlpersonal.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, ChangePersonal_Activity.class);
                intent.putExtra("name", pname.getText().toString());
                startActivityForResult(intent, 101);
            }
        });

        // The progress dialog started here is closed by initData on a non-success result or a
        // network error. On success the activity finishes instead.
        baocun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.startProgressDialog("保存中", mContext);
                initData();
            }
        });

        // photo_pop and photo_popup are created further down this method. They are only read when
        // the avatar is tapped, by which time setview has returned.
        phead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                photo_pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            }
        });
        photo_pop = new PopupWindow(mContext);
        View photoview = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        photo_popup = (RelativeLayout) photoview.findViewById(R.id.parent);
        photo_pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        photo_pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the focusable, outside-touchable popup close when the user
        // touches outside it.
        photo_pop.setBackgroundDrawable(new BitmapDrawable());
        photo_pop.setFocusable(true);
        photo_pop.setOutsideTouchable(true);
        photo_pop.setContentView(photoview);
        RelativeLayout photoparent = (RelativeLayout) photoview.findViewById(R.id.parent);
        Button bt8 = (Button) photoview.findViewById(R.id.item_popupwindows_camera);
        Button bt9 = (Button) photoview.findViewById(R.id.item_popupwindows_Photo);
        Button bt10 = (Button) photoview.findViewById(R.id.item_popupwindows_cancel);
        // Camera route: photo "1" makes setimg upload the cropped header.jpg from path.
        bt8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo = "1";
                getHeader(TAKE_PICTURE);
                photo_pop.dismiss();
                photo_popup.clearAnimation();
            }
        });
        // Selector route: photo "0" makes setimg upload picurl. The chosen path returns under
        // Macros.MultiImageChooserResult.
        bt9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo = "0";
                ImgSelActivity.startActivity(Personal_Activity.this, config, Macros.MultiImageChooserResult);
                photo_pop.dismiss();
                photo_popup.clearAnimation();
            }
        });
        bt10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo_pop.dismiss();
                photo_popup.clearAnimation();
            }
        });
        // Tapping the popup's root layout closes it the same way the cancel button does.
        photoparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo_pop.dismiss();
                photo_popup.clearAnimation();
            }
        });
    }

    /*-------------------------------------------------------保存逻辑------------------------------------------------------------*/
    /*-----------
     * 网络取 错误返回值处理
     * -------------*/
    private void initData() {
        // Sends every editable field in one request, with an empty string in one slot of
        // getUpdateUserinfo. Result "1" shows a success toast, "3" shows the server message in a
        // dialog, and anything else shows it as a toast.
        NetWorkStub stub = new NetWorkBuilder();
        GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<GetBaseBean>("https://api.photo-app.example/index.php/UpdateUserinfo", GetBaseBean.class,
                stub.getUpdateUserinfo(Utils.getUserId(mContext), Utils.getToken(mContext), ptext.getText().toString(),
                        headurl, pname.getText().toString(), add, "", pro, key), new Response.Listener<GetBaseBean>() {
            @Override
            public void onResponse(GetBaseBean arg0) {
                try {
                    if (arg0.getResult() != null && !arg0.getResult().equals("") && arg0.getResult().equals("1")) {
                        Utils.toast(mContext, "个人资料保存成功");
                        // Listeners for PERSONALSET are notified before finish. The dialog is not
                        // stopped on this branch.
                        EventBus.getDefault().post(MessageEvent.PERSONALSET);
                        finish();
                    } else if ("3".equals(arg0.getResult())) {
                        Utils.stopProgressDialog();
                        Utils.showDialog(arg0.getMsg(), mContext);
                    } else {
                        Utils.stopProgressDialog();
                        Utils.toast(mContext, arg0.getMsg());
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(arg0));
            }
        });
        mVollyQueue.add(postrequest);
    }

    /**
     * Asks the server for an upload key, a token and a base URL for the "avatar" type. On result
     * "1" it starts the upload through setimg, and any other result or a network error closes the
     * caller's progress dialog here.
     */
    private void imgData() {
        NetWorkStub stub = new NetWorkBuilder();
        GsonPostRequest<Getphotobean> postrequest = new GsonPostRequest<Getphotobean>("https://api.photo-app.example/index.php/UploadFile/getQiniuToken", Getphotobean.class,
                stub.getGetUploadFile(Utils.getUserId(mContext), Utils.getToken(mContext), "avatar"), new Response.Listener<Getphotobean>() {
            @Override
            public void onResponse(Getphotobean arg0) {
                try {
                    if (arg0.getResult() != null && !arg0.getResult().equals("") && arg0.getResult().equals("1")) {
                        // setimg only queues the upload on handler1, so the assignments below to
                        // headurl and key finish before the upload's completion callback reads
                        // headurl.
                        setimg(arg0.getData().getKey(), arg0.getData().getToken());
                        headurl = arg0.getData().getQiniu_url() + arg0.getData().getKey();
                        key = arg0.getData().getKey();
                        // key is kept for initData and also stored through Utils.saveNewMessage.
                        Utils.saveNewMessage(mContext, key);

                    } else if ("3".equals(arg0.getResult())) {
                        Utils.stopProgressDialog();
                        Utils.showDialog(arg0.getMsg(), mContext);
                    } else {
                        Utils.stopProgressDialog();
                        Utils.toast(mContext, arg0.getMsg());
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(arg0));
            }
        });
        mVollyQueue.add(postrequest);
    }

    /*-------------------------------------------------------跳转页面回调------------------------------------------------------------*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This switch is on resultCode, not requestCode: 10 carries a name extra, and 100 carries
        // address and addressCode extras.
        switch (resultCode) {
            case 10:
                String name = data.getStringExtra("name");
                pname.setText(name);
                break;
            case 100:
                Logger.d(data.getStringExtra("addressCode"));
                // Text before the first 市 becomes add, so "杭州市" gives "杭州". A string without 市 is
                // kept whole.
                String[] replace1 = data.getStringExtra("address").split("市");
                add = replace1[0];
                pro = data.getStringExtra("addressCode");
                // addressCode is used as the province and cut at 省, so "浙江省" gives "浙江".
                String[] replace = pro.split("省");
                pro = replace[0];

                padd.setText(pro + " " + add);
                Toast.makeText(this, pro + " " + add, Toast.LENGTH_SHORT).show();
                break;
        }

        // 结果码为成功时
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                    // The chosen gallery image goes to the crop screen, which writes its output
                    // into header.jpg.
                    resizeImage(data.getData());
                    System.out.println("df==" + data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera wrote to header.jpg, so the crop reads that file and writes its
                    // result back into the same file.
                    resizeImage(getImageUri());
                    break;
                case RESIZE_REQUEST_CODE:
                    // The crop has finished, and header.jpg now holds the square image to upload.
                    setHeaderBitmap();
                    break;
            }
            // Only the first path is used, which matches maxNum(1). The dialog opened here is
            // closed when the upload completes or imgData fails.
            if (requestCode == Macros.MultiImageChooserResult && resultCode == RESULT_OK && data != null) {
                List<String> pathList = data.getStringArrayListExtra("result");
                picurl = "";
                picurl = pathList.get(0);
                Utils.startProgressDialog("上传中", mContext);
                imgData();
            }
        }
    }

    /**
     * 头像
     */
    private void getHeader(int i) {
        // Starts the system picker for GALLERY_REQUEST_CODE, or the camera for TAKE_PICTURE with
        // EXTRA_OUTPUT set, so the full image is written to header.jpg. Any other value does
        // nothing.
        switch (i) {
            case GALLERY_REQUEST_CODE:
                // 相册
                Intent fromAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                fromAlbum.setType("image/*");
                startActivityForResult(fromAlbum, GALLERY_REQUEST_CODE);
                break;
            case TAKE_PICTURE:
                // 相机
                Intent fromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                fromCamera.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
                startActivityForResult(fromCamera, CAMERA_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    public void resizeImage(Uri uri) {
        // Uses the crop intent action with a 1:1 aspect ratio, writes the result to header.jpg,
        // and answers under RESIZE_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    private Uri getImageUri() {
        // Each call reassigns file to the same path, so every caller shares one file.
        file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
        return Uri.fromFile(file);
    }

    private void setHeaderBitmap() {
        Logger.d("设置");
        Uri url = getImageUri();
        ArrayList<String> pics = new ArrayList<String>();
        pics.add(url.getPath().toString());
        // The worker thread only posts the dialog start back to handler. imgData below runs
        // directly on the calling thread, so its request may be queued before the dialog shows.
        new Thread(new Runnable() {   //开启线程
            @Override
            public void run() {

                handler.post(new Runnable() {  //切回handler所在线程执行
                    @Override
                    public void run() {
                        Utils.startProgressDialog("上传中", mContext);
                    }
                });
            }
        }).start();

        // path must be set before imgData, because setimg reads it for the camera route once the
        // token arrives.
        path = url.getPath().toString();
        imgData();
    }

    /**
     * Shows the upload dialog, then posts the upload from a new thread to handler1.
     * UploadManager.put sends the local file under the server-issued key and token. The completion
     * handler stops the dialog and, if info.isOK(), loads headurl into the avatar. photo "0"
     * uploads picurl, and any other value uploads path.
     */
    private void setimg(final String key, final String token) {
        Utils.startProgressDialog("上传中", mContext);
        new Thread(new Runnable() {   //开启线程
            @Override
            public void run() {

                handler1.post(new Runnable() {  //切回handler所在线程执行
                    @Override
                    public void run() {
                        UploadManager uploadManager = new UploadManager(MyVolley.getUploadConfiguration());
                        if (photo.equals("0")) {
                            uploadManager.put(picurl, key, token, new UpCompletionHandler() {

                                @Override
                                public void complete(String key, ResponseInfo info,
                                                     JSONObject response) {
                                    Utils.stopProgressDialog();
                                    if (info.isOK()) {
                                        Picasso.with(mContext).load(headurl).error(R.drawable.normal_bg).into(phead);
                                    }
                                    Logger.d(key);
                                    Logger.d(info);
                                    Logger.d(response);
                                }
                            }, null);
                        } else {
                            uploadManager.put(path, key, token, new UpCompletionHandler() {

                                @Override
                                public void complete(String key, ResponseInfo info,
                                                     JSONObject response) {
                                    Utils.stopProgressDialog();
                                    if (info.isOK()) {
                                        Picasso.with(mContext).load(headurl).error(R.drawable.normal_bg).into(phead);
                                    }
                                    Logger.d(key);
                                    Logger.d(info);
                                    Logger.d(response);
                                }
                            }, null);
                        }
                    }
                });
            }
        }).start();
    }

    // Bitmap转成byte[]
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes the bitmap losslessly as PNG, so the quality argument of 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Reads the full image behind uri through the content resolver. On any exception it logs the
     * message and uri and returns null, so callers must check for null.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            // 读取uri所指向的图片
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
        }
        return bitmap;
    }
}
