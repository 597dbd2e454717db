/*
 * Backs a comment thread screen: row 0 of the list is the topic header and each later row shows
 * one Comment, so every position past 0 maps to list index position-1. getView fills rows,
 * refheadview draws the topic with its like, more and good-list buttons, and onItemClick opens
 * reply, delete or report sheets for a tapped comment. Every network action goes through the one
 * httpHandler built in initHandler, tagged with a state number that succeed branches on. That
 * handler then edits the shared list and topicInfo and calls notifyDataSetChanged so the rows
 * redraw.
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
import com.landebex.cowork.community.CommunityGoodListActivity;
import com.landebex.cowork.community.CommunityRevActivity;
import com.landebex.cowork.community.CommunitySendRevActivity;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.Comment;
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
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Also serves as the list's item click listener, so one object both renders rows and reacts to
 * taps on them.
 */
public class CommunityRevAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private Context context;

	private LayoutInflater mInflater;

	/**
	 * Comments shown after the header row; succeed removes deleted entries from this same list.
	 */
	private List<Comment> list;

	/**
	 * Index into list of the comment last tapped in onItemClick.
	 */
	int selectindex;

	/**
	 * Comment whose deletion was last sent; the state 101 reply removes this object, so it holds
	 * only the most recent delete request.
	 */
	Comment delcomment;

	/**
	 * One handler shared by every request the adapter sends; each sender resets it with
	 * setProcessing(false) and sets its connectionUtils.
	 */
	private HttpHandler httpHandler;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	DisplayImageOptions options;

	/**
	 * Topic drawn in the header row; the state 105 and 104 replies change or return this same
	 * object.
	 */
	TopicInfo topicInfo;

	public CommunityRevAdapter(Context context, List<Comment> list,
			TopicInfo topicInfo) {
		this.topicInfo = topicInfo;
		this.list = list;
		this.context = context;

		mInflater = LayoutInflater.from(context);
		// Used only when an image is not yet in the disk cache; resetViewBeforeLoading clears a
		// recycled ImageView so it does not briefly show another row's picture.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).build();
		initHandler();
	}

	@Override
	public int getCount() {
		// One extra row for the topic header, so an empty comment list still yields a count of 1.
		return list.size() + 1;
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
		// Header and comment rows share one layout, so any recycled view can serve either kind.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_community_rev, null);

		}
		// Both sections exist in every row; the branches below show exactly one of them, which a
		// recycled view needs because it may last have been the other kind.
		final LinearLayout headview = (LinearLayout) convertView
				.findViewById(R.id.headview);
		final LinearLayout itemview = (LinearLayout) convertView
				.findViewById(R.id.itemview);
		if (position > 0) {
			headview.setVisibility(View.GONE);
			itemview.setVisibility(View.VISIBLE);

			// Shift past the header row: position 1 shows list[0], position 3 shows list[2].
			Comment comment = list.get(position - 1);

			ImageView headimage = (ImageView) itemview
					.findViewById(R.id.headimage);
			TextView nametxt = (TextView) itemview.findViewById(R.id.nametxt);
			TextView worktxt = (TextView) itemview.findViewById(R.id.worktxt);
			TextView timetxt = (TextView) itemview.findViewById(R.id.timetxt);
			TextView contxt = (TextView) itemview.findViewById(R.id.contxt);

			// A cached file is shown straight from disk without options; otherwise the URL is
			// loaded with the options built in the constructor.
			File imagepath = DiskCacheUtils.findInCache(
					comment.from_user_avatar, imageLoader.getDiskCache());
			if (imagepath != null) {
				imageLoader.displayImage("file://" + imagepath.getPath(),
						headimage);
			} else {
				imageLoader.displayImage(comment.from_user_avatar, headimage,
						options);
			}

			nametxt.setText(comment.from_user_name);
			timetxt.setText(comment.dateStr);

			worktxt.setText(comment.from_user_company + " "
					+ comment.from_user_job);

			// A comment addressed to someone gets the reply label and to_user_name in front; an
			// empty to_user_name leaves the bare content.
			String plainEntry = comment.comment_content;
			if (!comment.to_user_name.equals("")) {
				plainEntry = "回复 " + comment.to_user_name + ":"
						+ comment.comment_content;
			}
			contxt.setText(plainEntry);

		} else {
			// Row 0 always shows the topic, redrawn from topicInfo each time so like and count
			// changes appear after notifyDataSetChanged.
			headview.setVisibility(View.VISIBLE);
			itemview.setVisibility(View.GONE);
			refheadview(headview);
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every action needs a login; without one the login prompt is shown and nothing else
		// happens.
		if (!LoginTools.isLogin(context)) {
			Tools.showLogin(context);
		} else {
			// Skips the header row (position 0) and any position past the last comment, so
			// list.get below stays in range.
			if (position - 1 >= 0 && (position - 1) < list.size()) {
				selectindex = position - 1;
				final Comment comment = list.get(position - 1);
				final UserInfo userInfo = LoginTools.readUserMsg(context);
				// The sheet depends on authorship: the comment's author gets reply and delete,
				// anyone else gets reply and report. parseInt throws if the stored user_id is not
				// a decimal integer.
				if (comment.comment_fromuser == Integer
						.parseInt(userInfo.user_id)) {
					new ActionSheetDialog(context).builder()
							.setCancelable(true).setCanceledOnTouchOutside(true)
							.addSheetItem("回复", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									Intent intent = new Intent(context,
											CommunitySendRevActivity.class);
									// The comment travels to the reply screen; request code 70
									// lets the activity tell this result apart, and context must
									// be an Activity for the cast.
									intent.putExtra("comment", comment);
									((Activity)context).startActivityForResult(intent, 70);
								}
							}).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									UserInfo userInfo = LoginTools.readUserMsg(context);
									List<NameValuePair> list = new ArrayList<NameValuePair>();
									list.add(new BasicNameValuePair("comment_id", comment.comment_id
											+ ""));
									list.add(new BasicNameValuePair("token", userInfo.utoken));
									list.add(new BasicNameValuePair("topic_id", comment.comment_topic_id + ""));
									// Recorded before sending so the state 101 reply knows which
									// object to drop from the list.
									delcomment = comment;
									httpHandler.setProcessing(false);
									HttpConnectionUtils httpUtil = new HttpConnectionUtils(
											httpHandler);
									// Comment id, token and topic id go as name/value pairs; state
									// 101 routes the reply to the delete branch of succeed.
									httpUtil.create(
											1,
											"https://api.example/App/Wowo/delete_comment",
											list);
									httpUtil.setState(101);
									httpHandler.connectionUtils = httpUtil;
								}
							})
							.show();
				} else {
					new ActionSheetDialog(context)
							.builder()
							.setCancelable(true)
							.setCanceledOnTouchOutside(true)
							.addSheetItem("回复", ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {

										@Override
										public void onClick(int which) {
											Intent intent = new Intent(context,
													CommunitySendRevActivity.class);
											intent.putExtra("comment",
													comment);
											((Activity)context).startActivityForResult(intent, 70);
										}
									})
							.addSheetItem(
									"举报",
									ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {

										@Override
										public void onClick(int which) {
											UserInfo userInfo = LoginTools
													.readUserMsg(context);
											List<NameValuePair> list = new ArrayList<NameValuePair>();
											list.add(new BasicNameValuePair(
													"comment_id",
													comment.comment_id + ""));
											list.add(new BasicNameValuePair(
													"token",
													userInfo.utoken));
											list.add(new BasicNameValuePair(
													"topic_id",
													comment.comment_topic_id
															+ ""));
											// Same fields as delete, but state 100 sends the reply
											// to the branch that only shows the server's message.
											httpHandler.setProcessing(false);
											HttpConnectionUtils httpUtil = new HttpConnectionUtils(
													httpHandler);
											httpUtil.create(
													1,
													"https://api.example/App/Wowo/report",
													list);
											httpUtil.setState(100);
											httpHandler.connectionUtils = httpUtil;
										}
									}).show();
				}
			}

		}

	}

	/**
	 * Builds the shared handler; succeed runs after a request completes and picks its work from
	 * the state set on the request.
	 */
	public void initHandler() {
		httpHandler = new HttpHandler(context) {

			@Override
			protected void succeed(String jObject, int state) {
				super.succeed(jObject, state);
				System.out.println(jObject);
				// States 100 and 103 (comment and topic reports) only show the reply's message
				// field; a reply without it is caught and printed.
				if (state == 100) {
					try {
						JSONObject jsonObject = new JSONObject(jObject);

						Tools.showAlert(context,
								jsonObject.getString("message"), null);

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (state == 101) {

					((CommunityRevActivity) context).comdel();
					// Context must be a CommunityRevActivity here; after comdel the deleted
					// comment is removed by object and the rows redraw.
					list.remove(delcomment);
					notifyDataSetChanged();
				}else if (state == 105) {
					// The like toggle follows local state, not the reply: a set aready_good means
					// the request was an unlike, otherwise a like whose data object describes the
					// new liker.
					UserInfo userInfo = LoginTools.readUserMsg(context);
					try {
						JSONObject jsonObject = new JSONObject(jObject);
						if (topicInfo.aready_good != 0) {//取消点赞

							topicInfo.aready_good = 0;

							// Removes only the first entry matching the current user; the break
							// also stops the for-each before the modified list is iterated again,
							// which would throw.
							for (GoodInfo goodinfo : topicInfo.good_users) {
								if (goodinfo.user_id == Integer
										.parseInt(userInfo.user_id)) {
									topicInfo.good_users.remove(goodinfo);
									break;
								}
							}
							topicInfo.good_count--;

						} else {//点赞

							// The new liker goes to index 0, so it fills the first avatar slot in
							// the header.
							GoodInfo goodInfo = new GoodInfo();
							goodInfo.setValue(jsonObject
									.getJSONObject("data"));

							topicInfo.good_count++;
							topicInfo.aready_good = 1;
							topicInfo.good_users.add(0, goodInfo);
						}

						// Redraws the header so the icon, counts and avatars match the updated
						// topicInfo.
						notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (state == 104) {
					// After a topic delete the updated topic goes back to the caller with result
					// code 61 and the screen closes.
					Intent it = new Intent();
					it.putExtra("topicInfo", topicInfo);
					((Activity)context).setResult(61, it);
					((Activity) context).finish();
				} else if (state == 103) {
					try {
						JSONObject jsonObject = new JSONObject(jObject);

						Tools.showAlert(context,
								jsonObject.getString("message"), null);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			// Passes the body on with state -1 instead of the request's state.
			@Override
			protected void failed(String jObject, int state) {
				super.failed(jObject, -1);
			}

		};
	}

	/**
	 * Fills the header from topicInfo and rebinds its click listeners on every call, so they
	 * always act on the current topic.
	 */
	public void refheadview(final LinearLayout convertView) {
		 ImageView headimage = (ImageView) convertView
				.findViewById(R.id.headimage);
		File imagepath = DiskCacheUtils.findInCache(topicInfo.user_img,
				imageLoader.getDiskCache());
		if (imagepath != null) {
			imageLoader.displayImage("file://" + imagepath.getPath(), headimage);
		} else {
			imageLoader.displayImage(topicInfo.user_img, headimage, options);
		}

		ImageView conimage = (ImageView) convertView
				.findViewById(R.id.conimage);
		// Scales the picture to screen width keeping its aspect ratio: width 1080 with a 540 by
		// 300 picture gives 1080 / 540.0 * 300 = 600.
		int height = (int) (Tools.getwindowwidth((Activity) context)
				/ (topicInfo.topic_pic_width * 1.0) * topicInfo.topic_pic_height);
		// No picture means a zero-height image view whatever the computed value.
		if(topicInfo.topic_pic.equals("")){
			height = 0;
		}
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) conimage
				.getLayoutParams();
		linearParams.height = height;
		linearParams.width = Tools.getwindowwidth((Activity) context);
		conimage.setLayoutParams(linearParams);

		if (!topicInfo.topic_pic.equals("")) {
			File conpath = DiskCacheUtils.findInCache(topicInfo.topic_pic,
					imageLoader.getDiskCache());
			if (conpath != null) {
				imageLoader
						.displayImage("file://" + conpath.getPath(), conimage);
			} else {
				imageLoader.displayImage(topicInfo.topic_pic, conimage, options);
			}
		}

		LinearLayout goodview = (LinearLayout) convertView
				.findViewById(R.id.goodview);
		// Opens the full list of likers for this topic; like every button here it first requires a
		// login.
		goodview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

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
		// Empty content collapses the text view to zero height instead of leaving an empty line;
		// the text is set either way.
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

		// The liker strip is collapsed to zero height when nobody has liked the topic.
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

		// Nine avatar slots are found by tags "200" to "208". With 3 likers slots 200 to 202 show
		// avatars and the other six turn INVISIBLE, keeping their space; likers past the ninth are
		// not drawn.
		for (int i = 0; i < 9; i++) {
			ImageView goodhead = (ImageView) convertView
					.findViewWithTag(200 + i + "");
			if (i < topicInfo.good_users.size()) {
				GoodInfo goodInfo = topicInfo.good_users.get(i);
				goodhead.setVisibility(View.VISIBLE);
				
				File conpath = DiskCacheUtils.findInCache(goodInfo.user_img,
						imageLoader.getDiskCache());
				if (conpath != null) {
					imageLoader.displayImage("file://" + conpath.getPath(), goodhead);
				} else {
					imageLoader.displayImage(goodInfo.user_img, goodhead,
							options);
				}
			} else {
				goodhead.setVisibility(View.INVISIBLE);
			}
		}

		TextView goodviewtxt = (TextView) convertView
				.findViewById(R.id.goodviewtxt);
		// Both this label and goodcoundtxt show good_count, which the state 105 reply keeps in
		// step with good_users.
		goodviewtxt.setText("赞" + topicInfo.good_count);

		TextView goodcoundtxt = (TextView) convertView
				.findViewById(R.id.goodcoundtxt);
		TextView revcoundtxt = (TextView) convertView
				.findViewById(R.id.revcoundtxt);
		goodcoundtxt.setText(topicInfo.good_count + "");
		revcoundtxt.setText(topicInfo.comment_count + "");

		ImageView zanicon = (ImageView) convertView.findViewById(R.id.zanicon);
		// Only the value 1 shows the liked icon; any other value shows the plain one.
		if (topicInfo.aready_good == 1) {
			zanicon.setImageResource(R.drawable.zan1);
		} else {
			zanicon.setImageResource(R.drawable.zan);
		}

		RelativeLayout zanbtn = (RelativeLayout) convertView
				.findViewById(R.id.zanbtn);
		// One request with state 105 both likes and unlikes; the handler decides which by reading
		// aready_good when the reply arrives.
		zanbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoginTools.isLogin(context)) {
					Tools.showLogin(context);
				} else {
					UserInfo userInfo = LoginTools.readUserMsg(context);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("topic_id",
							topicInfo.topic_id + ""));
					list.add(new BasicNameValuePair("token", userInfo.utoken));
					httpHandler.setProcessing(false);
					HttpConnectionUtils httpUtil = new HttpConnectionUtils(
							httpHandler);
					httpUtil.create(1,
							"https://api.example/App/Wowo/sub_good", list);
					httpUtil.setState(105);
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
					UserInfo userInfo = LoginTools.readUserMsg(context);
					// The topic's creator gets a delete item and anyone else a report item, each
					// in red.
					if (topicInfo.topic_createuser == Integer
							.parseInt(userInfo.user_id)) {
						new ActionSheetDialog(context).builder()
								.setCancelable(true)
								.setCanceledOnTouchOutside(true)
								.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
										new ActionSheetDialog.OnSheetItemClickListener() {

											@Override
											public void onClick(int which) {
												UserInfo userInfo = LoginTools.readUserMsg(context);
												List<NameValuePair> list = new ArrayList<NameValuePair>();
												list.add(new BasicNameValuePair("topic_id", topicInfo.topic_id
														+ ""));
												list.add(new BasicNameValuePair("token", userInfo.utoken));
												httpHandler.setProcessing(false);
												HttpConnectionUtils httpUtil = new HttpConnectionUtils(
														httpHandler);
												httpUtil.create(
														1,
														"https://api.example/App/Wowo/delete_topic",
														list);
												// State 104 makes the reply return the topic to the
												// caller and finish the activity.
												httpUtil.setState(104);
												httpHandler.connectionUtils = httpUtil;
											}
										}).show();
					} else {
						new ActionSheetDialog(context).builder()
								.setCancelable(true)
								.setCanceledOnTouchOutside(true)
								.addSheetItem("举报", ActionSheetDialog.SheetItemColor.Red,
										new ActionSheetDialog.OnSheetItemClickListener() {

											@Override
											public void onClick(int which) {
												UserInfo userInfo = LoginTools
														.readUserMsg(context);
												List<NameValuePair> list = new ArrayList<NameValuePair>();
												list.add(new BasicNameValuePair(
														"topic_id",
														topicInfo.topic_id + ""));
												list.add(new BasicNameValuePair(
														"token",
														userInfo.utoken));
												httpHandler.setProcessing(false);
												HttpConnectionUtils httpUtil = new HttpConnectionUtils(
														httpHandler);
												httpUtil.create(
														1,
														"https://api.example/App/Wowo/report",
														list);
												// State 103 only shows the server's message, as with
												// comment reports.
												httpUtil.setState(103);
												httpHandler.connectionUtils = httpUtil;
											}
										}).show();
					}
				}
			}
		});
	}

}
