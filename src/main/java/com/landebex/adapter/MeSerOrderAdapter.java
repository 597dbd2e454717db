/*
 * Shows service orders as rows with an avatar, name, price per unit, paid amount and status name,
 * and opens a web page for the tapped order. getView takes the avatar from the image loader's disk
 * cache when it is there and otherwise downloads it. During the download a placeholder drawable is
 * shown, and the same drawable appears on failure or when the URL is empty. onItemClick builds a
 * page address from the order's serial number and the saved user's token, then hands it to a web
 * view activity together with the order itself.
 */
package com.landebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.me.MeWebViewActivity;
import com.landebex.model.MeServiceOrder;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.ui.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

public class MeSerOrderAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<MeServiceOrder> list;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * 图片载入器
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The placeholder and scaling settings apply only to downloads. An avatar found on disk is
     * shown with the loader's default options.
     */
    DisplayImageOptions options;// 显示imageview屏幕的参数

    public MeSerOrderAdapter(Context context, List<MeServiceOrder> list) {
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // 建立UIL的DisplayImageOption
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡
                .considerExifParams(true) // 设置图片可以旋转
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片已多大比例显示
                .showImageOnLoading(R.drawable.userface) // 设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.userface) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageForEmptyUri(R.drawable.userface) // 设置图片Uri为空或是错误的时候显示的图片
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
            convertView = mInflater.inflate(R.layout.item_me_ser_order, null);
        }
        MeServiceOrder meServiceOrder = list.get(position);

        RoundImageView iconimage = (RoundImageView) convertView.findViewById(R.id.iconimage);

        File imagepath = DiskCacheUtils.findInCache(meServiceOrder.avatar, imageLoader.getDiskCache());
        if (imagepath != null) {
            imageLoader.displayImage("file://" + imagepath.getPath(), iconimage);
        } else {
            imageLoader.displayImage(meServiceOrder.avatar, iconimage, options);
        }

        TextView lal1 = (TextView) convertView.findViewById(R.id.lal1);
        TextView lal2 = (TextView) convertView.findViewById(R.id.lal2);
        TextView lal3 = (TextView) convertView.findViewById(R.id.lal3);
        TextView lal4 = (TextView) convertView.findViewById(R.id.lal4);

        lal1.setText(meServiceOrder.ordName);
        // Shows a yuan sign, the price and the unit name. For example, ordPrice 50 with unit hour
        // gives ￥50/hour.
        lal2.setText("￥"+meServiceOrder.ordPrice+"/"+meServiceOrder.ordUnitName);
        // ordAmount is appended as received after a fixed paid prefix, with no number formatting.
        lal3.setText("已支付"+meServiceOrder.ordAmount);
        lal4.setText(meServiceOrder.ordStatusName);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        MeServiceOrder meServiceOrder = list.get(position);
        // The token in the page address comes from the saved login, read again on each tap.
        UserInfo userInfo = LoginTools.readUserMsg(context);

        String url = "https://www.site.example/Appweb/Witkey/orderSellerDetail?orderSn="
                + meServiceOrder.ordSn + "&token=" + userInfo.utoken;

        // The order, the mode value 4 and the address travel under the keys meServiceOrder,
        // intotype and myurl. These keys must match what the web view activity reads.
        Intent intent = new Intent(context, MeWebViewActivity.class);
        intent.putExtra("meServiceOrder", meServiceOrder);
        intent.putExtra("intotype", 4);
        intent.putExtra("myurl", url);
        context.startActivity(intent);

    }
}
