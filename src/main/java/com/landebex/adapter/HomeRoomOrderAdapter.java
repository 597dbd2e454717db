/*
 * Renders a fixed four-row order form for renting an office and keeps the input in state on the
 * hosting HomeRoomOrderActivity. The context must be that activity, because getView and the dialog
 * callbacks cast it. They read its select field, the chosen index into officeDetail.monthPrice,
 * and store typed text in its hashMap keyed by row position. Row 0 shows the chosen lease term,
 * rows 1 and 2 are editable text fields, and row 3 shows the logged-in user's phone. Tapping a row
 * first asks a logged-out user to log in. Tapping row 1 opens a wheel picker whose confirm button
 * sets select, calls refmoney and rebinds the rows.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gghl.view.wheelview.MyWheel;
import com.gghl.view.wheelview.ScreenInfo;
import com.landebex.cowork.R;
import com.landebex.cowork.home.HomeRoomOrderActivity;
import com.landebex.model.OfficeDetail;
import com.landebex.model.PlansType;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class HomeRoomOrderAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	/**
	 * Only each element's toString is used; the text before the first '&' becomes the row title.
	 */
	private List<Object> list;
	private LayoutInflater mInflater;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Supplies monthPrice, the list of lease plans that both the picker and row 0 read.
	 */
	OfficeDetail officeDetail;
	DisplayImageOptions options;

	public HomeRoomOrderAdapter(Context context, List<Object> list,
			OfficeDetail officeDetail) {
		this.officeDetail = officeDetail;
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.userface)
				.showImageOnFail(R.drawable.userface)
				.showImageOnLoading(R.drawable.userface).cacheInMemory(true)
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_home_room_order,
					null);
		}
		ImageView jiantou = (ImageView) convertView.findViewById(R.id.jiantou);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		EditText contxt1 = (EditText) convertView.findViewById(R.id.contxt1);
		TextView contxt2 = (TextView) convertView.findViewById(R.id.contxt2);
		// Every field is hidden first, because a recycled view may still be set up for another
		// position.
		contxt1.setVisibility(View.GONE);
		contxt2.setVisibility(View.GONE);
		jiantou.setVisibility(View.GONE);
		// For example, "Name&x" gives the title "Name"; a string without '&' is used whole.
		title.setText(list.get(position).toString().split("&")[0]);
		if (position == 0) {
			contxt2.setVisibility(View.VISIBLE);
			jiantou.setVisibility(View.VISIBLE);
			String msg = "";
			// A select of -1 means no plan has been chosen yet, so a prompt hint is shown;
			// otherwise the chosen plan's plansDays becomes the hint.
			if (((HomeRoomOrderActivity) context).select == -1)
				contxt2.setHint("请选择租期");
			else {
				PlansType plansType = officeDetail.monthPrice
						.get(((HomeRoomOrderActivity) context).select);
				msg = plansType.plansDays;
				contxt2.setHint(msg);
			}
			contxt2.setGravity(Gravity.RIGHT);
			// The text is cleared so that the hint shows in place of any text left from an earlier
			// binding.
			contxt2.setText("");
		} else if (position == 1) {
			contxt1.setVisibility(View.VISIBLE);
			contxt1.setHint("请填写真实姓名");
		} else if (position == 2) {
			contxt1.setVisibility(View.VISIBLE);
			contxt1.setHint("请填写个人身份证信息");
		} else if (position == 3) {
			contxt2.setVisibility(View.VISIBLE);
			contxt2.setGravity(Gravity.LEFT);
			UserInfo userInfo = LoginTools.readUserMsg(context);
			contxt2.setText(userInfo.phone);
		}

		// A recycled EditText may still carry the watcher of its earlier row in the tag under
		// R.id.contxt1; removing it stops that watcher writing this row's text into the other
		// row's map entry.
		TextWatcher oldWatcher = (TextWatcher) contxt1.getTag(R.id.contxt1);
		if (oldWatcher != null) {
			contxt1.removeTextChangedListener(oldWatcher);
			contxt1.setTag(R.id.contxt1, null);
		}
		if (position == 1 || position == 2) {
			// The watcher captures this call's position, so each edit stores the field's full
			// current text under key 1 or 2.
			TextWatcher watcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					((HomeRoomOrderActivity) context).hashMap.put(position,
							s.toString());
				}
			};
			contxt1.addTextChangedListener(watcher);
			contxt1.setTag(R.id.contxt1, watcher);
			// The watcher is attached before the text is restored, so this setText fires
			// afterTextChanged and writes the value back into the map; an empty field therefore
			// stores "".
			if (((HomeRoomOrderActivity) context).hashMap.get(position) != null) {
				contxt1.setText(((HomeRoomOrderActivity) context).hashMap
						.get(position));
			} else {
				contxt1.setText("");
			}
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!LoginTools.isLogin(context)) {
			Tools.showLogin(context);
			return;
		}
		if (position == 1) {
			List<String> daylist = new ArrayList<String>();
			// Builds one label per plan: plansDays, two spaces, ¥ and plansPrice, so a plansDays
			// of "30" priced 999 gives "30  ¥999"; the wheel index then matches the monthPrice
			// index.
			for (int i = 0; i < officeDetail.monthPrice.size(); i++) {
				PlansType plansType = officeDetail.monthPrice.get(i);
				String msg = plansType.plansDays;
				msg += "  ¥" + plansType.plansPrice;
				daylist.add(msg);
			}
			LayoutInflater factory = LayoutInflater.from(context);
			final View timepickerview = factory.inflate(R.layout.mypicker, null);

			// ScreenInfo needs an Activity, and the wheel gets the screen height before its items
			// are set.
			ScreenInfo screenInfo = new ScreenInfo((Activity) context);
			final MyWheel myWheel = new MyWheel(timepickerview);
			myWheel.screenheight = screenInfo.getHeight();
			myWheel.initDateTimePicker(daylist);
			// The negative button carries the confirm action; the positive button has an empty
			// handler.
			MyAlertDialog dialog = new MyAlertDialog(
					context)
					.builder()
					.setTitle("请选择")
					.setView(timepickerview)
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((HomeRoomOrderActivity) context).select = myWheel
									.selectIndex();
							((HomeRoomOrderActivity) context).refmoney();
							HomeRoomOrderAdapter.this.notifyDataSetChanged();
						}
					});
			dialog.setPositiveButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			dialog.show();
		}
	}

}
