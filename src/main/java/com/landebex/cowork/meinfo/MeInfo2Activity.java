/*
 * Shows an editable profile list and keeps it in step with the server. onCreate builds placeholder
 * labels and group positions and hands both lists, with a shared MeUserInfo, to MeInfo2Adapter.
 * Each onStart requests the profile, and perMsg then refills those same list objects and tells the
 * adapter to redraw. An image from a returned file or content Uri is downsampled, rotated and
 * cropped square into Tools.IMAGE_FILE_LOCATION, then uploaded. The upload reply updates both the
 * shown avatar and the stored login record.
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
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.MeInfo2Adapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.http.HttpHandler;
import com.landebex.http.UploadUtil;
import com.landebex.model.CoKe;
import com.landebex.model.CoKeInfo2;
import com.landebex.model.MeUserInfo;
import com.landebex.model.SkillInfo;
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

public class MeInfo2Activity extends BaseActivity {

	/**
	 * Request codes checked in onActivityResult: PHOTOHRAPH and PHOTOZOOM lead to the crop screen,
	 * whose result comes back as PHOTORESOULT.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";// 图片类型
	/**
	 * Compared with resultCode; Android's RESULT_CANCELED is also 0, so a cancelled screen stops
	 * the photo steps.
	 */
	public static final int NONE = 0;

	ListView listview;
	MeInfo2Adapter meInfo2Adapter;
	MeUserInfo meUserInfo;
	/**
	 * Mixes plain labels, a List<String> of skill names and work-history entries, hence Object;
	 * perMsg clears and refills this same instance rather than assigning a new list, then notifies
	 * the adapter it was given to.
	 */
	List<Object> profileItems;
	/**
	 * Item indices, as strings, where each group starts; perMsg rebuilds it to match profileItems.
	 */
	List<String> glist;
	
	CoKe coKe;
	
	
	/**
	 * Handles the avatar upload reply: with state 101 the JSON data string becomes user_img in
	 * both the shown MeUserInfo and the stored login record, then the list redraws. A missing or
	 * malformed data field is printed and changes nothing.
	 */
	private HttpHandler httpHandler=new HttpHandler(this){
		@Override
			protected void succeed(String jObject, int state) {
				super.succeed(jObject, state);
				if(state==101){
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(jObject);
						String string=jsonObject.getString("data");
						meUserInfo.user_img=string;
						
						UserInfo muserInfo=LoginTools.readUserMsg(MeInfo2Activity.this);
						muserInfo.user_img=meUserInfo.user_img;
						LoginTools.saveUserMsg(MeInfo2Activity.this, muserInfo.toJsonObject());
						
						meInfo2Adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();  
					}
				} 
				
			};
			
		// Every failure reaches the base handler with state -1, whatever state the request
		// carried.
		protected void failed(String jObject, int state) {
			super.failed(jObject, -1);
		};
		
	};
	
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_info2);

		meUserInfo=new MeUserInfo();
		
		coKe=(CoKe) getIntent().getSerializableExtra("CoKe");
		
		NavigationBar bar =(NavigationBar) this.findViewById(R.id.navigationbar);
		bar.setTitle("编辑个人信息");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});

		
	
		
		
		listview=(ListView)findViewById(R.id.listview);
		
		LoginTools.readUserMsg(context);
		
		
		// Placeholder rows shown until the first profile reply replaces them; the glist entries
		// below mark the avatar at 0, the basic fields from 1, the skills header at 7 and the
		// experience header at 8.
		profileItems=new ArrayList<Object>();
		profileItems.add("头像&");
		profileItems.add("名字&");
		profileItems.add("性别&");
		profileItems.add("生日&");
		profileItems.add("职位&");
		profileItems.add("公司&");
		profileItems.add("简介&");
		profileItems.add("职业技能&xcxx编辑");
		profileItems.add("工作经验&xcxx添加经历");
		
		
		
		glist=new ArrayList<String>();
		glist.add("0");
		glist.add("1");
		glist.add("7");
		glist.add("8");
		
		meInfo2Adapter=new MeInfo2Adapter(this, profileItems, glist,meUserInfo);
		listview.setAdapter(meInfo2Adapter);
		listview.setOnItemClickListener(meInfo2Adapter);
		
		
	}

	
	@Override
	protected void onStart() {
	
		// Runs on every start, not only the first, so coming back from an edit screen reloads the
		// profile; its reply is matched by tag 102 in perMsg.
		loadmsg();
		
		super.onStart();
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.me_info2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public  void loadmsg(){
		UserInfo userInfo=LoginTools.readUserMsg(this);
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", userInfo.utoken));
		list.add(new BasicNameValuePair("userId", userInfo.user_id));
		// Tag 102 is the value perMsg checks to recognise this reply.
		sendmsg(list, 102, true,"https://www.company.example/App/Public/witkeyInfo31",0);
		
	}
	
	/**
	 * Parsed profile from the last reply; its job, company, skills and work history feed the
	 * rebuilt rows.
	 */
	CoKeInfo2 coKeInfo;
	@Override
	public void perMsg(int tag, String jObject, int state) {
		// Only a reply with state 1 and tag 102 is handled; anything else leaves the lists as they
		// are.
		if(state==1)
		if(tag==102){
			try {
				JSONObject jsonObject=new JSONObject(jObject);
				jsonObject=jsonObject.getJSONObject("data");
				
				coKeInfo=new CoKeInfo2();
				// setValue is given the data object first so userJob, comName, wkSkill and
				// wkWorkHistory can be read below.
				coKeInfo.setValue(jsonObject);
				profileItems.clear();
				glist.clear();
				
				
				profileItems.clear();
				glist.clear();
				// getString throws if any of these keys is missing, which jumps to the catch with
				// the lists already cleared and only partly refilled.
				meUserInfo.user_name=jsonObject.getString("uname");
				meUserInfo.sex=jsonObject.getString("sex");
				meUserInfo.birthday=jsonObject.getString("birthday");
				meUserInfo.user_img=jsonObject.getString("avatar");
				meUserInfo.introduce=jsonObject.getString("introduce");
				meUserInfo.user_job=coKeInfo.userJob;
				meUserInfo.c_company_name=coKeInfo.comName;
				
				// Unlike the placeholders, the first seven labels have no part after '&'.
				profileItems.add("头像");
				profileItems.add("名字");
				profileItems.add("性别");
				profileItems.add("生日");
				profileItems.add("职位");
				profileItems.add("公司");
				profileItems.add("简介");
				profileItems.add("职业技能&xcxx编辑");
				
				List<String> slist=new ArrayList<String>();
				for(SkillInfo sk:coKeInfo.wkSkill){
					String string=sk.skillName;
					slist.add(string);
				}
				
				// The skills row is added only when there is at least one skill, so every later
				// index shifts by one with it.
				if(slist.size()>0){
					profileItems.add(slist);
				}
				
				profileItems.add("工作经验&xcxx添加经历");
				// Each work-history entry becomes its own row after the experience header.
				profileItems.addAll(coKeInfo.wkWorkHistory);
				
				
				// positions of the group headers, the last one marks the end of the list
				int count=0;
				// Trace with two skills and three history entries: 0, 1, 7, then 9 for the
				// experience header, then 9+1+3=13, equal to the 13 rows built above; with no
				// skills the header sits at 8 and the end is 12.
				glist.add(count+"");
				count++;
				glist.add(count+"");
				// Skips the six single-field rows 1 to 6 to land on the skills header at 7.
				count+=6;
				glist.add(count+"");
				count++;
				if(slist.size()>0){
					count++;
				}
				glist.add(count+"");
				
				count=count+1+coKeInfo.wkWorkHistory.size();
				glist.add(count+"");
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even when parsing failed, so the adapter redraws whatever the lists hold at
			// that point.
			meInfo2Adapter.notifyDataSetChanged();
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Code 80 carries an edited MeUserInfo whose values are merged into the shared instance;
		// the request code is not checked for it.
		if(resultCode==80){
			MeUserInfo userInfo=(MeUserInfo)data.getSerializableExtra("meUserInfo");
			meUserInfo.changeValue(userInfo);
			meInfo2Adapter.notifyDataSetChanged();
		}
		
		// A result code of 0 (RESULT_CANCELED) ends here, so a cancelled screen starts no further
		// step.
		if (resultCode == NONE)
			return;
		// The image is read from Tools.IMAGE_FILE_LOCATION; the returned Intent is not used in
		// this branch.
		if (requestCode == PHOTOHRAPH) {
			File f=new File(Tools.IMAGE_FILE_LOCATION);
			int degree=ImageTools.readPictureDegree(f.getAbsolutePath());
			
			BitmapFactory.Options opts=new BitmapFactory.Options();
			// The first pass reads only the size, so the width is known before any pixels are
			// allocated.
			opts.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(f.getAbsolutePath(), opts);


			float baseW=750f;
			// Width over 750 gives the sample size: 3000 px gives 4, about 750 px wide; 2000 px
			// gives 2.67, cut to 2; 600 px gives 0.8, raised to 1, meaning no downsampling. The
			// decoder also rounds the value down to a power of two.
			float bei=((float)opts.outWidth)/baseW;
			bei=bei<1f?1:bei;
			opts.inSampleSize=(int)(bei);
			opts.inJustDecodeBounds=false;
			Bitmap cbitmap=BitmapFactory.decodeFile(f.getAbsolutePath(), opts);

			// Rotates by the angle readPictureDegree returned before the result is saved and
			// cropped.
			Bitmap newbitmap=ImageTools.rotaingImageView(degree, cbitmap);
			Bitmap bitmap=ImageTools.small(newbitmap);

			ImageTools.saveImage("/temp.jpg",bitmap);

			File picture = new File(Tools.IMAGE_FILE_LOCATION);
			// Hands the file at Tools.IMAGE_FILE_LOCATION to the crop screen, which answers with
			// PHOTORESOULT.
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (requestCode == PHOTOZOOM) {
			// selectImage runs a fresh query on each of its four calls in this branch; a null path
			// means the Uri could not be resolved and the branch stops.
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

			// A null decode, such as from an unreadable file, ends the branch before rotation.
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
			// State 101 is what the handler's succeed checks to treat the reply as the new avatar
			// path.
			UploadUtil uploadUtil=new UploadUtil();
			uploadUtil.setState(101);
			httpHandler.uploadUtil=uploadUtil;
			
			// Uploads the crop result, which startPhotoZoom directed to this same path, under the
			// form field user_img.
			uploadUtil.uploadFile(Tools.IMAGE_FILE_LOCATION, "https://www.company.example/App/MemberInfo/upload", this, httpHandler,"user_img");
			
		}
	}

	// 处理选择图片返回数据，获得图片路径
	public String selectImage(final Intent data) {
		// Resolves a gallery content Uri to a file path through the DATA column. With no
		// cursor, no DATA column or no row, null is returned.
		Uri uri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		// 好像是android多媒体数据库的封装接口，具体的看Android文档
		Cursor actualimagecursor;
		// The query is guarded so a throwing provider also yields null, like the other miss cases.
		try {
			actualimagecursor = managedQuery(uri, proj, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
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
		// return-data false makes the crop write to EXTRA_OUTPUT instead of returning a bitmap,
		// which is why the PHOTORESOULT branch uploads from Tools.IMAGE_FILE_LOCATION.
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
		intent.putExtra("return-data", false);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
		startActivityForResult(intent, PHOTORESOULT);
	}
}
