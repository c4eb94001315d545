/*
 * Lists insurance types for the express order's insurance popup, reusing the item_type row layout
 * of the box popup and writing each type's name with its amount range into its single text view.
 */
package com.jalrodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xiaomadelivery.R;
import com.jalrodex.entity.ExpressInsureView;

import java.util.ArrayList;

/**
 * Insurance types with their amount range in the express order's insurance popup.
 */
public class ExpressTypeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ExpressInsureView> insureList;

	public ExpressTypeAdapter(Context context, ArrayList<ExpressInsureView> insureList) {
		this.context = context;
		this.insureList = insureList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return (insureList == null) ? 0 : insureList.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_type, null);
		}
		// For a type with lowPrice 100 and maxPrice 5000 the row reads name(100~5000); a null
		// bound prints as null.
		ExpressInsureView insure = insureList.get(position);
		((TextView) convertView.findViewById(R.id.text_type_name)).setText(insure.getTypeName() + "("
				+ insure.getLowPrice() + "~" + insure.getMaxPrice() + ")");
		return convertView;
	}
}
