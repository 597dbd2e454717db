/*
 * Screen for publishing a service: a title, a description, up to four photos and choices from
 * fetched option lists are collected, then sent in two network steps. onCreate builds a list
 * header with the text fields and four image slots, and calls loadmsg, whose reply (tag 102)
 * perMsg stores in wkUnits, wkType and wkProject. Photos come from the camera or gallery, are
 * downsampled, rotated and cropped, and then appended to imagelist, or they are replaced as a
 * whole when ReleaseImagesActivity returns. The send button validates the input, upimage uploads
 * the bitmaps under state 101, httpHandler turns the returned ids into the post request (tag 103),
 * and perMsg closes the screen when that post succeeds.
 */
package com.landebex.cowork.release;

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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.ReleaseServiceAdapter;
import com.landebex.cowork.BaseActivity;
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseServiceActivity extends   BaseActivity implements android.view.View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_service);
		
		// One adapter row per label; the send-button alerts tie select1 to the first label,
		// select3 to the third and select4 to the fourth.
		msglist=new ArrayList<String>();
		msglist.add("位置");
		msglist.add("价格");
		msglist.add("单位");
		msglist.add("类型");
		
		NavigationBar nav= (NavigationBar) findViewById(R.id.navigationbar);
		nav.setTitle("发布服务");
		nav.showLeftBtn(true);
		nav.setLeftOnClickListener(new MyOnClickListener() {
			
			@Override
			public void onClick(View btn) {
				
				finish();
			}
		});
		nav.showRightbtn( 0 );
		nav.setRightText("发送");
		nav.setRight1OnClickListener(new MyOnClickListener() {
			
			@Override
			public void onClick(View btn) {
				
				// Checks run in a fixed order and the first failure shows its alert and stops, so
				// nothing is uploaded until every check passes; the price choice is not checked
				// here.
				if(titletxt.getText()==null || titletxt.getText().toString().equals("")){
					Tools.showAlert2(context, "请输入标题");
					return;
				}
				if(contxt.getText()==null || contxt.getText().toString().equals("")){
					Tools.showAlert2(context, "请输入内容");
					return;
				}
				if(imagelist.size()==0){
					Tools.showAlert2(context, "请添加图片");
					return;
				}
				if(select1==-1){
					Tools.showAlert2(context, "请选择位置");
					return;
				}
				
				if(select3==-1){
					Tools.showAlert2(context, "请选择单位");
					return;
				}
				
				if(select4==-1){
					Tools.showAlert2(context, "请选择类型");
					return;
				}
				
				// Only starts the image upload; the service itself is posted later from
				// httpHandler.succeed, once the image ids come back.
				upimage();				
			}
		});
		
		actualListView = (ListView) findViewById(R.id.pull_refresh_list);
		releaseServiceAdapter =new ReleaseServiceAdapter(context, msglist);
		actualListView.setAdapter(releaseServiceAdapter);
		actualListView.setOnItemClickListener(releaseServiceAdapter);
		
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated without a parent; refimage can still find the slots because it
		// searches headview itself, so calling it before addHeaderView works.
		headview=mInflater.inflate(R.layout.head_release_activity, null);
		titletxt=(EditText) headview.findViewById(R.id.titletxt);
 		contxt=(EditText) headview.findViewById(R.id.contxt);
		contxt.setHint("简单描述一下服务内容");
		RelativeLayout selectImageBtn=(RelativeLayout) headview.findViewById(R.id.selectImageBtn);
		selectImageBtn.setOnClickListener(this);
		
		ImageView imageview1=(ImageView) headview.findViewById(R.id.imageview1);
		ImageView imageview2=(ImageView) headview.findViewById(R.id.imageview2);
		ImageView imageview3=(ImageView) headview.findViewById(R.id.imageview3);
		ImageView imageview4=(ImageView) headview.findViewById(R.id.imageview4);
		
		imageview1.setOnClickListener(this);
		imageview2.setOnClickListener(this);
		imageview3.setOnClickListener(this);
		imageview4.setOnClickListener(this);
		
		refimage();
		 
		actualListView.addHeaderView(headview);
		actualListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				// While a row is selected, child views such as EditTexts may take focus ahead of
				// the list; with no selection, the list keeps focus first.
				actualListView.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				actualListView.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
			}
			
		});
		
		EditText txt1=(EditText) headview.findViewById(R.id.contxt);
		// Holding the parent list back from intercepting lets the multi-line description scroll by
		// itself; interception is restored on ACTION_UP, and returning false leaves normal
		// EditText handling intact.
		txt1.setOnTouchListener(new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
	              // Disallow the touch request for parent scroll on touch of child view
	              v.getParent().requestDisallowInterceptTouchEvent(true);
	              if (event.getAction() == MotionEvent.ACTION_UP) {
	            	  
	                // Allow parent to intercept touch events.
	                v.getParent().requestDisallowInterceptTouchEvent(false);
	              }

	              // Handle ListView touch events.
	              return false;
	            }

	        });
		loadmsg();
	}
	ListView actualListView;
	ReleaseServiceAdapter releaseServiceAdapter;
	EditText titletxt;
	EditText contxt;
	View headview;
	/**
	 * Count of photos added, kept in step with imagelist at the 180 and crop results; onClick
	 * opens the photo menu only while it is 3 or less, capping additions at four.
	 */
	int imagetag=0;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.release, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	  
	/**
	 * Requests the option lists with the stored user token; the reply comes back through perMsg
	 * with tag 102.
	 */
	public void loadmsg(){
    	
    	UserInfo userinfo=LoginTools.readUserMsg(this);
    	List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
    	nameValuePairs.add(new BasicNameValuePair("token", userinfo.utoken));
    	nameValuePairs.add(new BasicNameValuePair("isMer", "0"));
    	sendmsg(nameValuePairs, 102, true, "https://www.service.example/App/WitkeyOpt/wkUserOptions", 0);
    	
    }

    List<String> msglist;
	/**
	 * These option lists are indexed by select1, select3 and select4 when the post is built.
	 */
	public List<JSONObject> wkProject=new ArrayList<JSONObject>();
	public List<JSONObject> wkUnits=new ArrayList<JSONObject>();
	public List<JSONObject> wkType=new ArrayList<JSONObject>();
	
	@Override
	public void perMsg(int tag, String jObject, int state) {
		
		// State 1 marks a successful reply; other states are ignored here.
		if(state==1){
			if(tag==102){
				try {
					JSONObject jobject=new JSONObject(jObject);
					// All three arrays are fetched before any loop runs, so a missing key throws
					// before anything is added; the lists are appended to and never cleared.
					JSONArray list1=jobject.getJSONObject("data").getJSONArray("wkUnits");
					JSONArray list2=jobject.getJSONObject("data").getJSONArray("wkType");
					JSONArray list3=jobject.getJSONObject("data").getJSONArray("wkProject");
					for(int i=0;i<list1.length();i++){
						JSONObject jbject=list1.getJSONObject(i);
						wkUnits.add(jbject);
					}
					for(int i=0;i<list2.length();i++){
						JSONObject jbject=list2.getJSONObject(i);
						wkType.add(jbject);
					}
					for(int i=0;i<list3.length();i++){
						JSONObject jbject=list3.getJSONObject(i);
						wkProject.add(jbject);
					}
				} catch (Exception e) {
					 e.printStackTrace();
					 Tools.showAlert2(context, "加载选项失败，请重试");
				}
				
			}else if(tag==103){
				Tools.showAlert2(context, "发布成功");
				finish();
				
			}
			
		}
	}
	/**
	 * Each selection is an index into its option list; -1 means nothing chosen and blocks the send
	 * button.
	 */
	public int select1=-1;
	public String select2msg="";
	public int select3=-1;
	public int select4=-1;
	
		
	
	private HttpHandler httpHandler = new HttpHandler(this) {
		
		@Override
		protected void succeed(String jObject, int state) {
			super.succeed(jObject, state);
			
			System.out.println(jObject);
			// 101 is the state set in upimage, so only the image upload reply leads on to the
			// post.
			if (state == 101) {
				
				String sreurl="";
				try {
					// Returned ids are joined with commas; for example ["a","b"] becomes "a,b".
					JSONArray array=new JSONObject(jObject).getJSONArray("data");
					for(int i=0;i<array.length();i++){
						if(sreurl.equals("")){
							sreurl+=array.getString(i);
						}else{
							sreurl+=","+array.getString(i);
						}
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
					Tools.showAlert2(context, "图片上传失败，请重试");
					return;
				}
				
				UserInfo userinfo=LoginTools.readUserMsg(context);
				List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("token", userinfo.utoken));
				nameValuePairs.add(new BasicNameValuePair("wkName", titletxt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("wkIntro", contxt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("imgIds", sreurl));
				nameValuePairs.add(new BasicNameValuePair("isMer", "0"));
				nameValuePairs.add(new BasicNameValuePair("price", select2msg));
			
				try {
					// The selected indices pick the matching option objects; a missing id key
					// throws JSONException and the post is abandoned with an alert.
					nameValuePairs.add(new BasicNameValuePair("projectId", wkProject.get(select1).getString("prjId")));
					nameValuePairs.add(new BasicNameValuePair("unitId", wkUnits.get(select3).getString("utId")));
					nameValuePairs.add(new BasicNameValuePair("typeId", wkType.get(select4).getString("tyId")));
					
				} catch (JSONException e) {
					 
					e.printStackTrace();
					Tools.showAlert2(context, "选项数据有误，请重新选择");
					return;
				}
				 sendmsg(nameValuePairs, 103, false, "https://www.service.example/App/WitkeyOpt/wkPostService", 1);
					
						
			}
		}
		@Override
		protected void failed(String jObject, int state) {	
			// Every failure is passed on with state -1, whatever the state it arrived with.
			super.failed(jObject, -1);
		}
		
	};

	
	
	List<Bitmap> imagelist=new ArrayList<Bitmap>();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
		// ReleaseImagesActivity returns all remaining paths joined by ';', and the list is rebuilt
		// from those files; this runs before the resultCode check, so it happens even on a cancel
		// result.
		if(requestCode==180 ){
			String[] imagessss=data.getStringExtra("sreurl").split(";");
			
			imagelist.clear();
			for(int i=0;i<imagessss.length;i++){
				// Empty segments, such as the one an empty string splits into, are skipped.
				if(imagessss[i].length()==0){
					continue;
				}
				Bitmap bitmap=null;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(
							context.getContentResolver(), Uri.fromFile(new File(imagessss[i])));
				} catch (FileNotFoundException e1) {
					 
					e1.printStackTrace();
				} catch (IOException e1) {
					 
					e1.printStackTrace();
				}
				// A file that fails to load leaves bitmap null, and that null is still added.
				imagelist.add(bitmap);
			}
			imagetag=imagelist.size();
			refimage();
			return ;
		}
		// NONE is 0, the same value as Activity.RESULT_CANCELED, so a cancelled camera, gallery or
		// crop result stops here.
		if (resultCode == NONE)
			return;
		// The camera wrote its output to Tools.IMAGE_FILE_LOCATION (see onClick); the EXIF
		// rotation is read from that file before decoding.
		if (requestCode == PHOTOHRAPH) {
			
			File temp = new File(Tools.IMAGE_FILE_LOCATION);
			int degree=ImageTools.readPictureDegree(temp.getAbsolutePath());
			
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;//只读边,不读内容 
			// Bounds-only decode: it fills outWidth without allocating pixels, so the sample size
			// can be chosen first.
			BitmapFactory.decodeFile(temp.getAbsolutePath(), newOpts);
			int w = newOpts.outWidth;
			float hh = 750f;
			// Sample size is the width divided by 750, truncated and at least 1; for example,
			// width 3000 gives 4, and width 600 gives 0, which is raised to 1.
			int be = (int)(w / hh);
			if (be < 1)
				be = 1;
			newOpts.inSampleSize = be;
			newOpts.inJustDecodeBounds = false;
			Bitmap cbitmap=BitmapFactory.decodeFile(temp.getAbsolutePath(), newOpts);
			
			Bitmap newbitmap=ImageTools.rotaingImageView(degree, cbitmap);
			
			Bitmap bitmap=ImageTools.small(newbitmap);
			
			ImageTools.saveImage("/temp.jpg", bitmap);
			File picture=new File(Tools.IMAGE_FILE_LOCATION);
			// The crop result comes back as PHOTORESOULT.
			startPhotoZoom(Uri.fromFile(picture));

		}
		if (requestCode == PHOTOZOOM) {//相册选择返回
			// selectImage re-runs the media query on each call; a null path means the picked item
			// has no readable file path.
			if(selectImage(data)==null){
				return;
			}
			int degree=ImageTools.readPictureDegree(selectImage(data));
			
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;//只读边,不读内容 
			BitmapFactory.decodeFile(selectImage(data), newOpts);
			int w = newOpts.outWidth;
			float hh = 750f;
			int be = (int)(w / hh);
			if (be < 1)
				be = 1;
			newOpts.inSampleSize = be;
			newOpts.inJustDecodeBounds = false;
			Bitmap bitmap=BitmapFactory.decodeFile(selectImage(data), newOpts);
			// An undecodable file ends this flow without starting a crop.
			if(bitmap==null){
				return;
			}
			Bitmap newbitmap=ImageTools.rotaingImageView(degree, bitmap);
			
			bitmap=ImageTools.small(newbitmap);
			
			ImageTools.saveImage("/temp.jpg", bitmap);
			
			File picture=new File(Tools.IMAGE_FILE_LOCATION);
			
			startPhotoZoom(Uri.fromFile(picture));
		}
		if (requestCode == PHOTORESOULT) {
			
			try {

				// The crop wrote its output to IMAGE_FILE_LOCATION (EXTRA_OUTPUT in
				// startPhotoZoom), so the new photo is read from there and appended.
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
				imagelist.add(bitmap);
				
				refimage();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Incremented even when loading failed and nothing was added.
			imagetag++;
		}
	}
 
	public void upimage(){
		
		List<String> urls=new ArrayList<String>();
		for(int i=0;i<imagelist.size();i++){
			 
			Bitmap bitmap=imagelist.get(i);
			// Each bitmap is written to its own numbered file, and Tools.getimage(i) supplies the
			// path for index i that is uploaded.
			ImageTools.saveImage("/"+i+"temp.jpg", bitmap);
			 
			urls.add(Tools.getimage(i));
		}

		UploadUtil uploadUtil=new UploadUtil();
		// State 101 is what httpHandler.succeed checks to start the post.
		uploadUtil.setState(101);
		httpHandler.uploadUtil = uploadUtil;
		uploadUtil.uploadFile( urls, "https://www.service.example/App/Image/wkAddImg", context, httpHandler, "witkey" );
		
		
	}
	
	public void refimage(){
		
		for(int i=0;i<4;i++){
			
			// The slots are found by tags "200" to "203"; for example, with two images, slots 200
			// and 201 show them and 202 and 203 are hidden.
			ImageView  imagev=(ImageView) headview.findViewWithTag((200+i)+"");
			if(i<imagelist.size()){
				imagev.setVisibility(View.VISIBLE);
				imagev.setImageBitmap(imagelist.get(i));
			}
			else{
				imagev.setVisibility(View.INVISIBLE);
			}
			
		}
		
	}
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes for the camera, gallery and crop steps; NONE is compared against resultCode
	 * instead.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;
	/**
	 * Returns the file path of the picked gallery URI from the media DATA column, or null if there
	 * is no cursor, no such column, or no row.
	 */
	public String selectImage(Intent data) {
		Uri uri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		// 好像是android多媒体数据库的封装接口，具体的看Android文档
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		if (actualimagecursor == null)
			return null;
		int actual_image_column_index = actualimagecursor .getColumnIndex(MediaStore.Images.Media.DATA);
		if (actual_image_column_index < 0 || !actualimagecursor.moveToFirst())
			return null;
		String img_path = actualimagecursor .getString(actual_image_column_index);
		return img_path;
	}
	
	public void startPhotoZoom(Uri uri) {
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// The 75:41 aspect matches the 750×410 output size.
		intent.putExtra("aspectX", 75);
		intent.putExtra("aspectY", 41);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 750);
		intent.putExtra("outputY", 410);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// With return-data false, the cropped image is written to the EXTRA_OUTPUT file rather
		// than returned in the intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	public void onClick(View view) {
		// A tap on an image slot opens the viewer at that slot: imageview1 gives page 0, and
		// imageview4 gives page 3.
		if(view.getId()==R.id.imageview1||view.getId()==R.id.imageview2||view.getId()==R.id.imageview3||view.getId()==R.id.imageview4){
			int page=0;
			if(view.getId()==R.id.imageview2){
				page=1;
			}else if(view.getId()==R.id.imageview3){
				page=2;
			}else if(view.getId()==R.id.imageview4){
				page=3;
			}
			String sreurl="";
			for (int i = 0; i < imagelist.size(); i++) {
				if(i<imagelist.size()){
					 
					Bitmap bitmap=imagelist.get(i);
					
					// The viewer receives file paths, not bitmaps, so every image is saved first
					// and its path is joined with ';', the separator onActivityResult splits on
					// for request 180.
					ImageTools.saveImage("/"+i+"temp.jpg", bitmap);
	
					if( sreurl.equals("")){
						sreurl+=Tools.getimage(i);
					}else{
						sreurl+=";"+Tools.getimage(i);
					}
				
				}
				
			}
			// With no images there is nothing to show, so the viewer is not opened.
			if(imagelist.size()>0){
				Intent intent=new Intent(context,ReleaseImagesActivity.class);
				intent.putExtra("sreurl", sreurl);
				intent.putExtra("page", page);
				startActivityForResult(intent, 180);
			}
			return;
		}
		
		// Any other click, the add button, offers camera or gallery, but only while fewer than
		// four photos have been added.
		if(imagetag<=3){
			new ActionSheetDialog(context).builder().setCancelable(true)
			.setCanceledOnTouchOutside(true)
			.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE); 
							// The camera writes the full image to IMAGE_FILE_LOCATION, where the
							// PHOTOHRAPH branch reads it.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
									.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
							
							((Activity) context).startActivityForResult(intent, PHOTOHRAPH);
		}
							
					})
			.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {

							// The gallery result is resolved to a file path by selectImage in the
							// PHOTOZOOM branch.
							Intent intent = new Intent(Intent.ACTION_PICK,null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
							((Activity) context).startActivityForResult(intent, PHOTOZOOM);

						}
					}).show();
		}
		
	}

}
