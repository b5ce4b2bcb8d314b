/*
 * Adapter for a list of shared Wi-Fi entries, where each row is a map with "id", "name", "states"
 * and, for rejected entries, "reason". getView builds each row with a status text and an update
 * button that logs a user action and opens wifi_updatespotjc with the row id. IvButtonListener
 * deletes an entry through WifiShare first and then on the server through HttpLogiclAccessor. It
 * removes the row from the list only when the server's "return" field equals "1".
 */
package com.dradalin.wifi.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalin.wifi.R;
import com.dradalin.wifi.logic.WifiShare;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.dradalin.wifi.view.wifi_updatespotjc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我分享的wifi列表生成
 */
public class shareWifiAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, so removeItem also changes the caller's list.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private Context context;
	private String imei;

	public shareWifiAdapter(Context context,
			ArrayList<HashMap<String, Object>> data, String imei) {
		this.context = context;
		this.data = data;
		this.imei = imei;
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
	 * notifyDataSetChanged makes the ListView query getCount and getView again after the removal.
	 */
	public void removeItem(int position) {
		data.remove(position);
		shareWifiAdapter.this.notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is not reused, so each call inflates a new row layout.
		LinearLayout layout = (LinearLayout) View.inflate(context,
				R.layout.myfav_lv_item, null);

		TextView tv_name = (TextView) layout.findViewById(R.id.name);
		TextView tv_details = (TextView) layout.findViewById(R.id.details);
		TextView tv_states = (TextView) layout.findViewById(R.id.states);
		tv_states.setVisibility(View.VISIBLE);
		tv_details.setVisibility(View.GONE);
		ImageView iv_delete = (ImageView) layout.findViewById(R.id.delete);
		Button iv_update = (Button) layout.findViewById(R.id.update);
		iv_delete.setVisibility(View.GONE);
		iv_update.setVisibility(View.VISIBLE);
		// Concatenating with "" turns a missing key into the text "null" instead of throwing.
		final String id = "" + data.get(position).get("id");
		String states = "" + data.get(position).get("states");
		tv_name.setText("" + data.get(position).get("name"));
		// Status mapping: "1" means approved and hides the update button; "2" means rejected and
		// shows the reason in parentheses; anything else, including a missing value, means under
		// review.
		if ("1".equals(states)) {
			tv_states.setText("审核通过");
			iv_update.setVisibility(View.GONE);
		} else if ("2".equals(states)) {
			tv_states.setText("审核不通过(" + data.get(position).get("reason") + ")");
		} else {
			tv_states.setText("审核中");
		}
		iv_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpLogiclAccessor.getInstance(context).addUserAction(context,
						10, false, "myshare_chickupdate");
				Intent i = new Intent(context, wifi_updatespotjc.class);
				i.putExtra("id", id);
				context.startActivity(i);

			}
		});

		return layout;
	}

	class IvButtonListener implements View.OnClickListener {
		private int position;

		IvButtonListener(int pos) {
			position = pos;
		}

		public void onClick(View v) {
			//用来作为删除条件
			String id1 = data.get(position).get("id").toString();
			// The server call is made only when deleteRecord reports more than zero records
			// deleted; otherwise nothing happens and no toast appears.
			if(WifiShare.getInstance(context).deleteRecord(id1)>0)
			{
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("wifiid", id1);
					params.put("imei", imei);
					String backjson = HttpLogiclAccessor.getInstance(context).deleteWifi(context, params);			 
					JSONObject jsonobj = new JSONObject(backjson);
					// A reply that is not JSON or has no "return" field throws JSONException and
					// shows the failure toast.
					if(jsonobj.getString("return").equals("1"))  
					{
						shareWifiAdapter.this.removeItem(position);
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}}
	}
}
