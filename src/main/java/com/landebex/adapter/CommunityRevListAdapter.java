/*
 * Binds a list of ComListInfo comment records to rows of item_community_revlist, one record per
 * position. getView reuses a recycled row when it gets one and loads the commenter avatar and the
 * optional topic picture through the shared image loader, preferring a file already in its disk
 * cache. It then fills the text fields. The caller's list is kept by reference, so the count and
 * the rows follow whatever it holds when the view is drawn.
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
import com.landebex.model.ComListInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.List;

public class CommunityRevListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {
    private List<ComListInfo> list;
    private Context context;
    private LayoutInflater mInflater;
    int selectindex;

    // imageLoader
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    public CommunityRevListAdapter(Context context, List<ComListInfo> list) {
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // These options apply only when an image is fetched by URL. Results go to the memory and
        // disk caches, EXIF orientation is honoured, and the view is cleared before loading so a
        // recycled row does not briefly show the previous row's picture.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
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

        // A row is inflated only when there is no recycled view, and a recycled row keeps its old
        // contents, so every field below is set again on each call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_community_revlist,
                    null);
        }
        ComListInfo comListInfo = list.get(position);
        ImageView headimage = (ImageView) convertView
                .findViewById(R.id.headimage);
        ImageView conimage = (ImageView) convertView
                .findViewById(R.id.conimage);
        ImageView zanimage = (ImageView) convertView
                .findViewById(R.id.zanimage);
        TextView nametxt = (TextView) convertView.findViewById(R.id.nametxt);
        TextView timetxt = (TextView) convertView.findViewById(R.id.timetxt);
        TextView contxt = (TextView) convertView.findViewById(R.id.contxt);
        TextView revtxt = (TextView) convertView.findViewById(R.id.revtxt);

        File imagepath = DiskCacheUtils.findInCache(comListInfo.from_user_avatar,
                imageLoader.getDiskCache());
        if (imagepath != null) {
            imageLoader.displayImage("file://" + imagepath.getPath(),
                    headimage);
        } else {
            imageLoader.displayImage(
                    comListInfo.from_user_avatar, headimage, options);
        }
        // The topic picture counts as present only when the string is non-null and non-empty.
        // Otherwise the image is made INVISIBLE, so it still takes up its layout space.
        if (comListInfo.topic_pic != null
                && !comListInfo.topic_pic.equals(""))
        {
            conimage.setVisibility(View.VISIBLE);
            contxt.setText("");
            File conepath = DiskCacheUtils.findInCache(comListInfo.topic_pic,
                    imageLoader.getDiskCache());
            if (conepath != null) {
                imageLoader.displayImage("file://" + conepath.getPath(),
                        conimage);
            } else {
                imageLoader.displayImage(comListInfo.topic_pic,
                        conimage, options);
            }
        } else {
            conimage.setVisibility(View.INVISIBLE);
            contxt.setText("");
        }
        String plainEntry = comListInfo.comment_content;
        // With a non-empty target user name, the comment gets a fixed reply prefix, the name and a
        // colon in front. Example: name "A" and comment "ok" give the prefix followed by "A:ok".
        if (comListInfo.to_user_name != null&&!comListInfo.to_user_name.equals("")) {
            plainEntry = "回复 "+comListInfo.to_user_name + ":"+comListInfo.comment_content;
        }

        revtxt.setText(plainEntry);
        nametxt.setText(comListInfo.from_user_name);
        timetxt.setText(comListInfo.dateStr);
        // This overwrites the empty string set in both picture branches, so the topic text always
        // shows.
        contxt.setText(comListInfo.topic_content);
        // Only a comment_status of exactly 2 shows the icon. Any other value hides it but keeps
        // its space.
        if (comListInfo.comment_status == 2) {
            zanimage.setVisibility(View.VISIBLE);
        } else {
            zanimage.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
