package com.garvaza.cruise.adapter;

import android.content.Context;

import com.garvaza.cruise.model.OrderItemModel;

import java.util.List;

/**
 * One row per successful trade, shown as OrderAdapter shows a store trade.
 */
public class TradeAdapter extends OrderAdapter {

	public TradeAdapter(Context context, List<OrderItemModel> list) {
		super(context, list, null, null);
	}
}
