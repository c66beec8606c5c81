package in.srain.cube.views.ptr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Stand-in for the pull-to-refresh library's PtrDefaultHandler2: the app says what a refresh
 * (pull down) and a load-more (pull up) do; by default a refresh may start when the content can't
 * scroll up any more, a load-more when it can't scroll down any more.
 */
public abstract class PtrDefaultHandler2 {

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);

    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content) {
        return !canScroll(content, -1);
    }

    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content) {
        return !canScroll(content, 1);
    }

    /**
     * Whether the view, or a visible list inside it, can still scroll up (direction < 0) or down
     * (direction > 0). Lists are judged by their first/last visible item, which works for
     * AdapterViews that don't report their scroll range.
     */
    static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            int children = list.getChildCount();
            if (children == 0) {
                return false;
            }
            if (direction < 0) {
                return list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop();
            }
            return list.getLastVisiblePosition() < list.getCount() - 1
                    || list.getChildAt(children - 1).getBottom() > list.getHeight() - list.getPaddingBottom();
        }
        if (!(view instanceof ViewGroup)) {
            // A leaf such as a TextView is no scroll container (its overflowing text doesn't count).
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (canScroll(group.getChildAt(i), direction)) {
                return true;
            }
        }
        return false;
    }
}
