/*
 * Lets the user compose and publish an activity post made of a title, body text, up to four images
 * and three choices: a date, a place and a head count. At start it fetches the place and
 * head-count option lists (tag 102) into wkProject and wkLimited. Each image comes from the camera
 * or the gallery and is then downsampled, rotated, shrunk and cropped to 750x410 before it is
 * added to imagelist. Tapping a thumbnail opens ReleaseImagesActivity with the image paths, and
 * the paths it returns rebuild imagelist. Send validates the form, uploads the images (state 101),
 * then posts the activity with the returned image ids (tag 103).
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

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.ReleaseActivityAdapter;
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

public class ReleaseActivityActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Labels for the three rows the adapter shows below the header, in date, place and head-count
	 * order.
	 */
	List<String> msglist;
	ReleaseActivityAdapter releaseActivityAdapter;
	ListView actualListView;
	View headview;
	EditText titletxt, contxt;
	/**
	 * Option objects from the tag 102 response; select2 indexes this list when posting, to read
	 * "prjId".
	 */
	public List<JSONObject> wkProject;
	/**
	 * Head-count options from the same response; select3 indexes this list to read "num".
	 */
	public List<JSONObject> wkLimited;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_activity);
		wkProject = new ArrayList<JSONObject>();
		wkLimited = new ArrayList<JSONObject>();
		msglist = new ArrayList<String>();

		msglist.add("活动时间");
		msglist.add("活动地点");
		msglist.add("活动人数");

		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("发布活动");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {

			@Override
			public void onClick(View btn) {
				ReleaseActivityActivity.this.finish();
			}

		});
		bar.showRightbtn(0);
		bar.setRightText("发送");
		bar.setRight1OnClickListener(new MyOnClickListener() {

			@Override
			public void onClick(View btn) {
				// Checks run in a fixed order (title, content, at least one image, date, place,
				// count) and stop at the first failure, so upimage only starts when every field is
				// filled.
				if (titletxt.getText() == null
						|| titletxt.getText().toString().equals("")) {
					Tools.showAlert2(context, "请输入标题");
				} else if (contxt.getText() == null
						|| contxt.getText().toString().equals("")) {
					Tools.showAlert2(context, "请输入内容");
				} else {
					if(imagelist.size()==0){
						Tools.showAlert2(context, "请添加图片");
					}else if(select1time.equals("")){
						Tools.showAlert2(context, "请选择日期");
						
					}else if(select2==-1){
						Tools.showAlert2(context, "请选择地点");
					}else if(select3==-1){
						Tools.showAlert2(context, "请选择人数");
					}else{
						upimage();
					}
					
					
				}
			}

		});

		actualListView = (ListView) findViewById(R.id.pull_refresh_list);
		// The adapter is also the item click listener, so row taps are handled inside it.
		releaseActivityAdapter = new ReleaseActivityAdapter(context, msglist);
		actualListView.setAdapter(releaseActivityAdapter);
		actualListView
				.setOnItemClickListener(releaseActivityAdapter);
		LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header holds the title and content fields, the add-image button and four thumbnail
		// slots, and it sits above the rows once addHeaderView runs.
		headview = inflater2.inflate(R.layout.head_release_activity, null);
		titletxt = ((EditText) headview.findViewById(R.id.titletxt));
		contxt = ((EditText) headview.findViewById(R.id.contxt));
		RelativeLayout selectImageBtn = (RelativeLayout) headview
				.findViewById(R.id.selectImageBtn);
		selectImageBtn.setOnClickListener(this);

		ImageView imageview1 = (ImageView) headview
				.findViewById(R.id.imageview1);
		ImageView imageview2 = (ImageView) headview
				.findViewById(R.id.imageview2);
		ImageView imageview3 = (ImageView) headview
				.findViewById(R.id.imageview3);
		ImageView imageview4 = (ImageView) headview
				.findViewById(R.id.imageview4);
		imageview1.setOnClickListener(this);
		imageview2.setOnClickListener(this);
		imageview3.setOnClickListener(this);
		imageview4.setOnClickListener(this);
		// imagelist is still empty here, so this hides all four thumbnail slots until an image is
		// added.
		refimage();

		actualListView.addHeaderView(headview);
		actualListView
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// While a row is selected, header children such as the EditTexts may take
						// focus ahead of the list; with nothing selected, the list takes focus
						// first.
						actualListView
								.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
						
						System.out.println("123123");
						

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						actualListView
								.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

					}
				});
		final EditText txt1 = (EditText) headview.findViewById(R.id.contxt);
		txt1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// let the text field scroll inside the list while touched
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Interception is only re-allowed on ACTION_UP; returning false leaves the touch
				// to the EditText's own handling.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		// Called last, so the option lists already exist when the response arrives in perMsg.
		loadmsg();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.release_activity, menu);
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
	 * Counts the images added, and the add sheet opens only while it is at most 3, which caps the
	 * post at four images; it is reset to imagelist.size() when the viewer returns.
	 */
	int imagetag = 0;

	@Override
	public void onClick(View view) {

		// Thumbnail tap: every bitmap is re-saved to its indexed temp file and the matching
		// Tools.getimage paths are joined with ";" (two images give "p0;p1"). The tapped slot
		// picks the start page, so imageview3 gives 2.
		if (view.getId() == R.id.imageview1 || view.getId() == R.id.imageview2
				|| view.getId() == R.id.imageview3
				|| view.getId() == R.id.imageview4) {
			int page = 0;
			if (view.getId() == R.id.imageview2) {
				page = 1;
			} else if (view.getId() == R.id.imageview3) {
				page = 2;
			} else if (view.getId() == R.id.imageview4) {
				page = 3;
			}
			String sreurl = "";
			for (int i = 0; i < imagelist.size(); i++) {
				if (i < imagelist.size()) {
					Bitmap bitmap = imagelist.get(i);
					ImageTools.saveImage("/" + i + "temp.jpg", bitmap);
					if (sreurl.equals("")) {
						sreurl = Tools.getimage(i);
					} else {
						sreurl += ";" + Tools.getimage(i);
					}
				}
			}
			// The viewer opens only if there is at least one image; a tap with nothing to show
			// does nothing.
			if (imagelist.size() > 0) {

				Intent intent = new Intent(context,
						ReleaseImagesActivity.class);
				intent.putExtra("sreurl", sreurl);
				intent.putExtra("page", page);
				startActivityForResult(intent, 180);
			}
			return;
		}
		// Reached only from selectImageBtn, since all four thumbnail ids returned above.
		if (imagetag <= 3) {
			new ActionSheetDialog(context)
					.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// The camera writes the full-size photo to
									// Tools.IMAGE_FILE_LOCATION and reports back under PHOTOHRAPH.
									Intent cameraIntent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// 指定调用相机拍照后照片的储存路径
									cameraIntent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													Tools.IMAGE_FILE_LOCATION)));
									((Activity) context).startActivityForResult(
											cameraIntent,PHOTOHRAPH);
								}
							})
					.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Gallery pick; the returned content URI is turned into a file
									// path by selectImage.
									Intent intent = new Intent(
											Intent.ACTION_PICK, null);
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											IMAGE_UNSPECIFIED);
									((Activity) context).startActivityForResult(intent,
											PHOTOZOOM);
								}
							}).show();

		}

	}

	public static final int NONE = 0;
	/**
	 * Request codes: PHOTOHRAPH for the camera, PHOTOZOOM for the gallery and PHOTORESOULT for the
	 * crop step; 180 is the image viewer.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Bitmaps in display order: index i fills the thumbnail tagged 200+i and is saved as the temp
	 * file for i.
	 */
	List<Bitmap> imagelist = new ArrayList<Bitmap>();

	/**
	 * Empty date and -1 indexes mean nothing chosen; this class only reads these values, in the
	 * send check and when building the post.
	 */
	public String select1time = "";
	public int select2 = -1;
	public int select3 = -1;

	public void loadmsg() {
		LoginTools.readUserMsg(this);
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		// No parameters are sent; tag 102 routes the reply to perMsg.
		sendmsg(list, 102, true,
				"https://app.sharedoffice.example/App/Activity/activityChoiceInfo", 0);
	}

	@Override
	public void perMsg(int tag, String msg, int state) {
		// Only state 1 replies are handled: tag 102 loads the option lists, and tag 103 confirms
		// the post and closes the screen.
		if (state == 1) {
			if (tag == 102) {
				try {
					// Expects arrays at data.wkProject and data.wkLimited. They are appended
					// without clearing, and any parse error shows a retry alert.
					JSONObject jsonObject = new JSONObject(msg);
					JSONArray wkPro = jsonObject.getJSONObject("data")
							.getJSONArray("wkProject");
					JSONArray wkLim = jsonObject.getJSONObject("data")
							.getJSONArray("wkLimited");

					for (int i = 0; i < wkPro.length(); i++) {
						JSONObject jbject = wkPro.getJSONObject(i);
						wkProject.add(jbject);
					}
					for (int i = 0; i < wkLim.length(); i++) {
						JSONObject jbject = wkLim.getJSONObject(i);
						wkLimited.add(jbject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Tools.showAlert2(context, "加载选项失败，请重试");
				}
			} else if (tag == 103) {
				Tools.showAlert2(context, "发布成功");
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==180){
			// Viewer result: imagelist is rebuilt from the surviving paths, and empty segments are
			// skipped because joining no paths gives "", which splits into one empty string. A
			// file that fails to decode adds a null bitmap.
			String images[]=data.getStringExtra("sreurl").split(";");	
			imagelist.clear();
			for(int i=0;i<images.length;i++){
				
					if(images[i].length()==0){
						
					}else{
						Bitmap bitmap = null;
						try {
							bitmap = MediaStore.Images.Media.getBitmap(this.context.getContentResolver(),Uri.fromFile(new File(images[i])));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}				
						imagelist.add(bitmap);
					}


				

			}
			// Keeps the four-image limit correct after deletions in the viewer.
			imagetag=imagelist.size();
			refimage();
		}
		else{
			// resultCode 0 is RESULT_CANCELED, so a cancelled camera, gallery or crop step changes
			// nothing.
			if (resultCode != 0) {

				if (requestCode == PHOTOHRAPH) {
					File picture = new File(Tools.IMAGE_FILE_LOCATION);
					int degree=ImageTools.readPictureDegree(picture.getAbsolutePath());
					android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
					// 这里是整个方法的关键，inJustDecodeBounds设为true时将不为图片分配内存。
					opts.inJustDecodeBounds = true;
					// The bounds-only decode yields outWidth, and the sample factor is width/750
					// truncated and kept at least 1. For example, 3000 px gives 4, and 1200 px
					// gives 1.6, which becomes 1.
					BitmapFactory.decodeFile(
							picture.getAbsolutePath(), opts);
					// 缩放的比例
					float scal = (float) opts.outWidth / 750;
					if (scal < 1.0f) {
						scal = 1.0f;
					}
					// 通过inSampleSize进行缩放，其值表明缩放的倍数
					opts.inSampleSize = (int) scal;
					opts.inJustDecodeBounds = false;
					Bitmap bitmap2 = BitmapFactory.decodeFile(
							picture.getAbsolutePath(), opts);
					//转换为正常
					Bitmap copybitmap = ImageTools.rotaingImageView(degree,bitmap2);
					Bitmap	smallbitmap=	ImageTools.small(copybitmap);
			
					ImageTools
							.saveImage("/temp.jpg",  smallbitmap);
					picture = new File(Tools.IMAGE_FILE_LOCATION);
				
					
					
					startPhotoZoom(Uri.fromFile(picture));
				}
				if (requestCode == PHOTOZOOM) {
					// A null path means the URI had no readable file path, so nothing is added.
					if (selectImage(data) == null) {
						return;
					}
					
					int degree=ImageTools.readPictureDegree(selectImage(data));
					android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
					// 这里是整个方法的关键，inJustDecodeBounds设为true时将不为图片分配内存。
					opts.inJustDecodeBounds = true;
					
					BitmapFactory.decodeFile(selectImage(data), opts);
					float scal = (float) opts.outWidth / 750;
					if (scal < 1.0f) {
						scal = 1.0f;
					}
					// 通过inSampleSize进行缩放，其值表明缩放的倍数
					opts.inSampleSize = (int) scal;
					opts.inJustDecodeBounds = false;
					Bitmap bitmap = BitmapFactory
							.decodeFile(selectImage(data), opts);
				
					
					
					// Stops here if the picked file could not be decoded.
					if (bitmap == null) {
						return;
					}
					Bitmap copybitmap = ImageTools.rotaingImageView(degree,bitmap);
					Bitmap	smallbitmap=	ImageTools.small(copybitmap);
					ImageTools
							.saveImage("/temp.jpg", smallbitmap);
					File picture = new File(Tools.IMAGE_FILE_LOCATION);
					startPhotoZoom(Uri.fromFile(picture));
				}
				if (requestCode == PHOTORESOULT) {
					try {
						// The crop step wrote its output to IMAGE_FILE_LOCATION, so it is read
						// back from that file, appended and shown.
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(this
								.getContentResolver(), Uri.fromFile(new File(
								Tools.IMAGE_FILE_LOCATION)));
						imagelist.add(bitmap);
				refimage();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					imagetag++;
				}
			}
		}
		
		
	}

	/**
	 * Saves each bitmap to its indexed temp file, collects the paths and uploads them all in one
	 * call. The handler is given the uploader first, so the reply arrives in succeed with state
	 * 101.
	 */
	public void upimage() {
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < imagelist.size(); i++) {

			Bitmap bitmap = imagelist.get(i);
			ImageTools.saveImage("/" + i + "temp.jpg", bitmap);
			urls.add(Tools.getimage(i));

		}

		UploadUtil uploadUtil = new UploadUtil();
		uploadUtil.setState(101);
		httpHandler.uploadUtil = uploadUtil;
		uploadUtil.uploadFile(urls,
				"https://app.sharedoffice.example/App/Image/wkAddImg",context,httpHandler,"activity");

	}

	/**
	 * Receives the image-upload reply and, on success, sends the activity post itself.
	 */
	private HttpHandler httpHandler = new HttpHandler(this) {
		@Override
		protected void succeed(String jObject, int state) {
			super.succeed(jObject, state);
			System.out.println(jObject);
			// Joins the returned ids with commas, so ["7","9"] becomes "7,9"; a bad reply aborts
			// with an alert.
			if (state == 101) {
			
				
				
				
				String ids = "";
				try {
					JSONObject jsonObject = new JSONObject(jObject);
					JSONArray array = jsonObject.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						if (ids.equals("")) {
							ids+=array.getString(i);
						} else {
							ids+=","+array.getString(i);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Tools.showAlert2(context, "图片上传失败，请重试");
					return;
				}
				UserInfo userInfo = LoginTools.readUserMsg(context);
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("token", userInfo.utoken));
				list.add(new BasicNameValuePair("actTitle", titletxt.getText()
						.toString()));
				list.add(new BasicNameValuePair("actContent", contxt.getText()
						.toString()));
				list.add(new BasicNameValuePair("actImg",ids));
				JSONObject jbject;
				try {
					// The selections are list indexes, so select2 gives the project's "prjId" and
					// select3 gives the limit's "num".
					jbject = wkProject.get(select2);
				
					list.add(new BasicNameValuePair("actProjectId", jbject
							.getString("prjId")));
					jbject = wkLimited.get(select3);
					list.add(new BasicNameValuePair("actLimit", jbject
							.getString("num")));
					
				} catch (JSONException e) {
					e.printStackTrace();
					Tools.showAlert2(context, "选项数据有误，请重新选择");
					return;
				}

				list.add(new BasicNameValuePair("actStartDate", select1time));
	
				// Tag 103 brings the reply back to perMsg, which announces success and finishes.
				sendmsg(
						list,
						103,
						false,
						"https://app.sharedoffice.example/App/MemberActivity/addActivity",
						1);
			}
		}

		@Override
		protected void failed(String jObject, int state) {
			// Every failure is passed up with state -1, whatever the original state was.
			super.failed(jObject, -1);
		}

	};

	public void refimage() {
	
		// Slots are found by the string tags "200" to "203". Slot i shows image i, and the others
		// go INVISIBLE, so they keep their layout space.
		for (int i = 0; i < 4; i++) {
			int tag = 200 + i;
			ImageView imagev = (ImageView) headview.findViewWithTag(tag + ""); //根据tag取得控件
			if (i < imagelist.size()) {
				imagev.setVisibility(View.VISIBLE);
				imagev.setImageBitmap(imagelist.get(i));

			} else {
				imagev.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Resolves a gallery content URI to a file path through the DATA column. It returns null when
	 * the query fails, the column is missing or there is no row.
	 */
	public String selectImage(Intent data) {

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

	public void startPhotoZoom(Uri uri) {

		// Crop request with a 75:41 aspect ratio and 750x410 JPEG output written to
		// IMAGE_FILE_LOCATION instead of being returned in the intent; it comes back as
		// PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX,aspectY 是宽高的比例
		intent.putExtra("aspectX", 750 / 10);
		intent.putExtra("aspectY", 410 / 10);
		// 设置是否可缩放
		intent.putExtra("scale", true);
		// outputX,outputY 是剪切图片的宽高
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputX", 750);
		intent.putExtra("outputY", 410);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
		startActivityForResult(intent, PHOTORESOULT);

	}

}
