/*
 * Binds a phone number to the signed-in account through two server calls: one sends a verification
 * code to the entered number, and one submits the number together with that code. Both calls read
 * the user id and token from Utils, post through the shared Volley queue and parse the reply into
 * GetBaseBean, whose result string picks the outcome. Asking for a code also starts a background
 * countdown thread that posts one message per second to a main-thread Handler. The thread and the
 * failure callbacks share the field i, so a failed request can cut the countdown short. A
 * successful bind, or skipping, saves the login flag and opens MainActivity.
 */
package com.valnoro.picpas.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnoro.picpas.Find.Main_activity;
import com.valnoro.picpas.MainActivity;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.GetBaseBean;
import com.valnoro.picpas.bean.GsonPostRequest;

public class Bind_Activity extends Activity {
    private Context mContext;
    private ImageView bindback;
    private TextView tvbc, tvnext;
    private EditText bphone, bcode;
    private Button btncode;
    private Intent intent;
    private Handler mHandler;
    /**
     * Seconds left in the resend countdown. MyThead writes it, and codeData's failure paths reset
     * it to 0.
     */
    private int i;
    /**
     * Fetched once when the field is initialized, so every request from this screen goes into the
     * same application-wide queue.
     */
    private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_activity);
        mContext = this;

        setview();

    }

    private void setview() {
        bindback = (ImageView) findViewById(R.id.bindback);
        bphone = (EditText) findViewById(R.id.bphone);
        bcode = (EditText) findViewById(R.id.bcode);
        tvbc = (TextView) findViewById(R.id.tvbc);
        btncode = (Button) findViewById(R.id.btncode);
        tvnext = (TextView) findViewById(R.id.tvnext);

        bindback.setOnClickListener(mListener);
        tvbc.setOnClickListener(mListener);
        btncode.setOnClickListener(mListener);
        tvnext.setOnClickListener(mListener);
        // The watcher enables the code button only while the phone field holds 11 or more
        // characters.
        bphone.addTextChangedListener(watcher);
    }

    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.bindback:
                finish();
                break;

            case R.id.tvbc:
                // Only the code is checked here. The phone number sent is whatever the field holds
                // now, even if it was edited after the code was requested.
                if (bcode.getText().toString().length() == 0) {
                    Utils.toast(mContext, "验证码不能为空");
                } else {
                    // The progress dialog opened here is closed in initData's response and error
                    // callbacks.
                    Utils.startProgressDialog("加载中", mContext);
                    initData();
                }
                break;

            case R.id.btncode:
                if (bphone.getText().toString().length() == 0) {
                    Utils.toast(mContext, "手机号不能为空");
                } else {
                    // Numbers shorter than 11 characters are rejected and longer ones pass, which
                    // matches the watcher's greater-than-10 test.
                    if (bphone.getText().toString().length() < 11) {
                        Utils.toast(mContext, "请输入正确格式的手机号");
                    } else {
                        // setcode must run first, because it creates the Handler that MyThead
                        // reads from mHandler as soon as it starts.
                        setcode();
                        codeData();
                    }
                }
                break;

            // Skips binding entirely: marks the user as logged in and opens MainActivity without
            // sending any request.
            case R.id.tvnext:
                Utils.saveIsLogin(mContext, true);
                intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            }
        }
    };

    private void initData() {
        Class c = GetBaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<GetBaseBean>(
                "https://api.photoapp.example/index.php/bindPhoneNumber", c, stub
                .getGetbindPhoneNumber(Utils.getUserId(mContext),
                        Utils.getToken(mContext), bphone.getText()
                        .toString(), bcode.getText().toString()),
                new Response.Listener<GetBaseBean>() {
                    @Override
                    public void onResponse(GetBaseBean arg0) {
                        try {
                            if (arg0.getResult() != null) {
                                // Result "3" (login expired) shows the login dialog; "1" binds
                                // and leads into the app.
                                if (arg0.getResult().equals("3")) {
                                    Utils.stopProgressDialog();
                                    Utils.showDialog(arg0.getMsg(), mContext);
                                } else if (arg0.getResult().equals("1")) {
                                    Utils.stopProgressDialog();
                                    Utils.toast(mContext, "绑定手机号成功");
                                    Utils.saveIsLogin(mContext, true);
                                    intent = new Intent(mContext, MainActivity.class);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    Utils.stopProgressDialog();
                                    Utils.toast(mContext, arg0.getMsg());
                                }
                            } else {
                                // A null result ends up here and shows the server message as it
                                // stands.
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
        // The request runs asynchronously, and Volley delivers the listener callbacks on the main
        // thread, so they can touch mContext and the views.
        mVollyQueue.add(postrequest);
    }

    private void codeData() {
        Class c = GetBaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<GetBaseBean>(
                "https://api.photoapp.example/index.php/getcode", c, stub.getcode(
                Utils.getUserId(mContext), Utils.getToken(mContext),
                bphone.getText().toString(), "1"),
                new Response.Listener<GetBaseBean>() {
                    @Override
                    public void onResponse(GetBaseBean arg0) {
                        try {
                            // Only result "1" counts as sent. The non-null and non-empty checks
                            // only guard the equals call.
                            if (arg0.getResult() != null
                                    && !arg0.getResult().equals("")
                                    && arg0.getResult().equals("1")) {
                                Utils.toast(mContext, "验证码已发送,请查看手机");
                            } else if ("3".equals(arg0.getResult())) {
                                Utils.stopProgressDialog();
                            } else {
                                Utils.toast(mContext, arg0.getMsg());
                                btncode.setText("获取验证码".toString());
                                btncode.setEnabled(true);
                                // Zeroing i makes MyThead's decrement after its current sleep
                                // reach -1, which ends its loop. No further countdown messages
                                // then overwrite the restored button text.
                                i = 0;
                            }
                        } catch (Exception e) {
                            btncode.setText("获取验证码".toString());
                            btncode.setEnabled(true);
                            i = 0;

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(arg0));
                btncode.setText("获取验证码".toString());
                btncode.setEnabled(true);
                i = 0;
            }
        });
        mVollyQueue.add(postrequest);
    }

    // Starts a 60-second resend countdown shown on the code button
    private void setcode() {
        // The Handler is created on the thread that handles the click, so handleMessage runs on
        // the main thread and can change the button, which the counting thread does not touch
        // directly.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                btncode.setText(String
                        .valueOf("重新发送(" + msg.arg1 + "s)"));
                btncode.setEnabled(false);
                // Only the final message, with arg1 0, matches this text and restores the button.
                // For example, arg1 60 shows 60s and leaves the button disabled.
                if (btncode.getText().equals("重新发送(0s)")) {
                    btncode.setText("获取验证码".toString());
                    btncode.setEnabled(true);
                }
            }
        };
        new MyThead().start();

    }

    class MyThead extends Thread {
        @Override
        public void run() {
            super.run();
            // Counts from 60 down to 0 inclusive, which is 61 messages one second apart, so the
            // button comes back after about a minute.
            i = 60;
            while (i > -1) {
                Message msg = mHandler.obtainMessage();
                msg.arg1 = i;
                mHandler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                i--;
            }
        }
    }
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A length above 10, such as 11 digits, enables the button. Deleting a digit disables
            // it again.
            if (bphone.getText().length() > 10) {
                btncode.setEnabled(true);

            } else {
                btncode.setEnabled(false);

            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
