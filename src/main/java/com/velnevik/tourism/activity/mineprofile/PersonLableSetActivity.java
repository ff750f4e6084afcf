/*
 * Lets the user choose profile labels from a server-provided set plus labels they type in, then
 * saves the choice, with every click path capping the checked count at four. On creation it binds
 * views, sets up a four-column grid whose adapter shows system labels padded to whole rows
 * followed by custom labels, and fetches the system labels with the stored user id and token. Each
 * cell is a CheckBox tagged with its LableResultBean, and the listeners flip the bean's checked
 * flag and rebind the grid, so the beans hold the selection. Submitting joins the checked names,
 * sends them as a profile update and returns the updated profile on success.
 */
package com.velnevik.tourism.activity.mineprofile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.mineprofile.bean.LableResultBean;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.bean.MineDatumBean;
import com.velnevik.tourism.module.network.BaseRequest;
import com.velnevik.tourism.module.network.MineDatumTool;
import com.velnevik.tourism.utils.ToastUtil;
import com.velnevik.tourism.utils.TourismUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PersonLableSetActivity extends BaseActivity {


    @Bind(R.id.btn_back)
    View back;
    @Bind(R.id.btn_close)
    View close;
    @Bind(R.id.edt_label)
    EditText edtLabel;
    @Bind(R.id.btn_add_label)
    View btnAddLabel;
    @Bind(R.id.submitBtn)
    View submitBtn;
    @Bind(R.id.labelRecyleView)
    RecyclerView labelRecyleView;
    List systemLables;
    /**
     * The same list instance is handed to the adapter in onGetSystemLables, so adding to or
     * removing from it here changes what the grid shows after the next notify.
     */
    List customLables = new ArrayList<>();
    LableAdapter lableAdapter;


    /**
     * Toggles the tapped system label's bean and refuses to check another one when four labels
     * across both lists are already checked. The CheckBox flips itself on click, so the closing
     * notifyDataSetChanged rebinds every cell from the beans and undoes a refused check on screen.
     */
    private View.OnClickListener systemLableClicker = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LableResultBean lableResultBean = (LableResultBean)v.getTag();
           if(lableResultBean.isChecked()){
               lableResultBean.setIsChecked(false);
           }
           else{
               List<LableResultBean> checkedLables = getCheckedLables();
               if(checkedLables.size() >= 4){
                   ToastUtil.showTextToast(mContext,"最多只能选4个标签");
                   lableResultBean.setIsChecked(false);
               }
               else{
                   lableResultBean.setIsChecked(true);
               }
           }
            lableAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Same toggle and four-label limit as for system labels, except that unchecking a custom label
     * also removes it from customLables, so it leaves the grid instead of staying as an unchecked
     * cell.
     */
    private View.OnClickListener customLableClicker = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LableResultBean lableResultBean = (LableResultBean)v.getTag();
            if(lableResultBean.isChecked()){
                lableResultBean.setIsChecked(false);
                customLables.remove(lableResultBean);
            }
            else{
                List<LableResultBean> checkedLables = getCheckedLables();
                if(checkedLables.size() >= 4){
                    ToastUtil.showTextToast(mContext,"最多只能选4个标签");
                    lableResultBean.setIsChecked(false);
                }
                else{
                    lableResultBean.setIsChecked(true);
                    lableAdapter.notifyDataSetChanged();
                }
            }
            lableAdapter.notifyDataSetChanged();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_lable_set_layout);
        // Views must be bound before initView, which reads edtLabel and labelRecyleView.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * The adapter gets both listeners before the label request starts, so cells bound from the
     * response already carry them.
     */
    private void initView() {
        edtLabel.setText("");
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this,4);
        labelRecyleView.setLayoutManager(mLayoutManager);
        // With spacing converted from 10 dp and includeEdge true, cells get equal gaps between
        // columns and along the outer edges.
        int space = TourismUtils.dp2Px(this, 10);
        RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(4,space,true);
        labelRecyleView.addItemDecoration(itemDecoration);
        lableAdapter = new LableAdapter(this);
        labelRecyleView.setAdapter(lableAdapter);
        lableAdapter.customLableClicker = customLableClicker;
        lableAdapter.systemLableClicker = systemLableClicker;
        getSystemLabel();
    }

    /**
     * Replaces the system labels and resets the custom labels to empty. Until this runs, the
     * adapter's custom list is null, so custom labels typed earlier are not shown and are cleared
     * here.
     */
    private void onGetSystemLables(List<LableResultBean> systemLables){
        this.systemLables = systemLables;
        lableAdapter.setSystemLables(systemLables);
        customLables.clear();
        lableAdapter.setCustomLables(customLables);
        lableAdapter.notifyDataSetChanged();
    }

    /**
     * Back and close both leave through onBackPressed; the add button turns the edit text into a
     * new checked custom label.
     */
    @OnClick({R.id.btn_back,R.id.btn_close,R.id.btn_add_label})
    void onClick(View v){
        switch (v.getId()){
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_close:
                onBackPressed();
                break;
            case R.id.btn_add_label:
                String label = edtLabel.getText().toString();
                // Empty input only shows a prompt; the keyboard is hidden for any non-empty text,
                // even if a limit below then blocks the add.
                if(label.isEmpty()){
                    Toast.makeText(this,"请输入标签",Toast.LENGTH_SHORT).show();
                    break;
                }
                else{
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtLabel.getWindowToken(), 0); //强制隐藏键盘
                }
                int size = customLables.size();
                // Two limits apply: at most four custom labels, then at most four checked labels
                // overall. For example, with three system labels and one custom label checked, a
                // new custom label is refused by the second check.
                if(size >= 4){
                    Toast.makeText(this,"最多只能定义四个标签",Toast.LENGTH_SHORT).show();
                }
                else {
                    List<LableResultBean> checkedLables = getCheckedLables();
                    if(checkedLables.size() >= 4){
                        ToastUtil.showTextToast(mContext,"最多只能选4个标签");
                    }
                    else {
                        // The new label starts checked and goes at the end of customLables, which
                        // places it after the padded system rows; the input is cleared only on
                        // this path.
                        LableResultBean customLable = new LableResultBean();
                        customLable.setName(label);
                        customLable.setIsChecked(true);
                        edtLabel.setText("");
                        customLables.add(customLable);
                        lableAdapter.notifyDataSetChanged();
                    }
                }
           break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode){
        }
    }

    /**
     * Sets per-cell offsets for a grid of spanCount columns so that the gaps are spacing pixels
     * wide. The column is the adapter position modulo spanCount, which matches the layout only
     * while each cell spans one column.
     */
    static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 4 and spacing 40, columns 0 to 3 get left 40, 30, 20, 10 and
                // right 10, 20, 30, 40, so each inner gap is 10+30 or 20+20 = 40 and both outer
                // edges are 40. Only the first row gets a top offset; every cell gets the bottom
                // one.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount;// (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spacing 40 gives columns 0 to 3 left 0, 10, 20, 30 and right 30,
                // 20, 10, 0, and only rows after the first get a top gap, so no space is left on
                // the outside.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1)  * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }


    }

    /**
     * Presents system labels first, padded with hidden cells to a multiple of four (at most 12
     * positions), then all custom labels. Both lists belong to the activity and are read live at
     * bind time.
     */
    static class LableAdapter extends RecyclerView.Adapter<LableHolder>{
        List<LableResultBean> systemLables;
        List<LableResultBean> customLables;

        private final int TYPE_SYSTEM = 0;
        private final int TYPE_CUSTOM = 1;

        View.OnClickListener systemLableClicker;
        View.OnClickListener customLableClicker;
        private int marginHorizontal;
        private int marginVertical;

        public LableAdapter(Context context) {
            marginHorizontal = TourismUtils.dp2Px(context,15);
            marginVertical = TourismUtils.dp2Px(context,10);
        }

        @Override
        public int getItemViewType(int position) {
            // Positions below the padded system count are system cells, including the hidden
            // padding ones.
            int systemLableSize = getSystemLabelSizeWithEmpty();
            return position <= systemLableSize - 1 ? TYPE_SYSTEM : TYPE_CUSTOM;
        }

        // system labels are padded up to a full row of 4
        private int getSystemLabelSizeWithEmpty(){
            int systemLableSize = 0;
            if(systemLables != null){
                systemLableSize = systemLables.size();
            }
            // Counts round up to whole rows of four but stop at three rows: 5 labels give 8
            // positions, and 9 or any larger count gives 12, so system labels past the twelfth get
            // no cell.
            if(systemLableSize > 8){
                systemLableSize = 12;
            } else if(systemLableSize > 4){
                systemLableSize =8;
            } else if (systemLableSize > 0 ){
                systemLableSize =4;
            }else{
                systemLableSize =0;
            }
            return systemLableSize;
        }

        /**
         * True for padding cells: with 5 system labels padded to 8, positions 5, 6 and 7 qualify
         * because position + 1 exceeds 5. It is only reached for positions inside the padded
         * range, which is empty unless systemLables is set.
         */
        private boolean isEmptySysLablePosition(int position){
            int labelsSize = systemLables.size();
            int labelWidthEmpty = getSystemLabelSizeWithEmpty();
            return labelWidthEmpty > labelsSize && position + 1 > labelsSize;
        }

        private int getCustomLabelSize(){
            int size = 0;
            if(customLables != null){
                size  = customLables.size();
            }
            return size;
        }

        @Override
        public LableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View itemVIew = LayoutInflater.from(context).inflate(R.layout.item_lable_recycle, null , false);
            LableHolder holder = new LableHolder(itemVIew);

            return holder;
        }

        public List<LableResultBean> getSystemLables() {
            return systemLables;
        }

        public void setSystemLables(List<LableResultBean> systemLables) {
            this.systemLables = systemLables;
        }

        public List<LableResultBean> getCustomLables() {
            return customLables;
        }

        public void setCustomLables(List<LableResultBean> customLables) {
            this.customLables = customLables;
        }

        @Override
        public void onBindViewHolder(LableHolder holder, int position) {
            // Every branch sets the enabled state and visibility because holders are recycled;
            // otherwise a hidden padding cell could come back invisible for a real label.
            int systemLabelSizeWithEmpty = getSystemLabelSizeWithEmpty();
            int maxSysLablePosition = systemLabelSizeWithEmpty -1;
            if(position <= maxSysLablePosition){
                if(isEmptySysLablePosition(position)){
                    holder.checkBox.setEnabled(false);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                }else {
                    holder.checkBox.setEnabled(true);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    LableResultBean lableResultBean = systemLables.get(position);
                    holder.checkBox.setText(lableResultBean.getName());
                    holder.checkBox.setChecked(lableResultBean.isChecked());
                    holder.checkBox.setTag(lableResultBean);
                    holder.checkBox.setOnClickListener(systemLableClicker);
                }
            }else{
                holder.checkBox.setEnabled(true);
                holder.checkBox.setVisibility(View.VISIBLE);
                // Custom positions start right after the padding: with 8 padded system positions,
                // position 9 maps to customLables index 1.
                int cusPosition = position - maxSysLablePosition - 1;
                LableResultBean lableResultBean = customLables.get(cusPosition);
                holder.checkBox.setText(lableResultBean.getName());
                holder.checkBox.setChecked(lableResultBean.isChecked());
                holder.checkBox.setTag(lableResultBean);
                holder.checkBox.setOnClickListener(customLableClicker);
            }
        }

        @Override
        public int getItemCount() {
            // The padded system count plus the number of custom labels, which is zero while
            // neither list has been set.
            return getSystemLabelSizeWithEmpty()+ getCustomLabelSize();
        }
    }

   /**
    * Holds one cell's CheckBox, filled in by ButterKnife.bind through the generated holder binder.
    */
   static class LableHolder extends  RecyclerView.ViewHolder{
        @Bind(R.id.item_chbox)
        CheckBox checkBox;

       View itemView;

       public LableHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
           this.itemView = itemView;
       }
   }


    /**
     * Sends the label request only when both the saved user id and the token are non-empty, and
     * shows an error notice otherwise. The progress dialog is shown before execute and dismissed
     * in both callbacks.
     */
    private void getSystemLabel() {
        final SharedPreferences sp = getSharedPreferences("loginMessage",
                Context.MODE_PRIVATE);
        String mUserId = sp.getString("UserId", "");
        String mUserToken = sp.getString("UserToken", "");
        if(mUserId != null && !"".equals(mUserId)
                && mUserToken != null && !"".equals(mUserToken)){
            final BaseRequest baseRequest = new BaseRequest(this, BaseRequest.RequestMethod.GET,"","label");
            baseRequest.setToken(mUserToken);
            baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
                @Override
                public void taskSuccessful(String json) {
                    Log.i("testLog", "taskSuccessful json :" + json);
                    progressDialog.dismiss();
                    Type type;
                    try {
                        // The response body is parsed as a JSON array of LableResultBean. A parse
                        // failure is only printed and leaves the grid as it was, and a null result
                        // is ignored.
                        type = new TypeToken<List<LableResultBean>>(){}.getType();
                        List systemLables = gson.fromJson(json, type);
                        if (systemLables!=null) {
                            onGetSystemLables(systemLables);
                        }
                    }catch (Exception mE){
                        mE.printStackTrace();
                    }
                }

                @Override
                public void taskFailed() {
                    Log.i("testLog", "taskFailed ");
                    progressDialog.dismiss();
                }
            });
            progressDialog.setMessage("正在获取标签...");
            progressDialog.show();
            baseRequest.execute("");
        }else{
            SVProgressHUD.showInfoWithStatus(this, "连接错误", SVProgressHUD.SVProgressHUDMaskType.None);
        }
    }

    /**
     * Gathers the checked beans from the adapter's lists, system ones first, and returns an empty
     * list when the adapter or both lists are absent; every limit check counts this list.
     */
    private List<LableResultBean> getCheckedLables() {
        List<LableResultBean> checkLables = new ArrayList<>();
        if(lableAdapter != null){
            List<LableResultBean> systemLables = lableAdapter.getSystemLables();
            List<LableResultBean> customLables = lableAdapter.getCustomLables();
            if(systemLables != null){
                for (LableResultBean lableResultBean : systemLables){
                    if(lableResultBean.isChecked()){
                        checkLables.add(lableResultBean);
                    }
                }
            }
            if(customLables != null){
                for (LableResultBean lableResultBean : customLables){
                    if(lableResultBean.isChecked()){
                        checkLables.add(lableResultBean);
                    }
                }
            }
        }
        return checkLables;
    }

    @OnClick(R.id.submitBtn)
    void onSubmit(View v){
        uploadChooseLable();
    }

    private void uploadChooseLable() {
        List<LableResultBean> checkedLables = getCheckedLables();
        // An empty selection passes this check and is sent as an empty string.
        if(checkedLables.size() > 4){
            ToastUtil.showTextToast(mContext,"最多只能选4个标签");
        }else {
            // Each name is followed by a semicolon, so the checked names hiking and food become
            // "hiking;food;".
            StringBuilder lableBuilder = new StringBuilder();
            for (LableResultBean lableResultBean : checkedLables){
                lableBuilder.append(lableResultBean.getName());
                lableBuilder.append(";");
            }
            String labelResult = lableBuilder.toString();
            final SharedPreferences sp = getApplicationContext().getSharedPreferences("loginMessage",
                    Context.MODE_PRIVATE);
            String token = sp.getString("UserToken", "");
            String userId = sp.getString("UserId", "");
            progressDialog.setMessage("正在设置个人标签....");
            try{
                MineDatumTool.GetDatumRequestListener listener = new MineDatumTool.GetDatumRequestListener() {
                    @Override
                    public void getDatumCallBack(String isSuccess, String data) {
                        progressDialog.dismiss();
                        // Only the exact status string taskSuccessful counts as success. The data
                        // is then parsed into a MineDatumBean, handed back as the MineDatumBean
                        // extra with RESULT_OK, and the screen finishes. Any other status, or a
                        // null parse result, keeps the screen open with a failure toast.
                        if(isSuccess.equals("taskSuccessful")){
                            Log.i("testLog", "Mine success Datum data : "+data);
                            MineDatumBean mineDatumBean = new Gson().fromJson(data, MineDatumBean.class);
                            if(mineDatumBean != null){
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("MineDatumBean", mineDatumBean);
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            }else{
                                Log.i("testLog", "getFans 请求失败");
                                ToastUtil.showTextToast(mContext, "修改失败");
                            }
                        }else {
                            Log.i("testLog", "getFans 请求失败");
                            ToastUtil.showTextToast(mContext, "修改失败");
                        }
                    }
                };

                progressDialog.show();
                // Sends the joined labels as the value for the personalSignature field, together
                // with the saved token and user id.
                MineDatumTool.getInstance().sendPutMineDatumRequest(this,token,userId,
                        "personalSignature",labelResult,listener);
            }catch (Exception e){
                e.printStackTrace();
                progressDialog.dismiss();
                ToastUtil.showTextToast(mContext, "修改失败");
            }
        }

    }
}
