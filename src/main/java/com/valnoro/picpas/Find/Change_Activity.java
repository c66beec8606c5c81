/*
 * Collects an email, the old password and a new password, checks them locally, and sends them to
 * the UpdatePassword endpoint. The stored user id and token go with them. A tap on the save text
 * runs the checks; only if all pass does it open a progress dialog and queue the request. The
 * Volley callbacks then close that dialog and either finish the screen, show a dialog, or toast
 * the server's message. Both methods share mContext and the three input fields.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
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

public class Change_Activity extends Activity {
    private Context mContext;
    private ImageView back;
    private EditText cemail;
    private EditText cpwd;
    private EditText cnew;
    private TextView tvbc;
    /**
     * Taken from MyVolley, so this screen queues its request on the app's shared request queue
     * rather than one of its own.
     */
    private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_activity);
        mContext = this;
        setview();
    }

    private void setview() {
        back = (ImageView) findViewById(R.id.back);
        cemail = (EditText) findViewById(R.id.cemail);
        cpwd = (EditText) findViewById(R.id.cpwd);
        cnew = (EditText) findViewById(R.id.cnew);
        tvbc = (TextView) findViewById(R.id.tvbc);

        // Prefills the email with the value Utils.getZhucema keeps for this context, but only when
        // that value is non-empty, so the field's hint stays visible otherwise.
        if (Utils.getZhucema(mContext).length()>0) {
            cemail.setText(Utils.getZhucema(mContext));
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        tvbc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order: empty email, then empty old password, then
                // empty new password, then email format. Only the first failure is toasted; for
                // example, an empty old password plus a malformed email reports only the password.
                if (cemail.getText().toString().length()==0){
                    Utils.toast(mContext,"邮箱不能为空");
                }else if(cpwd.getText().toString().length()==0){
                    Utils.toast(mContext,"原密码不能为空");
                }else if(cnew.getText().toString().length()==0){
                    Utils.toast(mContext,"新密码不能为空");
                }else if (!Utils.isEmail(cemail.getText().toString())){
                    Utils.toast(mContext,"请输入正确的邮箱格式");
                }else{
                    // The dialog is opened before the request, and each response and error branch
                    // closes it again.
                    Utils.startProgressDialog("修改中", mContext);
                    initData();
                }
            }
        });
    }

    //修改密码网络请求
    private void initData() {

        Class c = GetBaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        // The body comes from NetWorkStub.getUpdatePassword in this argument order: user id,
        // token, old password, new password, email. The JSON reply is parsed into GetBaseBean.
        GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<>(
                "https://api.photoshare.example/index.php/UpdatePassword",
                c,
                stub.getUpdatePassword(
                        Utils.getUserId(mContext),
                        Utils.getToken(mContext),
                        cpwd.getText().toString(),
                        cnew.getText().toString(),
                        cemail.getText().toString()),
                new Response.Listener<GetBaseBean>() {
                    @Override
                    public void onResponse(GetBaseBean response) {
                        try {
                            // Result "1" is success: close the dialog, finish, then toast. The
                            // toast still uses mContext, which is this finishing Activity.
                            if (response.getResult()!=null&&!response.getResult().equals("")&&response.getResult().equals("1")){
                                Utils.stopProgressDialog();
                                finish();
                                Utils.toast(mContext, "密码修改成功");
                            }else if (response.getResult().equals("3")){
                                Utils.stopProgressDialog();
                                Utils.showDialog(response.getMsg(), mContext);
                            }else{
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
                        // Network and HTTP failures land here; MyVolleyError turns the VolleyError
                        // into the toast text.
                        Utils.stopProgressDialog();
                        MyVolleyError aMyVolleyError = new MyVolleyError();
                        Utils.toast(mContext, aMyVolleyError.getError(arg0));
                    }
                });
        // Volley runs the request off the UI thread and calls the listeners above later, on the
        // main thread.
        mVollyQueue.add(postrequest);
    }
}
