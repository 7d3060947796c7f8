/*
 * Shows the signed-in user's card: name, institution, title, avatar and a QR code image, loaded
 * from the server once per activity creation. onCreate binds the views, hides the share button and
 * calls initData. initData sends a GET request with the stored user id and the hospital constant.
 * On HTTP 200 with status "1", it passes the raw body to initView, which parses it again, fills
 * the text views and starts image loads. Empty image names fall back to bundled drawables. Any
 * other status shows the server's msg, and a network failure shows a fixed toast.
 */
package com.syravik.one.activity.users;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.Constants;
import com.syravik.one.utils.ImageLoaderHelper;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * toast(...) used in the callbacks is not declared here, so it is inherited from MyBaseActivity or
 * one of its ancestors.
 */
public class MyCodeActivity extends MyBaseActivity{
    private ImageView iv_code;
    private ImageView iv_head;
    private TextView tv_hos;
    private TextView tv_name;
    private TextView tv_zhi;
    DisplayImageOptions defaultOptions = ImageLoaderHelper.getInstance().getDefaultOptions();
    /**
     * The shared loader singleton is assigned in onCreate before initData runs, so it is ready
     * when initView is reached from the response callback.
     */
    private ImageLoader myImageloader;
    private Button btn_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycode);
        myImageloader = ImageLoader.getInstance();// 获取图片加载实例
        iv_code = (ImageView) findViewById(R.id.iv_code);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_zhi = (TextView) findViewById(R.id.tv_zhi);
        tv_hos = (TextView) findViewById(R.id.tv_hos);
        btn_share = (Button) findViewById(R.id.btn_share);

        // INVISIBLE hides the share button but keeps its space in the layout, so the other views
        // do not shift.
        btn_share.setVisibility(View.INVISIBLE);

        // The request starts only here, so the card is not refreshed when the activity resumes.
        initData();

    }

    /**
     * 获取网络数据
     */
    private void initData() {
        RequestParams params = new RequestParams();
        // If no user id is stored, the empty default is sent as id, and the request still goes
        // out.
        String userid = SharedPreferencesUtils.getString(this,"userid","");
        params.put("id", userid);
        // uid is always sent empty and hid is the hospital's number.
        params.put("uid","");
        params.put("hid", Constants.HOS_ID);

        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds: 50000 means 50 seconds.
        client.setTimeout(50000);
        // AsyncHttpResponseHandler delivers its callbacks on the thread that created it, here the
        // main thread, so the views can be changed directly inside them.
        client.get("https://api.clinic-app.example/mobile/web/home", params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                // Any other success code is ignored silently and the screen stays empty.
                if (statusCode == 200) {
                    // The response bytes are decoded with the platform default charset.
                    String string = new String(responseBody);
                    Log.e("string", string);

                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String msg = jsonObject.getString("msg");
                        String status = jsonObject.getString("status");
                        // status is compared as a string: only "1" fills the screen, and any other
                        // value shows the server's msg.
                        if ("1".equals(status)) {
                            initView(string);
                        }else {
                            toast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
                toast("连接网络失败，请检查网络！");
            }
        });
    }

    private void initView(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            // getString throws on a missing key. userpic and qrcode are read first, so if either
            // is absent no text is set. If a later key is missing, the fields set before it keep
            // their new values.
            String userpic = jsonObject.getString("userpic");
            String qrcode = jsonObject.getString("qrcode");
            String name = jsonObject.getString("name");
            tv_name.setText(name);
            String jigou = jsonObject.getString("jigou");
            tv_hos.setText(jigou);
            String zhichen = jsonObject.getString("zhichen");
            tv_zhi.setText(zhichen);

            // userpic is a file name that is added to the upload path. An empty name shows the
            // default drawable instead.
            if (!"".equals(userpic) && null != userpic) {
                final ImageView iv_myicon=iv_head;
                myImageloader.displayImage("http://www.clinic-app.example/public/upfile/file/"+userpic, iv_head,new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
                        // Only a non-null bitmap replaces the view's image. A failed or cancelled
                        // load leaves the previous image in place.
                        if (loadedImage != null) {
                            iv_myicon.setImageBitmap(loadedImage);
                        }
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }else{
                iv_head.setImageResource(R.drawable.def);
            }

            // Unlike userpic, qrcode is used as a complete URI exactly as the server sends it.
            if (!"".equals(qrcode) && null != qrcode) {
                final ImageView iv_myicon=iv_code;
                myImageloader.displayImage(qrcode, iv_code,new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
                        if (loadedImage != null) {
                            iv_myicon.setImageBitmap(loadedImage);
                        }
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }else{
                // With no QR code, the app logo is shown in its place.
                iv_code.setImageResource(R.drawable.logo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
