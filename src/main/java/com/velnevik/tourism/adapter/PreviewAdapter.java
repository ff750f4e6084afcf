/*
 * Binds a list of activity photos to rows. Each row holds one image view, which the shared
 * Universal Image Loader fills asynchronously with a Qiniu thumbnail address built from that
 * photo's URL.
 */
package com.velnevik.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.ActivityPhotoBean;
import com.velnevik.tourism.utils.ImageLoaderUtils;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 约伴列表中的图片预览：每张照片显示一张七牛缩略图。
 */
public class PreviewAdapter extends AppBaseAdapter<ActivityPhotoBean> {

    public PreviewAdapter(Context context, List<ActivityPhotoBean> list) {
        super(list, context);
    }

    @Override
    public ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_preview_photo);
        ImageView iv = holder.findViewById(R.id.item_preview_iv);
        // The thumbnail path is derived from the full photo URL on every bind, and loading and
        // caching follow the preview display options.
        ImageLoader.getInstance().displayImage(QiniuImageUtil.getQiniuThumbImgPath(context, list.get(position).getPhotoUrl()), iv, ImageLoaderUtils.getPreviewOptions());
        return holder;
    }
}
