/*
 * fillChildren rebuilds every child in the order headers, items, footers, reusing an old item view
 * only at the same index with the same view type. onMeasure walks the children in that order and
 * records each one's position in mChildLeft and mChildTop. onLayout only applies those positions.
 * Scrolling moves scrollY between 0 and the content height minus the view height. Every adapter
 * item is a real child at all times; there is no windowing.
 */
package com.valnoro.picpas.sample;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 瀑布流列表：头部占满一行，条目依次放进当前最短的一列（两列），底部在所有条目之后占满一行；
 * 上下拖动滚动。点击条目时的position与ListView相同：头部个数 + 条目在适配器里的下标。
 */
public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {

	/**
	 * The width is split evenly between the columns; changing this also changes how many tops the
	 * shortest-column search compares.
	 */
	private static final int COLUMN_NUMBER = 2;

	private ListAdapter mAdapter;
	private final ArrayList<View> mHeaderViews = new ArrayList<View>();
	private final ArrayList<View> mFooterViews = new ArrayList<View>();
	/**
	 * mItemViews and mItemTypes run in parallel: entry i is adapter item i's view and its view
	 * type, kept for reuse in the next fillChildren.
	 */
	private ArrayList<View> mItemViews = new ArrayList<View>();
	private ArrayList<Integer> mItemTypes = new ArrayList<Integer>();

	/** 每个子视图（按getChildAt的顺序）测量时算好的位置 */
	private int[] mChildLeft = new int[0];
	private int[] mChildTop = new int[0];
	/**
	 * This includes top and bottom padding, and it feeds the scroll range and the scroll limit.
	 */
	private int mContentHeight;

	/**
	 * A vertical move must exceed this slop before a drag takes the touch from the children.
	 */
	private int mTouchSlop;
	/**
	 * The last finger y, used for the step between moves.
	 */
	private float mLastY;
	/**
	 * The y where the touch went down; the slop is measured from here.
	 */
	private float mDownY;
	private boolean mIsBeingDragged;

	/**
	 * Both a change and an invalidation rebuild every child.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public MultiColumnListView(Context context) {
		super(context);
		init(context);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setVerticalScrollBarEnabled(true);
	}

	public void addHeaderView(View v) {
		// Each call appends the view and rebuilds, so positions after it shift by one header.
		mHeaderViews.add(v);
		fillChildren();
	}

	/** 同一个视图只加一次 */
	public void addFooterView(View v) {
		if (!mFooterViews.contains(v)) {
			mFooterViews.add(v);
			fillChildren();
		}
	}

	public boolean removeFooterView(View v) {
		// The rebuild happens only when the view was actually in the list.
		if (mFooterViews.remove(v)) {
			fillChildren();
			return true;
		}
		return false;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered, so its later changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// The cached views belong to the old adapter; clearing them stops them being passed as
		// convertView to the new one.
		mItemViews.clear();
		mItemTypes.clear();
		// A new adapter starts from the top.
		scrollTo(0, 0);
		fillChildren();
	}

	/** 按头部、条目、底部的顺序重新放入子视图，条目视图尽量复用 */
	private void fillChildren() {
		// Children are re-added from scratch, so child index equals header index, then header
		// count plus item index, then the footers; onMeasure relies on this order.
		removeAllViews();
		for (View header : mHeaderViews) {
			addView(header);
		}
		// The previous item views are kept aside as candidates for convertView.
		ArrayList<View> oldViews = mItemViews;
		ArrayList<Integer> oldTypes = mItemTypes;
		mItemViews = new ArrayList<View>();
		mItemTypes = new ArrayList<Integer>();
		if (mAdapter != null) {
			final int headerCount = mHeaderViews.size();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				int type = mAdapter.getItemViewType(i);
				View convertView = null;
				// Reuse happens only at the same index and type. For example, if item 3 was type 0
				// before and is type 0 now, its old view is passed back. A changed type gets null.
				if (i < oldViews.size() && oldTypes.get(i) == type) {
					convertView = oldViews.get(i);
				}
				// getView runs for every item on every rebuild, so large adapters create that many
				// views at once.
				View child = mAdapter.getView(i, convertView, this);
				// index is captured per item; headerCount is fixed at rebuild time, so adding a
				// header triggers a fresh rebuild to keep positions right.
				final int index = i;
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position counts headers first. With one header, item 0 reports
						// position 1, and the id comes from the adapter.
						performItemClick(v, headerCount + index, mAdapter.getItemId(index));
					}
				});
				mItemViews.add(child);
				mItemTypes.add(type);
				addView(child);
			}
		}
		for (View footer : mFooterViews) {
			addView(footer);
		}
		// Positions are recomputed only in onMeasure, so a layout pass is requested after every
		// rebuild.
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children without their own params fill the width and wrap their height.
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec size is used whatever its mode, so an UNSPECIFIED width gives 0-wide columns.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		// Integer division leaves any remainder unused at the right. For example, an inner width
		// of 721 gives columns of 360 and 1 px spare.
		int columnWidth = innerWidth / COLUMN_NUMBER;
		int count = getChildCount();
		// The arrays are rebuilt each measure to match the current child count.
		mChildLeft = new int[count];
		mChildTop = new int[count];

		int y = getPaddingTop();
		int[] columnBottom = null;
		int headerCount = mHeaderViews.size();
		int itemEnd = headerCount + mItemViews.size();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			boolean isItem = i >= headerCount && i < itemEnd;
			// When the first item is reached, both columns start at the y below the headers.
			if (isItem && columnBottom == null) {
				columnBottom = new int[COLUMN_NUMBER];
				for (int c = 0; c < COLUMN_NUMBER; c++) {
					columnBottom[c] = y;
				}
			}
			// At the first footer, y jumps below the longer column so the footer spans under both.
			if (!isItem && columnBottom != null) {
				// 条目结束，底部从最长的一列下面开始
				for (int c = 0; c < COLUMN_NUMBER; c++) {
					y = Math.max(y, columnBottom[c]);
				}
				columnBottom = null;
			}
			// The region switch above runs before this check, so a GONE first item or footer still
			// opens or closes the columns correctly.
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			// A positive fixed height is exact. MATCH_PARENT, WRAP_CONTENT or no params all
			// measure unbounded, so the child picks its own height.
			int heightSpec = lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			if (isItem) {
				child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), heightSpec);
				// Ties go to the lower column: bottoms [300, 300] pick column 0, while [300, 250]
				// pick column 1.
				int shortest = 0;
				for (int c = 1; c < COLUMN_NUMBER; c++) {
					if (columnBottom[c] < columnBottom[shortest]) {
						shortest = c;
					}
				}
				mChildLeft[i] = getPaddingLeft() + shortest * columnWidth;
				mChildTop[i] = columnBottom[shortest];
				// Only the chosen column grows, by this item's height.
				columnBottom[shortest] += child.getMeasuredHeight();
			} else {
				// Headers and footers span the full inner width.
				child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), heightSpec);
				mChildLeft[i] = getPaddingLeft();
				mChildTop[i] = y;
				y += child.getMeasuredHeight();
			}
		}
		// With no footers, the column region never closed in the loop, so it is closed here to
		// count the longer column.
		if (columnBottom != null) {
			for (int c = 0; c < COLUMN_NUMBER; c++) {
				y = Math.max(y, columnBottom[c]);
			}
		}
		// For example, paddings of 10, headers of 200, and columns ending at 900 and 1100 give
		// 1100 + 10 = 1110.
		mContentHeight = y + getPaddingBottom();
		// resolveSize caps the height at an AT_MOST limit and takes an EXACTLY size as given.
		setMeasuredDimension(width, resolveSize(mContentHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The bound on mChildTop.length guards against children added since the last measure,
		// which have no recorded position yet.
		for (int i = 0; i < getChildCount() && i < mChildTop.length; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.layout(mChildLeft[i], mChildTop[i], mChildLeft[i] + child.getMeasuredWidth(),
					mChildTop[i] + child.getMeasuredHeight());
		}
		// If the content shrank, the scroll is pulled back so no empty space shows below the
		// content.
		if (getScrollY() > getMaxScrollY()) {
			scrollTo(0, getMaxScrollY());
		}
	}

	private int getMaxScrollY() {
		// For example, content 2000 and height 800 allow scrolling up to 1200; shorter content
		// gives 0.
		return Math.max(0, mContentHeight - getHeight());
	}

	@Override
	protected int computeVerticalScrollRange() {
		// Range, extent and offset are all in pixels of the same content, so the scrollbar thumb
		// is the height divided by mContentHeight.
		return mContentHeight;
	}

	@Override
	protected int computeVerticalScrollExtent() {
		return getHeight();
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return getScrollY();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true steals the gesture from the child, so an item's click listener does not
		// fire once a drag starts.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLastY = mDownY;
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mIsBeingDragged = true;
				// mLastY moves to the point where the drag was detected, so the first scroll step
				// does not jump by the slop distance.
				mLastY = ev.getY();
			}
			break;
		default:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true on down keeps this view receiving the moves when no child took the touch.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up scrolls down. For example, scrollY 100, last y 500 and new y
			// 470 give a target of 130.
			int target = (int) (getScrollY() + mLastY - ev.getY());
			mLastY = ev.getY();
			// The target is clamped to the range from 0 to getMaxScrollY, so it cannot scroll past
			// the top or past the content's end.
			scrollTo(0, Math.max(0, Math.min(target, getMaxScrollY())));
			return true;
		default:
			// Up, cancel and any other action end the drag.
			mIsBeingDragged = false;
			return true;
		}
	}
}
