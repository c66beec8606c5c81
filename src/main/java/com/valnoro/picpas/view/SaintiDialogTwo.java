/*
 * Confirmation dialog whose layout is built entirely in code: a white vertical panel with a
 * centred title, a message that stays hidden until non-empty text is set, and a row of two
 * equal-width buttons. Instances come only from createDialog because the constructor is private.
 * Each button's click goes to the listener set for that side, if there is one. The click handlers
 * do not dismiss the dialog, so that is left to the listeners.
 */
package com.valnoro.picpas.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnoro.picpas.R;

/**
 * 两个按钮的确认对话框：标题、说明（为空时不显示）、左右两个按钮。
 */
public class SaintiDialogTwo extends Dialog {
	private TextView mTitle;
	private TextView mMessage;
	private Button mLeftButton;
	private Button mRightButton;
	private setOnButton1ClickListener mLeftListener;
	private setOnButton2ClickListener mRightListener;

	private SaintiDialogTwo(Context context) {
		super(context);
		// Android requires requestWindowFeature to be called before setContentView, which runs at
		// the end of this constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 16dp to pixels, rounded to the nearest value; at density 2.0 this gives 32px.
		// It is used as the panel padding, and the message gets half of it on top.
		int padding = (int) (16 * density + 0.5f);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(padding, padding, padding, padding);

		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTitle.setTextColor(context.getResources().getColor(R.color.text33));
		root.addView(mTitle, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mMessage = new TextView(context);
		mMessage.setGravity(Gravity.CENTER);
		mMessage.setTextColor(context.getResources().getColor(R.color.text66));
		mMessage.setPadding(0, padding / 2, 0, 0);
		mMessage.setVisibility(View.GONE);
		root.addView(mMessage, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setPadding(0, padding, 0, 0);
		mLeftButton = new Button(context);
		mLeftButton.setText("取消");
		mRightButton = new Button(context);
		mRightButton.setText("确认");
		// Width 0 with weight 1 on both buttons splits the row's width evenly between them.
		buttons.addView(mLeftButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(mRightButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it can be set or changed after the dialog
				// is created or shown.
				if (mLeftListener != null) {
					mLeftListener.setOnButton1Clicked(mLeftButton);
				}
			}
		});
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRightListener != null) {
					mRightListener.setOnButton2Clicked(mRightButton);
				}
			}
		});
		setContentView(root);
	}

	public static SaintiDialogTwo createDialog(Context context) {
		return new SaintiDialogTwo(context);
	}

	/** 标题 */
	public void setTitile(String title) {
		mTitle.setText(title);
	}

	/** 标题下面的说明，为空时不显示 */
	public void setMessage(String message) {
		mMessage.setText(message);
		// Null and empty strings both hide the message line, so no blank gap is left under the
		// title.
		mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	/** 左右两个按钮的文字 */
	public void setButton(String left, String right) {
		mLeftButton.setText(left);
		mRightButton.setText(right);
	}

	/**
	 * With null, the left button can still be clicked but does nothing.
	 */
	public void setOnLeftButtonClickListener(setOnButton1ClickListener listener) {
		mLeftListener = listener;
	}

	public void setOnRightButtonClickListener(setOnButton2ClickListener listener) {
		mRightListener = listener;
	}

	/** 左边按钮的点击 */
	public interface setOnButton1ClickListener {
		void setOnButton1Clicked(Button left);
	}

	/** 右边按钮的点击 */
	public interface setOnButton2ClickListener {
		void setOnButton2Clicked(Button right);
	}
}
