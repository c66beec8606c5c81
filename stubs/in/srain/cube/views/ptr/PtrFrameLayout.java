package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library's PtrFrameLayout (the served one has no Mode and no
 * PtrDefaultHandler2): a FrameLayout around one content view. A vertical drag down while the
 * content can't scroll up pulls the content down; let go past the header height and the handler's
 * onRefreshBegin is called. A drag up while the content can't scroll down does the same with
 * onLoadMoreBegin. The mode says which of the two are allowed (BOTH by default). The content stays
 * pulled, under a "正在刷新..."/"正在加载..." line, until refreshComplete().
 */
public class PtrFrameLayout extends FrameLayout {

    public enum Mode {
        REFRESH, LOAD_MORE, BOTH
    }

    private static final float RESISTANCE = 2f;

    private final int touchSlop;
    private final int headerHeight;
    private final TextView indicator;
    private View content;
    private PtrDefaultHandler2 handler;
    private Mode mode = Mode.BOTH;
    private boolean running;
    private float downX;
    private float downY;
    private float startY;
    /** +1 while pulling down (refresh), -1 while pulling up (load more), 0 otherwise. */
    private int pull;
    private float offset;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 50dp; the library takes the header view's measured height.
        headerHeight = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
        indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setVisibility(INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildCount() > 0 ? getChildAt(0) : null;
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
    }

    public void setPtrHandler(PtrDefaultHandler2 handler) {
        this.handler = handler;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Ends the refresh or load-more in progress: the content goes back in place. */
    public void refreshComplete() {
        running = false;
        pull = 0;
        // Jumps back at once; the library scrolls the content back with an animation.
        moveTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows a gesture; returns true while this frame is pulling the content. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (!running) {
                    pull = 0;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pull == 0 && !running && handler != null && content != null
                        && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    if (dy > 0 && mode != Mode.LOAD_MORE && handler.checkCanDoRefresh(this, content)) {
                        pull = 1;
                    } else if (dy < 0 && mode != Mode.REFRESH && handler.checkCanDoLoadMore(this, content)) {
                        pull = -1;
                    }
                    startY = ev.getY();
                }
                if (pull == 0 || running) {
                    return false;
                }
                moveTo(Math.max(0, (ev.getY() - startY) * pull / RESISTANCE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull == 0 || running) {
                    return false;
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= headerHeight) {
                    running = true;
                    moveTo(headerHeight);
                    if (pull > 0) {
                        handler.onRefreshBegin(this);
                    } else {
                        handler.onLoadMoreBegin(this);
                    }
                } else {
                    pull = 0;
                    moveTo(0);
                }
                return true;
        }
        return false;
    }

    /** Moves the content by the given distance in the pull's direction and updates the header line. */
    private void moveTo(float distance) {
        offset = distance;
        if (content != null) {
            content.setTranslationY(distance * pull);
        }
        if (pull == 0 || distance == 0) {
            indicator.setVisibility(INVISIBLE);
            return;
        }
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.gravity = pull > 0 ? Gravity.TOP : Gravity.BOTTOM;
        indicator.setLayoutParams(lp);
        indicator.setTranslationY(pull > 0 ? distance - headerHeight : headerHeight - distance);
        if (running) {
            indicator.setText(pull > 0 ? "正在刷新..." : "正在加载...");
        } else if (distance >= headerHeight) {
            indicator.setText(pull > 0 ? "释放立即刷新" : "释放立即加载");
        } else {
            indicator.setText(pull > 0 ? "下拉刷新" : "上拉加载更多");
        }
        indicator.setVisibility(VISIBLE);
    }
}
