/*
 * Feeds a ListView one row per product line of a normal order, binding the name, the price after a
 * yuan sign and the count after an x. Rows are recycled: the first inflation of item_commodity
 * keeps its three TextViews in a ViewHolder stored as the view's tag, and later calls reuse them
 * instead of searching the layout again. The list given to the constructor is kept by reference,
 * so changes to it show after notifyDataSetChanged.
 */
package com.jalrodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xiaomadelivery.R;
import com.jalrodex.entity.ProductDetailView;

import java.util.ArrayList;

/**
 * Product lines of a normal order: name, unit price and count.
 */
public class CommodityAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ProductDetailView> productList;

	public CommodityAdapter(Context context, ArrayList<ProductDetailView> productList) {
		this.context = context;
		this.productList = productList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return (productList == null) ? 0 : productList.size();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_commodity, null);
			viewHolder.textName = (TextView) convertView.findViewById(R.id.text_product_name);
			viewHolder.textPrice = (TextView) convertView.findViewById(R.id.text_product_price);
			viewHolder.textCount = (TextView) convertView.findViewById(R.id.text_product_count);
			// The tag links the row to its holder; the else branch relies on each recycled view
			// having passed through here first.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textName.setText(productList.get(position).getProductName());
		// BigDecimal keeps its scale when concatenated, so a price of 12.50 shows as ￥12.50 and a
		// count of 3 as x3; a null value prints as null.
		viewHolder.textPrice.setText("￥" + productList.get(position).getPrice());
		viewHolder.textCount.setText("x" + productList.get(position).getBuyCount());
		return convertView;
	}

	final class ViewHolder {
		TextView textName;
		TextView textPrice;
		TextView textCount;
	}
}
