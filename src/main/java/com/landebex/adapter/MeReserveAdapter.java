/*
 * Shows reservation records as rows with a project logo, name, date, time and a colored status,
 * and opens a detail screen for the tapped record. The constructor builds the image options once.
 * For each position, getView reads one record and loads the logo from the image loader's disk
 * cache when a copy exists, or from its URL otherwise. It then maps the status code to a label and
 * a color. onItemClick hands the tapped record to the detail activity and asks for a result with
 * request code 80, so the hosting context must be an Activity that handles that code.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.me.MeReserveMsgActivity;
import com.landebex.model.MeReserveRecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

public class MeReserveAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<MeReserveRecord> list;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * 图片载入器
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * These options are used only for network loads. A file found in the disk cache is shown with
     * the loader's default options.
     */
    DisplayImageOptions options;// 显示imageview屏幕的参数

    public MeReserveAdapter(Context context, List<MeReserveRecord> list) {
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // 建立UIL的DisplayImageOption
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡
                .considerExifParams(true) // 设置图片可以旋转
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片已多大比例显示
                .resetViewBeforeLoading(true)// 载入之前重新设置图片参数
                .build();// 构造完成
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
            convertView = mInflater.inflate(R.layout.item_me_reserve,
                    null);
        }
        // The record is read fresh for each call because the row may be a reused view that still
        // shows an earlier position.
        MeReserveRecord reserveRecord = list.get(position);

        ImageView iconimage = (ImageView) convertView
                .findViewById(R.id.iconimage);
        TextView titlelal = (TextView) convertView
                .findViewById(R.id.titlelal);
        TextView timelal = (TextView) convertView
                .findViewById(R.id.timelal);
        TextView time2lal = (TextView) convertView
                .findViewById(R.id.time2lal);
        TextView statuslal = (TextView) convertView
                .findViewById(R.id.statuslal);
        File imagepath = DiskCacheUtils.findInCache(
                reserveRecord.projectLogo, imageLoader.getDiskCache());
        if (imagepath != null) {
            imageLoader.displayImage("file://" + imagepath.getPath(),
                    iconimage);
        } else {
        imageLoader.displayImage(
                reserveRecord.projectLogo, iconimage, options);
        }
        titlelal.setText(reserveRecord.projectNames);
        timelal.setText(reserveRecord.apDate);
        time2lal.setText(reserveRecord.apTime);

        // apStatus must be non-null. The code 0 shows pending in grey, 1 shows confirmed in dark
        // grey and 2 shows cancelled in grey.
        if(reserveRecord.apStatus.equals("0")){
            statuslal.setText("待确定");
            statuslal.setTextColor(Color.parseColor("#bcbcbc"));
        }else if(reserveRecord.apStatus.equals("1")){
            statuslal.setText("已确认");
            statuslal.setTextColor(Color.parseColor("#2d2d2d"));
        }else if(reserveRecord.apStatus.equals("2")){
            statuslal.setText("已取消");
            statuslal.setTextColor(Color.parseColor("#bcbcbc"));
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        MeReserveRecord reserveRecord = list.get(position);

        Intent intent = new Intent(context, MeReserveMsgActivity.class);
        // The whole record goes in under the key reserveRecord, so the detail screen must read it
        // back with the same key. The context is cast to Activity so that the result returns to
        // it.
        intent.putExtra("reserveRecord", reserveRecord);
        ((Activity) context).startActivityForResult(intent, 80);

    }
}
