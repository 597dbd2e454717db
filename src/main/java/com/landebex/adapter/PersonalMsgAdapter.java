/*
 * Drives a four-row profile form whose rows are parsed from "title&hint" items and whose values
 * live on the hosting PersonalMsgActivity rather than in the adapter. Rows 0 and 3 are free-text
 * EditTexts that save every edit into the activity's hashMap, keyed by row. Row 1 shows the gender
 * held in select1 and row 2 the birthday string held in select2. onItemClick opens an action sheet
 * or a date wheel, writes the choice back to the activity and calls notifyDataSetChanged, which
 * sends control back through getView to redraw. The Context passed in must be that activity, since
 * every value access casts to it.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;
import com.landebex.cowork.R;
import com.landebex.cowork.login.PersonalMsgActivity;
import com.landebex.ui.ActionSheetDialog;
import com.landebex.ui.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Calendar;
import java.util.List;

public class PersonalMsgAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    /**
     * Items are split on '&' in getView into title and hint; rows 0 to 3 read the part after the
     * first '&', so each of those items must contain one.
     */
    private List<Object> list;
    private LayoutInflater mInflater;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    public PersonalMsgAdapter(Context context, List<Object> list) {
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);

        // Image options fall back to the userface drawable while loading, on an empty URI and on
        // failure, and cache both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.userface)
                .showImageOnFail(R.drawable.userface)
                .showImageOnLoading(R.drawable.userface)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(true)
                .build();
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

        // Recycled rows are reused as they are, so both value fields and the arrow are hidden
        // first and each row turns on only what it needs.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_personal_msg, null);
        }

        // For an item "Name&Enter name", str[0] becomes the title and str[1] the hint.
        String[] str = list.get(position).toString().split("&");
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(str[0]);
        ImageView jiantou = (ImageView) convertView.findViewById(R.id.jiantou);
        EditText contxt1 = (EditText) convertView.findViewById(R.id.contxt1);
        TextView contxt2 = (TextView) convertView.findViewById(R.id.contxt2);
        contxt1.setVisibility(View.GONE);
        contxt2.setVisibility(View.GONE);
        jiantou.setVisibility(View.INVISIBLE);
        if (position == 0) {
            contxt1.setVisibility(View.VISIBLE);
            contxt1.setHint(str[1]);
        }
        else if (position == 1) {//性别
            contxt2.setVisibility(View.VISIBLE);
            contxt2.setHint(str[1]);
            jiantou.setVisibility(View.VISIBLE);
            // A select1 of 1 shows 男 and 0 shows 女; any other value clears the text so the hint
            // shows.
            if (((PersonalMsgActivity) context).select1 == 1) contxt2.setText("男");
            else if (((PersonalMsgActivity) context).select1 == 0) contxt2.setText("女");
            else contxt2.setText("");
        }
        else if (position == 2) {//生日
            contxt2.setVisibility(View.VISIBLE);
            contxt2.setHint(str[1]);
            // select2 holds the birthday string produced by the wheel picker in onItemClick.
            contxt2.setText(((PersonalMsgActivity) context).select2);
            jiantou.setVisibility(View.VISIBLE);
        }
        else if (position == 3) {
            contxt1.setVisibility(View.VISIBLE);
            contxt1.setHint(str[1]);
        }

        //EditText的特殊处理
        if (position == 0 || position == 3) {
            // Records which editable row the user last lifted a finger on; returning false lets
            // the EditText still handle the touch and take focus as usual.
            contxt1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchedPosition = position;
                    }
                    return false;
                }
            });

            // The first bind of an editable row leaves focus alone. Later binds, which follow
            // notifyDataSetChanged or scrolling, give focus only to the row in touchedPosition and
            // clear it elsewhere, so a refresh does not move the cursor into another recycled
            // EditText. touchedPosition starts at 0, so row 0 is the one refocused until a touch
            // says otherwise.
            if (isfirst) {
                isfirst = false;
            }
            else if (touchedPosition == position) {
                contxt1.requestFocus();
            }
            else {
                contxt1.clearFocus();
            }

            // The watcher from a previous bind is kept in the view tag and removed here; without
            // this, a recycled EditText would keep writing into the hashMap slot of the row it
            // used to show.
            Object oldWatcher = contxt1.getTag();
            if (oldWatcher instanceof TextWatcher) {
                contxt1.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                // Each edit is stored under this row's position, so hashMap.get(0) and
                // hashMap.get(3) hold the two typed values.
                @Override
                public void afterTextChanged(Editable s) {
                    ((PersonalMsgActivity) context).hashMap.put(position, s.toString());
                }
            };
            // The watcher is attached before the setText below, so restoring the text also fires
            // afterTextChanged and writes the same value, or an empty string, back into the
            // hashMap.
            contxt1.addTextChangedListener(watcher);
            contxt1.setTag(watcher);
            // Restores the typed value on rebind, since the EditText may have been showing another
            // row before.
            if (((PersonalMsgActivity) context).hashMap.get(position) != null) {
                contxt1.setText(((PersonalMsgActivity) context).hashMap.get(position));
            }
            else {
                contxt1.setText("");
            }
        }

        return convertView;
    }

    /**
     * Row of the last touched EditText, shared by all getView calls and read when deciding which
     * row gets focus.
     */
    int touchedPosition;
    /**
     * True until the first editable row has been bound.
     */
    boolean isfirst = true;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are one above the getView rows they update: 2 sets the gender shown at
        // row 1, and 3 sets the birthday shown at row 2.
        if (position == 2) {//选择性别
            new ActionSheetDialog(context)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        // Choosing 男 stores 1 and redraws the list so row 1 shows it; the 女 item
                        // below stores 0 the same way.
                        @Override
                        public void onClick(int which) {
                            ((PersonalMsgActivity) context).select1 = 1;
                            PersonalMsgAdapter.this.notifyDataSetChanged();
                        }
                    })
                    .addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            ((PersonalMsgActivity) context).select1 = 0;
                            PersonalMsgAdapter.this.notifyDataSetChanged();
                        }
                    })
                    .show();
        }
        else if (position == 3) {//生日
            // The date wheel is built on a freshly inflated timepicker layout and sized from the
            // activity's screen height. The false flag and the three-argument init give a date
            // without time, starting at today's year, zero-based Calendar month and day.
            final View timepickerview1 = LayoutInflater.from(context).inflate(R.layout.timepicker, null);
            ScreenInfo screenInfo1 = new ScreenInfo((Activity) context);
            final WheelMain wheelMain = new WheelMain(timepickerview1, false);
            wheelMain.screenheight = screenInfo1.getHeight();
            Calendar calendar1 = Calendar.getInstance();
            int year1 = calendar1.get(Calendar.YEAR);
            int month1 = calendar1.get(Calendar.MONTH);
            int day1 = calendar1.get(Calendar.DATE);
            wheelMain.initDateTimePicker(year1, month1, day1);
            MyAlertDialog dialog =
                    new MyAlertDialog(context).builder().setTitle("日期").setView(timepickerview1)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                // Confirm copies the wheel's formatted date into select2 and
                                // redraws so row 2 shows it; the cancel handler below leaves the
                                // selection untouched.
                                @Override
                                public void onClick(View v) {
                                    ((PersonalMsgActivity) context).select2 = wheelMain.getTime();
                                    PersonalMsgAdapter.this.notifyDataSetChanged();
                                }
                            });
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
            dialog.show();
        }
    }
}
