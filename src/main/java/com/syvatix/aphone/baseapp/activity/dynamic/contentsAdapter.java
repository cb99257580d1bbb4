/*
 * Lays a list of Subset entries out three per row, with each box showing a name and an image
 * loaded through the hosting activity's imageLoader and large display options. Each box gets a
 * ClickListener that passes that subset's id to OnItemClickListener2. Search_Tag refills the
 * shared list and notifies this adapter.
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
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.model.circlemarket.Subset;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class contentsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Subset> datas;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private Context ctx;
	private BaseActivity mActivity;
	private OnItemClickListener2 onItemClickListener;
	private ImageLoader imageLoader;// 图片异步加载类

	contentsAdapter(Context context, List<Subset> tags) {

		// The context must be a BaseActivity; the cast fails for any other type. The image loader
		// and options are taken from that activity once, here.
		this.mActivity = (BaseActivity) context;
		this.ctx = context;
		this.imageLoader = mActivity.imageLoader;
		this.options = mActivity.getLargeOptions();
		this.inflater = LayoutInflater.from(mActivity);
		this.datas = tags;
	}

	public interface OnItemClickListener2 {
		void onClick(long categoryId);
	}

	public void setOnItemClickListener2(OnItemClickListener2 onItemClickListener2) {
		this.onItemClickListener = onItemClickListener2;
	}

	@Override
	public int getCount() {
		// The row count is the subset count divided by three, rounded up: 7 subsets give 3 rows
		// and 0 subsets give 0 rows.
		return (this.datas.size() + 2) / 3;
	}

	@Override
	public Object getItem(int position) {
		// A row stands for up to three subsets, so no single item or id is returned.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holds one subset id and forwards it as categoryId on click; Search_Tag passes that id to
	 * More_Search with type 3.
	 */
	private class ClickListener implements View.OnClickListener {

		private long categoryId;

		public ClickListener(long categoryId) {
			this.categoryId = categoryId;
		}

		@Override
		public void onClick(View v) {
			onItemClickListener.onClick(this.categoryId);
		}

	}

	public final class Holder {
		private LinearLayout leftBox, centerBox, rightBox;
		private TextView leftLbl, centerLbl, rightLbl;
		private ImageView leftImg, centerImg, rightImg;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		Holder holder = null;

		// A new row is inflated and its nine views are cached in a Holder; a recycled row reads
		// its Holder back from the tag.
		if (view == null) {
			holder = new Holder();

			view = inflater.inflate(R.layout.dynamic_search_iteme, null);

			holder.leftBox = (LinearLayout) view.findViewById(R.id.box_left);
			holder.leftImg = (ImageView) view.findViewById(R.id.img_leftimg);
			holder.leftLbl = (TextView) view.findViewById(R.id.txt_leftname);
			holder.centerBox = (LinearLayout) view.findViewById(R.id.box_center);
			holder.centerImg = (ImageView) view.findViewById(R.id.img_centreimg);
			holder.centerLbl = (TextView) view.findViewById(R.id.txt_centrename);
			holder.rightBox = (LinearLayout) view.findViewById(R.id.box_right);
			holder.rightImg = (ImageView) view.findViewById(R.id.img_rightimg);
			holder.rightLbl = (TextView) view.findViewById(R.id.txt_rightname);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// index is the last valid position. For an empty list it is -1, but getCount then reports
		// no rows.
		int index = datas.size() - 1;

		// Choose how many boxes this row fills. With 7 subsets (index 6), row 2 gives 7 > 6, so
		// only the left box shows. With 8 (index 7), row 2 fails 7 > 7 but passes 8 > 7, so the
		// left and center boxes show. Full rows show all three.
		if (pos * 3 + 1 > index) {
			holder.leftLbl.setText(datas.get(pos * 3).name);
			imageLoader.displayImage(datas.get(pos * 3).upyunUrl, holder.leftImg,options);

			// Visibility is set in every branch, because a recycled row may still show boxes from
			// a fuller row.
			holder.leftBox.setVisibility(View.VISIBLE);
			holder.centerBox.setVisibility(View.GONE);
			holder.rightBox.setVisibility(View.GONE);

			// Listeners are replaced on each bind, so every box reports the id of the subset it
			// now shows.
			holder.leftBox.setOnClickListener(new ClickListener(datas.get(pos * 3).id));
		} else if (pos * 3 + 2 > index) {
			holder.leftLbl.setText(datas.get(pos * 3).name);
			imageLoader.displayImage(datas.get(pos  * 3).upyunUrl, holder.leftImg,options);

			holder.centerLbl.setText(datas.get(pos * 3 + 1).name);
			imageLoader
					.displayImage(datas.get(pos * 3 + 1).upyunUrl, holder.centerImg,options);

			holder.leftBox.setVisibility(View.VISIBLE);
			holder.centerBox.setVisibility(View.VISIBLE);
			holder.rightBox.setVisibility(View.GONE);

			holder.leftBox.setOnClickListener(new ClickListener(datas.get(pos * 3).id));
			holder.centerBox.setOnClickListener(new ClickListener(datas.get(pos * 3 + 1).id));
		} else {
			holder.leftLbl.setText(datas.get(pos * 3).name);
			imageLoader.displayImage(datas.get(pos * 3).upyunUrl,
					holder.leftImg,options);

			holder.centerLbl.setText(datas.get(pos * 3 + 1).name);
			imageLoader
					.displayImage(datas.get(pos * 3 + 1).upyunUrl, holder.centerImg,options);

			holder.rightLbl.setText(datas.get(pos * 3 + 2).name);
			imageLoader
					.displayImage(datas.get(pos * 3 +2).upyunUrl, holder.rightImg,options);

			holder.leftBox.setVisibility(View.VISIBLE);
			holder.centerBox.setVisibility(View.VISIBLE);
			holder.rightBox.setVisibility(View.VISIBLE);

			holder.leftBox.setOnClickListener(new ClickListener(datas.get(pos * 3).id));
			holder.centerBox.setOnClickListener(new ClickListener(datas.get(pos * 3 + 1).id));
			holder.rightBox.setOnClickListener(new ClickListener(datas.get(pos * 3 + 2).id));
		}
		return view;
	}
}
