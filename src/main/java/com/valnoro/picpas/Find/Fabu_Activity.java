/*
 * Publishes one picture in three chained network steps started by the imgfb tap. First, imgData
 * asks the server for an upload key and token. Next, setimg uploads the bitmap's PNG bytes to
 * Qiniu storage under that key. Last, initData posts the record with the chosen options and tags.
 * The steps share state through fields: bitmap is loaded once in setview, sale, eye and authority
 * are set by the radio taps, texttext collects tags as btnfb adds chips, and key is stored by
 * imgData before initData reads it. Each step starts the next only from its success path.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.GetBaseBean;
import com.valnoro.picpas.bean.Getphotobean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.view.FlowLayout;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * Screen that publishes the picture passed in the "image" extra (or the file named by "url"), with
 * sale and visibility choices and user-typed tags, by first getting an upload key and token, then
 * uploading the bitmap, then posting the record.
 */
public class Fabu_Activity extends Activity {

    /**
     * The activity itself, used for toasts, dialogs and for building the chip views in the click
     * listener.
     */
    private Context mContext;
    private ImageView delete,radio,radiotwo,radiothree,radiofour,imgbg,imgfb;
    /**
     * rr and rp hold the unselected state of the radio and radiofour toggles; true means the next
     * tap selects.
     */
    private boolean rr=true,rp=true;
    private RelativeLayout rlfour;
    private View viewfour;
    private FlowLayout mFlowLayout;
    private EditText etfb;
    private Button btnfb;
    private int pos;
    /**
     * Each starts empty, so a choice the user never made is posted by initData as an empty string;
     * texttext is the comma-joined tag list and key is filled in by imgData.
     */
    private String texttext="",sale="",eye="",authority="",type="",key="";
    /**
     * Queue taken from MyVolley when the activity is constructed; both the token request and the
     * record request are added to it.
     */
    private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
    /**
     * Picture to show and to upload, set once in setview.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fabu_activity);

        mContext = this;
        setview();
    }

    private void setview() {
        // The bitmap passed directly takes priority; only when that extra is absent is the file
        // named by the url extra decoded.
        bitmap = this.getIntent().getParcelableExtra("image");
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("url"));
        }
        delete = (ImageView) findViewById(R.id.delete);
        radio = (ImageView) findViewById(R.id.radio);
        radiotwo = (ImageView) findViewById(R.id.radiotwo);
        radiothree = (ImageView) findViewById(R.id.radiothree);
        radiofour = (ImageView) findViewById(R.id.radiofour);
        imgbg = (ImageView) findViewById(R.id.imgbg);
        imgfb = (ImageView) findViewById(R.id.imgfb);

        rlfour = (RelativeLayout) findViewById(R.id.rlfour);
        mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);

        viewfour = findViewById(R.id.viewfour);
        etfb = (EditText) findViewById(R.id.etfb);
        btnfb = (Button) findViewById(R.id.btnfb);

        // One listener serves every clickable view and switches on the view id.
        delete.setOnClickListener(mListener);
        radio.setOnClickListener(mListener);
        radiotwo.setOnClickListener(mListener);
        radiothree.setOnClickListener(mListener);
        radiofour.setOnClickListener(mListener);
        btnfb.setOnClickListener(mListener);
        imgfb.setOnClickListener(mListener);

        imgbg.setImageBitmap(bitmap);

    }

    private View.OnClickListener mListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.delete:
                    finish();
                    break;
                case R.id.radio:
                    // sale starts empty and then alternates: the first tap selects and sets 1, the
                    // next unselects and sets 2, the third sets 1 again.
                    if (rr){
                        radio.setBackgroundResource(R.drawable.radiopress);
                        sale="1";
                        rr=false;
                    }else {
                        radio.setBackgroundResource(R.drawable.radionormal);
                        rr=true;
                        sale="2";
                    }
                    break;
                // radiotwo and radiothree act as a pair, each unselecting the other: radiotwo
                // shows the rlfour row and sets eye and authority to 1, radiothree hides that row
                // and sets both to 2.
                case R.id.radiotwo:
                    radiotwo.setBackgroundResource(R.drawable.radiopress);
                    radiothree.setBackgroundResource(R.drawable.radionormal);
                    rlfour.setVisibility(View.VISIBLE);
                    viewfour.setVisibility(View.VISIBLE);
                    eye="1";
                    authority="1";
                    break;
                case R.id.radiothree:
                    radiothree.setBackgroundResource(R.drawable.radiopress);
                    radiotwo.setBackgroundResource(R.drawable.radionormal);
                    rlfour.setVisibility(View.GONE);
                    viewfour.setVisibility(View.GONE);
                    eye="2";
                    authority="2";
                    break;
                case R.id.radiofour:
                    if (rp){
                        radiofour.setBackgroundResource(R.drawable.radiopress);
                        rp=false;
                    }else {
                        radiofour.setBackgroundResource(R.drawable.radionormal);
                        rp=true;
                    }
                    break;
                case R.id.btnfb:
                    // Builds one tag chip, a horizontal LinearLayout (orientation 0) holding the
                    // typed text, a thin divider and a second TextView showing 1, then adds it to
                    // the FlowLayout.
                    final LinearLayout mLinearLayout=new LinearLayout(mContext);
                    mLinearLayout.setPadding(15,3,15,3);
                    mLinearLayout.setId(pos+1);
                    mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                    mLinearLayout.setOrientation(0);
                    mLinearLayout.setBackgroundResource(R.drawable.bq_button);
                    final TextView mTextView=new TextView(mContext);
                    mTextView.setId(pos+1);
                    // Read before the input is cleared below, so the chip and texttext both get
                    // what was typed.
                    final String text=etfb.getText().toString();
                    mTextView.setText(text);
                    mTextView.setTextColor(getResources().getColor(R.color.bq));
                    LinearLayout.LayoutParams mLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    mLayoutParams.setMargins(10,10,10,10);
                    View vv=new View(mContext);
                    vv.setPadding(0,10,0,10);
                    // The divider is 2 pixels wide and as tall as the chip, inset by its 20-pixel
                    // top and bottom margins.
                    LinearLayout.LayoutParams mParams=new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
                    mParams.setMargins(10,20,10,20);
                    vv.setBackgroundResource(R.color.bq);
                    TextView mtv=new TextView(mContext);
                    mtv.setId(pos+1);
                    mtv.setTextColor(getResources().getColor(R.color.bq));
                    mtv.setText("1");
                    mtv.setGravity(Gravity.RIGHT);
                    LinearLayout.LayoutParams mLayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    mLayout.setMargins(10,10,10,0);


                    mLinearLayout.addView(mTextView,mLayoutParams);
                    mLinearLayout.addView(vv,mParams);
                    mLinearLayout.addView(mtv,mLayout);
                    mFlowLayout.addView(mLinearLayout);

                    // Clearing the input lets the next tap start a new tag.
                    etfb.setText("");

                    // Tapping a chip removes it from the layout, and texttext is made again from
                    // the chips left, so its text is no longer sent.
                    mLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFlowLayout.removeView(mLinearLayout);
                            texttext="";
                            for (int i=0;i<mFlowLayout.getChildCount();i++){
                                // Child 0 of each chip is its text view, which is why the tag text
                                // is read from getChildAt(0).
                                texttext=texttext+(i>0?",":"")+((TextView)((LinearLayout)mFlowLayout.getChildAt(i)).getChildAt(0)).getText();
                            }
                        }
                    });

                    // Tags are joined with commas, so "cat" then "dog" is sent as "cat,dog";
                    // an empty input still adds a chip.
                    texttext=texttext+(texttext.length()>0?",":"")+text;

                    break;
                // The progress dialog opened here is closed by imgData when the token request
                // fails or is refused, else in setimg's completion.
                case R.id.imgfb:
                    Utils.startProgressDialog("上传中",mContext);
                    imgData();
                    break;

            }
        }
    };

    /**
     * Third step, run from setimg after a successful upload. It posts the user id and token, sale,
     * eye and authority, the type and id extras, the joined tags, the uploaded key and the stored
     * latitude and longitude. Result 1 shows a success toast and closes the screen, result 3 shows
     * the server message in a dialog, and any other result shows it as a toast.
     */
    private void initData() {
        NetWorkStub netWorkBuilder = new NetWorkBuilder();
        GsonPostRequest<GetBaseBean> gsonRequest = new GsonPostRequest<GetBaseBean>(
                "https://api.photoapp.example/index.php/UploadImage",
                GetBaseBean.class,
                netWorkBuilder.getUploadImage(Utils.getUserId(mContext),Utils.getToken(mContext),sale,eye,
                        authority,getIntent().getStringExtra("type"),
                        texttext,
                        getIntent().getStringExtra("id"),
                        key,
                        Utils.getLatitude(mContext),Utils.getlongitude(mContext),""
                        ),
                new Response.Listener<GetBaseBean>()
                {
                    @Override
                    public void onResponse(GetBaseBean response) {
                        try {
                            if(response.getResult()!=null && !response.getResult().equals("") && response.getResult().equals("1")){
                                Utils.stopProgressDialog();
                                Utils.toast(mContext, "发布成功");
                                finish();
                            } else {
                                if ("3".equals(response.getResult())){
                                    Utils.stopProgressDialog();
                                    Utils.showDialog(response.getMsg(), mContext);
                                }else {
                                    Utils.stopProgressDialog();
                                    Utils.toast(mContext, response.getMsg());
                                }
                            }
                        }catch (Exception e){

                        }
                    }

                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(error));
            }
        });
        mVollyQueue.add(gsonRequest);
    }
    /**
     * First step: asks for an upload token of kind photo. On result 1 the key and token go to
     * setimg. Result 3 and other results are reported as in initData, with the progress dialog
     * closed.
     */
    private void imgData() {
        NetWorkStub netWorkBuilder = new NetWorkBuilder();
        GsonPostRequest<Getphotobean> gsonRequest = new GsonPostRequest<Getphotobean>(
                "https://api.photoapp.example/index.php/UploadFile/getQiniuToken",
                Getphotobean.class,
                netWorkBuilder.getGetUploadFile(Utils.getUserId(mContext),Utils.getToken(mContext),"photo"),
                new Response.Listener<Getphotobean>()
                {
                    @Override
                    public void onResponse(Getphotobean response) {
                        try {
                            if(response.getResult()!=null && !response.getResult().equals("") && response.getResult().equals("1")){
                                // Must be stored before setimg runs, since initData reads this
                                // field rather than taking the key as a parameter.
                                key = response.getData().getKey();
                                Logger.d(key);
                                setimg(response.getData().getKey(),response.getData().getToken());
                            } else {
                                if ("3".equals(response.getResult())){
                                    Utils.stopProgressDialog();
                                    Utils.showDialog(response.getMsg(), mContext);
                                }else {
                                    Utils.stopProgressDialog();
                                    Utils.toast(mContext, response.getMsg());
                                }
                            }
                        }catch (Exception e){

                        }
                    }

                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(error));
            }
        });
        mVollyQueue.add(gsonRequest);
    }

    /**
     * Second step: uploads the PNG bytes under the given key and token, then calls initData only
     * when the upload succeeded; a failed upload is told to the user and nothing is posted.
     */
    private void setimg(String key,String toke) {
        byte[] data=Bitmap2Bytes(bitmap);
        // The upload configuration comes from MyVolley; the final null passes no extra upload
        // options.
        UploadManager uploadManager = new UploadManager(MyVolley.getUploadConfiguration());
        uploadManager.put(data,key,toke,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()){
                            Utils.toast(mContext,"111");
                            initData();
                        }else {
                            Logger.d(response);
                            Utils.toast(mContext,"图片上传失败,请重新上传");
                        }
                        // Runs after either branch, so the dialog is closed whether or not
                        // initData was started; initData closes it again when its reply arrives.
                        Utils.stopProgressDialog();
                    }
                }, null);
    }

    /**
     * Encodes the whole bitmap as PNG; PNG is lossless, so the quality value 100 does not change
     * the output.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

}
