/*
 * Profile-completion screen that collects an avatar, name, sex, birthday and introduction, then
 * uploads and saves them. A tap on the avatar offers camera or gallery. Either image is
 * downscaled, rotated upright, saved, and passed to a 1:1 crop whose result is written to
 * Tools.IMAGE_FILE_LOCATION and shown in the header. The footer button checks every field and
 * uploads that file with state 101. On success httpHandler takes the returned avatar URL and calls
 * loadmsg, which sends the profile as tag 102. A successful 102 in perMsg saves the user locally
 * and opens MainActivity.
 */
package com.landebex.cowork.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.PersonalMsgAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.MainActivity;
import com.landebex.cowork.R;
import com.landebex.http.HttpHandler;
import com.landebex.http.UploadUtil;
import com.landebex.model.UserInfo;
import com.landebex.tools.ImageTools;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.ActionSheetDialog;
import com.landebex.ui.NavigationBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PersonalMsgActivity extends BaseActivity {

	/**
	 * Each entry joins a label and a placeholder with "&"; positions 0 and 3 are name and
	 * introduction, the same keys read from hashMap on submit.
	 */
	List<Object> profileItems;
	List<String> glist;
	public int imageType;
	PersonalMsgAdapter personalMsgAdapter;

	ListView listview;
	/**
	 * Holds typed text by item key (0 name, 3 introduction); nothing in this class writes it, so
	 * it is public and read only when the form is submitted.
	 */
	public HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
	/**
	 * -1 means no sex chosen yet; its value is sent as text, e.g. 1 becomes "1".
	 */
	public int select1 = -1;
	/**
	 * Empty string means no birthday chosen, which blocks submission.
	 */
	public String select2 = "";

	ImageView headimage;
	UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_msg);
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("个人资料");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});

		TextView footbtn = (TextView) findViewById(R.id.footbtn);
		footbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Fields are checked in on-screen order and only the first missing one is
				// reported; hadhead is set only after a cropped image loads.
				if (!hadhead) {
					Tools.showAlert2(context, "请选择头像");
				} else if (hashMap.get(0) == null || hashMap.get(0).isEmpty()) {
					Tools.showAlert2(context, "请输入姓名或昵称");
				} else if (select1 == -1) {
					Tools.showAlert2(context, "请选择性别");
				} else if (select2.equals("")) {
					Tools.showAlert2(context, "请选择日期");
				} else if (hashMap.get(3) == null || hashMap.get(3).isEmpty()) {
					Tools.showAlert2(context, "请输入简介");
				} else {
					UploadUtil uploadUtil = new UploadUtil();
					// State 101 routes the upload reply in httpHandler.succeed to the branch that
					// reads the avatar URL and continues with loadmsg.
					uploadUtil.setState(101);
					httpHandler.uploadUtil = uploadUtil;
					uploadUtil.uploadFile(Tools.IMAGE_FILE_LOCATION, "https://www.app.example/App/MemberInfo/upload", context,httpHandler,"user_img",userInfo.utoken);
				}

			}
		});
		

		listview = (ListView) findViewById(R.id.listview);
		profileItems = new ArrayList<Object>();
		profileItems.add("名字&姓名或昵称");
		profileItems.add("性别&请选择");
		profileItems.add("生日&请选择");
		profileItems.add("简介&一句话介绍自己，如xx公司xx职位");
		
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headview = mInflater.inflate(R.layout.head_personal_msg, null);
		// Added before setAdapter, since older Android versions reject header views added after an
		// adapter is set.
		listview.addHeaderView(headview);
		headimage=(ImageView)headview.findViewById(R.id.headimage);
		headimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true)
						.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes the full photo to IMAGE_FILE_LOCATION, and the
								// PHOTOHRAPH branch of onActivityResult reads that same file.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
								((Activity) context).startActivityForResult(intent, PHOTOHRAPH);
							}
						}).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(Intent.ACTION_PICK, null);
								intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
								((Activity) context).startActivityForResult(intent, PHOTOZOOM);
							}
						}).show();
			}
		});

		personalMsgAdapter = new PersonalMsgAdapter(context, profileItems);
		listview.setAdapter(personalMsgAdapter);
		listview.setOnItemClickListener(personalMsgAdapter);

	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.personal_msg, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called only from the upload reply, after the submit checks passed, so hashMap keys 0 and 3
	 * hold non-empty text here.
	 */
	public void loadmsg(String imgurl) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", userInfo.utoken));
		list.add(new BasicNameValuePair("userId", userInfo.user_id));
		list.add(new BasicNameValuePair("avatar", imgurl));
		list.add(new BasicNameValuePair("sex", "" + select1));
		list.add(new BasicNameValuePair("birthday", select2));
		list.add(new BasicNameValuePair("truename", hashMap.get(0).toString()));
		list.add(new BasicNameValuePair("comment", hashMap.get(3).toString()));
		sendmsg(list, 102, true, "https://www.app.example/App/Common/forceDoUpdatePeosonInfo", 1);
	}
	String headurl;
	boolean hadhead=false;
	@Override
	public void perMsg(int tag, String jObject, int state) {
		if (state == 1) {
				if (tag == 102) {
				try {
					// headurl was set by httpHandler just before loadmsg, so the saved profile
					// carries the uploaded avatar URL.
					userInfo.user_img=headurl;
					userInfo.true_name = hashMap.get(0);
					LoginTools.saveUserMsg(context, userInfo.toJsonObject());
					Intent intent = new Intent(context,MainActivity.class);
					context.startActivity(intent);
					((Activity) context).finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				personalMsgAdapter.notifyDataSetChanged();
			}
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Requests a square crop scaled to 500x500 JPEG, written back to IMAGE_FILE_LOCATION
		// instead of returned in the result Intent (return-data false), so the PHOTORESOULT branch
		// reads the file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);

		intent.putExtra("aspectY", 1);

		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 500);

		intent.putExtra("outputY", 500);

		// 图片格式

		intent.putExtra("outputFormat", "JPEG");

		intent.putExtra("noFaceDetection", true);

		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));

		startActivityForResult(intent, PHOTORESOULT);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// NONE is 0, the value of Activity.RESULT_CANCELED, so a cancelled capture, pick or crop
		// stops here.
		if (resultCode == NONE)
			return;
		if (requestCode == PHOTOHRAPH) {
			File f = new File(Tools.IMAGE_FILE_LOCATION);
			int degree = ImageTools.readPictureDegree(f.getAbsolutePath());
			// 读取图片长宽,但是不读取像素
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
			// 计算缩放比
			float scal = opts.outWidth / 750f;
			if (scal < 1)
				scal = 1;
			opts.inSampleSize = (int) scal;
			opts.inJustDecodeBounds = false;
			Bitmap cbitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
			Bitmap newbitmap = ImageTools.rotaingImageView(degree, cbitmap);

			Bitmap bitmap1 = ImageTools.small(newbitmap);
			ImageTools.saveImage("/temp.jpg", bitmap1);
			File picture = new File(Tools.IMAGE_FILE_LOCATION);
			startPhotoZoom(Uri.fromFile(picture));
		}
		/*
		 * 读取相册缩放图片
		 */
		if (requestCode == PHOTOZOOM) {
			// selectImage repeats the query on every call; a gallery item that resolves to no file
			// path ends handling here.
			if(selectImage(data)==null)return;
			int degree = ImageTools.readPictureDegree(selectImage(data));
			// 读取图片长宽,但是不读取像素
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(selectImage(data), opts);
			// 计算缩放比
			float scal = opts.outWidth / 750f;
			if (scal < 1)
				scal = 1;
			opts.inSampleSize = (int) scal;
			opts.inJustDecodeBounds = false;
			
			Bitmap bitmap = BitmapFactory.decodeFile(selectImage(data), opts);
			// A path that does not decode to a bitmap stops the flow before rotation and crop.
			if (bitmap == null)return;
			Bitmap newbitmap = ImageTools.rotaingImageView(degree, bitmap);
			bitmap = ImageTools.small(newbitmap);
			ImageTools.saveImage("/temp.jpg", bitmap);
			File picture = new File(Tools.IMAGE_FILE_LOCATION);
			startPhotoZoom(Uri.fromFile(picture));

		}
		/* 取得裁剪后的图片 */
		if (requestCode == PHOTORESOULT) {

			Bitmap bitmap;
			try {
				// Reads the cropped file back; if reading fails, hadhead stays false and
				// submission remains blocked.
				bitmap = MediaStore.Images.Media
						.getBitmap(getContentResolver(), Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
				headimage.setImageBitmap(bitmap);
				hadhead=true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Resolves the picked content URI to a file path through the MediaStore DATA column; returns
	 * null when the query gives no cursor, the column is missing or the cursor has no row.
	 */
	public String selectImage(Intent data) {
		Uri uri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		if (actualimagecursor == null)
			return null;
		int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (actual_image_column_index < 0 || !actualimagecursor.moveToFirst())
			return null;
		String img_path = actualimagecursor.getString(actual_image_column_index);
		return img_path;
	}

	/**
	 * Request codes shared by the picker, camera and crop Intents and matched in onActivityResult.
	 */
	public static final int NONE = 0;

	public static final int PHOTOHRAPH = 1;// 拍照

	public static final int PHOTOZOOM = 2;

	public static final int PHOTORESOULT = 3;// 结果

	public static final String IMAGE_UNSPECIFIED = "image/*";
	
	/**
	 * For the upload reply (state 101), the JSON "data" field is taken as the avatar URL; a
	 * missing field or bad JSON shows a retry alert instead of saving the profile.
	 */
	private HttpHandler httpHandler=new HttpHandler(this){
		@Override
		protected void succeed(String jObject, int state) {
			super.succeed(jObject, state);
			System.out.println(jObject);
			if(state==100){
			}else if(state==101){
				
				
				try {
					JSONObject json=new JSONObject(jObject);
					String jsonObject = json.getString("data");
					headurl=jsonObject;
					loadmsg(headurl);
				} catch (Exception e) {
					e.printStackTrace();
					Tools.showAlert2(PersonalMsgActivity.this, "头像上传失败，请重试");
				}
			}
		};
		
		@Override
		protected void failed(String jObject, int state) {
			// Passes -1 as the state to the base handler whatever state the request had.
			super.failed(jObject, -1);
		};
	};

}
