/*
 * Serves as the landing screen with two buttons, one that starts the login activity and one that
 * starts the registration activity. It never calls finish, so pressing back from either screen
 * returns here.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valnoro.picpas.Login.Login_Activity;
import com.valnoro.picpas.Login.Regist_Activity;
import com.valnoro.picpas.R;

/**
 * 未登录时的首页，提供登录和注册入口
 */
public class Main_activity extends Activity {

    private Context mContext;
    private Button btnlogin, btnregist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Inside the anonymous click listeners, this refers to the listener, so the activity is
        // kept in a field to serve as the Context for the Intents.
        mContext = this;
        btnlogin = (Button) findViewById(R.id.btnlogin);
        btnregist = (Button) findViewById(R.id.btnregist);
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new activity instance, and a quick double tap can open two.
                startActivity(new Intent(mContext, Login_Activity.class));
            }
        });
        btnregist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, Regist_Activity.class));
            }
        });
    }
}
