/*
 * ListView that adds pull-to-refresh and pull-to-load-more by resizing a hint in a header row and
 * a footer row as the finger moves. onTouchEvent tracks the raw Y change between moves. It grows
 * the header hint's height when the list is pulled down at the top, or the footer hint's bottom
 * margin when pulled up at the end. On release it decides whether to call onRefresh or onLoadMore
 * on the listener. The refreshing and loading flags stay set until the owner calls stopRefresh or
 * stopLoadMore.
 */
package com.valnoro.picpas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部（下拉刷新的提示）在构造时作为第0行加入，所以列表自己的头部从第1行开始；
 * 底部（加载更多的提示）是最后一行，点击它也会加载更多。
 */
public class XListView extends ListView {

	/** 拉动的阻力：手指移动的距离除以它才是头部/底部被拉开的距离 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is in progress, and the first event seen seeds it even when that event
	 * is not ACTION_DOWN.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	/** 头部完全显示的高度，下拉超过它再松开就刷新 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private TextView mFooterHint;
	/** 上拉超过它再松开就加载更多 */
	private int mPullLoadDelta;
	/** 底部现在被拉起的距离 */
	private int mFooterPull = 0;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 60dp and 50dp converted to pixels and rounded; at density 3.0 these are 180 and 150.
		mHeaderHeight = (int) (60 * density + 0.5f);
		mPullLoadDelta = (int) (50 * density + 0.5f);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderHint = new TextView(context);
		mHeaderHint.setGravity(Gravity.CENTER);
		mHeaderHint.setText("下拉刷新");
		mHeaderView.addView(mHeaderHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Passing false makes the row not selectable, so list item clicks never land on it.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterHint = new TextView(context);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooterHint.setText("查看更多");
		mFooterHint.setVisibility(View.GONE);
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * density + 0.5f)));
		OnClickListener footerClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && !mPullLoading) {
					startLoadMore();
				}
			}
		};
		mFooterView.setOnClickListener(footerClick);
		mFooterHint.setOnClickListener(footerClick);
		addFooterView(mFooterView, null, false);
	}

	/** 是否可以下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderHint.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** 是否可以加载更多：关掉时底部隐藏 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
			mFooterHint.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setVisibility(View.GONE);
			setFooterPull(0);
		}
	}

	/** 刷新完成，收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeaderVisibleHeight(0);
		}
	}

	/** 加载完成，底部回到“查看更多” */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A refresh pull is tracked only when the footer isn't pulled and the first row is
			// showing. Once the header is open, upward moves also count so that it can shrink. For
			// example, a 90px downward move adds 90/1.8 = 50px to the header.
			if (mEnablePullRefresh && !mPullRefreshing && mFooterPull == 0
					&& getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部往下拉
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
			} else if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// 在底部往上拉
				setFooterPull((int) (mFooterPull - deltaY / OFFSET_RADIO));
				mFooterHint.setText(mFooterPull > mPullLoadDelta ? "松开载入更多" : "查看更多");
			}
			break;
		// Every action other than down and move, including ACTION_UP and ACTION_CANCEL, ends the
		// pull.
		default:
			// 松手
			mLastY = -1;
			if (getHeaderVisibleHeight() > 0 && !mPullRefreshing) {
				// With refresh enabled and the header pulled past mHeaderHeight, the header snaps
				// to exactly mHeaderHeight and stays there while refreshing; otherwise it
				// collapses to 0.
				if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在刷新");
					setHeaderVisibleHeight(mHeaderHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					mHeaderHint.setText("下拉刷新");
					setHeaderVisibleHeight(0);
				}
			}
			if (mFooterPull > 0) {
				// The decision is taken before setFooterPull(0) resets mFooterPull, because the
				// threshold test reads that field.
				boolean load = mEnablePullLoad && !mPullLoading && mFooterPull > mPullLoadDelta;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				} else if (!mPullLoading) {
					mFooterHint.setText("查看更多");
				}
			}
			break;
		}
		// The ListView still gets every event, so normal scrolling goes on alongside the pull.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		mPullLoading = true;
		mFooterHint.setText("正在加载");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderHint.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamping at 0 keeps upward moves from giving the hint a negative height.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderHint.getLayoutParams();
		lp.height = height;
		mHeaderHint.setLayoutParams(lp);
	}

	private void setFooterPull(int pull) {
		if (pull < 0) {
			pull = 0;
		}
		mFooterPull = pull;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterHint.getLayoutParams();
		lp.bottomMargin = pull;
		mFooterHint.setLayoutParams(lp);
	}

	/** 下拉刷新和加载更多的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
