/*
 * Renders Activity2Info records as rows of item_home_main and, as an item-click listener, opens a
 * web detail page for the tapped activity. getView loads the avatar and the activity picture
 * through the shared image loader, preferring disk-cached files, fills the text fields, and sizes
 * the picture from the window width at a 750:410 ratio. onItemClick sends a logged-out user to the
 * login prompt. Otherwise it reads the stored user, builds a detail URL that carries the user's
 * token and the activity id, and starts FoundActivityWebActivity with it.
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
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.found.FoundActivityWebActivity;
import com.landebex.http.HttpHandler;
import com.landebex.model.Activity2Info;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

public class FoundActivityAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {
    private List<Activity2Info> list;
    private Context context;
    private LayoutInflater mInflater;
    int selectindex;

    // imageLoader
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    public FoundActivityAdapter(Context context, List<Activity2Info> list) {
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // These options show the userface drawable while loading and when a load fails, but only
        // on the fetch-by-URL path.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageOnLoading(R.drawable.userface)
                .showImageOnFail(R.drawable.userface).resetViewBeforeLoading(true)
                .build();
        // initHandler captures context, so it has to run after the field is assigned above.
        initHandler();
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
            convertView = mInflater.inflate(R.layout.item_home_main, null);
        }
        Activity2Info activity2Info = list.get(position);
        ImageView headimage = (ImageView) convertView
                .findViewById(R.id.headimage);
        TextView nametxt = (TextView) convertView.findViewById(R.id.nametxt);
        TextView zwtxt = (TextView) convertView.findViewById(R.id.zwtxt);
        TextView timetxt = (TextView) convertView.findViewById(R.id.timetxt);
        TextView contxt = (TextView) convertView.findViewById(R.id.contxt);
        ImageView conimage = (ImageView) convertView
                .findViewById(R.id.conimage);
        TextView addresslal = (TextView) convertView
                .findViewById(R.id.addresslal);
        TextView bconlal = (TextView) convertView.findViewById(R.id.bconlal);

        File imagepath = DiskCacheUtils.findInCache(activity2Info.avatar,
                imageLoader.getDiskCache());
        if (imagepath != null) {
            imageLoader.displayImage("file://" + imagepath.getPath(),
                    headimage);
        } else {
            imageLoader.displayImage(
                    activity2Info.avatar, headimage, options);
        }

        // The activity picture follows the same cache-first rule as the avatar. A cache hit skips
        // the options, so neither the placeholder nor the reset applies to it.
        File conepath = DiskCacheUtils.findInCache(activity2Info.itemImg,
                imageLoader.getDiskCache());

        if (conepath != null) {
            imageLoader.displayImage("file://" + conepath.getPath(),
                    conimage);
        } else {
            imageLoader.displayImage(
                    activity2Info.itemImg, conimage, options);
        }

        nametxt.setText(activity2Info.uname);
        // Company and job share one line, separated by a space. A null field is rendered as the
        // text "null" by string concatenation.
        zwtxt.setText(activity2Info.comName + " " + activity2Info.uJob);
        contxt.setText(activity2Info.itemTitle);
        timetxt.setText(activity2Info.itemTime);
        addresslal.setText(activity2Info.itemAddress);
        // A fixed participant suffix is appended to itemNum.
        bconlal.setText(activity2Info.itemNum + "人参加");

        // Scale the image to the window width, keeping a 750:410 ratio
        float ww = 750f;
        float hh = 410f;
        // The height is (window width − 30dp) / 750 × 410, truncated to an int. Example: in a 1080
        // px window where dip2px returns 90, that leaves 990 px, and 990 / 750 × 410 = 541.2 gives
        // 541. The cast requires this adapter to be built with an Activity context.
        int ch = (int) ((Tools.getwindowwidth((Activity) context) - Tools.dip2px(
                context, 30)) / ww * hh);
        // The picture's parent must be a LinearLayout or this cast throws. The width is set to the
        // same 30dp-narrower window width used for the height, so the 750:410 shape holds.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) conimage
                .getLayoutParams();
        linearParams.height = ch;
        linearParams.width = Tools.getwindowwidth((Activity) context)
                - Tools.dip2px(context, 30);
        conimage.setLayoutParams(linearParams);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // When the user is not logged in, only the login prompt is shown and nothing is opened.
        if (!LoginTools.isLogin(context)) {
            Tools.showLogin(context);
        } else {
            Activity2Info activity2Info = list.get(position);
            UserInfo userInfo = LoginTools.readUserMsg(context);
            // The token comes from the stored user record and the activity id from the tapped
            // item, and both are appended as query parameters.
            String myurl = "https://www.appsite.example/Appweb/Activity/detail3?sid=android&token="
                    + userInfo.utoken + "&actId=" + activity2Info.itemId;
            Intent intent = new Intent(context,
                    FoundActivityWebActivity.class);
            // The web activity receives the URL, an intotype of 3 and the whole Activity2Info
            // record, which putExtra accepts only for a Serializable or Parcelable type.
            intent.putExtra("myurl", myurl);
            intent.putExtra("intotype", 3);
            intent.putExtra("activity2Info", activity2Info);
            context.startActivity(intent);
        }

    }

    private HttpHandler httpHandler;

    public void initHandler() {
        httpHandler = new HttpHandler(context) {

            @Override
            protected void succeed(String jObject, int state) {
                super.succeed(jObject, state);
            }

            @Override
            protected void failed(String jObject, int state) {
                // Every failure is passed to the base class with state -1 whatever state arrived,
                // while successes pass their state through unchanged.
                super.failed(jObject, -1);
            }
        };
    }

}
