/*
 * Has no layout of its own and only relays an image choice. When the tt extra is "1" it launches
 * the camera, which writes to a fixed file on external storage; any other value, including a
 * missing one, opens the gallery picker. When a successful result comes back, it resolves a file
 * path and forwards it, together with the type and id extras it received, to Fabu_Activity. It
 * then finishes in every case.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.valnoro.picpas.Utils.Utils;

import java.io.File;

/**
 * 选图：tt 为 "0" 打开相册，为 "1" 打开相机，取到的图片连同 type 和 id 交给发布页 Fabu_Activity
 */
public class Newpic_Activity extends Activity {

    /**
     * Request codes let onActivityResult tell a camera result from a gallery result.
     */
    private static final int GALLERY_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final String IMAGE_FILE_NAME = "newpic.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling equals on the literal makes a null tt extra fall through to the gallery branch.
        if ("1".equals(getIntent().getStringExtra("tt"))) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the camera app writes the full image to this file, so the
            // result path is taken from getImageUri rather than from the returned Intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        } else {
            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, GALLERY_REQUEST_CODE);
        }
    }

    private Uri getImageUri() {
        // The file name is fixed, so every capture overwrites the previous newpic.jpg in the
        // external storage root.
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // For a camera result the path is the known file. For a gallery result, the content
            // Uri in data is converted to a path by Utils.getPathByUri.
            String path = requestCode == CAMERA_REQUEST_CODE ? getImageUri().getPath()
                    : Utils.getPathByUri(this, data.getData());
            Intent intent = new Intent(this, Fabu_Activity.class);
            intent.putExtra("type", getIntent().getStringExtra("type"));
            intent.putExtra("id", getIntent().getStringExtra("id"));
            intent.putExtra("url", path);
            startActivity(intent);
        }
        // This runs on cancel as well as on success, so this relay screen never stays on the back
        // stack.
        finish();
    }
}
