/*
 * Collects a new case record and posts it to the server: three text inputs, a category from
 * spinner3 and one photo. The photo comes from the gallery or the camera through the dialog in
 * showDialog. onActivityResult stores the photo's file path and a preview bitmap. On submit, the
 * image is read again from that path, JPEG-compressed, Base64-encoded and posted with the other
 * fields as form parameters. The screen closes when the reply's status is "1".
 */
package com.syravik.one.activity.users;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.MyImageUtils;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.syravik.one.utils.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *添加新病历
 */
public class AddCase extends MyBaseActivity {
    @ViewInject(R.id.iv_photo)
    private ImageView iv_photo;
    @ViewInject(R.id.tv_dialog)
    private TextView tv_dialog;
    @ViewInject(R.id.et_keshi)
    private EditText et_keshi;
    @ViewInject(R.id.et_hos)
    private EditText et_hos;
    @ViewInject(R.id.et_case)
    private EditText et_case;
    @ViewInject(R.id.bt_submit)
    private Button bt_submit;
    @ViewInject(R.id.spinner3)
    private Spinner spinner3;

    private Uri uri;          //照片uri
    private File tempFile;    //照片文件
    /**
     * File path of the chosen photo; submit reloads the image from here rather than sending the
     * preview.
     */
    private String path;
    /**
     * Preview bitmap; being non-null is the "photo chosen" check in submit, after which submit
     * replaces it with the reloaded image.
     */
    private Bitmap bitmap;
    /**
     * Category text; stays null until the spinner reports a selection, and submit refuses to send
     * while it is empty.
     */
    private String type;

    /* 请求码 */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    /**
     * Request codes that tell camera and gallery results apart in onActivityResult.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * The camera writes to this name under the external storage root and onActivityResult reads
     * the same name back, so both uses must stay in step.
     */
    private static final String PHOTO_FILE_NAME = "bingliImage.jpg";
    //弹出框的item数据
    private String[] items = new String[]{"选择本地图片", "拍照"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_case);
        // Fills the @ViewInject fields; it must run after setContentView and before init, which
        // uses them.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Maps the spinner position to the same index in R.array.bingli, e.g. position 2
                // gives that array's third entry; this assumes the spinner shows that array in the
                // same order.
                type = getResources().getStringArray(R.array.bingli)[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //弹出框
        tv_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        //提交病例
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Sends nothing unless all three trimmed texts and type are non-empty and a photo is chosen;
     * otherwise it only shows the incomplete-data toast.
     */
    private void submit(){
        // The user id comes from shared preferences and falls back to "" when none is stored.
        String id = SharedPreferencesUtils.getString(AddCase.this, "userid", "");
        String k = et_keshi.getText().toString().trim();
        String hos = et_hos.getText().toString().trim();
        String content = et_case.getText().toString().trim();
        if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(hos) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(type) && bitmap != null) {
            ByteArrayOutputStream bs = null;
            try {
                // Any exception from here through scheduling the post falls to the catch below,
                // including a null result from getimage failing at compress, so the request is
                // never sent with a broken image.
                bitmap = MyImageUtils.getimage(path);
                bs = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
                bs.flush();
                // Base64.DEFAULT output contains line breaks; the whole encoded image travels as
                // the form field "p".
                byte[] encode = Base64.encode(bs.toByteArray(), Base64.DEFAULT);
                String photo = new String(encode);
                RequestParams params = new RequestParams();
                params.put("id", id);
                params.put("type", type);
                params.put("k", k);
                params.put("hos", hos);
                params.put("content", content);
                params.put("p", photo);

                AsyncHttpClient client = new AsyncHttpClient();
                // The post is asynchronous, so submit returns at once and the handler below runs
                // when the reply arrives.
                client.post("http://api.clinic.example/mobile/add_case", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Only status 200 is parsed; any other successful code is ignored without
                        // a message.
                        if (statusCode == 200) {
                            String string = new String(responseBody);
                            Log.e("string", string);
                            String msg = null;
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                // If the body is not JSON or lacks "msg", msg stays null and the
                                // toast below still runs with it.
                                msg = jsonObject.getString("msg");
                                String status = jsonObject.getString("status");
                                // finish() is called before the toast, so the message is still
                                // shown as this screen closes.
                                if ("1".equals(status)) {
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            toast(msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Reached for any network error or non-success HTTP status.
                        toast("连接网络失败，请检查网络！");
                    }
                });
            } catch (Exception e) {
                // 图片处理失败时不提交
                toast("图片读取失败，请重新选择图片！");
            } finally {
                // Runs whether or not encoding succeeded; bs is null only when the failure
                // happened before it was created.
                if (bs != null) {
                    try {
                        bs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            toast("填写数据不完整！");
        }
    }

    /**
     * 弹出框
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle("添加图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:  //相册
                                Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                                intentFromGallery.setType("image/*"); // 设置文件类型
                                startActivityForResult(intentFromGallery, AddCase.PHOTO_REQUEST_GALLERY);
                                break;
                            case 1:  //拍照
                                Intent intentFromCapture = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // EXTRA_OUTPUT asks the camera app to write the full photo to the
                                // fixed file; without storage the camera still opens, but the file
                                // read back in onActivityResult may be absent or left from an
                                // earlier capture.
                                if (Tools.hasSdcard()) {
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                                            .fromFile(new File(Environment.getExternalStorageDirectory(),
                                                    AddCase.PHOTO_FILE_NAME)));
                                }
                                startActivityForResult(intentFromCapture, AddCase.PHOTO_REQUEST_CAMERA);
                                break;
                        }
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {@Override
                    public void onClick(DialogInterface dialog,int which){
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the previously chosen photo and path stay as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_CAMERA:// 当选择拍照时调用
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        Log.i("TestFile",
                                "SD card is not avaiable/writeable right now.");
                        return;
                    }
                    if (Tools.hasSdcard()) {
                        tempFile = new File(Environment.getExternalStorageDirectory(),
                                PHOTO_FILE_NAME);
                        path = tempFile.getPath();
                        // getBitmapFromUri returns null on failure, which clears the preview and
                        // makes submit reject the form until another photo is chosen.
                        bitmap = getBitmapFromUri(Uri.fromFile(tempFile));
                        iv_photo.setImageBitmap(bitmap);
                    } else {
                        toast("未找到存储卡，无法存储照片！");
                    }
                    break;
                case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
                    // 做非空判断
                    if (data != null) {
                        // The picked URI is resolved to a file path through the DATA column,
                        // because submit reloads the image by path; managedQuery ties the cursor
                        // to this activity's lifecycle.
                        uri = data.getData();
                        // 得到文件的路径
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String imagPath = cursor.getString(columnIndex);
                        path = imagPath;
                        // The preview is decoded from the content URI, while path holds the file
                        // path that submit will send.
                        bitmap = getBitmapFromUri(uri);
                        iv_photo.setImageBitmap(bitmap);
                    }

                    break;
            }
        }
    }

    /**
     * 得到图片的bitmap，失败时返回null
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        // Returns null on any exception instead of throwing, so callers must handle a null bitmap.
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
