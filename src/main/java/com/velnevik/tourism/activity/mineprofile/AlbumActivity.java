/*
 * Shows a user's photo album as a three-column grid grouped by day, pages more photos in from the
 * server as the list is scrolled to its end, and lets the album's owner add photos from the camera
 * or gallery or delete a chosen one. Each page reply goes through addNewPhotoBeans, which files
 * photos into photoDataMap by day and then rebuilds sortedPhotoBeans, the flat list of day headers
 * and photos that the adapter and the span lookup both read. Uploads run one file at a time:
 * sendUploadBg compresses a file, fetches a Qiniu token, uploads, and onImgItemUploadFinish starts
 * the next file until onUploadFinish posts all URLs to the album. Deleting, a finished upload and
 * a pull to refresh all end in onRefresh, which resets paging and reloads from page 1.
 */
package com.velnevik.tourism.activity.mineprofile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.mineprofile.bean.PhotoBeanWrapper;
import com.velnevik.tourism.adapter.PhotosListAdapter;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.PhotoBean;
import com.velnevik.tourism.module.network.AlbumRequestTool;
import com.velnevik.tourism.module.network.BaseRequest;
import com.velnevik.tourism.utils.DialogUtils;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.ToastUtil;
import com.velnevik.tourism.utils.TourismUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

import org.json.JSONObject;

public class AlbumActivity extends BaseActivity implements View.OnClickListener, PhotosListAdapter.CallBack, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Same value as the platform's Activity.RESULT_OK; onActivityResult compares resultCode
     * against it.
     */
    public static final int RESULT_OK = -1;
    private ImageButton mAddRl;
    private TextView mTitleTv;
    private RecyclerView recyclerView;
    private View mBack;
    /**
     * Keys are yyyy-MM-dd strings from sdf; the LinkedHashMap keeps days in the order they were
     * first seen, so a day keeps its place as later pages add photos to it. Only onRefresh empties
     * it.
     */
    private LinkedHashMap<String,ArrayList<PhotoBean>> photoDataMap = new LinkedHashMap<>();
    /**
     * Day headers have photoBean null and timeInfo set; photo entries carry both. The list is
     * handed to the adapter once in initData and is cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<PhotoBeanWrapper> sortedPhotoBeans = new ArrayList<>();
    private PhotosListAdapter mListAdapter;
    /**
     * currPage is the page the next request asks for; getPagerData's reply advances it after each
     * non-empty page, and hasNextPage goes false once a page has fewer than pageSize items.
     */
    private int pageSize = 50;
    private int currPage = 1;
    private boolean hasNextPage = true;
    private String mUserId;
    private String mToken;


    /**
     * Paths from the last pick or camera shot; passed back to the picker as its preselection and
     * set to null once the album upload request replies.
     */
    private ArrayList<String> mSelectPath;
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_CAMERA = 100;
    /**
     * Output file for the camera; deleted again if the camera returns without RESULT_OK.
     */
    private File mTmpFile;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SwipeRefreshLayout refreshLayout;

    //七牛上传参数
    ArrayList<String> uploadedFullPath = new ArrayList<>();
    private String filePath;
    /**
     * initView must run first because initData and initListener use the views it looks up;
     * initData also sends the first page request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // 初始化viewtop
        mAddRl = (ImageButton) findViewById(R.id.header_add_layout);
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        recyclerView = (RecyclerView) findViewById(R.id.fragment_photos_lv);
        mBack = findViewById(R.id.header_back_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initData() {

        Intent intent = getIntent();
        mUserId = intent.getStringExtra("UserId");
        mToken = intent.getStringExtra("X-Auth-Token");
        String tag = intent.getStringExtra("tag");
        if(tag != null){
            if(tag.equals("otherTag")){
                mAddRl.setVisibility(View.GONE);
            }
        }else{
            mAddRl.setVisibility(View.VISIBLE);
        }
        // This check runs after the tag check and sets the visibility in both branches, so the add
        // button ends up shown only when the logged-in user's id equals the UserId extra, whatever
        // tag was passed.
        String loginUsrId = UserHelper.getUserId(this);
        if(loginUsrId.equals(mUserId)){
            mTitleTv.setText(TourismUtils.getString(R.string.album_title_tv));
            mAddRl.setVisibility(View.VISIBLE);
        }else{
            mTitleTv.setText("Ta的相册");
            mAddRl.setVisibility(View.GONE);
        }



        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.setHasFixedSize(true);
        mListAdapter = new PhotosListAdapter(this);
        // Three columns; the field is declared further down and is also read by the scroll
        // listener and getLayoutManger.
        layoutManager = new GridLayoutManager(this, 3);
        // 日期标题占满一行，图片占一格
        GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            // A header spans all three columns and a photo takes one. For [header A, p1, p2, p3,
            // p4, header B] rows are: A; p1 p2 p3; p4; B, since B cannot fit beside p4 and wraps.
            @Override
            public int getSpanSize(int position) {
                PhotoBeanWrapper wrapper = sortedPhotoBeans.get(position);
                return wrapper.photoBean == null ? 3 : 1;
            }
        };
        // Span positions are then recomputed from the current list instead of reused, which
        // matters because each page rebuild can move headers to new positions.
        mSpanSizeLookup.setSpanIndexCacheEnabled(false);
        layoutManager.setSpanSizeLookup(mSpanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        mListAdapter.setCallBack(this);
        mListAdapter.setData(sortedPhotoBeans);
        recyclerView.setAdapter(mListAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当状态为停止滑动状态SCROLL_STATE_IDLE时
                // The next page is asked for only while there is one and no reply is awaited; the
                // refresh state marks the request until its reply.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() == mListAdapter.getItemCount() - 1 && !refreshLayout.isRefreshing() && hasNextPage) {

                    refreshLayout.setRefreshing(true);
                    // No increment here: the previous reply already advanced currPage to the page
                    // still to be fetched.
                    getPagerData();//加载更多功能
                }
            }
        });
        // Gap of 5dp between cells, converted to pixels for the decoration.
        PhotosListAdapter.SpacesItemDecoration decoration = new PhotosListAdapter.SpacesItemDecoration(TourismUtils.dp2Px(this, 5));
        recyclerView.addItemDecoration(decoration);

        getPagerData();

    }

    /**
     * A long press enters choose mode; in choose mode it does nothing more.
     */
    @Override
    public void onItemLongClick() {
        if (mListAdapter.getMode() != PhotosListAdapter.MODE_CHOOSE) {
            mListAdapter.setModeChoose();
        }
    }

    /**
     * The header button doubles as add and delete; onClick reads the same adapter mode to decide
     * which action it runs.
     */
    @Override
    public void onModeChanged(int mode) {
        if (mode == PhotosListAdapter.MODE_NORMAL)
            mAddRl.setImageResource(R.drawable.add_icon);
        else
            mAddRl.setImageResource(R.drawable.del_icon);
    }

    /**
     * onRefresh and onImageItemClick change the returned list in place.
     */
    @Override
    public ArrayList<PhotoBean> getSelectedPhoto() {
        return mListAdapter.getSeletedPhoto();
    }

    /**
     * Parses the key set's string form instead of copying the keys: the outer bracket characters
     * are cut off and the rest is split on ", ", a full-width comma or whitespace. For keys a and
     * b, "[a, b]" becomes "a, b" and then {"a", "b"}; a key holding a space or comma comes back as
     * several pieces.
     */
    public static String[] getKey(HashMap map) {
        Set<String> keys1 = map.keySet();
        String s = keys1.toString().trim();
        Log.i("testLog","keys1 _s :"+s);
        String str = s.substring(1, s.toCharArray().length - 1).trim();
        Log.i("testLog","str : "+str);
        String regex = ",\\s|，|\\s+";
        String[] strAry = str.split(regex);
        for(String item: strAry){
            Log.i("testLog","keys1adapter type : "+item+" maps : "+map.size()+" strAry : "+strAry.length);
        }
        return strAry;
    }

    @Override
    public void onRefresh() {
        // Resets paging and clears both data structures and the selection, and tells the adapter,
        // before reloading page 1.
        refreshLayout.setRefreshing(true);
        currPage = 1;
        hasNextPage = true;
        sortedPhotoBeans.clear();
        photoDataMap.clear();
        getSelectedPhoto().clear();
        mListAdapter.notifyDataSetChanged();
        getPagerData();
    }

    /**
     * Does nothing once a short page has cleared hasNextPage.
     */
    public void getNextPage() {
        if(hasNextPage){
            currPage++;
            getPagerData();
        }
    }

    /**
     * The reply turns the refresh indicator off in every case. "[]" means an empty page and shows
     * a hint only on page 1; it leaves currPage and hasNextPage unchanged, so reaching the end
     * again asks for the same page. An empty string is treated as a connection error.
     */
    private void getPagerData() {
        try {
            AlbumRequestTool.getInstance().sendAlbumRequest(this, mToken, mUserId, currPage, pageSize, new AlbumRequestTool.AlbumRequestListener() {
                @Override
                public void getResponse(String tag, String json) {
                    refreshLayout.setRefreshing(false);
                    if (!"[]".equals(json)) {
                        if (!"".equals(json)) {
                            List<PhotoBean> photoBeans = JSONArray.parseArray(json, PhotoBean.class);
                            // With pageSize 50, a reply of 50 photos keeps paging on; a reply of
                            // 12 sets hasNextPage false, so the scroll listener stops asking.
                            if(photoBeans.size() < pageSize){
                                hasNextPage = false;
                            }else{
                                hasNextPage  =true;
                            }
                            currPage++;
                            addNewPhotoBeans(photoBeans);
                            mListAdapter.notifyDataSetChanged();
                        } else {
                            SVProgressHUD.showInfoWithStatus(AlbumActivity.this, "连接错误", SVProgressHUD.SVProgressHUDMaskType.None);
                        }
                    } else {
                        if(currPage == 1)
                            SVProgressHUD.showInfoWithStatus(AlbumActivity.this, "相册没有数据哦~赶紧上传图片吧", SVProgressHUD.SVProgressHUDMaskType.None);

                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges a page into the day buckets and rebuilds the whole flat list from them. If page 1 has
     * photos on days A, A, B and page 2 has B, C, the list becomes hdrA a1 a2 hdrB b1 b2 hdrC c1,
     * so a day split across pages stays one group.
     */
    public void addNewPhotoBeans(List<PhotoBean> photoBeans){
        int photoCounts = photoBeans.size();
        for(int i =0; i < photoCounts; i++){
            PhotoBean photoBean = photoBeans.get(i);
            // createAt is taken as milliseconds since the epoch; sdf formats in the device's
            // default time zone, so groups break at local midnight.
            java.sql.Date date = new Date(photoBean.getCreateAt());
            String dateKey = sdf.format(date);
            if(photoDataMap.get(dateKey) == null){
                photoDataMap.put(dateKey,new ArrayList<PhotoBean>());
            }
            photoDataMap.get(dateKey).add(photoBean);
        }
        Set<String> keySet = photoDataMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        // The map already holds earlier pages, so the list is emptied first; otherwise every
        // earlier entry would be added a second time.
        sortedPhotoBeans.clear();
        while(iterator.hasNext()){
            String key = iterator.next();
            PhotoBeanWrapper wrapper = new PhotoBeanWrapper();
            wrapper.timeInfo = key;
            sortedPhotoBeans.add(wrapper);
            ArrayList<PhotoBean> photoBeansList = photoDataMap.get(key);

            for (PhotoBean photoBean : photoBeansList) {
                PhotoBeanWrapper wrapperTemp = new PhotoBeanWrapper();
                wrapperTemp.photoBean = photoBean;
                wrapperTemp.timeInfo = key;
                sortedPhotoBeans.add(wrapperTemp);
            }
        }
        mListAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        mAddRl.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_photos_lv:
                Log.i("testLog", "");
                break;
            case R.id.header_back_layout:
                onBackPressed();
                break;
            // In normal mode the button offers camera or gallery; in choose mode it deletes the
            // selection.
            case R.id.header_add_layout:
                if (mListAdapter.getMode() == PhotosListAdapter.MODE_NORMAL) {
                    DialogUtils.showSlDialog(this, TourismUtils.getString(R.string.upload_photo),
                            TourismUtils.getString(R.string.camera_shooting),
                            TourismUtils.getString(R.string.album_acquisition),
                            new DialogUtils.TvOnClickListener() {
                                @Override
                                public void btnOnClick(String tag, Dialog dialog) {
                                    // Only these two tags do anything; any other tag leaves the
                                    // dialog open.
                                    switch (tag) {
                                        case "topBtn":
                                            showCameraAction();
                                            dialog.dismiss();
                                            break;
                                        case "btmBtn":
                                            selectorImager();
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            });
                } else {
                    // 删除选中的图片
                    ArrayList<PhotoBean> selectedPhoto = this.getSelectedPhoto();
                    // Only the first selected photo's id is sent; onImageItemClick keeps at most
                    // one photo selected. With nothing selected the path is "photo/" with no id.
                    String photoId = "";
                    if(!selectedPhoto.isEmpty()){
                        int photoIdNum = selectedPhoto.get(0).getPhotoId();
                        photoId+=photoIdNum;
                    }
                    // Success reloads the album from page 1 through onRefresh; failure only shows
                    // a toast and keeps the selection.
                    BaseRequest baseRequest = new BaseRequest(this, BaseRequest.RequestMethod.DELETE, "", "photo/" + photoId);
                    baseRequest.setToken(mToken);
                    baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
                        @Override
                        public void taskSuccessful(String json) {
                            Log.i("testLog","taskSuccessful json :"+json);
                            onRefresh();
                        }

                        @Override
                        public void taskFailed() {
                            Log.i("testLog","taskFailed ");
                            ToastUtil.showTextToast(mContext, "删除失败");
                        }
                    });
                    baseRequest.execute("");
                }
                break;
        }
    }


    /**
     * Back first leaves choose mode; only a back press in normal mode closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (mListAdapter.getMode() == PhotosListAdapter.MODE_CHOOSE) {
            mListAdapter.setModeNormal();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The picker hides its own camera and allows up to 9 images; the previous pick is preselected
     * while mSelectPath is still set.
     */
    private void selectorImager() {
        Intent intent = new Intent(AlbumActivity.this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 9);
        // 设置选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * resolveActivity guards against starting the intent when no app can take pictures. "output"
     * is the extra that tells the camera app where to write the picture, here mTmpFile.
     */
    private void showCameraAction() {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // 设置系统相机拍照后的输出路径
            // 创建临时文件
            mTmpFile = FileUtils.createTmpFile(AlbumActivity.this);
            cameraIntent.putExtra("output", Uri.fromFile(mTmpFile));
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } else {
            Toast.makeText(AlbumActivity.this, "没有找到相机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A gallery result uploads every returned path; a camera result uploads the single temp file.
     * A cancelled camera shot deletes the temp file so it is not left in storage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = getIntent();
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                mSelectPath = data.getStringArrayListExtra("select_result");
                sendUploadPhoto(mSelectPath);
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (mTmpFile != null) {
                    mSelectPath = new ArrayList<>();
                    String path = mTmpFile.getAbsolutePath();
                    mSelectPath.add(path);
                    sendUploadPhoto(mSelectPath);
                }
            } else {
                if (mTmpFile != null && mTmpFile.exists()) {
                    mTmpFile.delete();
                }
            }
        }
    }

    /**
     * uploadedFullPath is cleared for the new batch before anything is sent. The progress dialog
     * cannot be cancelled, so it stays up until onUploadFail or the album request's reply
     * dismisses it. Only the first file is started here; the rest follow from the upload
     * callbacks.
     */
    private void sendUploadPhoto(ArrayList<String> selectPath) {
        uploadedFullPath.clear();
        if (selectPath != null && !selectPath.isEmpty()) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("正在上传...");
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.show();
            sendUploadBg(selectPath, selectPath.get(0));
        } else {
            TourismUtils.showToast(mContext, "未找到图片，请重新选择图片");
        }
    }


    /**
     * If compression returns null the original file is uploaded. The server supplies a token for a
     * random remote name, and the compressed file is uploaded under that name.
     */
    public void sendUploadBg(final ArrayList<String> selectPath, final String filePath) {
        Log.i("testLog", "filePath : " + filePath);


        //压缩图片尺寸
        String tempPath = compressImageSize(filePath);
        if(tempPath == null){
            tempPath = filePath;
        }
        final String compressPath = tempPath;
        final UpCompletionHandler handle = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                Log.d("upload", key);
                // An empty key or a status other than 200 counts as a failure. It dismisses the
                // dialog and stops the chain, so the remaining files are not sent.
                if (TextUtils.isEmpty(key) || info.statusCode != 200) {
                    onUploadFail();
                }else{
                    String fullPathName = QiniuImageUtil.qiniuHoastName + key;
                    // The original filePath, not compressPath, is passed on, because
                    // onImgItemUploadFinish looks it up in selectPath to find the next file.
                    onImgItemUploadFinish(selectPath, filePath,fullPathName);
                }
            }
        };

        final String randomFileName = QiniuImageUtil.getRandomFileName();
        QiniuImageUtil.getToken(this, randomFileName, new BaseRequest.RequestTaskHandler() {
            @Override
            public void taskSuccessful(String json) {
                System.out.println(json);
                // A reply without the text "token" counts as failure; otherwise the token field is
                // read with fastjson.
                if (json.contains("token")) {
                    String token = com.alibaba.fastjson.JSONObject.parseObject(json).getString("token");
                    QiniuImageUtil.uploadImage(compressPath,randomFileName,token,handle);
                }else{
                    onUploadFail();
                }
            }

            @Override
            public void taskFailed() {
                onUploadFail();
            }
        });
        Log.i("testLog", "filePath : " + filePath);
    }

    GridLayoutManager layoutManager;

    @Override
    public GridLayoutManager getLayoutManger() {
        return layoutManager;
    }

    /**
     * 当上传的图片为多个时，上传一个成功后都调用这个方法
     */
    private void onImgItemUploadFinish(ArrayList<String> selectPath, String path, String name) {
        // Paths are expected to be distinct: indexOf returns the first match, so position and next
        // file come from the first occurrence. Progress is the share of files done; after the
        // second of three files, (1+1)*100/3 = 66.67 truncates to 66.
        int indexFileName = selectPath.indexOf(path);
        int fullLength = selectPath.size();
        uploadedFullPath.add(name);
        int complePartion = (int) ((indexFileName+1)*100.0f / fullLength);
        progressDialog.setProgress(complePartion);
        if(indexFileName+1 < fullLength){
            String nextPath = selectPath.get(indexFileName+1);
            sendUploadBg(selectPath,nextPath);
        }else{
            onUploadFinish();
        }
    }
    /**
     * URLs already uploaded in this batch are not posted to the album; they stay in
     * uploadedFullPath until the next batch clears it.
     */
    private void onUploadFail(){
        progressDialog.dismiss();
        TourismUtils.showToast(mContext, "图片上传失败，请稍后重试");
    }
    /**
     * Posts one entry per uploaded URL in upload order, with its index as "default"; two files
     * give [{"photoUrl":u0,"default":0},{"photoUrl":u1,"default":1}]. Any reply dismisses the
     * progress dialog, clears the pick and reloads the album; the success message appears only for
     * code 200.
     */
    private void onUploadFinish(){
        JSONArray requestArr = new JSONArray();
        for (int i = 0; i < uploadedFullPath.size(); i++) {
            String path = uploadedFullPath.get(i);
            com.alibaba.fastjson.JSONObject jso = new com.alibaba.fastjson.JSONObject();
            jso.put("photoUrl",path);
            jso.put("default",i);
            requestArr.add(jso);
        }
        String requestPath = requestArr.toJSONString();
        try {
            AlbumRequestTool.getInstance().sendUploadRequest(this, mToken, mUserId, requestPath, new AlbumRequestTool.AlbumRequestListener() {
                @Override
                public void getResponse(String tag, String json) {
                    progressDialog.dismiss();
                    mSelectPath = null;
                    if (!"".equals(json)) {
                        Log.i("testLog", "upload json : " + json);
                        SuccessBean successBean = new Gson().fromJson(json, SuccessBean.class);
                             if (successBean.code == 200) {
                                SVProgressHUD.dismiss(AlbumActivity.this);
                                SVProgressHUD.showSuccessWithStatus(AlbumActivity.this, "提交成功！");
                                 }
                    } else {
                        SVProgressHUD.showInfoWithStatus(AlbumActivity.this, "连接错误", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                        SVProgressHUD.dismiss(AlbumActivity.this);
                    }
                    onRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson fills code and message from the reply fields of the same names.
     */
    class SuccessBean {
        private int code;
        private String message;

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * 按最大边长压缩图片并保存到缓存目录
     *
     * @param srcPath
     * 图片地址
     * @return 压缩后的图片路径，失败时为null
     */
    public String compressImageSize(String srcPath) {
        // The first pass decodes only the bounds, giving the size without loading pixels; the flag
        // is reset so the second pass loads the bitmap.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;

        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float maxEdge = 1500.0F;
        float hh = maxEdge; // 高度
        float ww = maxEdge; // 宽度
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;
        if (w > h && w > ww) {	// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) { // 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        } else {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        if(bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 保存图片
        if(width>ww){
            float scaleWidth = ((float) ww) / width;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleWidth);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        // The file is named by the current time in milliseconds inside the app's external cache
        // directory.
        String destPath =  getExternalCacheDir().getPath()
                + "/" + System.currentTimeMillis() + ".jpg";
        File f = new File(destPath);

        try {
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream fos = new FileOutputStream(destPath);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.writeTo(fos);
            os.flush();
            os.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            destPath = null;
        } catch (IOException e) {
            e.printStackTrace();
            destPath = null;
        }
        // Null after a write error, which makes sendUploadBg fall back to the original file.
        return destPath;
    }

    /**
     * In normal mode a tap opens the image browser at that position within mList. In choose mode
     * tapping the selected photo clears it, and tapping another replaces the earlier choice, so
     * the delete in onClick, which reads only the first entry, acts on the checked photo.
     * notifyItemsChanged lets the adapter redraw the other checkboxes.
     */
    @Override
    public void onImageItemClick(final CheckBox imgSelectChbox, ArrayList<PhotoBean> mList, int position, PhotoBean currBean) {
        if (mListAdapter.getMode() == PhotosListAdapter.MODE_NORMAL) {
            Intent intent = new Intent(this,ImageBrowserActivity.class);
            intent.putExtra("photobeanList",mList);
            intent.putExtra("photobeanPositon",position);
            startActivity(intent);
        } else {
            // 选择模式下只保留一张选中的图片
            ArrayList<PhotoBean> selectedPhoto = getSelectedPhoto();
            if (selectedPhoto.contains(currBean)) {
                selectedPhoto.remove(currBean);
                imgSelectChbox.setChecked(false);
            } else {
                selectedPhoto.clear();
                selectedPhoto.add(currBean);
                imgSelectChbox.setChecked(true);
            }
            mListAdapter.notifyItemsChanged();
        }
    }

}
