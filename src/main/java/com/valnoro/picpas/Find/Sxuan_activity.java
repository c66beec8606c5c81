/*
 * Shows a picker of eight options: the caller passes the current choice as a "type" extra, which
 * is highlighted on open, and tapping an option reports it back and closes the screen. Each choice
 * is reported in two ways. A MessageEvent constant is posted to the default EventBus, and a result
 * Intent with result code 10 carries the same "type" digit, so a caller can use either one. The
 * delete view closes the screen without setting a result. setview must run after setContentView
 * because it looks up the views in that layout.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class Sxuan_activity extends Activity {

	private Context mContext;
	private TextView tvxq, tvtz, tvnew, tvhigh, tvend, tvhf, tvnow,
			tvinvite;
	private ImageView delete;
	private Intent intent;
	/**
	 * Holds the "type" extra read in setview. The values "1" to "8" map in order to the eight
	 * option views, and "" means no choice yet.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sxuan_activity);
		mContext = this;
		setview();
	}

	private void setview() {
		type = getIntent().getStringExtra("type");
		delete = (ImageView) findViewById(R.id.delete);
		tvxq = (TextView) findViewById(R.id.tvxq);
		tvtz = (TextView) findViewById(R.id.tvtz);
		tvnew = (TextView) findViewById(R.id.tvnew);
		tvhigh = (TextView) findViewById(R.id.tvhigh);
		tvend = (TextView) findViewById(R.id.tvend);
		tvhf = (TextView) findViewById(R.id.tvhf);
		tvnow = (TextView) findViewById(R.id.tvnow);
		tvinvite = (TextView) findViewById(R.id.tvinvite);
		delete.setOnClickListener(mlisten);
		tvxq.setOnClickListener(mlisten);
		tvtz.setOnClickListener(mlisten);
		tvnew.setOnClickListener(mlisten);
		tvhigh.setOnClickListener(mlisten);
		tvend.setOnClickListener(mlisten);
		tvhf.setOnClickListener(mlisten);
		tvnow.setOnClickListener(mlisten);
		tvinvite.setOnClickListener(mlisten);
		// Only the option matching the incoming type is recolored; for example, "3" colors tvnew
		// with bq. An empty type instead colors tvxq with textf2 rather than bq. Any other value
		// leaves every option at its layout color.
		if (type.equals("1")) {
			tvxq.setTextColor(getResources().getColor(R.color.bq));
		} else if (type.equals("2")) {
			tvtz.setTextColor(getResources().getColor(R.color.bq));
		} else if (type.equals("3")) {
			tvnew.setTextColor(getResources().getColor(R.color.bq));
		} else if (type.equals("4")) {
			tvhigh.setTextColor(getResources().getColor(R.color.bq));
		} else if (type.equals("5")) {
			tvend.setTextColor(getResources().getColor(R.color.bq));
		} else if (type.equals("6")) {
			tvhf.setTextColor(getResources().getColor(R.color.bq));
		} else if (type.equals("7")) {
			tvnow.setTextColor(getResources().getColor(R.color.bq));
		} else if (type.equals("8")) {
			tvinvite.setTextColor(getResources().getColor(R.color.bq));
		}else if (type.equals("")) {
			tvxq.setTextColor(getResources().getColor(R.color.textf2));
		}
	}

	/**
	 * One listener serves all nine views and branches on the view id. Each option case pairs a
	 * MessageEvent constant with a digit in the same order, ONE with "1" through EIGHT with "8".
	 * Keep both in step when adding or reordering options, or event subscribers and result readers
	 * will disagree.
	 */
	private View.OnClickListener mlisten = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Closing here sets no result, so the caller gets the default canceled result and no
			// event is posted.
			case R.id.delete:
				finish();
				break;
			case R.id.tvxq:
				tvxq.setTextColor(getResources().getColor(R.color.bq));
				EventBus.getDefault().post(MessageEvent.ONE);
				intent = new Intent();
				intent.putExtra("type", "1");
				// Result code 10 is shared by all eight options, so the caller tells them apart by
				// the "type" extra, not by the code.
				setResult(10, intent);
				finish();
				break;
			case R.id.tvtz:
				tvtz.setTextColor(getResources().getColor(R.color.bq));
				intent = new Intent();
				intent.putExtra("type", "2");
				EventBus.getDefault().post(MessageEvent.TWO);
				setResult(10, intent);
				finish();
				break;
			case R.id.tvnew:
				tvnew.setTextColor(getResources().getColor(R.color.bq));
				EventBus.getDefault().post(MessageEvent.THREE);
				intent = new Intent();
				intent.putExtra("type", "3");
				setResult(10, intent);
				finish();
				break;
			case R.id.tvhigh:
				tvhigh.setTextColor(getResources().getColor(R.color.bq));
				EventBus.getDefault().post(MessageEvent.FOUR);
				intent = new Intent();
				intent.putExtra("type", "4");
				setResult(10, intent);
				finish();
				break;
			case R.id.tvend:
				tvend.setTextColor(getResources().getColor(R.color.bq));
				EventBus.getDefault().post(MessageEvent.FIVE);
				intent = new Intent();
				intent.putExtra("type", "5");
				setResult(10, intent);
				finish();
				break;
			case R.id.tvhf:
				tvhf.setTextColor(getResources().getColor(R.color.bq));
				EventBus.getDefault().post(MessageEvent.SIX);
				intent = new Intent();
				intent.putExtra("type", "6");
				setResult(10, intent);
				finish();
				break;
			case R.id.tvnow:
				tvnow.setTextColor(getResources().getColor(R.color.bq));
				EventBus.getDefault().post(MessageEvent.SEVEN);
				intent = new Intent();
				intent.putExtra("type", "7");
				setResult(10, intent);
				finish();
				break;
			case R.id.tvinvite:
				tvinvite.setTextColor(getResources().getColor(R.color.bq));
				EventBus.getDefault().post(MessageEvent.EIGHT);
				intent = new Intent();
				intent.putExtra("type", "8");
				setResult(10, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

}
