/*
 * Screen for publishing a merchant resource: a list whose header holds title and description
 * fields and four image slots, with three rows labelled resource type, cooperation way and meeting
 * place. On start loadmsg requests the option lists with tag 102, and perMsg stores them in
 * wkType, cooperateWay and wkProject. Tapping send validates the form and calls upimage, which
 * writes every bitmap to a file and uploads the files with state 101. httpHandler then joins the
 * returned image ids and posts the resource with tag 103, after which perMsg closes the screen.
 * Images come from the camera or gallery, are downscaled, rotated and cropped, then appended to
 * imagelist, which refimage mirrors into the slots.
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
import com.landebex.adapter.ReleaseResAdapter;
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

/**
 * 发布 商家资源信息
 * */
public class ReleaseResActivity extends BaseActivity implements View.OnClickListener {
	ListView actualListView;
	View headview;
	ReleaseResAdapter releaseResAdapter;
	List<String> msglist;
	EditText titletxt;
	EditText contxt;
	/**
	 * Count of images the user holds. onClick offers a new camera or gallery pick only while it is
	 * 3 or less, so at most four images are added that way. It is set to the list size when the
	 * image viewer returns and incremented after each crop.
	 */
	int imagetag = 0;
	
	/**
	 * Option objects from the wkUserOptions reply, kept in server order. The index held in select1
	 * to select3 picks the entry whose tyId, cwId or prjId is posted.
	 */
	public List<JSONObject> cooperateWay = new ArrayList<JSONObject>();
	public List<JSONObject> wkType = new ArrayList<JSONObject>();
	public List<JSONObject> wkProject = new ArrayList<JSONObject>();
	/** 发布需求所需数据 */
	// 标题 空现在输入框获取
	// 描述 空现在输入框获取
	// 资源类型int 空下拉菜单获取
	// 合作方式 空下拉菜单获取
	// 约谈地点 空下拉菜单获取
	// 产品介绍 空已真实,传入图片id so a 需先上传图片数组，并获取图片id数组 b 传入 ids数组
	public int select1 = -1;
	/**
	 * -1 means no choice yet and blocks sending. At post time select1 indexes wkType, select2
	 * cooperateWay and select3 wkProject, so each must stay within its list's size.
	 */
	public int select2 = -1;
	public int select3 = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_res);
		msglist = new ArrayList<String>();
		msglist.add("资源类型");
		msglist.add("合作方式");
		msglist.add("约谈地点");
		NavigationBar nb = (NavigationBar) this.findViewById(R.id.navigationbar);
		nb.setTitle("发布资源");
		nb.showLeftBtn(true);
		nb.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				ReleaseResActivity.this.finish();
			}
		});
		nb.showRightbtn(0);
		nb.setRightText("发送");
		// Checks run in order and stop at the first missing item, so only one alert shows. Only a
		// fully filled form starts the image upload, and that upload in turn triggers the final
		// post.
		nb.setRight1OnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				if (titletxt.getText() == null || titletxt.getText().toString().equals("")) {
					Tools.showAlert2(context, "请输入标题");
				} else if (contxt.getText() == null || contxt.getText().toString().equals("")) {
					Tools.showAlert2(context, "请输入内容");
				} else if (imagelist.size() == 0) {
					Tools.showAlert2(context, "请添加图片");
				} else if (select1 == -1) {
					Tools.showAlert2(context, "请选择资源类型");
				} else if (select2 == -1) {
					Tools.showAlert2(context, "请选择合作方式");
				} else if (select3 == -1) {
					Tools.showAlert2(context, "请选择约谈地点");
				} else {
					upimage();
				}
			}
		});

		actualListView = (ListView) this.findViewById(R.id.pull_refresh_list);
		releaseResAdapter = new ReleaseResAdapter(context, msglist);
		actualListView.setAdapter(releaseResAdapter);
		// The adapter is also the row click listener. Positions passed to it count the header
		// added below, which sits above the three option rows.
		actualListView.setOnItemClickListener(releaseResAdapter);
		// 取得最外面的这个布局
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headview = inflater.inflate(R.layout.head_release_activity, null);
		titletxt = (EditText) headview.findViewById(R.id.titletxt);
		contxt = (EditText) headview.findViewById(R.id.contxt);
		contxt.setHint("简单描述一下资源内容");
		RelativeLayout rl = (RelativeLayout) headview.findViewById(R.id.selectImageBtn);
		rl.setOnClickListener(this);
		ImageView imageview1 = (ImageView) headview.findViewById(R.id.imageview1);
		ImageView imageview2 = (ImageView) headview.findViewById(R.id.imageview2);
		ImageView imageview3 = (ImageView) headview.findViewById(R.id.imageview3);
		ImageView imageview4 = (ImageView) headview.findViewById(R.id.imageview4);
		imageview1.setOnClickListener(this);
		imageview2.setOnClickListener(this);
		imageview3.setOnClickListener(this);
		imageview4.setOnClickListener(this);

		// Hides all four slots at first, since imagelist is still empty. refimage looks the slots
		// up in headview, so it can only run after the header is inflated.
		refimage();

		actualListView.addHeaderView(headview);

		// While a row is selected the list lets its children take focus first. With nothing
		// selected it takes focus itself before them.
		actualListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				actualListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				System.out.println("123123");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				actualListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			}

		});
		EditText txt = (EditText) headview.findViewById(R.id.contxt);
		// 让内容输入框自己滚动，不被列表拦截触摸事件
		txt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Keeps the list from taking over the drag while the finger is down, so a long
				// description scrolls inside its own field. The flag is cleared on ACTION_UP, and
				// returning false lets the EditText still handle the touch.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}

		});
		// Fills the option lists asynchronously. The select values index into those lists, so they
		// only mean something after this reply has arrived.
		loadmsg();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.release_res, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks for the option lists with the stored login token and isMer set to 1. Tag 102 lets
	 * perMsg tell this reply apart from the publish reply, which uses 103.
	 */
	public void loadmsg() {
		UserInfo uif = LoginTools.readUserMsg(this);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", uif.utoken));
		list.add(new BasicNameValuePair("isMer", "1"));
		sendmsg(list, 102, true, "https://www.appserver.example/App/WitkeyOpt/wkUserOptions", 0);
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		// Only replies with state 1 are handled. Tag 102 appends the three arrays under data to
		// the option lists without clearing them first; a parse failure shows a retry alert and
		// may leave the earlier arrays already filled. Tag 103 is the publish reply, which ends
		// the screen.
		if (state == 1) {
			if (tag == 102) {
				try {
					JSONObject jo1 = new JSONObject(jObject);
					JSONArray jarray1 = jo1.getJSONObject("data").getJSONArray("cooperateWay");
					JSONArray jarray2 = jo1.getJSONObject("data").getJSONArray("wkType");
					JSONArray jarray3 = jo1.getJSONObject("data").getJSONArray("wkProject");
					for(int i=0;i<jarray1.length();i++){
						JSONObject jbject = jarray1.getJSONObject(i);
						cooperateWay.add(jbject);
					}
					for(int i=0;i<jarray2.length();i++){
						JSONObject jbject = jarray2.getJSONObject(i);
						wkType.add(jbject);
					}
					for(int i=0;i<jarray3.length();i++){
						JSONObject jbject = jarray3.getJSONObject(i);
						wkProject.add(jbject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Tools.showAlert2(context, "加载选项失败，请重试");
				}
			}else if(tag == 103){
				Tools.showAlert2(context, "发布成功");
				finish();
			}
		}
	}

	/**
	 * Receives the image upload result. upimage hands its UploadUtil to this handler before it
	 * starts the upload.
	 */
	private HttpHandler httpHandler = new HttpHandler(this) {
		@Override
		protected void succeed(String jObject, int state) {
			super.succeed(jObject, state);
			System.out.println(jObject);
			// 101 is the state upimage gave the upload. The ids in data are joined with commas, so
			// ["12","15"] gives "12,15". A malformed reply shows an alert and stops before
			// anything is posted.
			if (state == 101) {
				String imgids = "";
				try {
					JSONObject jo = new JSONObject(jObject);
					JSONArray jarray = jo.getJSONArray("data");
					for (int i = 0; i < jarray.length(); i++) {
						if (imgids.equals("")) {
							imgids = imgids + jarray.getString(i);
						} else {
							imgids = imgids + "," + jarray.getString(i);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Tools.showAlert2(ReleaseResActivity.this.context, "图片上传失败，请重试");
					return;
				}
				UserInfo uif = LoginTools.readUserMsg(ReleaseResActivity.this.context);

				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("token", uif.utoken));
				list.add(new BasicNameValuePair("wkName", titletxt.getText().toString()));
				list.add(new BasicNameValuePair("wkIntro", contxt.getText().toString()));
				list.add(new BasicNameValuePair("imgIds", imgids));
				/** 发布需求所需数据 */
				// 标题 空现在输入框获取
				// 描述 空现在输入框获取
				// 资源类型int 空下拉菜单获取
				// 合作方式 空下拉菜单获取
				// 约谈地点 空下拉菜单获取
				// 产品介绍 空已真实,传入图片id so a 需先上传图片数组，并获取图片id数组 b 传入 ids数组
				try {
					// Turns each chosen index into the id field of its option object; for example
					// select1 = 2 posts wkType[2].tyId as typeId. A missing field aborts the post
					// with an alert.
					list.add(new BasicNameValuePair("typeId",  wkType.get(select1).getString("tyId")));
					list.add(new BasicNameValuePair("cooperateWay",cooperateWay.get(select2).getString("cwId")));
					list.add(new BasicNameValuePair("projectId",wkProject.get(select3).getString("prjId")));
				} catch (JSONException e) {
					e.printStackTrace();
					Tools.showAlert2(ReleaseResActivity.this.context, "选项数据有误，请重新选择");
					return;
				}
				// Tag 103 routes the reply to perMsg, which confirms the post and finishes the
				// screen.
				sendmsg(list, 103, false, "https://www.appserver.example/App/WitkeyOpt/wkPostResource",1);
			}
		};

		@Override
		protected void failed(String jObject, int state) {
			// Forwards the failure with state -1 in place of the state it received.
			super.failed(jObject, -1);
		};
	};

	/** 图片处理 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes for camera capture, gallery pick and crop result. NONE is compared with
	 * resultCode and equals Activity.RESULT_CANCELED (0).
	 */
	public static final int PHOTOHRAPH = 1;// 照片
	public static final int PHOTOZOOM = 2;// 相册
	public static final int PHOTORESOULT = 3;
	public static final int NONE = 0;
	/**
	 * Bitmaps in display order. The first four fill the slots, and upimage uploads every entry.
	 */
	List<Bitmap> imagelist = new ArrayList<Bitmap>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 180 is the image viewer's reply and is handled before the cancel check. Its sreurl extra
		// holds file paths joined by ';'. Empty pieces are skipped, and imagelist is rebuilt from
		// the remaining files in that order.
		if (requestCode == 180) {
			String inmg = data.getStringExtra("sreurl");
			String[] imagessss = inmg.split(";");
			imagelist.clear();
			for (int i = 0; i < imagessss.length; i++) {
				if (imagessss[i].length() == 0) {
					continue;
				}
				Bitmap bm = null;
				try {
					bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(new File(imagessss[i])));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				imagelist.add(bm);
			}
			imagetag = imagelist.size();
			refimage();
			return;
		}
		// Any other request that was cancelled leaves the images unchanged.
		if (resultCode == NONE) {
			return;
		}
		// The camera wrote its photo to Tools.IMAGE_FILE_LOCATION. It is read once for bounds
		// only, then decoded with inSampleSize set to width / 750, truncated and never below 1: a
		// 3000 px wide photo gives 4, and a 1200 px one gives 1 (1.6 truncated). The result is
		// rotated by its stored orientation, shrunk and saved, and the file is then sent to the
		// crop.
		if (requestCode == PHOTOHRAPH) {
			// 照相获取图片
			File picture = new File(Tools.IMAGE_FILE_LOCATION);
			// 获得旋转角度
			int degree = ImageTools.readPictureDegree(picture.getAbsolutePath());

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picture.getAbsolutePath(), opts);
			// 计算缩放比
			float scal = opts.outWidth / 750f;
			if (scal < 1f) {
				scal = 1;
			}
			opts.inSampleSize = (int) scal;
			opts.inJustDecodeBounds = false;
			Bitmap cbitmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), opts);

			Bitmap newbitmap = ImageTools.rotaingImageView(degree, cbitmap);
			Bitmap bitmap2 = ImageTools.small(newbitmap);
			ImageTools.saveImage("/temp.jpg", bitmap2);

			startPhotoZoom(Uri.fromFile(picture));
		}

		// Same steps for a gallery pick, using the file path found by selectImage. A path that
		// cannot be resolved, or a file that does not decode, leaves the images unchanged.
		if (requestCode == PHOTOZOOM) {
			if (selectImage(data) == null)
				return;
			int degree = ImageTools.readPictureDegree(selectImage(data));

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(selectImage(data), opts);
			// 计算缩放比
			float scal = opts.outWidth / 750f;
			if (scal < 1f) {
				scal = 1;
			}
			opts.inSampleSize = (int) scal;
			opts.inJustDecodeBounds = false;

			Bitmap bitmap = BitmapFactory.decodeFile(selectImage(data), opts);
			if (bitmap == null) {
				return;
			}
			Bitmap newbitmap = ImageTools.rotaingImageView(degree, bitmap);
			bitmap = ImageTools.small(newbitmap);
			ImageTools.saveImage("/temp.jpg", bitmap);

			File picture = new File(Tools.IMAGE_FILE_LOCATION);
			startPhotoZoom(Uri.fromFile(picture));
		}
		// The crop wrote its output to Tools.IMAGE_FILE_LOCATION. That file is appended as the
		// newest image and the slots are redrawn.
		if (requestCode == PHOTORESOULT) {
			try {
				Bitmap bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
				imagelist.add(bm);
				refimage();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			imagetag++;
		}
	}

	/**
	 * Each bitmap is written to a file named by its index (0temp.jpg, 1temp.jpg, ...), and the
	 * path Tools.getimage gives for that index is collected, so the upload keeps imagelist order.
	 * State 101 tells httpHandler.succeed that this reply carries the image ids.
	 */
	public void upimage() {// 上传多张图片
		List<String> imageurls = new ArrayList<String>();
		for (int i = 0; i < imagelist.size(); i++) {
			Bitmap bitmap2 = imagelist.get(i);
			ImageTools.saveImage("/" + i + "temp.jpg", bitmap2);
			imageurls.add(Tools.getimage(i));
		}

		UploadUtil uploadUtil = new UploadUtil();
		uploadUtil.setState(101);
		httpHandler.uploadUtil = uploadUtil;
		uploadUtil.uploadFile(imageurls, "https://www.appserver.example/App/Image/wkAddImg", context, httpHandler, "witkey");
	}

	/**
	 * Slots are found by the tags "200" to "203". Slot i shows imagelist[i] when that entry exists
	 * and is made invisible otherwise, so with two images the last two slots keep their space but
	 * show nothing.
	 */
	public void refimage() {
		for (int i = 0; i < 4; i++) {
			int tag = 200 + i;
			ImageView imagev = (ImageView) headview.findViewWithTag(tag + "");
			if (i < imagelist.size()) {
				imagev.setVisibility(View.VISIBLE);
				imagev.setImageBitmap(imagelist.get(i));
			} else {
				imagev.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Resolves a gallery Uri to a file path through the media DATA column of the first row. It
	 * returns null when the query fails, the column is absent or there is no row. Each call runs a
	 * fresh query.
	 */
	public String selectImage(Intent data) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// 查询我们需要的数据
		Cursor cursor = managedQuery(selectedImage, filePathColumn, null, null, null);
		if (cursor == null)
			return null;
		int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (columnIndex < 0 || !cursor.moveToFirst())
			return null;
		String img_path = cursor.getString(columnIndex);
		return img_path;
	}

	/**
	 * Opens the system crop on the given image and writes the result to Tools.IMAGE_FILE_LOCATION
	 * rather than returning it in the intent. The 75:41 ratio matches the 750 x 410 output (750 /
	 * 10 = 75, 410 / 10 = 41). The reply arrives as PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// X方向上的比例
		intent.putExtra("aspectX", 75);
		// Y方向上的比例
		intent.putExtra("aspectY", 41);
		// 允许缩放
		intent.putExtra("scale", true);

		intent.putExtra("scaleUpIfNeeded", true);
		// 裁剪区的宽
		intent.putExtra("outputX", 750);
		// 裁剪区的高
		intent.putExtra("outputY", 410);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));

		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	public void onClick(View view) {
		// Tapping a slot opens ReleaseImagesActivity on that slot's page. Every image is saved
		// under its index file, the paths are joined with ';', and the reply comes back as request
		// 180. Nothing opens when the list is empty, and the return keeps slot taps from reaching
		// the add logic below.
		if (view.getId() == R.id.imageview1 || view.getId() == R.id.imageview2 || view.getId() == R.id.imageview3 || view.getId() == R.id.imageview4) {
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
					Bitmap bitmap2 = imagelist.get(i);
					ImageTools.saveImage("/" + i + "temp.jpg", bitmap2);
					if (sreurl.equals("")) {
						sreurl = Tools.getimage(i);
					} else {
						sreurl = sreurl + ";" + Tools.getimage(i);
					}
				}
			}
			if (imagelist.size() > 0) {
				Intent intent = new Intent(context, ReleaseImagesActivity.class);
				intent.putExtra("sreurl", sreurl);
				intent.putExtra("page", page);
				startActivityForResult(intent, 180);
			}
			return;
		}
		// Any other click here comes from the add button, and at most four images can be added.
		// The sheet offers camera capture into Tools.IMAGE_FILE_LOCATION or a gallery pick; their
		// results come back as PHOTOHRAPH and PHOTOZOOM.
		if (imagetag <= 3) {
			new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
							((Activity) context).startActivityForResult(intent, PHOTOHRAPH);
						}
					}).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							/*
							 * 调用ACTION_PICK之后，我们在图库中选择了一个照片，然后按需求进行相应的处理，将获取到的 Uri赋值给startPhotoZoom方法，调用系统的裁切图片功能
							 */
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
							((Activity) context).startActivityForResult(intent, PHOTOZOOM);
						}
					}).show();
		}
	}
}
