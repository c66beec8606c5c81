/*
 * Lets the user type feedback and send it to the UserFeedback endpoint along with their user id
 * and token. The save view refuses an empty field; otherwise it opens a progress dialog and calls
 * initData, which queues a Gson POST on the shared Volley queue. A reply with result "1" confirms
 * with a toast and closes the screen. Result "3" shows the server message in a dialog, and any
 * other reply or a network error shows a toast. In those cases the typed text stays in place for
 * another try.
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
import com.valnoro.picpas.bean.GetNeedbean;
import com.valnoro.picpas.bean.GsonPostRequest;

public class Yijian_Activity extends Activity {

	private Context mContext;
	private ImageView back;
	private TextView tvbc;
	private EditText etyj;
	private RequestQueue mVollyQueue = MyVolley.getRequestQueue();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijian_activity);
		mContext = this;
		back = (ImageView) findViewById(R.id.back);
		tvbc = (TextView) findViewById(R.id.tvbc);
		etyj = (EditText) findViewById(R.id.etyj);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvbc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty field is refused; text made only of spaces passes and is sent.
				if (etyj.getText().toString().length() == 0) {
					Utils.toast(mContext, "请填写意见反馈");
				} else {
					// The dialog opened here is closed on every response path.
					Utils.startProgressDialog("加载中", mContext);
					initData(etyj.getText().toString());
				}
			}
		});
	}

	// 意见反馈
	private void initData(String page) {
		// page carries the feedback text taken from etyj, sent exactly as typed.
		Class<GetNeedbean> c = GetNeedbean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest<GetNeedbean> postrequest = new GsonPostRequest<GetNeedbean>(
				"https://api.photoshare.example/index.php/UserFeedback",
				c,
				stub.getUserFeedback(Utils.getUserId(mContext),
						Utils.getToken(mContext), page),
				new Response.Listener<GetNeedbean>() {

					@Override
					public void onResponse(GetNeedbean response) {
						try {
							// Success requires a result of exactly "1". A null result falls
							// through to the toast branch, because "3".equals(null) returns false
							// instead of throwing.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								Utils.stopProgressDialog();
								Utils.toast(mContext, "意见反馈已提交");
								finish();
							} else if ("3".equals(response.getResult())) {
								Utils.stopProgressDialog();
								Utils.showDialog(response.getMsg(),
										mContext);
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
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext,
								aMyVolleyError.getError(error));
					}
				});
		mVollyQueue.add(postrequest);
	}
}
