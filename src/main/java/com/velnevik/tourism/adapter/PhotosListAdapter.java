/*
 * Drives a three-column photo grid in a RecyclerView. Date header rows come from wrappers whose
 * photoBean is null and span the full width; photo cells fill one column each. The host supplies
 * the data through setData and a CallBack that exposes the GridLayoutManager and receives clicks,
 * long clicks and mode changes. getSpanSize returns the per-position span a span-size lookup
 * needs. In choose mode every photo cell shows a checkbox that reflects membership in
 * seletedPhoto, and any mode change clears that selection and rebinds all items.
 */
package com.velnevik.tourism.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.mineprofile.bean.PhotoBeanWrapper;
import com.velnevik.tourism.bean.PhotoBean;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.TourismUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class PhotosListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final Context context;
    private ArrayList<PhotoBeanWrapper> photoBeans;
    private CallBack mCallBack;
    /**
     * The adapter only clears this list and reads it to set checkbox states. Adding and removing
     * entries is left to whoever holds the list returned by getSeletedPhoto.
     */
    private ArrayList<PhotoBean> seletedPhoto = new ArrayList<>();
    private int mode = MODE_NORMAL;
    public static int MODE_NORMAL = 0;
    public static int MODE_CHOOSE = 1;
    /**
     * View-type ids are 0 for date headers and 1 for photo cells; getItemViewType picks one by
     * whether the wrapper carries a photoBean.
     */
    private int type_title = 0;
    private int type_img = 1;
    /**
     * Starts as the display width and is reduced in the constructor to the width left for cells
     * after spacing.
     */
    private int screenWidth;
    private int mItemSize;
    private AbsListView.LayoutParams mItemLayoutParams;


    public PhotosListAdapter(Context context) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        int itemSpace = TourismUtils.dp2Px(context, 5);
        // Removes eight 5dp gaps from the display width. On a 1080px-wide screen where dp2Px gives
        // 15px, that leaves 1080 - 120 = 960px, so each of three cells gets 320px.
        screenWidth = screenWidth - itemSpace * 8;
    }

    public ArrayList<PhotoBean> getSeletedPhoto() {
        return seletedPhoto;
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Stores the reference without notifying, so the caller must trigger a refresh. photoBeans
     * stays null until this is called, and item counting and binding need it set first.
     */
    public void setData(ArrayList<PhotoBeanWrapper> photoBeans) {
        this.photoBeans = photoBeans;
    }


    public int getMode() {
        return mode;
    }

    /**
     * The guard makes repeated calls no-ops. mCallBack must be set before the first real switch,
     * because onModeChanged is called on it without a null check.
     */
    public void setModeChoose() {
        if (mode != MODE_CHOOSE) {
            mode = MODE_CHOOSE;
            seletedPhoto.clear();
            mCallBack.onModeChanged(mode);
            notifyDataSetChanged();
        }

    }

    public void setModeNormal() {
        if (mode != MODE_NORMAL) {
            mode = MODE_NORMAL;
            seletedPhoto.clear();
            mCallBack.onModeChanged(mode);
            notifyDataSetChanged();

        }

    }

    /**
     * Rebinds only the rows the layout manager currently shows, which refreshes checkbox states
     * without a full notifyDataSetChanged. For example, first 4 and last 15 gives
     * notifyItemRangeChanged(4, 12).
     */
    public void notifyItemsChanged() {
        GridLayoutManager layoutManger = mCallBack.getLayoutManger();
        int firstVisibleItemPosition = layoutManger.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManger.findLastVisibleItemPosition();
        notifyItemRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition - firstVisibleItemPosition + 1);
    }

    public PhotoBeanWrapper getItem(int position) {
        return photoBeans.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        PhotoBeanWrapper item = getItem(position);
        return item.photoBean == null ? type_title : type_img;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhotoBeanWrapper beanWrapper = getItem(position);

        // Header rows get the full adjusted width so they cover the row; their span of 3 comes
        // from getSpanSize.
        if (getItemViewType(position) == type_title) {
            PhotoTypeHolder holder = (PhotoTypeHolder) viewHolder;
            String timeInfo = beanWrapper.timeInfo;
            holder.photosTv.setText(timeInfo);
            holder.itemView.getLayoutParams().width = screenWidth;
        } else {

            PhotoHolder photoHolder = (PhotoHolder) viewHolder;
            final PhotoBean listEntity = beanWrapper.photoBean;
            String photoId = listEntity.getPhotoId() + "";
            String urlPath = listEntity.getPhotoUrl();

            Log.i("testLog", "photoHolder.imageView  w : " + photoHolder.imageView.getWidth());
            Log.i("testLog", "photoHolder.imageView  h : " + photoHolder.imageView.getHeight());

            // The photo URL is rewritten by QiniuImageUtil with a scale argument of 3, and Fresco
            // loads that path rather than the stored one.
            urlPath = QiniuImageUtil.getQiniuScaledImgPathWithScale(TourismUtils.getContext(), urlPath, 3);

            // The bean and its checkbox are stored as view tags so the click listener reads them
            // from the clicked view rather than from locals captured at bind time.
            photoHolder.imageView.setTag(listEntity);
            photoHolder.imageView.setTag(R.id.imgid, photoHolder.imgSelectChbox);
            // Each cell is a square a third of the adjusted width. The item view is sized as well,
            // so the cell matches its image.
            int width = screenWidth / 3;
            photoHolder.imageView.getLayoutParams().width = width;
            photoHolder.imageView.getLayoutParams().height = width;

            photoHolder.itemView.getLayoutParams().width = width;
            photoHolder.itemView.getLayoutParams().height = width;
            if (mode == MODE_CHOOSE) {
                photoHolder.imgSelectChbox.setVisibility(View.VISIBLE);
                ArrayList<PhotoBean> seletedPhoto = getSeletedPhoto();
                // contains relies on PhotoBean.equals, so a bean shows as checked when it equals
                // an entry in seletedPhoto by that method.
                photoHolder.imgSelectChbox.setChecked(seletedPhoto.contains(listEntity));

            } else {
                photoHolder.imgSelectChbox.setVisibility(View.GONE);

            }
            // Every override only forwards to the base method, so load success and failure have no
            // effect beyond Fresco's defaults.
            ControllerListener controllerListener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);

                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    super.onIntermediateImageFailed(id, throwable);

                }
            };
            // A new controller is built on every bind and replaces the one the recycled view held
            // before.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(urlPath))
                    .setControllerListener(controllerListener)
                    .build();
            photoHolder.imageView.setController(draweeController);
            photoHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoBean listEntity = (PhotoBean) v.getTag();
                    CheckBox imgSelectChbox = (CheckBox) v.getTag(R.id.imgid);
                    // The index passed to the callback counts photos only, skipping headers. With
                    // items [header, A, B, header, C], clicking C gives index 2 in [A, B, C].
                    ArrayList<PhotoBean> allPhotoBeanNoEmpty = getAllPhtoBean();
                    ArrayList<PhotoBeanWrapper> list = photoBeans;
                    mCallBack.onImageItemClick(imgSelectChbox, allPhotoBeanNoEmpty, allPhotoBeanNoEmpty.indexOf(listEntity), listEntity);
                }
            });
            photoHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mCallBack.onItemLongClick();

                    // Returning true consumes the long press, so a click is not also delivered for
                    // the same touch.
                    return true;
                }
            });
        }


    }

    /**
     * Rebuilt on every click by a full pass over the wrappers, keeping photos in adapter order and
     * dropping headers.
     */
    private ArrayList<PhotoBean> getAllPhtoBean() {
        ArrayList<PhotoBean> photoBeanArrayList = new ArrayList<>();
        for (PhotoBeanWrapper photoBeanWrapper : photoBeans) {
            if (photoBeanWrapper.photoBean != null) {
                photoBeanArrayList.add(photoBeanWrapper.photoBean);
            }
        }
        return photoBeanArrayList;
    }

    @Override
    public int getItemCount() {
        return photoBeans.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == type_title) {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_fragment_photos, parent, false);
            holder = new PhotoTypeHolder(convertView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_photo, parent, false);
            holder = new PhotoHolder(view);
        }
        return holder;
    }

    /**
     * Headers return 3 and photos 1, so with a span count of 3 a header takes a whole row and
     * photos sit three per row.
     */
    public int getSpanSize(int position) {
        int itemViewType = getItemViewType(position);
        return itemViewType == type_title ? 3 : 1;
    }

    /**
     * The annotated fields are filled by ButterKnife.bind from the ids in the inflated
     * grid_item_photo layout.
     */
    public static class PhotoHolder extends RecyclerView.ViewHolder {
        View itemView;
        @Bind(R.id.grid_item_photo_iv)
        SimpleDraweeView imageView;
        @Bind(R.id.img_select_chbox)
        CheckBox imgSelectChbox;

        public PhotoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }
    }

    public static class PhotoTypeHolder extends RecyclerView.ViewHolder {
        View itemView;
        @Bind(R.id.item_fragment_photos_tv)
        TextView photosTv;

        public PhotoTypeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }

    }

    SimpleImageLoadingListener loadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            view.setTag(R.id.img_source_id, imageUri);
        }
    };

    /**
     * Implemented by the host screen. getLayoutManger must return the GridLayoutManager the
     * RecyclerView actually uses, because notifyItemsChanged reads visible positions from it.
     */
    public interface CallBack {
        GridLayoutManager getLayoutManger();

        void onItemLongClick();

        void onImageItemClick(CheckBox imgSelectChbox, ArrayList<PhotoBean> photoBeanArrayList, int position, PhotoBean listEntity);

        ArrayList<PhotoBean> getSelectedPhoto();

        void onModeChanged(int mode);
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;


        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The same space is added on all four sides of every item, so two neighbouring items
            // end up separated by twice the space.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
            if (parent.getChildLayoutPosition(view) == 0) {
            }

        }

    }

}
