/*
 * Composes a community topic from the text field and an optional photo, taken with the camera or
 * picked from the gallery, and posts it. send first checks that there is text or a picture.
 * Without a picture it posts at once. With one, it saves the bitmap and uploads it through
 * UploadUtil, and httpHandler, on upload state 101, calls addTopic with the returned URL. perMsg
 * takes the post response (tag 102) and parses the new TopicInfo. The picture field is the state
 * that onActivityResult, send and addTopic share.
 */
package com.landebex.cowork.community;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.http.HttpHandler;
import com.landebex.http.UploadUtil;
import com.landebex.model.TopicInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.ImageTools;
import com.landebex.tools.LoginTools;
import com.landebex.tools.ParseEmojiMsgUtil;
import com.landebex.tools.Tools;
import com.landebex.ui.ActionSheetDialog;
import com.landebex.ui.NavigationBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 发布: a new topic, its text and at most one picture. The picture is uploaded first, then the
 * topic is posted with its URL; the new topic goes back to the caller with result 51 and
 * "topicInfo".
 */
public class CommunitySendActivity extends BaseActivity implements View.OnClickListener {

	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * These are the request codes for the camera and the gallery pick. onActivityResult tells the
	 * two sources apart by them.
	 */
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;

	EditText contxt;
	ImageView imageview;
	/**
	 * Holds the downscaled, rotated picture to send, or null while none is chosen. addTopic takes
	 * its width and height from it.
	 */
	Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_send);

		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("发布");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		bar.showRightbtn(0);
		bar.setRightText("发送");
		bar.setRight1OnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				send();
			}
		});
		contxt = (EditText) findViewById(R.id.contxt);
		imageview = (ImageView) findViewById(R.id.imageview1);
		findViewById(R.id.selectImageBtn).setOnClickListener(this);
	}

	public void send() {
		// Whitespace-only text counts as empty, and a picture alone is enough to post.
		if (contxt.getText().toString().trim().equals("") && picture == null) {
			Tools.showAlert2(context, "请输入内容");
			return;
		}
		if (picture == null) {
			// An empty topic_pic with width and height 0 marks a topic without a picture.
			addTopic("");
			return;
		}
		// The upload sends a file, so the bitmap is saved first. The state 101 set next is what
		// httpHandler.succeed matches before going on to addTopic.
		ImageTools.saveImage("/0temp.jpg", picture);
		UploadUtil uploadUtil = new UploadUtil();
		uploadUtil.setState(101);
		httpHandler.setProcessing(true);
		httpHandler.uploadUtil = uploadUtil;
		uploadUtil.uploadFile(Tools.getimage(0), "https://www.appserver.example/App/Wowo/upload", context,
				httpHandler, "img");
	}

	public void addTopic(String picurl) {
		UserInfo userInfo = LoginTools.readUserMsg(context);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", userInfo.utoken));
		list.add(new BasicNameValuePair("content", ParseEmojiMsgUtil.encodeEmoji(contxt.getText().toString())));
		list.add(new BasicNameValuePair("topic_pic", picurl));
		// The size is sent as text. A 750 by 560 picture gives "750" and "560", and no picture
		// gives "0" and "0".
		list.add(new BasicNameValuePair("topic_pic_width", picture == null ? "0" : picture.getWidth() + ""));
		list.add(new BasicNameValuePair("topic_pic_height", picture == null ? "0" : picture.getHeight() + ""));
		// Tag 102 is the value perMsg matches to handle this response.
		sendmsg(list, 102, true, "https://www.appserver.example/App/Wowo/add_topic");
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		// Any other tag, or a state other than 1, is ignored here.
		if (state == 1 && tag == 102) {
			try {
				TopicInfo topicInfo = new TopicInfo();
				// The new topic is read from the data object of the response. If parsing fails,
				// the error is only printed and the screen stays open.
				topicInfo.setValue(new JSONObject(jObject).getJSONObject("data"));
				Intent it = new Intent();
				it.putExtra("topicInfo", topicInfo);
				setResult(51, it);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Field initialisers run when the instance is constructed, before onCreate, so the handler is
	 * ready whenever send is called.
	 */
	private HttpHandler httpHandler = new HttpHandler(this) {
		@Override
		protected void succeed(String jObject, int state) {
			super.succeed(jObject, state);
			if (state == 101) {
				try {
					// For the upload, data holds the picture URL, which addTopic sends as
					// topic_pic.
					addTopic(new JSONObject(jObject).getString("data"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void failed(String jObject, int state) {
			// Failures are passed on with state -1 instead of the request's own state.
			super.failed(jObject, -1);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or gallery leaves the current picture unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == PHOTOHRAPH) {
			// The camera writes its photo to the fixed file passed as EXTRA_OUTPUT in onClick, so
			// the path comes from that file and not from the result data.
			path = new File(Tools.IMAGE_FILE_LOCATION).getAbsolutePath();
		} else if (requestCode == PHOTOZOOM && data != null) {
			path = selectImage(data);
		}
		if (path == null) {
			return;
		}
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		BitmapFactory.decodeFile(path, newOpts);
		// The sample size depends only on width. A 3000 px wide photo gives 3000/750 = 4 and
		// decodes at 750 px wide. Any width under 1500 px gives 1, a full-size decode. The decoder
		// rounds other values down to a power of two, so 3 acts as 2.
		newOpts.inSampleSize = Math.max(1, (int) (newOpts.outWidth / 750f));
		newOpts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);
		// decodeFile returns null for an unreadable or non-image file, and the earlier picture is
		// then kept.
		if (bitmap == null) {
			return;
		}
		// The photo is first turned by its EXIF rotation and then passed through ImageTools.small.
		// The result replaces any earlier picture.
		picture = ImageTools.small(ImageTools.rotaingImageView(ImageTools.readPictureDegree(path), bitmap));
		imageview.setImageBitmap(picture);
		imageview.setVisibility(View.VISIBLE);
	}

	public String selectImage(Intent data) {
		Uri uri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to this Activity's lifecycle, so it is not closed here.
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		// Returns null when the cursor has no file-path column or no row, and onActivityResult
		// then leaves the picture as it is.
		if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
	}

	@Override
	public void onClick(View view) {
		new ActionSheetDialog(context).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// The parent folder is created first so the camera app has a place
								// to write the photo.
								new File(Tools.IMAGE_FILE_LOCATION).getParentFile().mkdirs();
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
								startActivityForResult(intent, PHOTOHRAPH);
							}
						})
				.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The pick targets the external images collection.
								// onActivityResult then resolves the returned URI to a file path
								// through selectImage.
								Intent intent = new Intent(Intent.ACTION_PICK, null);
								intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										IMAGE_UNSPECIFIED);
								startActivityForResult(intent, PHOTOZOOM);
							}
						}).show();
	}
}
