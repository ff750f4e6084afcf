package com.velnevik.tourism.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.expert.Pub2Activity;
import com.velnevik.tourism.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发布约伴的图片列表。Works on the caller's own list. An entry with isDefault 0 is the "add photo"
 * tile; the others are local image files.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.PhotoHolder> {

    private Context context;
    private List<Pub2Activity.Photo> list;
    /**
     * Must be set before the user taps any cell, since both click handlers call it without a null
     * check.
     */
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Height in pixels of one cell, known once the first cell has been created.
     */
    private int itemHeight;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public ImageAdapter(Context context, List<Pub2Activity.Photo> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Appends to the shared list and notifies only the new last position, so existing cells are
     * not rebound.
     */
    public void addData(Pub2Activity.Photo photo) {
        list.add(photo);
        notifyItemInserted(list.size() - 1);
    }

    /**
     * 0 until the first onCreateViewHolder has run.
     */
    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_photo, parent, false);
        // Measured with UNSPECIFIED specs, so the height is the layout's natural height,
        // independent of the parent. This is done only for the first cell.
        if (itemHeight == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight();
        }
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        Pub2Activity.Photo photo = list.get(position);
        if (photo.getIsDefault() == 0) {
            // Cancels any pending load on a reused holder, so an earlier file image cannot land on
            // top of the add icon afterwards.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv);
            holder.iv.setImageResource(R.drawable.add_photo);
        } else {
            // The stored url is a plain path; the prefix turns it into a file URI that ImageLoader
            // accepts.
            ImageLoader.getInstance().displayImage("file://" + photo.getUrl(), holder.iv, ImageLoaderUtils.getPreviewOptions());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the cell was bound, so it
                // stays correct after later insertions.
                mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemClickLitener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                // Returning true consumes the long press, so the normal click does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView iv;

        PhotoHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.item_image_iv);
        }
    }
}
