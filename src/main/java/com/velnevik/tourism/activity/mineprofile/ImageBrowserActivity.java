/*
 * Reuses PhotoBrowseActivity's pager and counter, overriding only readPhotos so that each
 * PhotoBean becomes a scaled image address through QiniuImageUtil.
 */
package com.velnevik.tourism.activity.mineprofile;

import com.velnevik.tourism.activity.expert.PhotoBrowseActivity;
import com.velnevik.tourism.bean.PhotoBean;
import com.velnevik.tourism.utils.QiniuImageUtil;

import java.util.ArrayList;

/**
 * 浏览相册照片：extras "photobeanList" 和 "photobeanPositon"
 */
public class ImageBrowserActivity extends PhotoBrowseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected int readPhotos() {
        ArrayList<PhotoBean> list = (ArrayList<PhotoBean>) getIntent().getSerializableExtra("photobeanList");
        // The "photobeanList" extra is required here; the parent's null check is not repeated. The
        // start position defaults to 0.
        for (PhotoBean bean : list) {
            photos.add(QiniuImageUtil.getQiniuScaledImgPath(this, bean.getPhotoUrl()));
        }
        return getIntent().getIntExtra("photobeanPositon", 0);
    }
}
