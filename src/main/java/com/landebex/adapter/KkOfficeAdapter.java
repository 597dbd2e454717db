/*
 * Lists Office entries as rows with a full-width logo banner, name, phone and address, and opens
 * the office's detail screen when a row is tapped. Each getView call sizes the banner container
 * from the window width at a 360:200 ratio. It then loads project_logo from the image loader's
 * disk cache as a file URI, or from the network when no cached copy exists. The context must be an
 * Activity, because the window width is read through a cast to it. onItemClick passes the tapped
 * Office object itself as the "office" extra.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.kuke.OfficeDetailedActivity;
import com.landebex.model.Office;
import com.landebex.tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

public class KkOfficeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private List<Office> list;
	private LayoutInflater mInflater;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	DisplayImageOptions options;

	public KkOfficeAdapter(Context context, List<Office> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_kk_office,
					null);
		}

		Office office = list.get(position);

		RelativeLayout conview = (RelativeLayout) convertView
				.findViewById(R.id.conview);
		ImageView conimage = (ImageView) convertView
				.findViewById(R.id.conimage);
		// keep the image area at a 360:200 aspect ratio of the window width
		int h = (int) (Tools
				.getwindowwidth((Activity) context) / 360.0f * 200.0f);
		// The cast needs conview's parent to be a LinearLayout; for a 1080-pixel-wide window the
		// banner becomes 1080 wide and 1080 / 360 × 200 = 600 high.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) conview
				.getLayoutParams();
		// The size is set on every bind, so a recycled row picks up the current window width.
		linearParams.height = h;
		linearParams.width = Tools.getwindowwidth((Activity) context);
		conview.setLayoutParams(linearParams);
		// Looks up the disk cache with the same project_logo string used for the network load; a
		// hit is shown with default options, a miss with the options field.
		File conpath = DiskCacheUtils.findInCache(office.project_logo,
				imageLoader.getDiskCache());
		if (conpath != null) {
			imageLoader.displayImage("file://" + conpath.getPath(), conimage);
		} else {
			imageLoader.displayImage(office.project_logo, conimage, options);
		}

		// The text views are looked up on every call because no holder is kept in the row's tag.
		TextView nametxt = (TextView) convertView.findViewById(R.id.nametxt);
		TextView phonetxt = (TextView) convertView.findViewById(R.id.phonetxt);
		TextView addtxt = (TextView) convertView.findViewById(R.id.addtxt);
		nametxt.setText(office.project_name);
		phonetxt.setText(office.tel);
		addtxt.setText(office.address);

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Office office = list.get(position);
		Intent intent = new Intent(context, OfficeDetailedActivity.class);
		// The Office object is put into the Intent directly as the "office" extra.
		intent.putExtra("office", office);
		context.startActivity(intent);
	}

}
