package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the BlurView library's BlurView: a FrameLayout that takes the blur set-up
 * (setupWith(root).windowBackground(..).blurAlgorithm(..).blurRadius(..)) and keeps it, but does
 * not blur; its children and background show as they are.
 */
public class BlurView extends FrameLayout {

    private View blurredView;
    private Drawable windowBackground;
    private RenderScriptBlur blurAlgorithm;
    private float blurRadius;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView setupWith(View rootView) {
        blurredView = rootView;
        return this;
    }

    public BlurView windowBackground(Drawable windowBackground) {
        this.windowBackground = windowBackground;
        return this;
    }

    public BlurView blurAlgorithm(RenderScriptBlur blurAlgorithm) {
        this.blurAlgorithm = blurAlgorithm;
        return this;
    }

    public BlurView blurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }
}
