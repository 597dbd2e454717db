/*
 * Lists SevComment reviews as rows of item_found_fri_com. Each row shows the reviewer's avatar,
 * name, company with job, the review text and a five-star grade. The avatar comes from the disk
 * cache when present and otherwise from its URL with this adapter's options, through the shared
 * image loader. The list given to the constructor is kept by reference.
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
import com.landebex.model.SevComment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

public class FoundFriComAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {
    private List<SevComment> list;
    private Context context;
    private LayoutInflater mInflater;

    // imageLoader
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    public FoundFriComAdapter(Context context, List<SevComment> list) {
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The userface drawable stands in for an empty URI, for a failed load and for the time
        // while loading.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_found_fri_com, null);
        }
        SevComment sevComment = list.get(position);


        ImageView headicon = (ImageView) convertView
                .findViewById(R.id.headicon);
        TextView lal1 = (TextView) convertView.findViewById(R.id.lal1);
        TextView lal2 = (TextView) convertView.findViewById(R.id.lal2);
        TextView lal3 = (TextView) convertView.findViewById(R.id.lal3);


        // A cache hit shows the file with the loader's default options, so the userface
        // placeholders above apply only on a cache miss.
        File imagepath = DiskCacheUtils.findInCache(sevComment.avatar,
                imageLoader.getDiskCache());
        if (imagepath != null) {
            imageLoader.displayImage("file://" + imagepath.getPath(),
                    headicon);
        } else {
            imageLoader.displayImage(
                    sevComment.avatar, headicon, options);
        }

        lal1.setText(sevComment.uname);
        // Company and job are joined with a single space.
        lal2.setText(sevComment.comName+" "+sevComment.uJob);
        lal3.setText(sevComment.itemContent);

        // Star views are tagged "100" to "104"
        for (int i = 0; i < 5; i++) {
            // Each star is first reset to xingxing1, then switched to xingxing2 while i is below
            // the grade, so recycled rows never keep old stars. Example: itemGrade "3" fills stars
            // 0 to 2 and leaves 3 and 4 empty. A grade of 0 or less fills none, one above 5 fills
            // all five, and a non-numeric grade makes parseInt throw.
            ImageView startimage = (ImageView) convertView
                    .findViewWithTag(100 + i + "");
            startimage.setImageResource(R.drawable.xingxing1);
            if (i < Integer.parseInt(sevComment.itemGrade)) {
                startimage.setImageResource(R.drawable.xingxing2);
            }
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
