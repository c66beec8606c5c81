/*
 * Lets the user edit one name and hand it back to the screen that opened this one. The name
 * arrives in the "name" extra and, once it is non-empty, goes back in a result Intent under the
 * same key with result code 10.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.Utils;

public class ChangePersonal_Activity extends Activity {
    private Context mContext;
    private EditText cname;
    private ImageView changeback;
    private TextView baocun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changpersonal_activity);
        mContext = this;

        cname = (EditText) findViewById(R.id.cname);
        changeback = (ImageView) findViewById(R.id.changeback);
        baocun = (TextView) findViewById(R.id.baocun);

        // The field is prefilled only when the caller sent a "name" extra; otherwise it starts
        // empty.
        if (getIntent().getStringExtra("name")!=null){
            cname.setText(getIntent().getStringExtra("name"));
        }
        changeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult returns Activity.RESULT_CANCELED with no data, so
                // the caller keeps its old name.
                finish();
            }
        });
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name shows a toast and keeps the screen open; whitespace-only text
                // passes this check.
                if (cname.getText().toString().length() == 0) {
                    Utils.toast(mContext,"请输入姓名");
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("name",cname.getText().toString());
                    // The caller must test for result code 10, not RESULT_OK, to pick up the new
                    // name.
                    setResult(10,intent);
                    finish();
                }
            }
        });
    }
}
