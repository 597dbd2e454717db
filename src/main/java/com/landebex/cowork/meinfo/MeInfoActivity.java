/*
 * Shows the user's personal and company details and lets the avatar or company logo be replaced.
 * onCreate fills a fixed twelve-row label list, seeds the shared MeUserInfo with the stored user
 * name and calls loadmsg once. The reply with state 100 fills the same MeUserInfo the adapter was
 * given. Each onStart copies the stored phone number in again. Image results are downsampled,
 * rotated and cropped square into Tools.IMAGE_FILE_LOCATION before upload, and imageType decides
 * whether the returned path becomes the avatar or the logo.
 */
package com.landebex.cowork.meinfo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.MeInfoAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.http.UploadUtil;
import com.landebex.model.MeUserInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.ImageTools;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MeInfoActivity extends BaseActivity {

	ListView listview;
	MeInfoAdapter infoAdapter;
	MeUserInfo meUserInfo;
	

	/**
	 * Routes replies by state: 100 is the profile load from loadmsg, 101 an image upload from
	 * onActivityResult; a parse error is printed and the fields it reached keep their old values.
	 */
	private HttpHandler httpHandler = new HttpHandler(this) {
		@Override
		protected void succeed(String jObject, int state) {
			super.succeed(jObject, state);
			System.out.println(jObject);
			if (state == 100) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(jObject);
					jsonObject = jsonObject.getJSONObject("data");
					
					meUserInfo.setValue(jsonObject);
					infoAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (state == 101) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(jObject);
					String string=jsonObject.getString("data");
					
					// imageType 1 means the avatar, which is also written to the stored login
					// record; any other value stores the path only as the company logo.
					if(imageType==1){
						meUserInfo.user_img=string;
						
						UserInfo muserInfo=LoginTools.readUserMsg(MeInfoActivity.this);
						muserInfo.user_img=meUserInfo.user_img;
						LoginTools.saveUserMsg(MeInfoActivity.this, muserInfo.toJsonObject());
						
					}else{
						meUserInfo.c_logo=string;
					}
					infoAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Every failure reaches the base handler with state -1.
		protected void failed(String jObject, int state) {
			super.failed(jObject, -1);
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_me_info);

		NavigationBar bar=(NavigationBar) this.findViewById(R.id.navigationbar);
		bar.setTitle("个人信息");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		
		// The name comes from the stored login so its row is filled before the profile reply
		// arrives.
		meUserInfo=new MeUserInfo();
		UserInfo muserInfo=LoginTools.readUserMsg(this);
		meUserInfo.user_name=muserInfo.user_name;
		
		listview = (ListView) findViewById(R.id.listview);
		// Fixed rows; unlike the other profile screen, this list is never rebuilt from the reply.
		List<String> items = new ArrayList<String>();
		items.add("头像");
		items.add("名字");
		items.add("性别");
		items.add("生日");
		items.add("职业");
		items.add("移动电话");
		items.add("邮箱");
		items.add("公司");
		items.add("LOGO");
		items.add("公司电话");
		items.add("公司地址");
		items.add("公司网址");
		

		// Start indices of the groups among the twelve rows; no trailing end index is added as the
		// other profile screen does.
		List<String> glist = new ArrayList<String>();
		glist.add("0");
		glist.add("1");
		glist.add("4");
		glist.add("8");

		infoAdapter = new MeInfoAdapter(this, items, glist,meUserInfo);
		listview.setAdapter(infoAdapter);
		listview.setOnItemClickListener(infoAdapter);
		
		
		
		
		// Called only here, so the record is requested once per creation, not on every start.
		loadmsg();
	}
	
	 @Override
	protected void onStart() {
		 // Runs after onCreate, so meUserInfo and infoAdapter already exist; the phone number is
		 // re-read from storage on each start, so a change saved elsewhere shows on return.
		 UserInfo muserInfo=LoginTools.readUserMsg(this);
		 meUserInfo.mobile_phone=muserInfo.phone;
		 infoAdapter.notifyDataSetChanged();
		super.onStart();
	}

	public void loadmsg() {
		UserInfo userInfo = LoginTools.readUserMsg(this);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", userInfo.utoken));

		httpHandler.setProcessing(false);
		HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
		httpUtil.create(1, "https://www.company.example/App/MemberInfo/index", list);
		// State 100 routes the reply to the profile branch of succeed.
		httpUtil.setState(100);
		httpHandler.connectionUtils = httpUtil;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.me_info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Code 80 returns an edited MeUserInfo, merged into the shared one whatever the request
		// code.
		if(resultCode==80){
			MeUserInfo userInfo=(MeUserInfo)data.getSerializableExtra("meUserInfo");
			meUserInfo.changeValue(userInfo);
			infoAdapter.notifyDataSetChanged();
		}
		
		// Result code 0 (RESULT_CANCELED) stops before any photo step.
		if (resultCode == NONE)
			return;
		if (requestCode == PHOTOHRAPH) {
			File f=new File(Tools.IMAGE_FILE_LOCATION);
			int degree=ImageTools.readPictureDegree(f.getAbsolutePath());
			
			BitmapFactory.Options opts=new BitmapFactory.Options();
			opts.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(f.getAbsolutePath(), opts);


			float baseW=750f;
			// Width 1500 gives 2, so the decode is about 750 px wide; anything up to 750 px wide
			// keeps a sample size of 1.
			float bei=((float)opts.outWidth)/baseW;
			bei=bei<1f?1:bei;
			opts.inSampleSize=(int)(bei);
			opts.inJustDecodeBounds=false;
			Bitmap cbitmap=BitmapFactory.decodeFile(f.getAbsolutePath(), opts);

			Bitmap newbitmap=ImageTools.rotaingImageView(degree, cbitmap);
			Bitmap bitmap=ImageTools.small(newbitmap);

			ImageTools.saveImage("/temp.jpg",bitmap);

			File picture = new File(Tools.IMAGE_FILE_LOCATION);
			// The crop writes its result back to Tools.IMAGE_FILE_LOCATION and returns
			// PHOTORESOULT.
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (requestCode == PHOTOZOOM) {
			// selectImage queries anew on each call; a null path stops here.
			if(selectImage(data)==null)
				return;
	
			
			////////方向
			int degree=ImageTools.readPictureDegree(selectImage(data));
			BitmapFactory.Options opts=new BitmapFactory.Options();
			opts.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(selectImage(data), opts);

			float baseW=750f;
			float bei=((float)opts.outWidth)/baseW;
			bei=bei<1f?1:bei;
			opts.inSampleSize=(int)(bei);
			opts.inJustDecodeBounds=false;
			Bitmap bitmap=BitmapFactory.decodeFile(selectImage(data), opts);

			// A file that cannot be decoded ends the branch before rotation.
			if(bitmap==null)
				return;

			////////方向
			Bitmap newbitmap=ImageTools.rotaingImageView(degree, bitmap);
			bitmap=ImageTools.small(newbitmap);

			ImageTools.saveImage("/temp.jpg",bitmap);
			
			File picture = new File(Tools.IMAGE_FILE_LOCATION);
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (requestCode == PHOTORESOULT) {
			UploadUtil uploadUtil=new UploadUtil();
			// State 101 sends the reply to the upload branch of succeed.
			uploadUtil.setState(101);
			httpHandler.uploadUtil=uploadUtil;
			
			// The form field follows imageType, user_img for 1 and logo_img otherwise, matching
			// where succeed stores the returned path.
			if(imageType==1)
				uploadUtil.uploadFile(Tools.IMAGE_FILE_LOCATION, "https://www.company.example/App/MemberInfo/upload", this, httpHandler,"user_img");
			else
				uploadUtil.uploadFile(Tools.IMAGE_FILE_LOCATION, "https://www.company.example/App/MemberInfo/upload", this, httpHandler,"logo_img");
			
		}
	}

	// 处理选择图片返回数据，获得图片路径
	public String selectImage(final Intent data) {
		// Resolves a gallery content Uri to a path through the DATA column. With no cursor,
		// no DATA column or no row, it returns null.
		Uri uri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		// 好像是android多媒体数据库的封装接口，具体的看Android文档
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		if (actualimagecursor == null)
			return null;
		int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
		// 将光标移至开头 ，这个很重要，不小心很容易引起越界
		if (actual_image_column_index < 0 || !actualimagecursor.moveToFirst())
			return null;
		// 最后根据索引值获取图片路径
		String img_path = actualimagecursor.getString(actual_image_column_index);
		return img_path;
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// With return-data false the crop writes to EXTRA_OUTPUT instead of returning a bitmap, so
		// the upload reads Tools.IMAGE_FILE_LOCATION.
		intent.putExtra("return-data", false);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	/**
	 * Not assigned in this class, so it stays 0, meaning the logo, unless set from outside; it is
	 * read both when uploading and when the reply arrives.
	 */
	public int imageType;
	/**
	 * Request codes for onActivityResult: PHOTOHRAPH and PHOTOZOOM lead to the crop, which returns
	 * PHOTORESOULT.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";// 图片类型
	public static final int NONE = 0;

}
