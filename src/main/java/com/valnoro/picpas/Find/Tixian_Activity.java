/*
 * Collects a withdrawal request made of an amount, a payment account and a payee name. It checks
 * them locally and then posts them to the UserCash endpoint. The caller's balance arrives in the
 * "money" extra and serves both as the amount field's hint and as the upper limit checked in the
 * button handler. A text watcher restyles the submit button as the amount field fills or empties.
 * A successful reply posts MessageEvent.TIXIAN on the default EventBus and closes the screen.
 * Other replies and network errors are shown as a toast or dialog, and the screen stays open.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MessageEvent;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.GetNeedbean;
import com.valnoro.picpas.bean.GsonPostRequest;

import org.greenrobot.eventbus.EventBus;

public class Tixian_Activity extends Activity {

	private Context mContext;
	/**
	 * Shared Volley queue from MyVolley; initData adds its request here.
	 */
	private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
	private Button btntx;
	private ImageView txback;
	private TextView jilu;
	private EditText ettx, etzfb, etname;
	private Intent intent;
	private String money = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian_activity);
		mContext = this;
		setview();
	}

	private void setview() {
		txback = (ImageView) findViewById(R.id.txback);
		btntx = (Button) findViewById(R.id.btntx);
		ettx = (EditText) findViewById(R.id.ettx);
		etzfb = (EditText) findViewById(R.id.etzfb);
		etname = (EditText) findViewById(R.id.etname);
		jilu = (TextView) findViewById(R.id.jilu);
		txback.setOnClickListener(mlistener);
		jilu.setOnClickListener(mlistener);
		btntx.setOnClickListener(mlistener);
		ettx.addTextChangedListener(watcher);
		// The balance passed in by the caller is shown as the hint and later parsed as a double,
		// so it must be a numeric string or "".
		money = getIntent().getStringExtra("money");
		ettx.setHint(money);
	}

	private View.OnClickListener mlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txback:
				finish();
				break;
			case R.id.jilu:
				// Opens Jilu_Activity without passing any extras and keeps this screen on the back
				// stack.
				intent = new Intent(mContext, Jilu_Activity.class);
				startActivity(intent);
				break;
			case R.id.btntx:
				// Fields are checked in the order amount, account, name, and only the first empty
				// one is reported.
				if (ettx.getText().toString().length() == 0) {
					Utils.toast(mContext, "请输入可提现金额");
				} else if (etzfb.getText().toString().length() == 0) {
					Utils.toast(mContext, "请输入支付宝账号");
				} else if (etname.getText().toString().length() == 0) {
					Utils.toast(mContext, "请输入收款人姓名");
				} else {
					// Double.valueOf throws NumberFormatException on non-numeric text such as ".".
					double amouont;
					try {
						amouont = Double.valueOf(ettx.getText().toString());
					} catch (NumberFormatException e) {
						Utils.toast(mContext, "请输入正确的金额");
						break;
					}
					// The caller passes "" until its balance has loaded: nothing can be withdrawn then.
					double money2 = money.length() == 0 ? 0 : Double.valueOf(money);
					// The amount must be strictly below the balance. With a balance of "100",
					// typing 100 is refused while 99.5 is sent. With an empty balance, money2 is
					// 0, so 0 and every positive amount are refused.
					if (amouont >= money2) {
						Utils.toast(mContext, "金额已超过可提现金额");
					} else {
						// The progress dialog opened here is closed by each branch of the response
						// and error listeners in initData.
						Utils.startProgressDialog("加载中", mContext);
						initData(ettx.getText().toString(), etzfb.getText()
								.toString());
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// 设置按钮背景和文字颜色
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field directly rather than s. A non-empty amount gives the pressed style,
			// and an empty one restores the idle style. Only the look changes: the button stays
			// clickable and the click handler does its own checks.
			if (ettx.getText().toString().length() > 0) {
				btntx.setBackgroundResource(R.drawable.kongpress_button);
				btntx.setTextColor(getResources().getColor(R.color.texte6));
			} else {
				btntx.setBackgroundResource(R.drawable.kong_button);
				btntx.setTextColor(getResources().getColor(R.color.text99));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	// 提现
	private void initData(String price, String text) {
		// price and text are the amount and account strings exactly as typed, sent without
		// reformatting. The payee name is read from etname here, at request time, rather than
		// passed in.
		Class<GetNeedbean> c = GetNeedbean.class;
		NetWorkStub stub = new NetWorkBuilder();
		GsonPostRequest<GetNeedbean> postrequest = new GsonPostRequest<GetNeedbean>(
				"https://api.photoshare.example/index.php/UserCash",
				c,
				stub.getUserCash(Utils.getUserId(mContext),
						Utils.getToken(mContext), price, text, etname.getText()
								.toString()),
				new Response.Listener<GetNeedbean>() {

					@Override
					public void onResponse(GetNeedbean response) {
						try {
							// Only a result of exactly "1" counts as success. A result of "3"
							// shows the server message in a dialog, and any other result,
							// including null, shows it as a toast.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								Utils.stopProgressDialog();
								Utils.toast(mContext, "提现申请已提交");
								// Tells EventBus subscribers that a withdrawal was submitted,
								// because this screen sets no activity result for its caller.
								EventBus.getDefault().post(MessageEvent.TIXIAN);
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
						// MyVolleyError turns the Volley error into the text shown in the toast.
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext,
								aMyVolleyError.getError(error));
					}
				});
		mVollyQueue.add(postrequest);
	}
}
