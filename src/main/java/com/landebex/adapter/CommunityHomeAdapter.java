/*
 * Binds community topics into list rows showing the author avatar, a scaled picture, the text, up
 * to nine liker avatars and the counters, and turns taps into navigation or HTTP requests. Like,
 * report and delete requests all go through one HttpHandler built in initHandler. Each request is
 * tagged with a state code (100, 101, 102) that succeed uses to decide how to update the rows. The
 * like and delete replies act on the topic saved in likeTopic or deleteTopic when the request was
 * sent, then call notifyDataSetChanged so getView redraws. Tapping a row anywhere outside its
 * buttons opens the topic's reply screen for a result.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.landebex.cowork.community.CommunityGoodListActivity;
import com.landebex.cowork.community.CommunityListActivity;
import com.landebex.cowork.community.CommunityRevActivity;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.GoodInfo;
import com.landebex.model.TopicInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.ParseEmojiMsgUtil;
import com.landebex.tools.Tools;
import com.landebex.ui.ActionSheetDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityHomeAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	/**
	 * Index of the row whose like or more button was last tapped.
	 */
	int selectindex;
	/**
	 * Topic sent for deletion; the state-102 reply removes it from list.
	 */
	private TopicInfo deleteTopic;
	/** The topic whose like is out; a like tapped before its reply came is ignored. */
	private TopicInfo likeTopic;
	/**
	 * One handler shared by every request from this adapter. It is built in initHandler, which the
	 * constructor calls, so it exists before any row can be tapped.
	 */
	private HttpHandler httpHandler;
	private Context context;
	private List<TopicInfo> list;
	private LayoutInflater mInflater;
	/**
	 * Shared ImageLoader singleton. The options below show the default face image while loading,
	 * for empty URIs and on failure, and cache in memory and on disk.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public CommunityHomeAdapter(Context context, List<TopicInfo> location) {
		// The list is kept by reference, not copied, so a removal after a delete also changes the
		// caller's list.
		this.list = location;
		this.context = context;
		mInflater = LayoutInflater.from(context);

		initHandler();

		options = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.userface).showImageForEmptyUri(R.drawable.userface)
				.showImageOnFail(R.drawable.userface).cacheInMemory(true)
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
			convertView = mInflater.inflate(R.layout.item_community_home, null);
		}
		final TopicInfo topicInfo = list.get(position);
		ImageView headimage = (ImageView) convertView
				.findViewById(R.id.headimage);

		if (topicInfo.user_img != null) {
			final String headimageurl = topicInfo.user_img;
			// The URL is stored as the view's tag so the listener below can tell, when the load
			// finishes, whether this ImageView still shows the same row.
			headimage.setTag(headimageurl);
			imageLoader.displayImage(headimageurl, headimage, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							// A recycled view may have been rebound to another URL in the
							// meantime, so the bitmap is applied only when the finished URI
							// matches the current tag.
							if (imageUri.equals((String) view.getTag())) {
								((ImageView) view).setImageBitmap(loadedImage);
							}

						}
					});
		}
		// Inside CommunityListActivity the avatar gets no tap handler, so the user list screen
		// does not open another user list from itself.
		if(!context.getClass().equals(CommunityListActivity.class))
		{
			headimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Only the name and the creator id, converted to a string, are filled in.
					// These are all the list screen receives through the userInfo extra.
					UserInfo userInfo = new UserInfo();
					userInfo.user_name = topicInfo.true_name;
					userInfo.user_id=topicInfo.topic_createuser+"";
					Intent intent = new Intent(context, CommunityListActivity.class);
					intent.putExtra("userInfo", userInfo);
					context.startActivity(intent);
				}
			});

		}
		
		

		ImageView conimage = (ImageView) convertView.findViewById(R.id.conimage);

		int width = Tools.getwindowwidth((Activity) context);

		// The height keeps the picture's aspect ratio at full window width. A 1080px window and an
		// 800x600 picture give 1080/800*600 = 810. A 600x1200 picture gives 2160, which is capped
		// below at 1080. A zero topic_pic_width makes the double division infinite, so the cast
		// yields Integer.MAX_VALUE, which the same cap brings back to the width.
		int height = (int) ((width / (topicInfo.topic_pic_width * 1.0)) * topicInfo.topic_pic_height);

		// A topic without a picture collapses the image view to zero height, whatever the computed
		// value was.
		if (topicInfo.topic_pic == null || topicInfo.topic_pic.equals("")) {
			height = 0;
		} else {
			if (height > width) {
				height = width;
			}
		}

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) conimage
				.getLayoutParams();
		linearParams.height = height;
		linearParams.width = Tools.getwindowwidth((Activity) context);
		conimage.setLayoutParams(linearParams);

		// The tag is set even when there is no picture. A load still pending for a previous topic
		// then no longer matches the tag and is not applied.
		conimage.setTag(topicInfo.topic_pic);
		if (topicInfo.topic_pic != null&&!topicInfo.topic_pic.equals("")) {

			imageLoader.displayImage(topicInfo.topic_pic, conimage, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							if (imageUri.equals((String) view.getTag())) {
								((ImageView) view).setImageBitmap(loadedImage);
							}
						}
					});
		}

		LinearLayout goodview = (LinearLayout) convertView
				.findViewById(R.id.goodview);

		goodview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guests are sent to the login screen instead of the liker list.
				if (!LoginTools.isLogin(context)) {
					Tools.showLogin(context);
				} else {
					Intent intent = new Intent(context,
							CommunityGoodListActivity.class);
					intent.putExtra("topicInfo", topicInfo);
					context.startActivity(intent);
				}
			}
		});

		TextView nametxt = (TextView) convertView.findViewById(R.id.nametxt);

		TextView zwtxt = (TextView) convertView.findViewById(R.id.zwtxt);
		TextView ddtxt = (TextView) convertView.findViewById(R.id.ddtxt);
		TextView timetxt = (TextView) convertView.findViewById(R.id.timetxt);

		nametxt.setText(topicInfo.true_name);
		zwtxt.setText(topicInfo.company_name + " " + topicInfo.user_job);
		ddtxt.setText(topicInfo.address);
		timetxt.setText(topicInfo.dateStr);

		TextView contxt = (TextView) convertView.findViewById(R.id.contxt);

		// Empty content collapses the text view to zero height; otherwise it wraps its content.
		// topic_content must not be null here.
		if (topicInfo.topic_content.equals("")) {
			LinearLayout.LayoutParams goodviewParams = (LinearLayout.LayoutParams) contxt
					.getLayoutParams();
			goodviewParams.height = 0;
			contxt.setLayoutParams(goodviewParams);
		} else {
			LinearLayout.LayoutParams goodviewParams = (LinearLayout.LayoutParams) contxt
					.getLayoutParams();
			goodviewParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			contxt.setLayoutParams(goodviewParams);
		}

		contxt.setText(ParseEmojiMsgUtil.showEmoji(topicInfo.topic_content));

		// The liker strip is shown only when the topic has at least one like.
		if (topicInfo.good_count > 0) {
			LinearLayout.LayoutParams goodviewParams = (LinearLayout.LayoutParams) goodview
					.getLayoutParams();
			goodviewParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			goodview.setLayoutParams(goodviewParams);

		} else {
			LinearLayout.LayoutParams goodviewParams = (LinearLayout.LayoutParams) goodview
					.getLayoutParams();
			goodviewParams.height = 0;
			goodview.setLayoutParams(goodviewParams);
		}

		// The liker avatars are tagged "200" to "208" in the layout
		for (int i = 0; i < 9; i++) {
			ImageView goodhead = (ImageView) convertView
					.findViewWithTag(""+(200+i));

			// Only the first nine likers get a slot. Slots beyond good_users.size() are made
			// invisible, which keeps their space in the layout.
			if (i < topicInfo.good_users.size()) {
				GoodInfo goodInfo = topicInfo.good_users.get(i);

				goodhead.setVisibility(View.VISIBLE);
				if (goodInfo.user_img != null) {

					File conpath = DiskCacheUtils.findInCache(goodInfo.user_img, imageLoader.getDiskCache());

					if (conpath != null) {
						imageLoader.displayImage("file://" + conpath.getPath(), goodhead);
					} else {
						imageLoader.displayImage(goodInfo.user_img, goodhead,
								options);
					}
				}

			} else {
				goodhead.setVisibility(View.INVISIBLE);
			}

		}
		
		TextView goodviewtxt = (TextView)convertView.findViewById(R.id.goodviewtxt);
		
		// The label is the like character followed by the count, for example 赞3.
		goodviewtxt.setText("赞"+topicInfo.good_count);

		TextView goodcoundtxt = (TextView) convertView
				.findViewById(R.id.goodcoundtxt);
		TextView revcoundtxt = (TextView) convertView
				.findViewById(R.id.revcoundtxt);

		goodcoundtxt.setText(topicInfo.good_count + "");
		revcoundtxt.setText(topicInfo.comment_count + "");

		ImageView zanicon = (ImageView) convertView.findViewById(R.id.zanicon);
		
		// An aready_good of 1 shows the filled like icon; any other value shows the plain one.
		if(topicInfo.aready_good==1)
		{
			zanicon.setImageResource(R.drawable.zan1);
		}else {
			zanicon.setImageResource(R.drawable.zan);
		}

		RelativeLayout zanbtn = (RelativeLayout) convertView
				.findViewById(R.id.zanbtn);

		zanbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!LoginTools.isLogin(context)) {
					Tools.showLogin(context);
				} else if (likeTopic == null) {

					// The same request both likes and unlikes the topic. succeed decides which way
					// by the topic's aready_good, not by anything in this click.
					selectindex = position;
					likeTopic = topicInfo;

					UserInfo userInfo = LoginTools.readUserMsg(context);

					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("topic_id", topicInfo.topic_id
							+ ""));
					pairs.add(new BasicNameValuePair("token", userInfo.utoken));
					httpHandler.setProcessing(false);
					HttpConnectionUtils httpUtil = new HttpConnectionUtils(
							httpHandler);
					httpUtil.create(1, "https://www.cowork.example/App/Wowo/sub_good", pairs);
					// State 100 tags this reply as a like, so succeed and failed know which branch
					// to take.
					httpUtil.setState(100);
					httpHandler.connectionUtils = httpUtil;
					
					
					
				}

			}
		});

		RelativeLayout morebtn = (RelativeLayout) convertView
				.findViewById(R.id.morebtn);

		morebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (!LoginTools.isLogin(context)) {
					Tools.showLogin(context);
				} else {
					
				
				
				selectindex = position;

				UserInfo userInfo = LoginTools.readUserMsg(context);
				// Integer.parseInt throws if the stored user_id is not numeric. The topic's author
				// gets a delete option, and everyone else gets a report option.
				if (topicInfo.topic_createuser==Integer.parseInt(userInfo.user_id)) {

					new ActionSheetDialog(context)
							.builder()
							.setCancelable(true)
							.setCanceledOnTouchOutside(true)
							.addSheetItem("删除",
									ActionSheetDialog.SheetItemColor.Red,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											UserInfo userInfo = LoginTools
													.readUserMsg(context);

											List<NameValuePair> pairs = new ArrayList<NameValuePair>();
											pairs.add(new BasicNameValuePair(
													"topic_id",
													topicInfo.topic_id + ""));
											pairs.add(new BasicNameValuePair(
													"token", userInfo.utoken));
											httpHandler.setProcessing(false);
											HttpConnectionUtils httpUtil = new HttpConnectionUtils(
													httpHandler);
											// The topic is saved before sending so the state-102
											// reply knows which row to drop.
											deleteTopic = topicInfo;
											httpUtil.create(1,
													"https://www.cowork.example/App/Wowo/delete_topic", pairs);
											httpUtil.setState(102);
											httpHandler.connectionUtils = httpUtil;

										}
									}).show();

				} else {

					new ActionSheetDialog(context)
							.builder()
							.setCancelable(true)
							.setCanceledOnTouchOutside(true)
							.addSheetItem("举报",
									ActionSheetDialog.SheetItemColor.Red,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											UserInfo userInfo = LoginTools
													.readUserMsg(context);

											List<NameValuePair> pairs = new ArrayList<NameValuePair>();
											pairs.add(new BasicNameValuePair(
													"topic_id",
													topicInfo.topic_id + ""));
											pairs.add(new BasicNameValuePair(
													"token", userInfo.utoken));
											httpHandler.setProcessing(false);
											HttpConnectionUtils httpUtil = new HttpConnectionUtils(
													httpHandler);
											httpUtil.create(1, "https://www.cowork.example/App/Wowo/report",
													pairs);
											// State 101 marks a report; its reply's message field
											// is shown in an alert.
											httpUtil.setState(101);
											httpHandler.connectionUtils = httpUtil;

										}
									}).show();
				}

			}
			}
		});

		return convertView;
	}
 

	/**
	 * Must run before any request is created, because each HttpConnectionUtils is constructed with
	 * httpHandler.
	 */
	public void initHandler() {

		httpHandler = new HttpHandler(context) {

			@Override
			protected void succeed(String jObject, int state) {
				super.succeed(jObject, state);
				
				
				System.out.println(jObject);
				if (state == 100) {

					// The topic is read and likeTopic cleared first, so a new like can be sent
					// even if the parsing below throws.
					TopicInfo topicInfo = likeTopic;
					likeTopic = null;
					UserInfo userInfo = LoginTools.readUserMsg(context);
					try {
						JSONObject jsonObject = new JSONObject(jObject);
						// A nonzero aready_good means this reply undid the like. The user's entry
						// is removed and the count drops, for example from 3 to 2.
						if (topicInfo.aready_good != 0) {
							topicInfo.aready_good = 0;
							for (GoodInfo goodinfo : topicInfo.good_users) {
								if (goodinfo.user_id == Integer
										.parseInt(userInfo.user_id)) {
									// The loop stops right after the removal, because continuing a
									// for-each over a list just modified can throw
									// ConcurrentModificationException.
									topicInfo.good_users.remove(goodinfo);
									break;
								}
							}
							topicInfo.good_count = topicInfo.good_count - 1;
						} else {
							// A new like takes the liker from the reply's data object and inserts
							// it at index 0, so it fills the first avatar slot.
							GoodInfo goodInfo = new GoodInfo();
							goodInfo.setValue(jsonObject
									.getJSONObject("data"));
							topicInfo.good_count = topicInfo.good_count + 1;
							topicInfo.aready_good = 1;
							topicInfo.good_users.add(0, goodInfo);
						}
						

						CommunityHomeAdapter.this.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}else if(state==101)
				{
					try {
						JSONObject jsonObject = new JSONObject(jObject);
						Tools.showAlert(context, jsonObject.getString("message"), null);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				else if(state==102)
				{
					// Removal is by object from the list shared with the caller, then the rows
					// redraw.
					list.remove(deleteTopic);
					CommunityHomeAdapter.this.notifyDataSetChanged();
				}

			}

			@Override
			protected void failed(String jObject, int state) {
				super.failed(jObject, -1);
				// Only a failed like clears its pending topic, so the like button works again;
				// deleteTopic is left as it was.
				if (state == 100) {
					likeTopic = null;
				}
			}
		};

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TopicInfo topicInfo = list.get(position);

		Intent intent = new Intent(context, CommunityRevActivity.class);
		intent.putExtra("topicInfo", topicInfo);
		((Activity) context).startActivityForResult(intent, 60);
	}

}
