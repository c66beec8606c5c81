/*
 * Sends a password-reset request for an email address. The click listener checks that the field is
 * non-empty and passes Utils.isEmail before initData posts the address through the shared Volley
 * queue. The reply's result string then picks the response: a success toast, a dialog for result
 * "3", or a toast of the server message. Network failures are turned into text by MyVolleyError.
 */
package com.valnoro.picpas.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.valnoro.picpas.bean.GsonPostRequest;

public class Forget_Activity extends Activity {
    private Context mContext;
    private ImageView forgetback;
    private TextView tvbc;
    private EditText femail;
    private Intent intent;
    /**
     * Fetched once when the field is initialized, so requests from this screen share the
     * application-wide queue.
     */
    private RequestQueue mVollyQueue = MyVolley.getRequestQueue();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_activity);
        mContext = this;
        setview();
    }

    private void setview() {
        forgetback = (ImageView) findViewById(R.id.forgetback);
        tvbc = (TextView) findViewById(R.id.tvbc);
        femail = (EditText) findViewById(R.id.femail);

        forgetback.setOnClickListener(mListener);
        tvbc.setOnClickListener(mListener);
    }

    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tvbc:
                if (femail.getText().toString().length() == 0) {
                    Utils.toast(mContext, "邮箱不能为空");
                } else {
                    // Only addresses that pass Utils.isEmail reach the server. Any other address
                    // gets a format toast and no request is sent.
                    if (Utils.isEmail(femail.getText().toString())) {
                        initData();
                    } else {
                        Utils.toast(mContext, "请输入正确的邮箱格式");
                    }
                }
                break;
            case R.id.forgetback:
                finish();
                break;
            }
        }
    };

    private void initData() {
        Class c = GetBaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<GetBaseBean>(
                "https://api.photoapp.example/index.php/ForgotPassword", c, stub
                .getforget(femail.getText().toString()),
                new Response.Listener<GetBaseBean>() {
                    @Override
                    public void onResponse(GetBaseBean arg0) {
                        try {
                            // Result "1" means the reset mail was accepted. The null and empty
                            // checks only guard the equals call.
                            if (arg0.getResult() != null
                                    && !arg0.getResult().equals("")
                                    && arg0.getResult().equals("1")) {
                                Utils.toast(mContext, "发送成功");
                            } else if (arg0.getResult().equals("3")) {
                                Utils.showDialog(arg0.getMsg(), mContext);
                            } else {
                                Utils.toast(mContext, arg0.getMsg());
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                MyVolleyError aMyVolleyError = new MyVolleyError();
                // This screen opens no progress dialog, so the error path only shows the converted
                // message.
                Utils.toast(mContext, aMyVolleyError.getError(arg0));
            }
        });
        mVollyQueue.add(postrequest);
    }
}
