/*
 * A list adapter that turns each URL into a padded, centre-cropped ImageView loaded with Picasso.
 * Used in the two-column list, the view's width is fixed to the column and its height follows the
 * loaded image.
 */
package com.valnoro.picpas.sample;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 瀑布流里的图片：每个地址一张，宽度占满一列，高度随图片的比例。
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The list is held by reference; changes to it show only after notifyDataSetChanged.
	 */
	private ArrayList<String> mImageUrls;

	public ImageGridAdapter(Context context, ArrayList<String> imageUrls) {
		mContext = context;
		mImageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return mImageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Only an ImageView is reused; any other recycled view is dropped and a new one is built.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			float density = mContext.getResources().getDisplayMetrics().density;
			// 2 dp is rounded to the nearest pixel: at density 1.5 this gives 3 + 0.5 = 3.5, which
			// truncates to 3 px.
			int padding = (int) (2 * density + 0.5f);
			imageView = new ImageView(mContext);
			// With adjustViewBounds the view's height can follow the picture's aspect ratio once
			// it has loaded.
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(padding, padding, padding, padding);
			// 图片还没加载出来时也占一块位置
			imageView.setMinimumHeight((int) (100 * density + 0.5f));
		}
		String url = mImageUrls.get(position);
		// A null or empty URL clears the drawable, so a reused view does not keep showing the
		// previous picture.
		if (url != null && url.length() > 0) {
			// Picasso ties each load to its target view, so loading into a reused view replaces
			// that view's earlier request.
			Picasso.with(mContext).load(url).into(imageView);
		} else {
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}
