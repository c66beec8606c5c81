/*
 * It shows the unhidden platforms in a grid inside a dialog, using an adapter supplied by a
 * subclass. Tapping a cell closes the dialog and hands the platform name to
 * OnekeyShareThemeImpl.shareTo. A subclass may lock the activity's orientation, and the dismiss
 * listener puts the earlier orientation back. show must come first, because onCreate and the
 * adapters read the context it stores.
 */
package com.valnoro.picpas.cn.sharesdk.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valnoro.picpas.cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/** 平台列表：对话框中的平台网格，点击一个平台即分享到该平台。 */
public abstract class PlatformPage {

    private final OnekeyShareThemeImpl impl;
    private Context context;
    private Dialog dialog;
    /**
     * This is set only when the context is an Activity, so the restore on dismiss is skipped for
     * any other context.
     */
    private boolean orientationRequested;
    /**
     * The requested orientation from before the lock, restored when the dialog is dismissed.
     */
    private int oldOrientation;

    public PlatformPage(OnekeyShareThemeImpl themeImpl) {
        impl = themeImpl;
    }

    public void show(Context context) {
        this.context = context;
        onCreate();
    }

    public void onCreate() {
        // The list already excludes hidden platforms; the subclass adapter decides the column
        // count.
        final PlatformPageAdapter adapter = newAdapter(impl.getPlatformList());
        GridView grid = new GridView(context);
        grid.setNumColumns(adapter.getColumns());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog field is assigned below, before show, so it is set by the time any
                // click arrives. Dismissing first also runs the orientation restore before the
                // editor or the share starts.
                dialog.dismiss();
                // The cast holds because getPlatformList adds only Platform objects.
                impl.shareTo(((Platform) adapter.getItem(position)).getName());
            }
        });
        dialog = new Dialog(context);
        dialog.setTitle("分享到");
        dialog.setContentView(grid);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // This runs on every dismissal, whether by a tap on a platform, the back key or a
                // touch outside the dialog.
                if (orientationRequested) {
                    ((Activity) context).setRequestedOrientation(oldOrientation);
                }
            }
        });
        dialog.show();
    }

    public Context getContext() {
        return context;
    }

    /** 列表显示期间固定为竖屏 */
    protected void requestPortraitOrientation() {
        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** 列表显示期间固定为横屏 */
    protected void requestLandscapeOrientation() {
        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * The old value is read before the new one is set, so the dismiss listener can restore it.
     */
    private void requestOrientation(int orientation) {
        // Any other context is left alone and nothing is recorded.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            oldOrientation = activity.getRequestedOrientation();
            orientationRequested = true;
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Subclasses supply the adapter, and with it the column count.
     */
    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> dataList);
}
