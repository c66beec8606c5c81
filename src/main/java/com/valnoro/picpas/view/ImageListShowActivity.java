/*
 * Full-screen image viewer. onCreate reads a URL list and a start index from the launching Intent
 * and builds a black ViewPager in code. The pager adapter creates one ImageView per page, loads
 * its URL with Glide, and removes the view when the pager discards the page. Tapping any image
 * finishes the activity.
 */
package com.valnoro.picpas.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 全屏看图：显示image_urls里的图片，从position那张开始，左右滑动切换，点击关闭。
 */
public class ImageListShowActivity extends Activity {
	private ViewPager mViewPager;
	private ArrayList<String> mImageUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrls = getIntent().getStringArrayListExtra("image_urls");
		// A missing extra becomes an empty list, so getCount returns 0 instead of throwing.
		if (mImageUrls == null) {
			mImageUrls = new ArrayList<String>();
		}
		mViewPager = new ViewPager(this);
		mViewPager.setBackgroundColor(Color.BLACK);
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
		setContentView(mViewPager);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageListShowActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			Glide.with(ImageListShowActivity.this).load(mImageUrls.get(position)).into(imageView);
			container.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key passed back is the same view added in instantiateItem, so removing it undoes
			// that add.
			container.removeView((View) object);
		}
	}
}
