/*
 * Lists the names of box types for the express order's box popup, one item_type row per
 * ExpressBoxView, reusing row views the ListView passes back.
 */
package com.jalrodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xiaomadelivery.R;
import com.jalrodex.entity.ExpressBoxView;

import java.util.ArrayList;

/**
 * Box types in the express order's box popup.
 */
public class ExpressPackAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ExpressBoxView> boxList;

	public ExpressPackAdapter(Context context, ArrayList<ExpressBoxView> boxList) {
		this.context = context;
		this.boxList = boxList;
	}

	@Override
	public int getCount() {
		// A null box list gives zero rows.
		return (boxList == null) ? 0 : boxList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a missing row is inflated; a recycled one keeps its layout and just has its
			// text replaced, found by id on each call.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_type, null);
		}
		((TextView) convertView.findViewById(R.id.text_type_name)).setText(boxList.get(position).getBoxName());
		return convertView;
	}
}
