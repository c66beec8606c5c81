/*
 * Shows the app name and the installed version on an about screen, and the back icon closes it.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnoro.picpas.R;

/**
 * 关于我们：应用名称和版本号
 */
public class About_Activity extends Activity {

    private ImageView back;
    private TextView tvname, tvversion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        back = (ImageView) findViewById(R.id.back);
        tvname = (TextView) findViewById(R.id.tvname);
        tvversion = (TextView) findViewById(R.id.tvversion);
        tvname.setText(getString(R.string.app_name));
        try {
            // Flag 0 asks for basic package info about this app itself, and its versionName is
            // shown after the "版本 " prefix. If the lookup throws, the catch does nothing, so the
            // version view keeps whatever text the layout gives it.
            tvversion.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes this screen from the back stack, so the user returns to the
                // screen that opened it.
                finish();
            }
        });
    }
}
