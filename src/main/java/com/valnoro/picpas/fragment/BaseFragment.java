/*
 * A base tab fragment whose view is a bare, empty View.
 */
package com.valnoro.picpas.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 底部各个页签的基类。直接放在布局里（没有自己页面的位置）时显示一个空白的视图。
 */
public class BaseFragment extends Fragment {

	public BaseFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new empty View is made on each call; container and savedInstanceState are ignored.
		return new View(getActivity());
	}
}
