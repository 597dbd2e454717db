/*
 * Shows coupons as rows with a logo, a background chosen by coupon state, a value label chosen by
 * coupon type, and the name, code, description and expiry texts. For each row, getView reads one
 * MeTicket by position. The logo comes from the image loader's disk cache when present, or
 * otherwise from its URL with a placeholder drawable. Taps do nothing.
 */
package com.landebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.model.MeTicket;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

/**
 * 我的优惠券
 */
public class MeTicketAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<MeTicket> list;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * 图片载入器
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Used only for downloads. The placeholder is shown while loading, on failure and for an empty
     * URL, and cached files are shown with the loader's default options.
     */
    DisplayImageOptions options;// 显示imageview屏幕的参数


    public MeTicketAdapter(Context context, List<MeTicket> list) {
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
            convertView = mInflater.inflate(R.layout.item_me_ticket,
                    null);
        }
        // Read fresh for each call, because the row may be a reused view from another position.
        MeTicket coFriend = list.get(position);

        ImageView bgimage = (ImageView) convertView.findViewById(R.id.bgimage);
        ImageView iconimage = (ImageView) convertView.findViewById(R.id.iconimage);
        TextView paylal = (TextView) convertView
                .findViewById(R.id.paylal);
        TextView conlal1 = (TextView) convertView
                .findViewById(R.id.conlal1);
        TextView conlal2 = (TextView) convertView
                .findViewById(R.id.conlal2);
        TextView conlal3 = (TextView) convertView
                .findViewById(R.id.conlal3);
        TextView conlal4 = (TextView) convertView
                .findViewById(R.id.conlal4);

        File imagepath = DiskCacheUtils.findInCache(
                coFriend.logo, imageLoader.getDiskCache());
        if (imagepath != null) {
            imageLoader.displayImage("file://"+imagepath.getPath(), iconimage);
        } else{
            imageLoader.displayImage(coFriend.logo, iconimage,options);
        }

        // useful must be non-null. The code 0 selects coupon_status4, and the codes 1 to 3 select
        // coupon_status1 to coupon_status3 in order.
        if (coFriend.useful.equals("0")) {
            bgimage.setImageResource(R.drawable.coupon_status4);
        } else if(coFriend.useful.equals("1")){
            bgimage.setImageResource(R.drawable.coupon_status1);
        }else if(coFriend.useful.equals("2")){
            bgimage.setImageResource(R.drawable.coupon_status2);
        }else if(coFriend.useful.equals("3")){
            bgimage.setImageResource(R.drawable.coupon_status3);
        }

        // coupon_way must be non-null. The code 1 shows money with a yuan suffix (money 20 gives
        // 20元), 3 shows discount with a discount suffix, and 2 shows fixed text.
        if(coFriend.coupon_way.equals("1")){
            paylal.setText(coFriend.money+"元");
        }else if(coFriend.coupon_way.equals("3")){
            paylal.setText(coFriend.discount+"折");
        }else if(coFriend.coupon_way.equals("2")){
            paylal.setText("换购");
        }

        // Name, code and description are shown exactly as received.
        conlal1.setText(coFriend.coupon_name);
        conlal2.setText(coFriend.coupon_code);
        conlal3.setText(coFriend.coupon_desc);
        // end_time is shown after a fixed prefix, with no date parsing or formatting.
        conlal4.setText("有效期至:" + coFriend.end_time);

        return convertView;
    }

    /**
     * Left empty, so a tapped coupon opens nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }
}
