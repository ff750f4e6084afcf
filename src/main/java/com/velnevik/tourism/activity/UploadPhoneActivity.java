/*
 * Lets the user pick one image and hands its path back to the caller. The image comes either from
 * the gallery, through MultiImageSelectorActivity, or from a photo taken with the system camera.
 * Each choice starts a sub-activity for a result. onActivityResult puts the chosen path under
 * "uploadPhone" on this activity's own launching intent, returns it with result code 11 and
 * finishes. The camera route uses mTmpFile, which is created just before the camera starts and
 * read when it returns; a cancelled capture deletes that file.
 */
package com.velnevik.tourism.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

public class UploadPhoneActivity extends BaseActivity{
    /**
     * Matches the value of Activity.RESULT_OK (-1), which resultCode is compared against below.
     */
    public static final int RESULT_OK = -1;

    /**
     * Request codes that let onActivityResult tell the camera reply from the gallery reply.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_IMAGE = 2;


    // 图片路径
    private ArrayList<String> mSelectPath;
    private View mBackRl;
    private RadioButton mAlbumBtn;
    private RadioButton mCameraBtn;
    private File mTmpFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_phone);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        mCameraBtn = (RadioButton) findViewById(R.id.dialog_upload_phone_camera);
        mAlbumBtn = (RadioButton) findViewById(R.id.dialog_upload_phone_album);
        mBackRl = findViewById(R.id.header_back_layout);
    }

    private void initData() {
    }

    private void initListener() {
        mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCameraAction();
            }
        });

        mAlbumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// 		激活早已写好的MultiImageSelectorActivity。最后一个参数是原来已选的图片列表。
                Intent intent = new Intent(UploadPhoneActivity.this, MultiImageSelectorActivity.class);
                // Hides the selector's own camera tile, since the camera has its own button, and
                // limits the pick to a single image.
                intent.putExtra("show_camera", false);
                intent.putExtra("max_select_count", 1);
                intent.putExtra("select_count_mode", 1);
                // Passes any earlier selection as "default_list" for the selector to pre-select.
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    intent.putExtra("default_list", mSelectPath);
                }
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE || requestCode == REQUEST_CAMERA) {
            // Reuses the intent that launched this activity to carry the result, so the caller
            // gets its own extras back plus "uploadPhone".
            Intent intent = getIntent();
            if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                // Joins the paths one per line, each followed by a newline. For example, one
                // picked image /a/b.jpg gives "/a/b.jpg\n".
                for (String p : mSelectPath) {
                    sb.append(p);
                    sb.append("\n");
                }
                intent.putExtra("uploadPhone", sb.toString());
            }

            if (requestCode == REQUEST_CAMERA) {
                if (resultCode == RESULT_OK) {
                    // After a successful capture, returns the absolute path of the temp file the
                    // camera wrote into, with no trailing newline.
                    if (mTmpFile != null) {
                        String path = mTmpFile.getAbsolutePath();
                        intent.putExtra("uploadPhone",path);

                    }
                } else {
                    // After a cancelled capture, deletes the empty temp file made in
                    // showCameraAction.
                    if (mTmpFile != null && mTmpFile.exists()) {
                        mTmpFile.delete();
                    }
                }
            }

            // Code 11 is returned for every gallery or camera return, cancels included. On a
            // cancel, "uploadPhone" is not added.
            setResult(11, intent);
            finish();
        }
    }

    /**
     * 开启相机
     */
    private void showCameraAction() {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Starts the camera only if some app can handle image capture. Otherwise a toast is shown
        // and no temp file is created.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // 设置系统相机拍照后的输出路径
            // 创建临时文件
            mTmpFile = FileUtils.createTmpFile(UploadPhoneActivity.this);
            // Tells the camera to write the photo into the temp file, given as a file Uri.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } else {
            Toast.makeText(UploadPhoneActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }
}
