/*
 * Backs a favourites list view with a caller-owned list of maps, each read through the keys name,
 * address and id. Every row inflates myfav_lv_item afresh, hides the states and update views, and
 * wires a delete icon that removes the local record first and only then the list entry.
 */
package com.dradalin.wifi.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalin.wifi.R;
import com.dradalin.wifi.logic.WifiFav;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我收藏的wifi列表生成
 */
public class favWifiAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> data;
	private Context context;

	public favWifiAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Changes the caller's list in place and redraws; entries after the removed one shift down by
	 * one position.
	 */
	public void removeItem(int position) {
		data.remove(position);
		favWifiAdapter.this.notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call builds a new row.
		LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.myfav_lv_item, null);
		TextView tv_name = (TextView) layout.findViewById(R.id.name);
		TextView tv_details = (TextView) layout.findViewById(R.id.details);
		layout.findViewById(R.id.states).setVisibility(View.GONE);
		layout.findViewById(R.id.update).setVisibility(View.GONE);
		ImageView iv_delete = (ImageView) layout.findViewById(R.id.delete);
		// Concatenating with an empty string shows a missing key as the text "null" instead of
		// throwing.
		tv_name.setText("" + data.get(position).get("name"));
		tv_details.setText("" + data.get(position).get("address"));
		iv_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 删除本地收藏记录，再移出列表
				if (new WifiFav(context).deleteRecord(data.get(position).get("id").toString()) > 0) {
					removeItem(position);
				}
			}
		});
		return layout;
	}
}
