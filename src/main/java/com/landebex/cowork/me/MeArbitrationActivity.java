/*
 * Lets the user file an arbitration or a refund request for a service order, with a typed reason
 * and up to four pictures. Pictures come from the camera or the gallery. Each is decoded at
 * reduced size, rotated, shrunk, saved and passed to the system crop screen, and the cropped
 * result is appended to imagelist. The submit button either posts the reason at once, or first
 * uploads all pictures through UploadUtil. In that case httpHandler's success callback joins the
 * returned identifiers and calls upmsg. perMsg closes the screen when the final post reports
 * success.
 */
package com.landebex.cowork.me;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.release.ReleaseImagesActivity;
import com.landebex.http.HttpHandler;
import com.landebex.http.UploadUtil;
import com.landebex.model.MeServiceOrder;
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
 * 申请仲裁界面
 */
public class MeArbitrationActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Read from the "intotype" extra, defaulting to 4. Only 5 changes behaviour: it sets the
     * refund title and the refund endpoint. Every other value is treated as arbitration.
     */
    int intotype;    //进入方式 4，申请仲裁，5，申请退款
    MeServiceOrder meServiceOrder;  //订单实体对象

    EditText contxt;    //内容
    LinearLayout imageview; //图片根布局

    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 相册选择
    public static final int PHOTORESOULT = 3;// 裁剪结果

    /**
     * Counts pictures added so far and gates the add button in onClick. The viewer result resets
     * it to imagelist.size(), and each crop result increments it.
     */
    int imagetag = 0;
    /**
     * Pictures in display order; index i maps to the thumbnail tagged 200 + i and to the temp file
     * "/" + i + "temp.jpg".
     */
    List<Bitmap> imagelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_arbitration);

        intotype = getIntent().getIntExtra("intotype", 4);
        meServiceOrder = (MeServiceOrder) getIntent().getSerializableExtra(
                "meServiceOrder");

        imageview = (LinearLayout) findViewById(R.id.imageview);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationbar);
        if (intotype == 5) {
            navigationBar.setTitle("申请退款");
        } else {
            navigationBar.setTitle("申请仲裁");
        }
        navigationBar.showLeftBtn(true);
        navigationBar.setLeftOnClickListener(new MyOnClickListener() {

            @Override
            public void onClick(View btn) {
                finish();
            }
        });

        TextView zcbtn = (TextView) findViewById(R.id.zcbtn);
        zcbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty or null reason stops the submission before any upload or post is made.
                if (contxt.getText() == null || contxt.getText().toString().equals("")) {
                    Tools.showAlert2(context, "请输入内容");
                    return;
                }
                // With pictures, submission happens in two steps: upimage uploads them, and
                // httpHandler.succeed later calls upmsg with the joined identifiers. Without
                // pictures, the reason is posted with an empty image string.
                if (imagelist.size() > 0) {//上传图片
                    upimage();
                } else {
                    upmsg("");
                }
            }
        });
        // Assigned after the submit listener is registered; that listener reads contxt only when
        // clicked, by which time it is set.
        contxt = (EditText) findViewById(R.id.contxt);

        RelativeLayout selectImageBtn = (RelativeLayout) findViewById(R.id.selectImageBtn);
        selectImageBtn.setOnClickListener(this);
        ImageView imageview1 = (ImageView) findViewById(R.id.imageview1);
        ImageView imageview2 = (ImageView) findViewById(R.id.imageview2);
        ImageView imageview3 = (ImageView) findViewById(R.id.imageview3);
        ImageView imageview4 = (ImageView) findViewById(R.id.imageview4);

        imageview1.setOnClickListener(this);
        imageview2.setOnClickListener(this);
        imageview3.setOnClickListener(this);
        imageview4.setOnClickListener(this);

        // imagelist is empty here, so all four thumbnails start invisible.
        refimage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.me_arbitration, menu);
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
     * Reads the stored user record and posts an empty parameter list under tag 102; perMsg acts
     * only on tag 103.
     */
    public void loadmsg() {
        LoginTools.readUserMsg(this);
        List<NameValuePair> paramsValues = new ArrayList<NameValuePair>();
        sendmsg(paramsValues, 102, true,
                "https://www.service.example/App/Activity/activityChoiceInfo", 0);
    }

    @Override
    public void perMsg(int tag, String jObject, int state) {
        // Tag 103 is the reason post made by upmsg; state 1 is the success case handled here.
        if (state == 1 && tag == 103) {
            Tools.showAlert2(context, "提交成功");
            finish();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        // Result from the image viewer, which returns the remaining paths joined by ";". The list
        // is rebuilt from them, skipping empty segments, so "a;;b" yields two pictures. A path
        // that fails to load still adds a null entry.
        if (requestCode == 180) {//查看图片
            String[] imagessss = data.getStringExtra("sreurl").split(";");
            imagelist.clear();
            for (int i = 0; i < imagessss.length; i++) {
                if (imagessss[i].length() != 0) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(
                                context.getContentResolver(), Uri.fromFile(new File(
                                        imagessss[i])));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    imagelist.add(bitmap);
                }
            }
            // Keeps the add-picture limit in onClick in step with pictures removed in the viewer.
            imagetag = imagelist.size();
            refimage();
            return;
        }
        // NONE is 0, the same value as Activity.RESULT_CANCELED, so cancelled camera, gallery or
        // crop screens fall through and change nothing.
        if (resultCode != NONE) {
            if (requestCode == PHOTOHRAPH) {
                File picture = new File(Tools.IMAGE_FILE_LOCATION);

                // The rotation is read from the file before decoding so the decoded bitmap can be
                // turned upright afterwards.
                int degree = ImageTools.readPictureDegree(picture.getAbsolutePath());
                BitmapFactory.Options opts = new BitmapFactory.Options();//解析图片参数
                // The bounds-only pass fills outWidth without allocating pixels; the returned
                // bitmap is null and is replaced by the second decode.
                opts.inJustDecodeBounds = true;

                Bitmap cbitmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), opts);
                // The subsample factor brings the width near 750. For example, 3000 px gives 4.0,
                // so inSampleSize is 4; 600 px gives 0.8, which is clamped to 1 so small images
                // are not enlarged.
                float size = opts.outWidth / 750f;
                if (size < 1) {
                    size = 1;
                }
                opts.inSampleSize = (int) size;
                opts.inJustDecodeBounds = false;//true decode后返回 的bitmap = null
                cbitmap = BitmapFactory.decodeFile(picture.getAbsolutePath(),
                        opts);

                Bitmap newbitmap = ImageTools.rotaingImageView(degree,
                        cbitmap);
                // The picture is rotated, then shrunk by ImageTools.small, saved as "/temp.jpg",
                // and the file at Tools.IMAGE_FILE_LOCATION is opened in the crop screen.
                Bitmap bitmap = ImageTools.small(newbitmap);
                ImageTools.saveImage("/temp.jpg", bitmap);
                picture = new File(Tools.IMAGE_FILE_LOCATION);
                startPhotoZoom(Uri.fromFile(picture));
            }

            if (requestCode == PHOTOZOOM) {
                // selectImage resolves the gallery URI to a file path. Without a resolvable path
                // the pick is dropped.
                if (selectImage(data) == null) {
                    return;
                }
                int degree = ImageTools.readPictureDegree(selectImage(data));
                BitmapFactory.Options opts = new BitmapFactory.Options();//解析图片参数
                opts.inJustDecodeBounds = true;
                Bitmap cbitmap = BitmapFactory.decodeFile(selectImage(data),
                        opts);
                float size = opts.outWidth / 750f;
                if (size < 1) {
                    size = 1;
                }
                opts.inSampleSize = (int) size;
                opts.inJustDecodeBounds = false;
                cbitmap = BitmapFactory.decodeFile(selectImage(data),
                        opts);
                // An unreadable file decodes to null; returning here avoids rotating a null
                // bitmap.
                if (cbitmap == null) {
                    return;
                }
                Bitmap newbitmap = ImageTools.rotaingImageView(degree,
                        cbitmap);
                Bitmap bitmap = ImageTools.small(newbitmap);
                ImageTools.saveImage("/temp.jpg", bitmap);
                File picture = new File(Tools.IMAGE_FILE_LOCATION);
                startPhotoZoom(Uri.fromFile(picture));
            }

            // The crop screen writes its output to Tools.IMAGE_FILE_LOCATION (see startPhotoZoom),
            // so the result is read from that file, appended and shown.
            if (requestCode == PHOTORESOULT) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                            getContentResolver(), Uri.fromFile(new File(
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

    /**
     * Each picture is written to its indexed temp file and the path from Tools.getimage(i) is
     * collected. All paths are sent in one upload. State 101 and the handler link make
     * httpHandler.succeed continue with upmsg once the upload returns.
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
        uploadUtil.uploadFile(
                urls,
                "https://www.service.example/App/Image/wkAddImg",
                context,
                httpHandler,
                "witkey");
    }

    /**
     * Looks up the four thumbnails by the string tags "200" to "203". For example, with two
     * pictures, tags 200 and 201 show them and tags 202 and 203 are hidden.
     */
    public void refimage() {
        for (int i = 0; i < 4; i++) {
            int tag = i + 200;
            ImageView imagev = (ImageView) imageview.findViewWithTag(tag + "");
            if (i < imagelist.size()) {
                imagev.setVisibility(View.VISIBLE);
                imagev.setImageBitmap(imagelist.get(i));
            } else {
                imagev.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Queries the media store for the DATA column of the picked URI. Returns null if there is no
     * cursor, no such column or no row.
     */
    public String selectImage(Intent data) {
        Uri selectedImageUri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = managedQuery(selectedImageUri, proj, null,
                null, null);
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
     * Requests a square 1:1 crop scaled to 750 x 750 JPEG. With return-data false the image is
     * written to the output file rather than carried in the result intent. The result arrives with
     * PHOTORESOULT.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputX", 750);
        intent.putExtra("outputY", 750);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);// 关闭人脸识别
        intent.putExtra("return-data", false);
        intent.putExtra("output",
                Uri.fromFile(new File(Tools.IMAGE_FILE_LOCATION)));
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * Handles two cases. A thumbnail click opens the viewer at that picture's page; any other
     * registered view, here selectImageBtn, opens the camera or gallery choice.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imageview1
                || view.getId() == R.id.imageview2
                || view.getId() == R.id.imageview3
                || view.getId() == R.id.imageview4) {
            int page = 0;
            if (view.getId() == R.id.imageview2) {
                page = 1;
            }
            if (view.getId() == R.id.imageview3) {
                page = 2;
            }
            if (view.getId() == R.id.imageview4) {
                page = 3;
            }
            // All pictures are saved to their indexed temp files and the paths are joined with
            // ";". For example, two pictures give "p0;p1", with page set to the clicked index.
            String sreurl = "";
            for (int i = 0; i < imagelist.size(); i++) {
                if (i < imagelist.size()) {
                    Bitmap bitmap = imagelist.get(i);
                    ImageTools.saveImage("/" + i + "temp.jpg", bitmap);
                    if (sreurl.equals("")) {
                        sreurl = Tools.getimage(i);
                    } else {
                        sreurl = sreurl + ";" + Tools.getimage(i);
                    }
                }
            }
            // Request code 180 is matched in onActivityResult to rebuild the list from the paths
            // the viewer returns.
            if (imagelist.size() > 0) {
                Intent intent = new Intent(context, ReleaseImagesActivity.class);
                intent.putExtra("sreurl", sreurl);
                intent.putExtra("page", page);
                startActivityForResult(intent, 180);
            }
            return;
        }

        // Adding is refused once imagetag reaches 4, which holds the count at four thumbnails.
        if (imagetag > 3) {
            return;
        }
        new ActionSheetDialog(context).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // The camera writes the full photo to Tools.IMAGE_FILE_LOCATION,
                                // the file the PHOTOHRAPH branch reads back.
                                Intent intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // 指定调用相机拍照后照片的储存路径
                                intent.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(
                                                Tools.IMAGE_FILE_LOCATION)));
                                ((Activity) context).startActivityForResult(intent,
                                        PHOTOHRAPH);
                            }
                        })
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                IMAGE_UNSPECIFIED);
                        ((Activity) context).startActivityForResult(intent,
                                PHOTOZOOM);

                    }
                }).show();
    }


    /**
     * 提交信息
     */
    public void upmsg(String str) {
        // Posts the reason, the order number and the image string under tag 103. str is empty when
        // no pictures were attached, otherwise the comma-joined identifiers from the upload.
        // intotype 5 picks the refund endpoint, any other value the arbitration endpoint.
        UserInfo muserInfo = LoginTools.readUserMsg(context);

        List<NameValuePair> paramsValues = new ArrayList<NameValuePair>();
        paramsValues.add(new BasicNameValuePair("token", muserInfo.utoken));
        paramsValues.add(new BasicNameValuePair("orderSn", meServiceOrder.ordSn));
        paramsValues.add(new BasicNameValuePair("reason", contxt.getText().toString()));
        paramsValues.add(new BasicNameValuePair("ordImgArr", str));
        if (intotype == 5) {
            sendmsg(paramsValues, 103, false,
                    "https://www.service.example/App/WitkeyOpt/wkRefundPost", 1);
        } else {
            sendmsg(paramsValues, 103, false,
                    "https://www.service.example/App/WitkeyOpt/wkArbitPost", 1);
        }
    }

    /**
     * Receives the upload result set up in upimage. Only state 101 is acted on.
     */
    private HttpHandler httpHandler = new HttpHandler(this) {
        @Override
        protected void succeed(String jObject, int state) {
            super.succeed(jObject, state);
            System.out.println(jObject);
            if (state == 101) {
                String str = "";
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jObject);
                    // The "data" array is joined with commas; for example, ["x","y"] becomes
                    // "x,y".
                    JSONArray adsjArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < adsjArray.length(); i++) {
                        if (str.equals("")) {
                            str += adsjArray.getString(i);
                        } else {
                            str += "," + adsjArray.getString(i);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a malformed response the user is told the upload failed and no reason
                    // post is made.
                    Tools.showAlert2(context, "图片上传失败，请重试");
                    return;
                }
                upmsg(str);
            }
        }

        @Override
        protected void failed(String jObject, int state) {
            // Forwards every failure to the base handler with state -1 instead of the original
            // state.
            super.failed(jObject, -1);
        }
    };
}
