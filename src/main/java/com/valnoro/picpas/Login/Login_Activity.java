/*
 * Signs a user in either with a login name and password posted to the Login endpoint, or through a
 * ShareSDK authorization with WeChat, Sina Weibo or QQ whose profile is then posted to the
 * thirdlogin endpoint. Every click goes through one shared listener. A platform click sets type
 * and calls wechatLogin, which either reuses stored authorization or asks the SDK for user info.
 * Both routes end in login(), which copies token, name, icon, openid and unionid into fields that
 * ThreeData reads. Both response handlers store token and user id on result "1" and open
 * MainActivity or Bind_Activity depending on isbind, while SDK status toasts travel through
 * UIHandler back to handleMessage.
 */
package com.valnoro.picpas.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mob.tools.utils.UIHandler;
import com.orhanobut.logger.Logger;
import com.valnoro.picpas.MainActivity;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MD5Factory;
import com.valnoro.picpas.Utils.MessageEvent;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.GetRegistbean;
import com.valnoro.picpas.bean.GsonPostRequest;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class Login_Activity extends Activity implements Handler.Callback, PlatformActionListener {

    private Button btnlogin;
    private ImageView loginback, imgwx, imgwb, imgqq;
    private Intent intent;
    private TextView tvregist, tvforget;
    private Context mContext;
    private EditText lname, lpwd;
    /**
     * These MSG_ constants are the what codes sent through UIHandler and switched on in
     * handleMessage.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    /**
     * Third-party profile values start empty, are filled by login() and are read by ThreeData when
     * it builds its request body.
     */
    private String token = "", name = "", image = "", openid = "", unionid = "";
    /**
     * Platform tag ("wechat", "sina" or "qq"), set by the click handler before authorization
     * starts and sent as the type parameter.
     */
    private String type = "";

    /**
     * Queue taken from MyVolley when the activity is constructed; both login requests are added to
     * it.
     */
    private RequestQueue mVollyQueue = MyVolley.getRequestQueue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        mContext = this;
        // setview has to run after setContentView, because findViewById looks the views up in the
        // inflated layout.
        setview();
    }

    private void setview() {
        // ShareSDK is initialized here, before any Wechat, SinaWeibo or QQ object is created in
        // the click handler.
        ShareSDK.initSDK(this);
        tvregist = (TextView) findViewById(R.id.tvregist);
        tvforget = (TextView) findViewById(R.id.tvforget);
        btnlogin = (Button) findViewById(R.id.btnlogin);
        lname = (EditText) findViewById(R.id.lname);
        lpwd = (EditText) findViewById(R.id.lpwd);
        imgwx = (ImageView) findViewById(R.id.imgwx);
        imgwb = (ImageView) findViewById(R.id.imgwb);
        imgqq = (ImageView) findViewById(R.id.imgqq);
        loginback = (ImageView) findViewById(R.id.loginback);
        // All clickable views share mListener, which dispatches on the view id.
        tvregist.setOnClickListener(mListener);
        tvforget.setOnClickListener(mListener);
        btnlogin.setOnClickListener(mListener);
        imgwx.setOnClickListener(mListener);
        loginback.setOnClickListener(mListener);
        imgwb.setOnClickListener(mListener);
        imgqq.setOnClickListener(mListener);
    }

    // 登录
    private void initData() {

        MD5Factory md5Factory = new MD5Factory(lpwd.getText().toString());
        md5Factory.digestStr();
        String md5pwd = md5Factory.getResult().toLowerCase();

        Class<GetRegistbean> grclass = GetRegistbean.class;
        NetWorkStub netWorkStub = new NetWorkBuilder();
        // Posts the form that NetWorkBuilder.getLogin builds from the name and password text to
        // the Login endpoint; GsonPostRequest parses the reply into GetRegistbean.
        GsonPostRequest<GetRegistbean> postrequest = new GsonPostRequest<GetRegistbean>(
                "https://api.photoshare.example/index.php/Login",
                grclass,
                netWorkStub.getLogin(lname.getText().toString(),
                        lpwd.getText().toString()),
                new Response.Listener<GetRegistbean>() {

                    @Override
                    public void onResponse(GetRegistbean response) {
                        try {
                            // Result "1" is success, "3" shows the server message in a dialog, and
                            // any other result shows it as a toast.
                            if (response.getResult() != null
                                    && !response.getResult().equals("")
                                    && response.getResult().equals("1")) {
                                // The entered login name is saved before the handler branches on
                                // the bind state.
                                Utils.saveZhucema(mContext, lname.getText()
                                        .toString());
                                // With isbind "1" the token, user id and logged-in flag are saved,
                                // a LOGIN event is posted, MainActivity opens and this activity
                                // finishes. Any isbind value other than "1" or "0" leaves the
                                // activity open.
                                if (response.getData().getIsbind()
                                        .equals("1")) {
                                    Utils.toast(mContext, "登录成功");
                                    Utils.saveToken(mContext, response.getData()
                                            .getUser_token());
                                    Utils.saveUserId(mContext, response.getData()
                                            .getUser_id());
                                    Utils.saveIsLogin(mContext, true);
                                    EventBus.getDefault().post(MessageEvent.LOGIN);
                                    intent = new Intent(mContext,
                                            MainActivity.class);
                                    startActivity(intent);
                                    finish();

                                } else if (response.getData().getIsbind()
                                        .equals("0")) {
                                    // With isbind "0" the token and user id are saved, but the
                                    // logged-in flag is not, and the user is sent to
                                    // Bind_Activity.
                                    EventBus.getDefault().post(MessageEvent.LOGIN);
                                    Utils.saveToken(mContext, response.getData()
                                            .getUser_token());
                                    Utils.saveUserId(mContext, response.getData()
                                            .getUser_id());
                                    intent = new Intent(mContext,
                                            Bind_Activity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            } else if (response.getResult().equals("3")) {
                                // Both failure branches close the progress dialog that the click
                                // handler opened before sending the request.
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
                        // On a network or HTTP failure the dialog is closed and MyVolleyError
                        // turns the VolleyError into text for the toast.
                        Utils.stopProgressDialog();
                        MyVolleyError error2 = new MyVolleyError();
                        Utils.toast(mContext, error2.getError(error));
                    }
                });

        // The request runs asynchronously, and Volley delivers the listener callbacks on the main
        // thread.
        mVollyQueue.add(postrequest);

    }

    // 三方登录
    private void ThreeData() {

        Class<GetRegistbean> grclass = GetRegistbean.class;
        NetWorkStub netWorkStub = new NetWorkBuilder();
        // Response handling is the same as in initData, except that no login name is saved. The
        // body comes from fields that login() fills, so this must only be called after they are
        // set.
        GsonPostRequest<GetRegistbean> postrequest = new GsonPostRequest<GetRegistbean>(
                "https://api.photoshare.example/index.php/thirdlogin",
                grclass,
                netWorkStub.getthirdlogin(token, name, image, openid, type,
                        unionid),
                new Response.Listener<GetRegistbean>() {

                    @Override
                    public void onResponse(GetRegistbean response) {
                        try {
                            if (response.getResult() != null
                                    && !response.getResult().equals("")
                                    && response.getResult().equals("1")) {
                                if (response.getData().getIsbind()
                                        .equals("1")) {
                                    Utils.toast(mContext, "登录成功");
                                    Utils.saveToken(mContext, response.getData()
                                            .getUser_token());
                                    Utils.saveUserId(mContext, response.getData()
                                            .getUser_id());
                                    Utils.saveIsLogin(mContext, true);
                                    EventBus.getDefault().post(MessageEvent.LOGIN);
                                    intent = new Intent(mContext,
                                            MainActivity.class);
                                    startActivity(intent);
                                    finish();

                                } else if (response.getData().getIsbind()
                                        .equals("0")) {
                                    EventBus.getDefault().post(MessageEvent.LOGIN);
                                    Utils.saveToken(mContext, response.getData()
                                            .getUser_token());
                                    Utils.saveUserId(mContext, response.getData()
                                            .getUser_id());
                                    intent = new Intent(mContext,
                                            Bind_Activity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            } else if (response.getResult().equals("3")) {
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
                        Utils.stopProgressDialog();
                        MyVolleyError error2 = new MyVolleyError();
                        Utils.toast(mContext, error2.getError(error));
                    }
                });

        mVollyQueue.add(postrequest);

    }

    /**
     * One listener handles every clickable view, switching on the view id.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loginback:
                    finish();
                    break;
                case R.id.btnlogin:
                    // Name is checked before password. For example, name "a" with an empty
                    // password gives the password toast and sends no request. Only when both are
                    // non-empty does the progress dialog open and initData run.
                    if (lname.getText().toString().length() == 0) {
                        Utils.toast(mContext, "邮箱不能为空");
                    } else if (lpwd.getText().toString().length() == 0) {
                        Utils.toast(mContext, "密码不能为空");
                    } else {
                        Utils.startProgressDialog("登录中", mContext);
                        initData();
                    }

                    break;
                case R.id.tvregist:
                    intent = new Intent(mContext, Regist_Activity.class);
                    startActivity(intent);
                    break;
                case R.id.tvforget:
                    intent = new Intent(mContext, Forget_Activity.class);
                    startActivity(intent);
                    break;
                case R.id.imgwx:
                    // type is set before wechatLogin because ThreeData, reached later through
                    // login(), sends it as the platform tag.
                    type = "wechat";
                    Utils.toast(mContext, "正在启动微信");
                    wechatLogin(new Wechat(mContext));
                    break;
                case R.id.imgwb:
                    type = "sina";
                    Utils.toast(mContext, "正在启动微博");
                    wechatLogin(new SinaWeibo(mContext));
                    break;
                case R.id.imgqq:
                    type = "qq";
                    Utils.toast(mContext, "正在启动QQ");
                    wechatLogin(new QQ(mContext));
                    break;
            }
        }
    };

    // 第三方平台授权登录
    private void wechatLogin(Platform plat) {
        // A valid authorization with a non-empty stored user id skips the SDK screen and goes
        // straight to login with null userInfo.
        if (plat.isValid()) { // 判断授权信息
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) { // 已经授权过
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                login(plat.getName(), userId, null, plat);
                return;
            }
        }
        // Otherwise this activity becomes the listener and showUser starts the SDK flow, whose
        // outcome arrives in onComplete, onCancel or onError.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    private void login(String plat, String userId,
                       HashMap<String, Object> userInfo, Platform platform) {
        // The message carries the platform name so that handleMessage can build the "logining"
        // toast.
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
        // Some platforms store no unionid, so a null or empty value becomes "".
        unionid = platform.getDb().get("unionid");
        if (unionid == null || unionid.length() == 0) {
            unionid = "";
        }
        openid = platform.getDb().getUserId();
        token = platform.getDb().getToken();
        name = platform.getDb().getUserName();
        image = platform.getDb().getUserIcon();
        Logger.d(openid + "==" + name + "==" + image);
        // ThreeData reads the fields assigned just above, so it has to be called after them.
        ThreeData();
    }

    /**
     * Callback for messages sent through UIHandler. Each code shows one toast, and it returns
     * false.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
                        .show();
            }
            break;
            case MSG_LOGIN: {
                // The logining string is formatted with the platform name passed in msg.obj.
                String text = getString(R.string.logining, msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                System.out.println("---------------");
            }
            break;
            case MSG_AUTH_CANCEL: {
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_CANCEL--------");
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");
            }
            break;
        }
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only a cancelled user-info request (the showUser action) produces the cancel toast;
        // other actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // A finished showUser sends the returned profile map on to login(); completions of other
        // actions only reach the prints below.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            login(platform.getName(), platform.getDb().getUserId(), res,
                    platform);
        }

        // These prints run for every completed action, not only for user info.
        System.out.println(res);
        System.out.println("------User Name ---------"
                + platform.getDb().getUserName());
        System.out.println("------User ID ---------"
                + platform.getDb().getUserId());
        String Token = platform.getDb().getToken();

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Unlike cancel and complete, an error shows the toast for any action.
        UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
    }

}
