/*
 * Shows a list of countries read from two parallel string-array resources. The list is sorted by
 * the upper-cased first pinyin letter of each name, the first row of each letter group shows a
 * letter header, and a side bar jumps to a letter. The adapter re-sorts its data on every
 * notifyDataSetChanged, so filling the list and then notifying is what puts it in order. Tapping a
 * country name returns its CountryBean to the caller as the "country" extra with RESULT_OK and
 * finishes; the back header only finishes.
 */
package com.velnevik.tourism.activity.start;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.BaseListAdapter;
import com.velnevik.tourism.utils.CharacterParser;
import com.velnevik.tourism.utils.StringUtil;
import com.velnevik.tourism.viewcomponent.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryChooseActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.listview)
    ListView listView;
    @Bind(R.id.header_title_tv)
    TextView titleTv;
    @Bind(R.id.sidebar_letter_hint)
    TextView sidebarLetterHint;
    @Bind(R.id.contact_sidrbar)
    SideBar sideBar;
    
    private ContactFriendsListAdapter mAdapter;
    private List<CountryBean> countryBeans = new ArrayList<CountryBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_choose);
        // Binding must come after setContentView so the generated binder can find the views, and
        // before initView, which uses the bound fields right away.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        titleTv.setText("国家选择");
        listView.setDividerHeight(0);
        // The list is still empty here, so the sort in the adapter constructor has nothing to
        // order; the real sort runs at the notifyDataSetChanged call below.
        mAdapter = new ContactFriendsListAdapter(this, countryBeans);
        listView.setAdapter(mAdapter);
        
        Resources resources = getResources();
        String[] countryNameArr = resources.getStringArray(R.array.country_name);
        String[] countryCodeArr = resources.getStringArray(R.array.country_code);
        // Names and codes are paired by index, so both arrays must be in the same order. A code
        // array shorter than the name array throws ArrayIndexOutOfBoundsException, and extra codes
        // are ignored.
        for(int i = 0 ; i < countryNameArr.length ; i ++){
            String countryName = countryNameArr[i];
            String countryCode = countryCodeArr[i];
            CountryBean countryBean = new CountryBean();
            countryBean.setCountryName(countryName);
            countryBean.setCountryCode(countryCode);
            countryBeans.add(countryBean);
        }
        
        // This goes through the adapter's override, which sets each entry's sort letter and sorts
        // before the list redraws.
        mAdapter.notifyDataSetChanged();
        
        sideBar.setTextView(sidebarLetterHint);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (mAdapter != null) {
                    // The touched letter's first char is matched against the upper-cased first
                    // sort letters. A letter with no countries returns -1, and the list stays
                    // where it is.
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }

            }
        });
    }

    class ContactFriendsListAdapter extends BaseListAdapter<CountryBean>{

        private PinyinComparator pinyinComparator = new PinyinComparator();

        public ContactFriendsListAdapter(Context context, List<CountryBean> datas) {
            super(context, datas);
            // Sorting here orders a list that already has entries when the adapter is built.
            sortCountryList();
        }

        /**
         * Swapping the list goes through the overridden notifyDataSetChanged, so the new list is
         * sorted in place too.
         */
        public void setDataSoucre(List<CountryBean> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            // Sorting before the base notify means every redraw sees sort letters set and rows in
            // order. getView and getPositionForSection both read those letters.
            sortCountryList();
            super.notifyDataSetChanged();
        }

        private void sortCountryList() {
            // Every entry gets its sort letter before sorting because the comparator calls equals
            // on getSortLetters() and would throw on a null.
            for (CountryBean country : datas) {
                country.setUserSortLetter();
            }
            Collections.sort(datas, pinyinComparator);// 按首字母对国家列表排序
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView =  mInflater.inflate(R.layout.listitem_for_country_list, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CountryBean item = getItem(position);

            viewHolder.itemTypeInfoTv.setText(item.getCountryName());
            //绑定 tag 
            viewHolder.itemTypeInfoTv.setTag(item);
            // The activity is the listener and identifies row taps by the name view's id. The tag
            // is set again on each bind because rows are recycled and must carry their current
            // country.
            viewHolder.itemTypeInfoTv.setOnClickListener(CountryChooseActivity.this);
            viewHolder.itemDivideLineBottom.setVisibility(View.GONE);


            // 根据position获取分类的首字母的int ascii值
            int section = getSectionValueForPosition(position);
            // Only the first row carrying a letter shows the header. With sorted letters A, A, B
            // at positions 0, 1, 2, position 1 gets section 'A' but the first 'A' is at 0, so no
            // header shows and the top divider appears; position 2 finds itself and shows "B".
            if (position == getPositionForSection(section)) {

                viewHolder.itemSortTv.setVisibility(View.VISIBLE);
                viewHolder.itemSortTv.setText(item.getSortLetters());
                viewHolder.itemDivideLine.setVisibility(View.GONE);
            } else {
                viewHolder.itemSortTv.setVisibility(View.GONE);
                viewHolder.itemDivideLine.setVisibility(View.VISIBLE);
            }

			return convertView;
		}

        /**
         * 根据ListView的当前位置获取分类的首字母的Char ascii值
         */
        public int getSectionValueForPosition(int position) {
            // Returns the first char of the sort letter as an int, for example 'C' gives 67; the
            // letter must already be set by a sort.
            return getItem(position).getSortLetters().charAt(0);
        }

        /**
         * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
         */
        public int getPositionForSection(int section) {
            // A linear scan where the first match wins; rows with no sort letter are skipped.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = datas.get(i).getSortLetters();
                if(sortStr == null){
                    continue;
                }
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        class ViewHolder{
            @Bind(R.id.item_sort_tv)
            TextView itemSortTv;
            @Bind(R.id.item_divide_line_top)
            View itemDivideLine;
            @Bind(R.id.item_divide_line)
            View itemDivideLineBottom;
            @Bind(R.id.conversation_type_name)
            TextView itemTypeInfoTv;

            public ViewHolder(View view){
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Puts "@" first and "#" last and orders everything else with String.compareTo. Letters from
     * setUserSortLetter are always one letter from A to Z, so in this screen only the last branch
     * is reached.
     */
    class PinyinComparator implements Comparator<CountryBean> {

        @Override
        public int compare(CountryBean country1, CountryBean country2) {
            //"@"排在列表最上方，"#"排在最下方，其余按照拼音排序显示
            if (country1.getSortLetters().equals("@") || country2.getSortLetters().equals("#")) {
                return -1;
            } else if (country1.getSortLetters().equals("#") || country2.getSortLetters().equals("@")) {

                return 1;
            } else {
                // Single letters compare by char code, so "B" against "D" is negative. Entries
                // with equal letters compare as 0, and the stable Collections.sort keeps their
                // resource order inside a group.
                return country1.getSortLetters().compareTo(country2.getSortLetters());
            }
        }

    }

    public static class CountryBean implements Serializable {
        private String countryCode;// 国家代码
        private String countryName;// 国家名字
        private String pingyin = "";// 国家名字拼音
        private String sortLetters;// 排序用的首字母

        /**
         * the code of the country
         * @return
         */
        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        /**
         * name of the country
         * @return
         */
        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        /**
         * 设置国家名字拼音
         *
         * @param pingyin
         */
        public void setPingyin(String pingyin) {
            this.pingyin = pingyin;
        }

        /**
         * 获取国家名字拼音
         *
         * @return
         */
        public String getPingyin() {
            return pingyin;
        }

        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }

        public void setUserSortLetter() {
            // 获取拼音
            String pingyin = CharacterParser.getInstance().getSelling(StringUtil.doNullStr(countryName), true).toUpperCase();
            setPingyin(pingyin);
            String sortString = pingyin.substring(0, 1).toUpperCase();
            // Only a plain A to Z first character becomes the sort letter.
            if (sortString.matches("[A-Z]")) {
                setSortLetters(sortString.toUpperCase());
            } else {
                // Names whose pinyin starts with a digit or symbol fall back to "Z", so they are
                // grouped under Z rather than in a group of their own.
                setSortLetters("Z");
            }

        }
    }

    /**
     * The annotation wires only the back header; the country name views get this listener from
     * getView.
     */
    @OnClick(R.id.header_back_layout)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_layout:
                // Finishing without setResult returns RESULT_CANCELED to the caller.
                finish();
                break;
            case R.id.conversation_type_name:
                // The tag is the CountryBean that getView attached to this row's name view. It
                // travels as a Serializable extra, which is why CountryBean implements
                // Serializable.
                CountryBean countryBean = (CountryBean) v.getTag();
                //把item当前数据返回给上一个页面
                Intent intent = new Intent();
                intent.putExtra("country", countryBean);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }
	
    
}
