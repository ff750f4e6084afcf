/*
 * Renders the user's orders in a ListView with the convertView and holder pattern. A new row is
 * inflated and its eight TextViews are looked up once; reused rows fetch the holder from the view
 * tag. Each bind then writes the title, order number, start date, computed end date, duration,
 * headcount and amount, plus a status badge whose text and background come from the order's status
 * string.
 */
package com.velnevik.tourism.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.MyOrderResponse;
import com.velnevik.tourism.utils.MathUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so a caller that changes this list must call
     * notifyDataSetChanged to keep getCount and getView in step.
     */
    private List<MyOrderResponse> list;
    private Activity context;

    public OrderAdapter(List<MyOrderResponse> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row's root layout parameters from the XML are
            // not applied.
            convertView = View.inflate(context, R.layout.item_order_list, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
            holder.tv_person_count = (TextView) convertView.findViewById(R.id.tv_person_count);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_start_date = (TextView) convertView.findViewById(R.id.tv_start_date);
            holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.tv_end_date = (TextView) convertView.findViewById(R.id.tv_end_date);
            holder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);

            // The holder is stored as the tag so the else branch skips findViewById on reuse.
            // Every field is rewritten below, so no text from a previously shown order survives.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyOrderResponse order = list.get(position);
        holder.tv_title.setText(order.getSubject());
        holder.tv_start_date.setText(MathUtil.formatDate(order.getStartDate()));
        // End date is start date plus periodOfDay - 1 days. Calendar is lenient by default, so going
        // past the year end rolls into the next year: Dec 30 with 4 days gives Jan 2.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(order.getStartDate()));
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + order.getPeriodOfDay() - 1);

        holder.tv_end_date.setText(MathUtil.formatDate(c));
        // Numbers are concatenated with an empty string so setText receives a String; a bare int
        // would be taken as a string resource id.
        holder.tv_duration.setText(order.getPeriodOfDay() + "");
        holder.tv_person_count.setText(order.getNumOfMember() + "");
        holder.tv_price.setText(order.getAmount() + "");
        holder.tv_order_number.setText("订单编号：" + order.getOrder_no());
        String orderStatus;
        int orderStatusBackground;
        // Lower-casing makes the match case-insensitive, so "PAID" and "paid" both pick the green
        // badge. The status must be non-null because toLowerCase is called on it.
        switch (order.getOrderStatus().toLowerCase()) {
            case "unpaid":
                orderStatus = "未支付";
                orderStatusBackground = R.drawable.order_status_bg_yellow;
                break;
            case "paying":
                orderStatus = "支付中";
                orderStatusBackground = R.drawable.order_status_bg_yellow;
                break;
            case "paid":
                orderStatus = "已支付";
                orderStatusBackground = R.drawable.order_status_bg_green;
                break;
            case "refund":
                orderStatus = "退款中";
                orderStatusBackground = R.drawable.order_status_bg_yellow;
                break;
            case "refunded":
                orderStatus = "已退款";
                orderStatusBackground = R.drawable.order_status_bg_red;
                break;
            // Any status outside the five cases, including an empty one, gets the unknown label
            // and the same red background used for refunded.
            default:
                orderStatus = "未知";
                orderStatusBackground = R.drawable.order_status_bg_red;
        }
        holder.tv_order_status.setBackgroundResource(orderStatusBackground);
        holder.tv_order_status.setText(orderStatus);
        return convertView;
    }

    /**
     * Caches one row's TextViews; one instance lives in the tag of each inflated row.
     */
    static class ViewHolder {
        TextView tv_title;
        TextView tv_order_number;
        TextView tv_person_count;
        TextView tv_price;
        TextView tv_start_date;
        TextView tv_duration;
        TextView tv_end_date;
        TextView tv_order_status;
    }
}
