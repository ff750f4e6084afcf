/*
 * Generic BaseAdapter base that keeps the caller's own list and refreshes listeners after each
 * change. appendToList adds at the end, appendToTopList adds at the front, and clear empties the
 * list; each of them calls notifyDataSetChanged, and either append ignores a null list.
 */
package com.velnevik.tourism.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用继承adapter
 * @param <T>
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context; // 上下文
	protected List<T> datas = new ArrayList<T>(); // 存储数据的 链表
	protected LayoutInflater mInflater; // 解析器



	public BaseListAdapter(Context context, List<T> datas) {
		this.context = context;
		this.datas = datas;
		mInflater = LayoutInflater.from(this.context);
	}

	public List<T> getList() {
		return datas;
	}

	public void appendToList(List<T> list) {
		if (list != null) {
			datas.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	public void appendToTopList(List<T> list) {
		if (list != null) {
			datas.addAll(0 , list);
			notifyDataSetChanged();
		}
	}

	public List<T> getDataList() {
		return this.datas;
	}

	public void clear() {
		this.datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		// A position past the end yields null instead of throwing; a negative one still reaches
		// List.get and throws.
		return position > datas.size() - 1 ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

}
