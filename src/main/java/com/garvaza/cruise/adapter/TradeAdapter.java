package com.garvaza.cruise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvaza.cruise.model.OrderItemModel;
import com.garvaza.mercheat.R;

import java.util.List;

/**
 * One row per successful trade: name, code, trainee, amount and time.
 */
public class TradeAdapter extends BaseAdapter {
	private List<OrderItemModel> _list;
	private Context _context;

	public TradeAdapter(Context context, List<OrderItemModel> list) {
		_context = context;
		_list = list;
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(int position) {
		return _list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(R.layout.trade_item, null);
			holder = new ViewHolder();
			holder.tvTradeName = (TextView) convertView.findViewById(R.id.tvTradeName);
			holder.tvCode = (TextView) convertView.findViewById(R.id.tvCode);
			holder.tvTrainee = (TextView) convertView.findViewById(R.id.tvTrainee);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			holder.tvTimes = (TextView) convertView.findViewById(R.id.tvTimes);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderItemModel model = _list.get(position);
		holder.tvTradeName.setText(model.getTradeName());
		holder.tvCode.setText("消费码：" + model.getQrcodeNumber());
		holder.tvTrainee.setText("学员：" + model.getTraineeName());
		holder.tvAmount.setText("\u00a5" + model.getTradeAmount());
		holder.tvTimes.setText(_context.getString(R.string.trade_date) + model.getTradeTimes());
		return convertView;
	}

	public class ViewHolder {
		TextView tvTradeName;
		TextView tvCode;
		TextView tvTrainee;
		TextView tvAmount;
		TextView tvTimes;
	}
}
