/*
 * Feeds a ListView with comment rows. getView creates a row and its three TextViews only when
 * there is no view to recycle, and keeps them in a ViewHolder set as the row's tag. On reuse it
 * just rebinds the texts from the comment at that position. A null list gives zero rows.
 */
package com.wellabex.carmarkets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellabex.carmarkets.model.CommentList;
import com.wellabex.carmarkets.utils.Utils;

import java.util.List;

/**
 * 评论列表: each row shows the user name and date on one line and the comment text below. The
 * items must be CommentList; dateline is in seconds. The row is built in code.
 */
public class CommentAdapter extends BaseAdapter {

	List<Object> comments;
	Context context;

	public CommentAdapter(List<Object> comments, Context context) {
		this.comments = comments;
		this.context = context;
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Eight dp of padding in pixels; at density 1.5 this is 12 px.
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(padding, padding, padding, padding);

			LinearLayout top = new LinearLayout(context);
			top.setOrientation(LinearLayout.HORIZONTAL);
			holder = new ViewHolder();
			holder.userName = new TextView(context);
			holder.date = new TextView(context);
			holder.message = new TextView(context);
			// Width 0 with weight 1 makes the name take whatever horizontal space the text-sized
			// date leaves, so the date sits at the right edge.
			top.addView(holder.userName, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			top.addView(holder.date, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			row.addView(top, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			row.addView(holder.message, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentList comment = (CommentList) comments.get(position);
		holder.userName.setText(comment.username);
		// Turns seconds into the milliseconds passed to formatDate; for example, 90 s becomes
		// 90000 ms.
		holder.date.setText(Utils.formatDate(Utils.getLong(comment.dateline) * 1000L));
		holder.message.setText(comment.message);
		return convertView;
	}

	class ViewHolder {
		TextView userName;
		TextView date;
		TextView message;
	}
}
