package com.rentetec.cang.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表Adapter基类，子类只需实现getView。
 * In grid mode a row shows two items, so getCount is the number of rows: 5 items give 3 rows.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList = new ArrayList<T>();
	protected ListView mListView;

	/** Two items per row when true. */
	protected boolean isGridMode;
	/** Set by setFixedViewMode: later setViewMode calls are ignored. */
	private boolean isFixedMode;

	public AbstractListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The adapter keeps the given list (null is taken as empty); call notifyDataSetChanged after.
	 */
	public void setList(List<T> list) {
		mList = list == null ? new ArrayList<T>() : list;
	}

	public void setList(T[] array) {
		mList = array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
	}

	public List<T> getList() {
		return mList;
	}

	public void clear() {
		mList.clear();
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	/**
	 * Switches between grid (true) and list (false) mode unless the mode was fixed.
	 */
	public void setViewMode(boolean gridMode) {
		if (!isFixedMode) {
			isGridMode = gridMode;
		}
	}

	/**
	 * Fixes the adapter to grid (true) or list (false) mode.
	 */
	public void setFixedViewMode(boolean gridMode) {
		isGridMode = gridMode;
		isFixedMode = true;
	}

	@Override
	public int getCount() {
		if (isGridMode) {
			return (mList.size() + 1) / 2;
		}
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
