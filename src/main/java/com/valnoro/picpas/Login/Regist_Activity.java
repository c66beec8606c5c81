/*
 * Registers an account by checking the name, email and password fields and posting them to the
 * Register endpoint. On result "1" it saves the email, token and user id, opens Bind_Activity and
 * finishes. Result "3" shows the server message in a dialog, and any other result shows it as a
 * toast.
 */
package com.valnoro.picpas.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MD5Factory;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.GetRegistbean;
import com.valnoro.picpas.bean.GsonPostRequest;

public class Regist_Activity extends Activity {
    private Button btnregist;
    private ImageView registback;
    private Intent intent;
    private Context mContext;
    /**
     * Queue from MyVolley, shared with the other activities that use it.
     */
    private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
    private EditText rname, remail, rpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_activity);
        mContext = this;
        setview();
    }

    private void setview() {
        registback = (ImageView) findViewById(R.id.registback);
        rname = (EditText) findViewById(R.id.rname);
        remail = (EditText) findViewById(R.id.remail);
        rpwd = (EditText) findViewById(R.id.rpwd);
        btnregist = (Button) findViewById(R.id.btnregist);
        registback.setOnClickListener(mListener);
        btnregist.setOnClickListener(mListener);
    }

    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.registback:
                    finish();
                    break;
                case R.id.btnregist:
                    // Checks run in order: empty name, empty email, empty password, then email
                    // format through Utils.isEmail. The first failure shows its toast and sends no
                    // request; for example, an empty email reports only the email error even when
                    // the password is also empty.
                    if (rname.getText().toString().length() == 0) {
                        Utils.toast(mContext, "用户名不能为空");
                    } else if (remail.getText().toString().length() == 0) {
                        Utils.toast(mContext, "邮箱不能为空");
                    } else if (rpwd.getText().toString().length() == 0) {
                        Utils.toast(mContext, "密码不能为空");
                    } else if (!Utils.isEmail(remail.getText().toString())) {
                        Utils.toast(mContext, "请输入正确的邮箱格式");
                    } else {
                        // No progress dialog is opened here, unlike in the login screen, so none
                        // is closed in the handlers.
                        initData();
                    }
                    break;
            }
        }
    };

    // 注册
    private void initData() {
        MD5Factory md5Factory = new MD5Factory(rpwd.getText().toString());
        md5Factory.digestStr();
        String md5pwd = md5Factory.getResult().toLowerCase();

        Class<GetRegistbean> grclass = GetRegistbean.class;
        NetWorkStub netWorkStub = new NetWorkBuilder();
        // NetWorkBuilder.getregist builds the body from the name, email and password text.
        GsonPostRequest<GetRegistbean> postrequest = new GsonPostRequest<GetRegistbean>(
                "https://api.photoshare.example/index.php/Register",
                grclass,
                netWorkStub.getregist(rname.getText().toString(), remail
                        .getText().toString(), rpwd.getText().toString()),
                new Response.Listener<GetRegistbean>() {

                    @Override
                    public void onResponse(GetRegistbean response) {
                        try {
                            if (response.getResult() != null
                                    && !response.getResult().equals("")
                                    && response.getResult().equals("1")) {
                                Utils.toast(mContext, "注册成功");
                                // The email, not the user name, goes into the same store that the
                                // login screen fills with its login name.
                                Utils.saveZhucema(mContext, remail.getText()
                                        .toString());
                                Utils.saveToken(mContext, response.getData()
                                        .getUser_token());
                                Utils.saveUserId(mContext, response.getData()
                                        .getUser_id());
                                // Successful registration leads to Bind_Activity without setting
                                // the logged-in flag.
                                intent = new Intent(mContext,
                                        Bind_Activity.class);
                                startActivity(intent);
                                finish();
                            } else if (response.getResult().equals("3")) {
                                // Result "3" uses a dialog for the server message; other results
                                // use a toast.
                                Utils.showDialog(response.getMsg(), mContext);
                            } else {
                                Utils.toast(mContext, response.getMsg());
                            }
                        } catch (Exception e) {
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // MyVolleyError converts the VolleyError into text for the toast.
                        MyVolleyError error2 = new MyVolleyError();
                        Utils.toast(mContext, error2.getError(error));
                    }
                });

        mVollyQueue.add(postrequest);

    }
}
