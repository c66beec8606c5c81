package eightbitlab.com.blurview;

import android.content.Context;

/**
 * Stand-in for the BlurView library's RenderScript blur algorithm: BlurView takes it but does not
 * blur, so it only keeps its arguments.
 */
public class RenderScriptBlur {

    private final Context context;
    private final boolean canModifyBitmap;

    public RenderScriptBlur(Context context, boolean canModifyBitmap) {
        this.context = context;
        this.canModifyBitmap = canModifyBitmap;
    }
}
