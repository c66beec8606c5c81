/*
 * Abstract ViewGroup base that ties a typed Adapter to an item-click callback. Subclasses store
 * and return the adapter through getAdapter and setAdapter, and call performItemClick when a child
 * is tapped. That method plays the click sound and passes the view, position and id on to the one
 * registered listener.
 */
package com.valnoro.picpas.sample;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 瀑布流列表的基类：持有适配器，把条目的点击交给OnItemClickListener。
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup {

	/** 条目被点击时回调；position与ListView相同，包含头部的个数 */
	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * Only one listener is kept, and setting a new one replaces the old. With null,
	 * performItemClick returns false and plays no sound.
	 */
	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** 调用条目点击的回调，有回调时返回true */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener != null) {
			playSoundEffect(SoundEffectConstants.CLICK);
			mOnItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);
}
