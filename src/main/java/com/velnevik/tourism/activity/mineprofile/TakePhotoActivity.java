/*
 * Lets the user take one photo with the camera or pick one from the gallery, and returns its local
 * path. The camera branch creates a temp file with FileUtils and passes its Uri as EXTRA_OUTPUT.
 * On success it returns that file's path; otherwise it deletes the file. The gallery branch opens
 * MultiImageSelectorActivity for a single image and returns the first entry of "select_result".
 * When neither yields a path the screen stays open, and the user leaves through cancel or back.
 */
package com.velnevik.tourism.activity.mineprofile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

/**
 * 拍照或从相册选一张图片，以结果码 16 和 "pic"（本地路径）返回
 */
public class TakePhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callers must compare resultCode with this constant, since the path is not returned with
     * RESULT_OK.
     */
    public static final int RESULT_PIC = 16;
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_IMAGE = 101;

    /**
     * Set just before the camera is launched and read in onActivityResult; it is the only state
     * linking the two steps.
     */
    private File mTmpFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        ((TextView) findViewById(R.id.header_title_tv)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.header_back_layout).setOnClickListener(this);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no app handles image capture; then only a
                // toast is shown and no temp file is created.
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    mTmpFile = FileUtils.createTmpFile(this);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);
                } else {
                    Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_pick_photo:
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                // The picker's own camera tile is hidden because camera capture is offered as a
                // separate button here.
                intent.putExtra("show_camera", false);
                // At most one image may be chosen, so only result.get(0) is read later.
                intent.putExtra("max_select_count", 1);
                intent.putExtra("select_count_mode", 0);
                startActivityForResult(intent, REQUEST_IMAGE);
                break;
            default:
                // Back and cancel both end here without calling setResult, so the caller receives
                // the Activity default, RESULT_CANCELED.
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (requestCode == REQUEST_CAMERA) {
            // The camera writes into mTmpFile, so the path comes from that file and not from data,
            // which the camera app may leave null.
            if (resultCode == RESULT_OK && mTmpFile != null) {
                path = mTmpFile.getAbsolutePath();
            } else if (mTmpFile != null && mTmpFile.exists()) {
                // On a cancelled or failed capture the leftover temp file is removed.
                mTmpFile.delete();
            }
        } else if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra("select_result");
            // A null or empty selection leaves path null.
            if (result != null && !result.isEmpty()) {
                path = result.get(0);
            }
        }
        // Without a path nothing is returned, and the screen stays open for another try.
        if (path != null) {
            Intent intent = new Intent();
            intent.putExtra("pic", path);
            setResult(RESULT_PIC, intent);
            finish();
        }
    }
}
