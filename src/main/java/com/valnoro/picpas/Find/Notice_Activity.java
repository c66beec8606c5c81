/*
 * Shows a small menu with a back button and two rows that each open Message_activity. The rows
 * differ only in the "type" extra they pass: "2" for the lydt row and "1" for the lygf row.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnoro.picpas.R;

public class Notice_Activity extends Activity {

    private Context mContext;
    private ImageView back;
    private LinearLayout lydt, lygf;
    /**
     * Shared by both click handlers; each click builds a fresh Intent and overwrites it.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        mContext = this;
        setview();
    }

    private void setview() {
        back = (ImageView) findViewById(R.id.back);
        lydt = (LinearLayout) findViewById(R.id.lydt);
        lygf = (LinearLayout) findViewById(R.id.lygf);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });


        // Message_activity receives the type as a string extra, so it must read it with
        // getStringExtra.
        lydt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, Message_activity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });

        lygf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, Message_activity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
    }
}
