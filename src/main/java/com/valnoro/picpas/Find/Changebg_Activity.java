/*
 * Drives a chain of system activities: onCreate opens either the gallery or the camera depending
 * on the "type" extra. Each result comes back through onActivityResult, which passes it on to the
 * crop screen and then to setHeaderBitmap. Every step reads and writes one fixed file on external
 * storage, which getImageUri recreates each time and stores in the file field. setHeaderBitmap
 * records that file's path, asks the server for an upload key and token in imgData, and setimg
 * then sends the file. The public URL built in bgurl is saved and announced only from setimg's
 * completion handler.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MessageEvent;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.Getphotobean;
import com.valnoro.picpas.bean.GsonPostRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Picks a background image from the gallery or camera, crops it, gets an upload token from the
 * server, uploads the file to Qiniu and, once it is stored, posts MessageEvent.CHANGE before finishing.
 */
public class Changebg_Activity extends Activity {
    private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
    private Intent intent;
    private Uri imguri;


    /**
     * 拍照
     */
    private final static int TAKE_PICTURE = 1;
    private File file;
    /**
     * Camera, crop and upload all use this one name, so each new pick overwrites the previous
     * image.
     */
    private static final String IMAGE_FILE_NAME = "header" + ".jpg";

    /**
     * 请求码
     */
    private static final int GALLERY_REQUEST_CODE = 0;    //  相册选图标记
    private static final int CAMERA_REQUEST_CODE = 1;    //  相机拍照标记
    /**
     * These request codes must stay distinct from each other, because onActivityResult routes on
     * them alone.
     */
    private static final int RESIZE_REQUEST_CODE = 6;    //  调整图片大小标记
    /**
     * 上传
     */
    // 上传服务器错误
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;
    // 上传服务器成功
    public static final int UPLOAD_SUCCESS_CODE = 1;
    protected static final int UPLOAD_FILE_DONE = 2;
    public static final int TO_SELECT_PHOTO = 3;//选择本地图片
    protected static final int TO_UPLOAD_FILE = 1;
    private static final int UPLOAD_INIT_PROCESS = 4;
    private static final int UPLOAD_IN_PROCESS = 5;
    private static String fileName;
    private Context mContext;
    private ArrayList<String> fileList;
    /**
     * setHeaderBitmap posts to this static handler to show the progress dialog.
     */
    private static Handler handler = new Handler();
    private static Handler handler1 = new Handler();
    Uri url;
    String path;
    /**
     * Stays empty until a token response with result "1" fills it.
     */
    private String bgurl="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_fragment);
        mContext = this;
        intent = getIntent();
        // "0" opens the gallery; any other value opens the camera.
        if(intent.getStringExtra("type").equals("0")){
            getHeader(0);
        }else{
            getHeader(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick, crop or capture does nothing here, and the screen stays open
        // with its layout.
        if (resultCode == Activity.RESULT_OK) { // 如果返回码是可以用的
            switch (requestCode) {
                case GALLERY_REQUEST_CODE:    //  调用相册后返回
                    // The gallery returns the chosen image as the Intent's data URI; the camera
                    // branch ignores data and reads the file it was told to write via
                    // EXTRA_OUTPUT.
                    resizeImage(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:   //  调用相机后返回
                    resizeImage(getImageUri());
                    break;
                case RESIZE_REQUEST_CODE:   //  调用图片缩放后返回
                    // The crop screen wrote its result to the fixed file, so that file is what
                    // gets uploaded.
                    setHeaderBitmap();
                    break;
            }
        }
    }
    /**
     * 打开相册或相机选择背景图
     */
    private void getHeader(int tag) {
        switch (tag) {
            case 0:   //  相册
                Intent i1 = new Intent(Intent.ACTION_GET_CONTENT);    //  打开相册
                i1.setType("image/*");    //  设置类型为图片
                startActivityForResult(i1, GALLERY_REQUEST_CODE);   //  设置回调码
                break;
            case 1:   //  拍照
                Intent i2 = new Intent("android.media.action.IMAGE_CAPTURE");    //  打开照相机
                // The camera writes the full photo to the fixed file instead of returning a
                // thumbnail.
                i2.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());    //  指定下面缩放图片的路径
                startActivityForResult(i2, CAMERA_REQUEST_CODE);   //  设置回调码
                break;

        }
    }
    public void resizeImage(Uri uri) {
        // The crop input is the picked URI and the output is always the fixed file; after a camera
        // capture both point to the same file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    /**
     * 背景图片的保存路径
     *
     * @return
     */
    private Uri getImageUri() {
        // Builds the same path on every call and also refreshes the file field as a side effect.
        file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
        return Uri.fromFile(file);
    }

    /**
     * 裁剪后上传图片
     */
    private void setHeaderBitmap() {
        url = getImageUri();
        ArrayList<String> pics = new ArrayList<String>();
        pics.add(url.getPath().toString());
        // The new thread only posts the dialog to the handler. imgData below runs at once, without
        // waiting for the dialog to appear.
        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {    //  在界面上显示进度框
                    public void run() {
                        Utils.startProgressDialog("上传中", mContext);
                    }
                });
            }
        }).start();
        // setimg reads this field later as the local file to upload, so it must be set before the
        // token request returns.
        path = url.getPath().toString();
        imgData();
    }

    /**
     * 根据Uri获取图片
     *
     * @param uri
     * @return
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            // On failure the error is logged and null is returned, so callers must handle a null
            // bitmap.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 获取七牛上传凭证
     */
    private void imgData() {
        Class c = Getphotobean.class;
        NetWorkStub stub = new NetWorkBuilder();
        // The stub builds the body from the user id, the token and the fixed upload category
        // "user-bg". The reply is parsed into Getphotobean.
        GsonPostRequest<Getphotobean> postrequest = new GsonPostRequest<>(
                "https://api.photoshare.example/index.php/UploadFile/getQiniuToken",
                c,
                stub.getGetUploadFile(
                        Utils.getUserId(mContext),
                        Utils.getToken(mContext),
                        "user-bg"),
                new Response.Listener<Getphotobean>() {
                    @Override
                    public void onResponse(Getphotobean response) {
                        try {
                            // Result "1" carries the storage key and upload token; the progress
                            // dialog stays open until setimg's completion handler closes it.
                            if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                                setimg(response.getData().getKey(),response.getData().getToken()) ;
                                // setimg only starts the upload, and its completion handler reads
                                // bgurl later, so this line must run before that handler does. The
                                // URL is the storage base followed by the key, e.g. base "B/" and
                                // key "k1" give "B/k1".
                                bgurl = response.getData().getQiniu_url()+response.getData().getKey();
                                // The background URL is saved locally once the upload has
                                // succeeded (in setimg).
                            } else if ("3".equals(response.getResult())) {
                                // Result "3" closes the dialog and shows the server message in a
                                // dialog; the screen stays open.
                                Utils.stopProgressDialog();
                                Utils.showDialog(response.getMsg(), mContext);
                            } else {
                                Utils.stopProgressDialog();
                                Utils.toast(mContext, response.getMsg());
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // A failed token request closes the dialog and toasts the text
                        // MyVolleyError builds from the error.
                        Utils.stopProgressDialog();
                        MyVolleyError aMyVolleyError = new MyVolleyError();
                        Utils.toast(mContext, aMyVolleyError.getError(arg0));
                    }
                });
        mVollyQueue.add(postrequest);
    }

    //上传图片七牛
    private void setimg(String key,String token) {
        // Uses the upload configuration MyVolley supplies, so every upload shares one setup.
        UploadManager uploadManager = new UploadManager(MyVolley.getUploadConfiguration());
        // Uploads the local file at path under the server-issued key, authorised by the one-time
        // token; the final null means no extra upload options.
        uploadManager.put(path, key, token,   //path为本地图片路径，token为七牛上传凭证，key为上传后的文件名
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info.isOK()) {
                            // The URL is stored first, and only then is MessageEvent.CHANGE
                            // posted, so subscribers that react to the event can read the new
                            // value.
                            Utils.saveEmailRegisterAgree(mContext,bgurl);
                            EventBus.getDefault().post(MessageEvent.CHANGE);
                        } else {
                            Utils.toast(mContext, "背景上传失败,请重新上传");
                        }

                        // The dialog closes and the screen finishes whether or not the upload
                        // succeeded; only a stored background is saved and announced.
                        Utils.stopProgressDialog();
                        finish();
                    }
                }, null);
    }

    /**
     * 将图片转为PNG字节数组
     *
     * @param bm
     * @return
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        // Opens a progress dialog as a side effect before encoding. PNG is lossless, so the
        // quality value 100 has no effect on the output.
        Utils.startProgressDialog("上传中", mContext);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
