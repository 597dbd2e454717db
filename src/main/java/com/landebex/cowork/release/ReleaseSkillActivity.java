/*
 * Runs the screen for publishing a skill. On start it fetches the selectable skills. The user
 * picks a skill and a rate, writes a description and attaches photos. Photos come from the camera
 * or the gallery, are shrunk and rotated, then cropped by an external crop activity and kept in
 * imagelist. The send button validates the form and uploads the photos through httpHandler. Its
 * succeed callback then posts the skill with tag 103. perMsg handles the replies for tags 102 and
 * 103, which are passed to sendmsg.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.ReleaseSkillAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.http.HttpHandler;
import com.landebex.http.UploadUtil;
import com.landebex.model.SkillInfo;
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

public class ReleaseSkillActivity extends BaseActivity implements View.OnClickListener{
	ListView actualListView;
	ReleaseSkillAdapter releaseSkillAdapter;
	View headview;
	List<String> msglist;
	TextView ccctxt;
	EditText contxt;
	RelativeLayout selectbtn;
	public SkillInfo skillInfo;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 相册选取
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Counts attached photos to decide whether the add-photo dialog may open. It is reset to
	 * imagelist's size after the image viewer returns, and raised by one after every crop result,
	 * even when that load failed.
	 */
	int imagetag=0;
	/**
	 * Index into skillInfo.priceList for the chosen rate. -1 means none is chosen; a newly picked
	 * skill resets it, and send refuses while it is -1.
	 */
	public int select1=-1;
	/**
	 * Bitmaps shown in the four header slots and uploaded in this order.
	 */
	List<Bitmap> imagelist=new ArrayList<Bitmap>();
	/**
	 * JSON array text of the skill options from the tag-102 reply. It stays null until that reply
	 * is parsed, so the skill picker cannot open before then.
	 */
	String ssss=null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_skill);
		msglist=new ArrayList<String>();
		
		skillInfo=null;
		// msglist holds this one label, the only entry handed to the adapter.
		msglist.add("时薪");
		
		NavigationBar bar=(NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("发布技能");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener(){
			public void onClick(View btn) {
				finish();
			}});
		bar.showRightbtn(0);
		bar.setRightText("发送");
		bar.setRight1OnClickListener(new MyOnClickListener(){
			// Checks run in this order: skill, description, at least one photo, rate. Only when
			// all pass does upimage start the upload.
			public void onClick(View btn) {
				if(skillInfo==null){
					Tools.showAlert2(context, "请选择技能");
				}else if(contxt.getText()==null||contxt.getText().toString().equals("")){
					Tools.showAlert2(context, "请输入内容");
				}else{
					if(imagelist.size()==0){
						Tools.showAlert2(context, "请添加图片");
					}else if(select1==-1){
						Tools.showAlert2(context, "请选择时薪");
					}else{
						upimage();
					}
					
				}
				
			}});
		
		actualListView=(ListView) findViewById(R.id.pull_refresh_list);
		releaseSkillAdapter = new ReleaseSkillAdapter(context, msglist);
		actualListView.setAdapter(releaseSkillAdapter);
	    actualListView.setOnItemClickListener(releaseSkillAdapter);
	    LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    headview = inflater.inflate(R.layout.head_release_skill_activity, null);
	    ccctxt=(TextView) headview.findViewById(R.id.ccctxt);
	    
	    selectbtn=(RelativeLayout) headview.findViewById(R.id.selectbtn);
	    selectbtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(ssss==null){
					Tools.showAlert2(context, "数据正在加载");
				}else{
					Intent intent=new Intent(context,ReleaseSkillListActivity.class);
					intent.putExtra("skilllist", ssss);
					// The reply to request 100 is read in onActivityResult from the "skillInfo"
					// extra.
					startActivityForResult(intent, 100);
				}
				
			}});
	    
	    contxt=(EditText) headview.findViewById(R.id.contxt);
	    contxt.setHint("简单描述一下技能");
	    
	    
	    RelativeLayout  selectImageBtn=(RelativeLayout) headview.findViewById(R.id.selectImageBtn);
	    // The activity handles clicks for the add button and all four thumbnails; onClick tells
	    // them apart by view id.
	    selectImageBtn.setOnClickListener(this);
	    ImageView imageview1=(ImageView) headview.findViewById(R.id.imageview1);
	    ImageView imageview2=(ImageView) headview.findViewById(R.id.imageview2);
	    ImageView imageview3=(ImageView) headview.findViewById(R.id.imageview3);
	    ImageView imageview4=(ImageView) headview.findViewById(R.id.imageview4);
	    imageview1.setOnClickListener(this);
	    imageview2.setOnClickListener(this);
	    imageview3.setOnClickListener(this);
	    imageview4.setOnClickListener(this);
	    // Runs while imagelist is still empty, so all four thumbnail slots start hidden.
	    refimage();
	    actualListView.addHeaderView(headview);
	    actualListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
            @Override  
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {  
                // With a row selected, the list takes focus only if no child wants it, so the
                // header's EditText can keep focus; with nothing selected, the list takes focus
                // first.
                actualListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS); 
                System.out.println("123123");
            }  
    
            @Override  
            public void onNothingSelected(AdapterView<?> arg0) {  
                actualListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);  
            }  
        }); 
	    EditText txt1=(EditText) headview.findViewById(R.id.contxt);
	    // While a finger is down on the description field, the parents are told not to intercept,
	    // so the field can scroll its own text inside the ListView. ACTION_UP releases this, and
	    // returning false lets the EditText still handle the touch.
	    txt1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
	    
	    // Called last, after every header view exists.
	    loadmsg();
	   
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.release_skill, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();


		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Sends the saved user token and sid "android" with tag 102; the option list arrives in
	 * perMsg.
	 */
	public void loadmsg(){
		UserInfo userInfo=LoginTools.readUserMsg(this);
		List<NameValuePair> params2 = new ArrayList<NameValuePair>();
		params2.add(new BasicNameValuePair("token",userInfo.utoken));
		params2.add(new BasicNameValuePair("sid","android"));
		sendmsg(params2,102,true,"https://www.appservice.example/App/MemberWitkey/getSkillAttr310",0);
	}
	/**
	 * Only replies with state 1 are handled. Tag 102 stores data.list as text in ssss, and a parse
	 * failure shows a retry alert. Tag 103 confirms the post and closes the screen.
	 */
	public void perMsg(int tag, String jObject, int state) {
		
		if(state==1){
			if(tag==102){
				try {
					JSONObject jobj=new JSONObject(jObject);
					JSONObject obj=jobj.getJSONObject("data");
					JSONArray array=obj.getJSONArray("list");
					ssss=array.toString();
	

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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the result has no data or no skillInfo, the previous choice stays. A new skill clears
		// the rate choice and refreshes the adapter, so the rate row follows the new skill.
		if (requestCode == 100) {
			if (data == null) 
				return;
			skillInfo=(SkillInfo) data.getSerializableExtra("skillInfo");
			if(skillInfo==null)
				return;
			String str = skillInfo.skill_name;
			ccctxt.setText(str);
			ccctxt.setVisibility(View.VISIBLE);
			select1=-1;
			releaseSkillAdapter.notifyDataSetChanged();
			return;
		}if (requestCode == 180) {
			
			// The image viewer returns the kept photos as paths joined by ";", and imagelist is
			// rebuilt from them. Empty segments are skipped, so "a;;b" yields two entries; a path
			// that fails to load adds a null.
			String sreurl=data.getStringExtra("sreurl");
			String[] imagessss=sreurl.split(";");
			imagelist.clear();
			for (int i = 0; i < imagessss.length; i++) {
				if(imagessss[i].length()!=0){
					Bitmap bitmap = null;
					try {
						bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), 
				                Uri.fromFile(new File(imagessss[i])));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					imagelist.add(bitmap);
					
				}
			}
			// Syncing the count to the list means removing photos in the viewer lets the add
			// dialog open again.
			imagetag=imagelist.size();
			refimage();
			return;
		}
		
		// 0 is RESULT_CANCELED, so a cancelled camera, gallery or crop result stops here.
		if (resultCode == 0) {
			return;
		}
		if (requestCode == PHOTOHRAPH) {
			File f=new File(Tools.IMAGE_FILE_LOCATION);
            // The camera wrote its photo to IMAGE_FILE_LOCATION; its rotation is read before
            // decoding.
            int degree=ImageTools.readPictureDegree(f.getAbsolutePath());
			BitmapFactory.Options opts=new BitmapFactory.Options();
            // A bounds-only decode reads the size without loading pixels, to pick a sample size
            // aiming at about 750 px width.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
            float scal= (float)opts.outWidth/750f;
            if(scal<1)
            	scal=1;
            // The sample size is truncated, then rounded down to even. Width 3000 gives 4.0 and 4;
            // width 2250 gives 3 and then 2; width 500 gives 1 and then 0, which the decoder
            // treats like 1.
            int ss=(int)scal;
            ss=ss-ss%2;
            opts.inPurgeable = true;
            opts.inSampleSize = ss;
            opts.inJustDecodeBounds = false;
            opts.inInputShareable=true;
            Bitmap cbitmap=BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
            Bitmap newbitmap=ImageTools.rotaingImageView(degree, cbitmap);
            Bitmap bitmap=ImageTools.small(newbitmap);
			// The rotated, shrunk bitmap is saved, and the crop is started on the file at
			// IMAGE_FILE_LOCATION.
			ImageTools.saveImage("/temp.jpg",bitmap);
			File picture = new File(Tools.IMAGE_FILE_LOCATION);
			startPhotoZoom(Uri.fromFile(picture));
		}
		if (requestCode == PHOTOZOOM) {
			// The picked image's file path comes from selectImage; it is re-queried for each use
			// below. The sample size here is truncated but not made even, so width 2250 gives 3.
			if(selectImage(data)==null)
				return;
			int degree=ImageTools.readPictureDegree(selectImage(data));
			BitmapFactory.Options opts=new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(selectImage(data), opts);
            float scal= (float)opts.outWidth/750f;
            if(scal<1)
            	scal=1;
            opts.inSampleSize = (int) scal;
            opts.inJustDecodeBounds = false;
            Bitmap bitmap=BitmapFactory.decodeFile(selectImage(data), opts);
			if (bitmap == null) {
				return;
			}
			Bitmap newbitmap=ImageTools.rotaingImageView(degree, bitmap);
			bitmap=ImageTools.small(newbitmap);
			ImageTools.saveImage("/temp.jpg",bitmap);
			File picture = new File(Tools.IMAGE_FILE_LOCATION);
			startPhotoZoom(Uri.fromFile(picture));
		}
		// The crop wrote its output to IMAGE_FILE_LOCATION through EXTRA_OUTPUT. That file is
		// loaded and appended, and the thumbnails are redrawn.
		if (requestCode == PHOTORESOULT) {
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(ReleaseSkillActivity.this.getContentResolver(), 
		                Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
				imagelist.add(bitmap);
				refimage();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Outside the try, so the count rises even when loading fails.
			imagetag++;
		}
		
	}
	/**
	 * Writes each bitmap to "/<i>temp.jpg" and collects Tools.getimage(i) paths in the same order.
	 * State 101 marks the upload so httpHandler's succeed continues with the post.
	 */
	public void upimage(){
		List<String> urls = new ArrayList<String>();
		for(int i=0;i<imagelist.size();i++){
			Bitmap bitmap=imagelist.get(i);
			ImageTools.saveImage("/"+i+"temp.jpg",bitmap);
			urls.add(Tools.getimage(i));
		}
		UploadUtil uploadUtil = new UploadUtil();
		uploadUtil.setState(101);
		httpHandler.uploadUtil=uploadUtil;
		uploadUtil.uploadFile(urls,
				"https://www.appservice.example/App/Image/wkAddImg", context,httpHandler,"witkey");
	}
	/**
	 * The slots are found by the string tags "200" to "203" in the header. Each is hidden, then
	 * the first imagelist.size() are shown with their bitmaps; with two photos, tags 200 and 201
	 * are visible.
	 */
	public void refimage(){
		for(int i=0;i<4;i++){
			int tag=200+i;
			ImageView imagev=(ImageView) headview.findViewWithTag(new StringBuilder(String.valueOf(tag)).toString());
			imagev.setVisibility(View.GONE);
			if(i<imagelist.size()){
				imagev.setVisibility(View.VISIBLE);
				imagev.setImageBitmap(imagelist.get(i));
			}
		}
	}
	/**
	 * For state 101, the upload reply's data array of image ids is joined with commas, so
	 * ["7","9"] becomes "7,9". It is then sent with the skill name, description, price at select1,
	 * skill id and Tools coordinates as tag 103.
	 */
	private HttpHandler httpHandler = new HttpHandler(this) {
		@Override
		protected void succeed(String jObject, int state) {
			super.succeed(jObject, state);
			System.out.println(jObject);
			if (state == 101) {
				String str="";
				try {
					JSONObject jobj = new JSONObject(jObject);
					JSONArray data = jobj.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						if(str.equals("")){
							str+=data.getString(i);
						}else{
							str+=","+data.getString(i);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Tools.showAlert2(context, "图片上传失败，请重试");
					return;
				}
				UserInfo userInfo=LoginTools.readUserMsg(context);
				List<NameValuePair> params2 = new ArrayList<NameValuePair>();
				params2.add(new BasicNameValuePair("token",userInfo.utoken));
				params2.add(new BasicNameValuePair("wkName",skillInfo.skill_name));
				params2.add(new BasicNameValuePair("wkIntro",contxt.getText().toString()));
				params2.add(new BasicNameValuePair("price",skillInfo.priceList.get(select1)));
				params2.add(new BasicNameValuePair("skId",skillInfo.id));
				params2.add(new BasicNameValuePair("imgIds",str));
				params2.add(new BasicNameValuePair("longitude",Tools.lon+""));
				params2.add(new BasicNameValuePair("latitude",Tools.lat+""));
				
				sendmsg(params2,103,false,"https://www.appservice.example/App/WitkeyOpt/wkPostSkill310",1);
				return;
			}

		}

		@Override
		protected void failed(String jObject, int state) {
			// Failures are passed on with state -1 instead of the original state.
			super.failed(jObject, -1);
		}
	};
	/**
	 * Looks up the DATA column for the picked image's uri. It returns null if the cursor is null,
	 * the column is absent or there is no row.
	 */
	public String selectImage(Intent data) {
		// 获得图片的uri
		Uri uri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };

		@SuppressWarnings("deprecation")
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		if (actualimagecursor == null)
			return null;
		int actual_image_column_index = actualimagecursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		if (actual_image_column_index < 0 || !actualimagecursor.moveToFirst())
			return null;
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		return img_path;
	}
	/**
	 * Asks a crop activity for a 1:1, 750x750 JPEG. With return-data false, the result is written
	 * to IMAGE_FILE_LOCATION and arrives as PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 750);
		intent.putExtra("outputY", 750);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
		startActivityForResult(intent, PHOTORESOULT);
	}
	@Override
	public void onClick(View view) {
		 if(view.getId()==R.id.imageview1||view.getId()==R.id.imageview2||view.getId()==R.id.imageview3||view.getId()==R.id.imageview4){
			 // The thumbnail index, 0 to 3, becomes the viewer's start page. Every bitmap is
			 // written to its temp file and the paths are joined with ";", the format that request
			 // 180 splits.
			 int page=0;
			 if(view.getId()==R.id.imageview2){
				 page=1;
			 }else if(view.getId()==R.id.imageview3){
				 page=2;
			 }else if(view.getId()==R.id.imageview4){
				 page=3;
			 }
			 String sreurl="";
				for(int i=0;i<imagelist.size();i++){
					if(i<imagelist.size()){
						Bitmap bitmap=imagelist.get(i);
						ImageTools.saveImage("/"+i+"temp.jpg",bitmap);
						if(sreurl.equals("")){
							sreurl=Tools.getimage(i);
						}else{
							sreurl+=";"+Tools.getimage(i);
						}
					}
				}
				if(imagelist.size()>0){
					Intent intent=new Intent(context,ReleaseImagesActivity.class);
					intent.putExtra("sreurl", sreurl);
					intent.putExtra("page", page);
					startActivityForResult(intent, 180);
				}
			 
			 return;
		 }
		// The add-photo dialog opens only while imagetag is 3 or less. The camera option writes to
		// IMAGE_FILE_LOCATION under PHOTOHRAPH; the album option picks from external images under
		// PHOTOZOOM.
		if (this.imagetag <= 3) {
			new ActionSheetDialog(context).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								public void onClick(int which) {
									// 拍照
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
									((Activity) context).startActivityForResult(intent, PHOTOHRAPH);

								}
							}).addSheetItem("相册",
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								public void onClick(int which) {
									Intent intent = new Intent(
											Intent.ACTION_PICK, null);
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											IMAGE_UNSPECIFIED);
									((Activity) context).startActivityForResult(
											intent, PHOTOZOOM);
								}
							}).show();
		}
		
	}
}
