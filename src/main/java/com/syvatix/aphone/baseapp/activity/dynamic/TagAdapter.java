/*
 * Lays a flat list of tag strings out two per row, with a left and a center box each showing a
 * random icon and a tag. Tapping a box passes its tag string to the OnItemClickListener, which
 * must be set before any click arrives.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;

import java.util.List;

class TagAdapter extends BaseAdapter {

	/**
	 * getIcon picks from these four drawables at random on every bind, so a rebound row can show
	 * different icons.
	 */
	private static final int[] ICONS = { R.drawable.com_icon_020,
			R.drawable.com_icon_021, R.drawable.com_icon_022,
			R.drawable.com_icon_023 };

	private Context ctx;
	private List<String> datas;
	private OnItemClickListener onItemClickListener;

	TagAdapter(Context context, List<String> tags) {
		this.ctx = context;
		this.datas = tags;
	}

	public interface OnItemClickListener {
		void onClick(String search);
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.onItemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		// Each row holds two tags, so the row count is the tag count divided by two, rounded up: 5
		// tags give 3 rows.
		return (this.datas.size() + 1) / 2;
	}

	@Override
	public Object getItem(int arg0) {
		// A row stands for two tags, so no single item or id is returned.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagHolder holder = null;
		if (convertView == null) {
			holder = new TagHolder(ctx);
			convertView = holder.getView();
			convertView.setTag(holder);
		} else {
			holder = (TagHolder) convertView.getTag();
		}
		// A recycled view keeps its holder from setTag, and bindTagHolder overwrites every field
		// and listener for the new row.
		holder.bindTagHolder(position);
		return convertView;
	}

	private int getIcon() {
		// (int)(Math.random() * 100) lies in 0 to 99, and % 4 turns it into a valid index from 0
		// to 3.
		int index = (int) (Math.random() * 100) % 4;
		return ICONS[index];
	}

	class TagHolder {
		private View view;
		private ImageView leftImg;
		private TextView leftLbl;
		private LinearLayout leftBox;
		private ImageView centerImg;
		private TextView centerLbl;
		private LinearLayout centerBox;

		TagHolder(Context context) {
			view = LayoutInflater.from(context).inflate(
					R.layout.dynamic_search_tagitem, null);
			leftBox = (LinearLayout) view.findViewById(R.id.search_tag_left_box);
			leftImg = (ImageView) view.findViewById(R.id.search_tag_left_img);
			leftLbl = (TextView) view.findViewById(R.id.search_tag_left_lbl);
			centerBox = (LinearLayout) view
					.findViewById(R.id.search_tag_center_box);
			centerImg = (ImageView) view
					.findViewById(R.id.search_tag_center_img);
			centerLbl = (TextView) view.findViewById(R.id.search_tag_center_lbl);
		}

		View getView() {
			return view;
		}

		void bindTagHolder(int pos) {
			int index = datas.size() - 1;

			// The row shows datas[2*pos] on the left and datas[2*pos+1] in the center. With 5 tags
			// the last index is 4, so row 2 gives 5 > 4 and only the left box shows datas[4].
			if (pos * 2 + 1 > index) {
				this.leftImg.setImageResource(getIcon());
				this.leftLbl.setText(datas.get(pos * 2));
				this.leftBox.setVisibility(View.VISIBLE);
				this.centerBox.setVisibility(View.GONE);
				this.leftBox
						.setOnClickListener(new TagClickListener(datas.get(pos * 2)));
			} else {
				this.leftImg.setImageResource(getIcon());
				this.leftLbl.setText(datas.get(pos * 2));
				this.centerImg.setImageResource(getIcon());
				this.centerLbl.setText(datas.get(pos * 2 + 1));
				this.leftBox.setVisibility(View.VISIBLE);
				this.centerBox.setVisibility(View.VISIBLE);

				this.leftBox
						.setOnClickListener(new TagClickListener(datas.get(pos * 2)));
				this.centerBox.setOnClickListener(new TagClickListener(datas
						.get(pos * 2 + 1)));
			}
		}
	}

	private class TagClickListener implements View.OnClickListener {

		private String search;

		public TagClickListener(String search) {
			this.search = search;
		}

		@Override
		public void onClick(View v) {
			onItemClickListener.onClick(this.search);
		}

	}
}
