/*
 * Second of two publishing steps: the user picks up to four tags, either presets from the server
 * or typed custom ones, adds up to 11 photos, sets two switches, then releases. Release writes the
 * tags and switches into the map passed in through the intent, uploads the photos one after
 * another to Qiniu, creates a chat group through EMUtil, and posts the map as JSON through
 * ActivityTool. labelList, tagList and isCheckList are index-aligned tag state shared by initData,
 * the grid click listener, addPersonalTag and release. photo backs the image grid and is rebuilt
 * with remote URLs during upload. A successful post broadcasts an action that finishes this
 * activity through finishReceiver.
 */
package com.velnevik.tourism.activity.expert;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.easemob.chat.EMGroup;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.velnevik.tourism.R;
import com.velnevik.tourism.adapter.ImageAdapter;
import com.velnevik.tourism.adapter.TagvAdapter;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.BaseApplication;
import com.velnevik.tourism.bean.ReleaseBackpacking;
import com.velnevik.tourism.bean.SerializableMap;
import com.velnevik.tourism.bean.TagBean;
import com.velnevik.tourism.bean.TagData;
import com.velnevik.tourism.module.network.ActivityTool;
import com.velnevik.tourism.module.network.BaseRequest;
import com.velnevik.tourism.module.network.TagTool;
import com.velnevik.tourism.utils.DialogUtils;
import com.velnevik.tourism.utils.EMUtil;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.ToastUtil;
import com.velnevik.tourism.utils.TourismUtils;
import com.velnevik.tourism.viewcomponent.MyGridView;
import com.velnevik.tourism.viewcomponent.SlipSwitch;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

public class Pub2Activity extends BaseActivity implements View.OnClickListener {

    private EditText et_cust;
    private Button btn_add_label, btn_release;
    private MyGridView gv_label;
    private SlipSwitch switch_if_autonym, switch_if_recommend;

    private TagvAdapter tagvAdapter;
    /**
     * One single-entry map per grid cell, holding the tag name under key true when selected and
     * under false otherwise; release reads only the true keys, so this list decides which labels
     * are posted.
     */
    private List<Map<Boolean,String>> labelList = new ArrayList<Map<Boolean, String>>();
    /**
     * Names shown by tagvAdapter, index-aligned with labelList; an empty string marks a free
     * custom slot, which addPersonalTag finds with indexOf.
     */
    private List<String> tagList;
    /**
     * Selection flags that the grid listener reads for preset cells to decide whether a tap
     * selects or deselects.
     */
    private List<Boolean> isCheckList;
    /**
     * Number of server presets: indices below it are presets and the rest are the four custom
     * slots; it stays 0 until the tag request succeeds.
     */
    private int defaultTags;
    /**
     * Tags selected across presets and custom slots; checkTagNum allows a new selection only while
     * it is 3 or less, so it tops out at 4.
     */
    private int tagNum;
    /**
     * Filled custom slots. The next custom tag goes to the first empty one.
     */
    private int custNum;
    /**
     * Form data from the intent extra "request"; release adds labels, switch states, photos and a
     * group id to its map and posts that map.
     */
    private SerializableMap request;
    private String mUserToken;
    private String mUserId;
    /**
     * Attempts left for creating the chat group in uploadSuccess; each failed attempt takes one
     * off.
     */
    private int count = 3;

    /**
     * Request codes that onActivityResult uses to tell picker results from camera results.
     */
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_CAMERA = 100;

    private View header_back_layout;
    private TextView header_title_tv;
    private View header_del_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub2);
        ButterKnife.bind(this);
        // Release writes into request.getMap(), so the launching intent has to carry this extra.
        request = (SerializableMap) getIntent().getSerializableExtra("request");

        // mUserToken authenticates the final releaseActivity call.
        SharedPreferences sp = getSharedPreferences("loginMessage", MODE_PRIVATE);
        mUserToken = sp.getString("UserToken","");
        mUserId = sp.getString("UserId","");
        //初始化控件和数据
        initView();
        // initData follows initView because its callback appends to tagList and notifies
        // tagvAdapter, both of which initView creates.
        initData();
        initListener();

        //图片适配器初始化
        photo = new ArrayList<Photo>();
        // Entry 0 is fixed, with isDefault 0; the click handler treats position 0 as the add
        // button, and release takes it out before uploading.
        photo.add(new Photo("2130837581",0));
        mAdapter = new ImageAdapter(this, photo);
        mRecyclerView.setHasFixedSize(true);
        // PhotoLayoutManage lays the photos out in four columns and measures the full height of
        // all rows.
        mRecyclerView.setLayoutManager(new PhotoLayoutManage(this, 4));
        mRecyclerView.setAdapter(mAdapter);

        //图片列表点击事件
        mAdapter.setOnItemClickLitener(new ImageAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, final int position) {
                // Only the first cell reacts; taps on chosen photos do nothing here.
                if (position == 0) {
                    // photo.size() includes entry 0, so the dialog opens while at most 10 photos
                    // are chosen; the picker then limits itself to 12 - photo.size(), which keeps
                    // the total at 11 photos.
                    if (photo.size() > 11) {
                        SVProgressHUD.showInfoWithStatus(Pub2Activity.this, "最多选择11张图片", SVProgressHUD.SVProgressHUDMaskType.None);
                    } else {
                        DialogUtils.showSlDialog(Pub2Activity.this, TourismUtils.getString(R.string.upload_photo),
                                TourismUtils.getString(R.string.camera_shooting), TourismUtils.getString(R.string.album_acquisition), new DialogUtils.TvOnClickListener() {
                            @Override
                            public void btnOnClick(String tag, Dialog dialog) {
                                switch (tag) {
                                    case "topBtn":
                                        //拍照
                                        showCameraAction();
                                        dialog.dismiss();
                                        break;
                                    case "btmBtn":
                                        //选择图片库
                                        selectorImager();
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * Looks up the header views inside layout_heaer, then the form views, and routes header,
     * add-label and release clicks to onClick.
     */
    public void initView(){

        View layout_heaer = findViewById(R.id.layout_heaer);
        header_back_layout = layout_heaer.findViewById(R.id.header_back_layout);
        header_title_tv = (TextView) layout_heaer.findViewById(R.id.header_title_tv);
        header_del_layout = layout_heaer.findViewById(R.id.header_del_layout);
        header_title_tv.setVisibility(View.VISIBLE);
        header_title_tv.setText("发布约伴（2/2）");
        header_del_layout.setVisibility(View.GONE);

        et_cust = (EditText) findViewById(R.id.et_cust);
        btn_add_label = (Button) findViewById(R.id.btn_add_label);
        gv_label = (MyGridView) findViewById(R.id.gv_label);
        btn_release = (Button) findViewById(R.id.btn_release);

        header_back_layout.setOnClickListener(this);
        header_del_layout.setOnClickListener(this);
        btn_add_label.setOnClickListener(this);
        btn_release.setOnClickListener(this);
        // Created empty here; initData's callback fills it once the tag request returns.
        tagList = new ArrayList<>();
        tagvAdapter = new TagvAdapter(tagList, this);
        gv_label.setAdapter(tagvAdapter);

        switch_if_autonym = (SlipSwitch)findViewById(R.id.switch_if_autonym);
        switch_if_recommend = (SlipSwitch)findViewById(R.id.switch_if_recommend);

        // Both switch listeners only log; release reads the switch states with isChecked.
        switch_if_autonym.setOnSwitchListener(new SlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                Log.i("", "switch_if_autonym: " + isSwitchOn);
            }
        });

        switch_if_recommend.setOnSwitchListener(new SlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                Log.i("", "switch_if_recommend: " + isSwitchOn);
            }
        });

        switch_if_autonym.setImageResource(R.drawable.switch_on_bg, R.drawable.switch_off_bg, R.drawable.switch_handler_bg);
        switch_if_recommend.setImageResource(R.drawable.switch_on_bg, R.drawable.switch_off_bg, R.drawable.switch_handler_bg);
    }

    /**
     * Loads the preset tags asynchronously, then appends four empty custom slots, which are there
     * even when the request fails. With 6 server tags, indices 0..5 are presets and 6..9 are
     * custom.
     */
    public void initData(){
        //给定标签选项提取
        isCheckList = new ArrayList<Boolean>();
        SharedPreferences sp = getSharedPreferences("loginMessage", MODE_PRIVATE);
        String token = sp.getString("UserToken","");
        TagTool.getInstance().sendGetTagRequest(this, token, new TagTool.TagRequestListener() {
            @Override
            public void getResponse(String tag, String result) {
                // On failure or an empty body no preset is added and defaultTags stays 0.
                if(tag.equals("taskSuccessful") && !result.equals("")) {
                    // The body is wrapped under a data key so that Gson can map it onto TagData's
                    // data list.
                    String mData = "{\"data\": " + result + "}";
                    TagData data = new Gson().fromJson(mData, TagData.class);
                    // Set before the loop so that the custom slots appended below start right
                    // after the presets.
                    defaultTags = data.getData().size();
                    for (TagBean bean : data.getData()) {
                        Map<Boolean, String> map = new HashMap<Boolean, String>();
                        map.put(false, bean.getName());
                        labelList.add(map);
                        tagList.add(bean.getName());
                        isCheckList.add(false);
                    }
                }

                // Four custom slots with empty names are appended whatever the request returned;
                // addPersonalTag fills the first empty one.
                for(int i = defaultTags; i < defaultTags + 4; i++){
                    Map<Boolean, String> map = new HashMap<Boolean, String>();
                    map.put(false,"");
                    labelList.add(map);
                    tagList.add("");
                    isCheckList.add(false);
                }
                tagvAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Handles taps on the tag grid; position indexes labelList, tagList and isCheckList alike.
     */
    private void initListener() {
        //标签点击监听
        gv_label.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell's label is restyled directly rather than through the adapter.
                TextView tv = (TextView)gv_label.getChildAt(position).findViewById(R.id.item_tag_tv);
                Map<Boolean, String> labelMap = labelList.get(position);
                // Preset tags toggle in place. A tap on a filled custom slot clears it, and one on
                // an empty slot does nothing.
                if(position <= defaultTags - 1) {
                    if (isCheckList.get(position)) {
                        isCheckList.set(position, false);
                        tv.setTextColor(getResources().getColor(R.color.lightextcolor));
                        tv.setBackgroundResource(R.drawable.layout_shadow_bg);
                        tagNum--;
                        // The map is rebuilt with key false, keeping the name, so release leaves
                        // it out.
                        Map<Boolean, String> map = new HashMap<Boolean, String>();
                        // labelMap has a single key, so this copies its one name under the new
                        // key.
                        for (Boolean key : labelMap.keySet()) {
                            map.put(false, labelMap.get(key));
                        }
                        labelList.set(position, map);
                    } else {
                        // checkTagNum gets the count from before this selection, so with tagNum at
                        // 3 the tap is accepted and tagNum becomes 4; the next tap is refused.
                        if (checkTagNum(tagNum)) {
                            tagNum++;
                            isCheckList.set(position, true);
                            tv.setTextColor(getResources().getColor(R.color.white));
                            tv.setBackgroundResource(R.drawable.tagselect);
                            Map<Boolean, String> map = new HashMap<Boolean, String>();
                            for (Boolean key : labelMap.keySet()) {
                                map.put(true, labelMap.get(key));
                            }
                            labelList.set(position, map);
                        }
                    }
                }else if (!"".equals(tagList.get(position))) {
                    custNum--;
                    tagNum--;
                    isCheckList.remove(position);
                    // An empty name frees the slot for addPersonalTag's indexOf, and the map reset
                    // below keeps release from posting the old tag.
                    tagList.set(position, "");
                    tagvAdapter.notifyDataSetChanged();
                    Map<Boolean, String> map = new HashMap<Boolean, String>();
                    for (Boolean key : labelMap.keySet()) {
                        map.put(false, "");
                    }
                    labelList.set(position, map);
                    tagvAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_layout:
                finish();
                break;

            case R.id.btn_add_label:
                addPersonalTag();
                break;
            case R.id.btn_release:
                // Joins the names of each selected entry with ';', so selecting A and B gives
                // "A;B;", and the trailing separator is removed below to leave "A;B".
                StringBuilder sb = new StringBuilder();
                for (Map<Boolean, String> map : labelList) {
                    for (Boolean key : map.keySet()) {
                        if (key) {
                            sb.append(map.get(key) + ";");
                        }
                    }
                }

                // With nothing selected sb is empty, and breaking here also avoids deleteCharAt on
                // an empty builder.
                if(sb.length() < 1){
                    SVProgressHUD.showInfoWithStatus(this, "请至少选择一个标签", SVProgressHUD.SVProgressHUDMaskType.None);
                    break;
                }
                sb.deleteCharAt(sb.length() - 1);
                // A size of 1 means only entry 0 is present, so no photo was chosen.
                if(photo.size() == 1) {
                    SVProgressHUD.showInfoWithStatus(this, "请至少上传一张图片", SVProgressHUD.SVProgressHUDMaskType.None);
                    break;
                }

                // Writes straight into the request map, so a retried release overwrites the same
                // keys.
                Map<String, Object> map = request.getMap();
                map.put("labels", sb.toString());
                map.put("requiredVerify", switch_if_autonym.isChecked());
                map.put("allowActivityRed", switch_if_recommend.isChecked());
                map.put("releaseState", "Release");

                // The HUD stays up until a failure or a response callback dismisses it.
                SVProgressHUD.showWithStatus(this, "约伴发布中", SVProgressHUD.SVProgressHUDMaskType.Gradient);
                final ArrayList<String> selectPath = new ArrayList<>();
                // Index 0 is skipped, so selectPath holds only the chosen photo paths in grid
                // order, and the uploads follow that order.
                for(int i = 0; i < photo.size(); i++){
                    if(i != 0)
                        selectPath.add(photo.get(i).getUrl());
                }
                // photo is emptied so each upload can append its remote URL in order. The "photo"
                // key is overwritten with that list before posting; uploadFail puts the placeholder
                // and the chosen photos back.
                map.put("photo",photo.remove(0));
                photo.clear();

                // Starts the chain at the first path; each success schedules the next one through
                // onImgItemUploadFinish, and uploadSuccess runs after the last.
                sendUploadBg(selectPath, selectPath.get(0), new UploadFinish() {
                    @Override
                    public void uploadFail() {
                        // The grid shows the placeholder and the chosen photos again, so release
                        // can be retried.
                        photo.clear();
                        // map.get("photo") still holds entry 0 here, because only uploadSuccess
                        // replaces it with the uploaded list.
                        photo.add((Photo) map.get("photo"));
                        for (String path : selectPath) {
                            photo.add(new Photo(path, 1));
                        }
                        mAdapter.notifyDataSetChanged();
                        SVProgressHUD.dismissNow(Pub2Activity.this);
                        ToastUtil.showTextToast(mContext, "发布失败");
                    }

                    @Override
                    public void uploadSuccess() {
                        //生成环信群
                        while(count != 0){
                            // The group name is startDate and the to field joined by a dash, so
                            // the request map must carry startDate, to and description, or
                            // toString is called on null.
                            EMGroup myGroup = EMUtil.getInstance().createEMGroup(map.get("startDate").toString() + "——"
                                    + map.get("to").toString(), map.get("description").toString(), 2000);
                            if(myGroup != null){
                                EMUtil.getInstance().sendMsg(myGroup.getGroupId(), "大家好，初次入群，多多指教");
                                map.put("easemobGroupId", myGroup.getGroupId());
                                break;
                            }else {
                                Log.e("Pub2Activity", "create em group failed");
                                count--;
                                if(count == 0){
                                    map.put("easemobGroupId", "");
                                }
                            }
                        }


                        // photo now holds only the uploaded entries, each with a remote URL and
                        // isDefault 1, so Gson writes them as objects with url and default fields.
                        map.put("photo", photo);
                        Gson gson = new Gson();
                        String json = gson.toJson(map);
                        Log.i("json","post releaseActivity json : " + json + "\n Map: " + map.toString());
                        ActivityTool.getInstance().releaseActivity(Pub2Activity.this, mUserToken, json, new ActivityTool.ActivityRequestListener() {
                            @Override
                            public void getResponse(String tag, String result) {
                                Log.i("Pub2Activity", "releaseActivity: " + result);
                                // A nonzero activityId in the parsed body counts as success; a
                                // failed tag or an empty body goes straight to the failure toast.
                                if("taskSuccessful".equals(tag) && !TextUtils.isEmpty(result)){
                                    final ReleaseBackpacking bean = JSONObject.parseObject(result, ReleaseBackpacking.class);
                                    // Both outcomes post to the UI thread before dismissing the
                                    // HUD or showing a toast.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SVProgressHUD.dismissNow(Pub2Activity.this);
                                            // exitRelease broadcasts the action that
                                            // finishReceiver listens for, which closes this
                                            // screen.
                                            if(bean.getActivityId() != 0)
                                                exitRelease();
                                            else
                                                ToastUtil.showTextToast(mContext, "发布失败");
                                        }
                                    });
                                }else{
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SVProgressHUD.dismissNow(Pub2Activity.this);
                                            ToastUtil.showTextToast(mContext, "发布失败");
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.header_del_layout:
                delete();
                break;
        }
    }

    /**
     * Grid layout manager that reports a height covering every row of items instead of what the
     * given spec offers.
     */
    public class PhotoLayoutManage extends GridLayoutManager {

        public PhotoLayoutManage(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            try {
                if(mAdapter != null && mAdapter.getItemHeight() > 0) {
                    int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                    // Rows round up: 6 items in 4 columns give 6 / 4 = 1 plus 1 for the remainder,
                    // so 2 rows, and at item height 200 with padding 10 top and bottom the height
                    // is 420.
                    int line = mAdapter.getItemCount() / getSpanCount();
                    if(mAdapter.getItemCount() % getSpanCount() > 0)
                        line += 1;
                    int measuredHeight = mAdapter.getItemHeight()* line + mRecyclerView.getPaddingBottom() + mRecyclerView.getPaddingTop();
                    setMeasuredDimension(measuredWidth, measuredHeight);
                }else
                    super.onMeasure(recycler, state, widthSpec, heightSpec);
            }catch (Exception e) {
                // Any exception while measuring falls back to the default measurement, as does an
                // adapter without a known item height.
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        }
    }

    /**
     * Callbacks for the upload chain; sendUploadBg and onImgItemUploadFinish pass the same
     * instance along, and a chain ends in one of them.
     */
    interface UploadFinish {
        void uploadFail();

        void uploadSuccess();
    }

    /**
     * Uploads one file: compress it, get a token for a random key, upload it, then continue
     * through onImgItemUploadFinish. filePath, not the compressed path, is passed on.
     */
    public void sendUploadBg(final ArrayList<String> selectPath, final String filePath, final  UploadFinish upload) {
        // Falls back to the original file when compression returns null.
        String tempPath = compressImageSize(filePath);
        if(tempPath == null) tempPath = filePath;
        final String compressPath = tempPath;
        final UpCompletionHandler handle = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo responseInfo, org.json.JSONObject jsonObject) {
                Log.d("upload", key);
                // A failed upload still reports its key, so its status decides.
                if (TextUtils.isEmpty(key) || responseInfo.statusCode != 200) {
                    upload.uploadFail();
                } else {
                    // The remote URL is the host prefix plus the key, and that URL is what ends up
                    // in the post.
                    String fullPathName = QiniuImageUtil.qiniuHoastName + key;
                    onImgItemUploadFinish(selectPath, filePath, fullPathName, upload);
                }
            }

        };


        // The same random name is used both to request the token and as the upload key.
        final String randomFileName = QiniuImageUtil.getRandomFileName();
        QiniuImageUtil.getToken(this, randomFileName, new BaseRequest.RequestTaskHandler() {
            @Override
            public void taskSuccessful(String json) {
                // A reply without a token string ends the chain as a failure.
                if (json.contains("token")) {
                    String token = JSONObject.parseObject(json).getString("token");
                    QiniuImageUtil.uploadImage(compressPath, randomFileName, token, handle);
                } else {
                    upload.uploadFail();
                }
            }

            @Override
            public void taskFailed() {
                upload.uploadFail();
            }
        });

        Log.i("testLog", "filePath : " + filePath);
    }

    /**
     * 图片压缩
     *
     * @param srcPath
     * @return 压缩后的临时文件路径，失败返回null
     */
    public String compressImageSize(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //只读边,不读内容
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        //设置高宽限制
        float hh = 1500f;
        float ww = 1500f;
        int be = 1;
        // Example: a 4000 × 3000 image gives be = (int)(4000 / 1500) = 2, so decoding yields about
        // 2000 × 1500; a 1000 × 1000 image takes the last branch with be = 0, which is raised to 1
        // below.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        } else {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置缩放比例

        //重新读入图片,读取缩放后的bitmap，注意这次要把inJustDecodeBounds 设为 false
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        if (bitmap == null) {
            return null;
        }
        // 压缩好比例大小后再进行质量压缩
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A width still above 1500 after sampling is scaled down with a matrix: a width of 2000
        // gives a ratio of 0.75 and a 1500 × 1125 bitmap.
        if (width > ww) {
            float ratio = ww / width;
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        // The copy is written as a JPEG at quality 90 into the app's external cache, named by a
        // millisecond timestamp, and any file already at that path is deleted first.
        String tempPath = getExternalCacheDir().getPath() + "/" + System.currentTimeMillis() + ".jpg";
        File file = new File(tempPath);

        try {
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(tempPath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            baos.writeTo(out);
            baos.flush();
            baos.close();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A write error returns null, and sendUploadBg then uploads the original file.
            tempPath = null;
        } catch (IOException e) {
            e.printStackTrace();
            tempPath = null;
        }
        return tempPath;
    }

    private void onImgItemUploadFinish(final ArrayList<String> selectPath, String localPath, String uploadPath, final UploadFinish upload) {
        // Files go up one at a time and photo gets one entry each, so the entries so far give the
        // finished file's position, even when the same path was picked twice.
        int uploadedIndex = photo.size();

        int fullLength = selectPath.size();
        Photo p = new Photo();
        p.setUrl(uploadPath);
        p.setIsDefault(1);
        photo.add(p);

        // Progress is in whole percent: with 3 files the first finish gives (1 * 100) / 3 = 33 and
        // the last gives 100.
        int complePartion = (int) (((uploadedIndex + 1) * 100f) / fullLength);
        progressDialog.setProgress(complePartion);
        // If paths are left, the next upload starts with the same callbacks; after the last one,
        // control passes to uploadSuccess.
        if ((uploadedIndex + 1) < fullLength) {
            String nextPath = selectPath.get(uploadedIndex + 1);
            sendUploadBg(selectPath, nextPath, upload);
        } else {
            upload.uploadSuccess();
        }
    }

    /**
     * Puts a valid custom tag, already selected, into the first empty custom slot, so a slot
     * cleared earlier is filled again. With 6 presets, the first custom tag lands at index 6.
     */
    public void addPersonalTag(){
        String tag = et_cust.getText().toString();
        // && stops at the first false, so checkTagNum runs only for valid text and at most one
        // warning shows.
        if(checkTag(tag) && checkTagNum(tagNum)){
            custNum++;
            // A passing checkTagNum means at most 3 tags are selected, and each filled custom slot
            // is one of them, so one of the four slots is still empty once the tag request has
            // returned.
            int slot = tagList.indexOf("");
            tagList.set(slot, tag);
            isCheckList.add(true);
            et_cust.setText("");
            tagNum++;
            Map<Boolean, String> map = new HashMap<Boolean, String>();
            map.put(true, tag);
            labelList.set(slot, map);
            tagvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 检查用户输入的单个标签合法性
     * @param str
     * @return true合法，否则上报错误信息
     */
    public boolean checkTag(String str){
        boolean flag = true;
        // Empty input or more than four chars is refused with a message; length counts UTF-16
        // chars, so four Chinese characters pass.
        if(str.equals("")){
            SVProgressHUD.showInfoWithStatus(this, "标签不能为空", SVProgressHUD.SVProgressHUDMaskType.None);
            flag = false;
        }else if(str.length() > 4){
            SVProgressHUD.showInfoWithStatus(this, "标签长度不能超过四个字符", SVProgressHUD.SVProgressHUDMaskType.None);
            flag = false;
        }
        return flag;
    }

    /**
     * 检查被选中的标签数量是否合法
     * @param num
     * @return true合法，否则上报错误信息
     */
    public boolean checkTagNum(int num){
        boolean flag = false;
        if(num <= 3){
            flag = true;
        }else {
            SVProgressHUD.showInfoWithStatus(this, "选中的标签不能超过四个", SVProgressHUD.SVProgressHUDMaskType.None);
        }
        return flag;
    }

    private void selectorImager(){
        // Entry 0 counts in photo.size(), so with 3 photos chosen (size 4) the picker allows 8
        // more, reaching 11.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", false);
        // 最大图片选择数量
        intent.putExtra("max_select_count",12 - photo.size());
        // 设置模式 (多选)
        intent.putExtra("select_count_mode", 1);
        // 默认选择图片,回填选项(支持 String ArrayList)
        intent.putExtra("default_list", new ArrayList<String>());

        startActivityForResult(intent, REQUEST_IMAGE);
    }
    /**
     * Output file handed to the camera; onActivityResult reads its path on success and deletes it
     * on cancel.
     */
    private File mTmpFile;
    /**
     * 拍照
     */
    private void showCameraAction() {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {  // 设置系统相机拍照后的输出路径
            // 创建临时文件
            mTmpFile = FileUtils.createTmpFile(this);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } else {
            ToastUtil.showTextToast(BaseApplication.getContext(), getResources().getString(R.string.msg_no_camera));
        }
    }
    /**
     * Backing list of the image grid, shared with ImageAdapter; index 0 is the fixed entry added
     * in onCreate.
     */
    private List<Photo> photo;
    private ImageAdapter mAdapter;
    /**
     * Assigned by the generated binder when onCreate calls ButterKnife.bind.
     */
    @Bind(R.id.rv_image)
    RecyclerView mRecyclerView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its paths under select_result; the camera result carries no path, so
        // the path given to it in EXTRA_OUTPUT through mTmpFile is used instead.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {

                List<String> pathList = data.getStringArrayListExtra("select_result");
                for(int i = 0; i < pathList.size(); i++){
                    checkPhotoSize(photo.size(), pathList.get(i));
                }
            }
        } else if (requestCode == REQUEST_CAMERA){
            if(resultCode == RESULT_OK){
                if (mTmpFile != null) {
                    String path = mTmpFile.getAbsolutePath();
                    Log.i("Pub2Activity", "take photoCount: " + photo.size());
                    checkPhotoSize(photo.size(), path);
                }
            } else {
                if (mTmpFile != null && mTmpFile.exists()) {
                    mTmpFile.delete();
                }
            }
        }
    }

    /**
     * Wraps a local path as a Photo with isDefault 1 and adds it through the adapter.
     */
    public void checkPhotoSize(int count, String srcPath) {
        Photo p = new Photo();
        p.setUrl(srcPath);
        p.setIsDefault(1);
        mAdapter.addData(p);
    }
    public void delete(){
        DialogUtils.showTvDialog(this, "提示", "是否保存约伴草稿?", "删除", "保存",
                new DialogUtils.TvOnClickListener() {
            @Override
            public void btnOnClick(String tag, Dialog dialog) {
                switch (tag) {
                    case "leftBtn":
                        //删除
                        dialog.dismiss();
                        break;
                    case "rightBtn":
                        //保存
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Grid and upload item: url is a local path before upload and a remote URL after it, and
     * isDefault is 0 for entry 0 and 1 for photos, serialized by Gson under the name default.
     */
    public static class Photo {

        private String url;
        @SerializedName("default") //默认第一张图片
                private int isDefault;

        public Photo() {

        }
        public Photo(String url, int isDefault) {
            this.url = url;
            this.isDefault = isDefault;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }
    }

    /**
     * Finishes this activity whenever the exit.release.activity broadcast arrives, including the
     * one exitRelease sends.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter i = new IntentFilter();
        i.addAction("exit.release.activity");
        registerReceiver(finishReceiver, i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    /**
     * A broadcast rather than a direct finish, so each receiver registered for this action gets
     * it, this activity's own included.
     */
    private void exitRelease(){
        Intent intent = new Intent();
        intent.setAction("exit.release.activity");
        sendBroadcast(intent);
    }
}
