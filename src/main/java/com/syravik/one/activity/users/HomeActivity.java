/*
 * Home screen with a looping banner carousel, four entry tiles and an unread-message badge. Banner
 * data comes from a slide endpoint. The pager is padded with one extra page at each end: the first
 * page repeats the last image and the last page repeats the first. onPageSelected jumps off a
 * padding page without animation, which makes the banner appear to loop, and TaggleHandler
 * advances the pager on a timer. Both write the shared field currentItem. onResume fetches the
 * message count, and addMsg then shows or hides the badge. The first tile fetches a phone number,
 * stores it under "tel", and builds a call dialog from that stored value.
 */
package com.syravik.one.activity.users;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.bean.ImgBean;
import com.syravik.one.utils.BadgeView;
import com.syravik.one.utils.GsonUitls;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.syravik.one.view.MessageDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends MyBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private DisplayImageOptions options;
    private ViewPager viewPager;

    private LinearLayout dot;
    private ArrayList<View> views;
    private LinearLayout ll_home1,ll_home2,ll_home3,ll_home4;
    private GridView home_gv;
    private ViewGroup group;
    private ImageView[] tips;
    private ImageLoader imageLoader;
    private View view1;
    private ImageView[][] mImageViews;
    /**
     * Drives the banner auto-scroll. Its messages use what 0, which is the code onDestroy removes.
     */
    TaggleHandler taggletHandler=new TaggleHandler();
    private List<String> urls=new ArrayList<String>();
    private int[] imgIdArray;
    private List<ImageView> dotList;
    private ImageView bt_msg;
    private ImageView bt_add;

    /**
     * Index into the padded page list. Page 1 is the first real image because page 0 is padding.
     */
    private int currentItem=1;
    private String sum;
    private BadgeView badgeView;

    private static final int MSG_CHANGE_PHOTO = 1;
    private static final int PHOTO_CHANGE_TIME = 3000;

    private List<String> picurls=new ArrayList<String>();
    /**
     * Each MSG_CHANGE_PHOTO message moves the pager one page forward and posts the next message
     * PHOTO_CHANGE_TIME ms later, so once started it repeats until its messages are removed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(final Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_PHOTO:
                    final int index = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(index + 1);
                    mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                    break;
            }
            super.dispatchMessage(msg);
        }
    };
    /**
     * Configures the global ImageLoader. LIFO order loads the most recent requests first, and disk
     * cache files are named by the MD5 of the URL. It must run before displayImage is called,
     * which is why onCreate calls it before it loads banners.
     */
    public static void initImageLoader(final Context context) {
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }
    private void intImageUtil () {
        imageLoader = ImageLoader.getInstance();
        // Shows banner1 while an image loads, caches images in memory and on disk, and stretches
        // each image to fill its view.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.banner1)//在图片没有被加载前显示
                .cacheOnDisc()
                .cacheInMemory()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//缩放方式
                .build();
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        // Image loader and banner setup run only when online. Otherwise the pager never gets an
        // adapter.
        if(isOnline()){
            initImageLoader(this);
            intImageUtil();
            initImg();
        }
        bt_msg = (ImageView) this.findViewById(R.id.bt_msg);
        bt_add = (ImageView) this.findViewById(R.id.bt_add);
        bt_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                startActivity(new Intent(getApplicationContext(),MessageCenter.class));
            }
        });


        ll_home1 = (LinearLayout) findViewById(R.id.ll_home1);
        ll_home2 = (LinearLayout) findViewById(R.id.ll_home2);
        ll_home3 = (LinearLayout) findViewById(R.id.ll_home3);
        ll_home4 = (LinearLayout) findViewById(R.id.ll_home4);
        ll_home1.setOnClickListener(this);
        ll_home2.setOnClickListener(this);
        ll_home3.setOnClickListener(this);
        ll_home4.setOnClickListener(this);
    }
    /**
     * 呼叫弹窗
     */
    private void showCallDialog() {
        // Reads the number saved by getTel, or an empty string if none was ever saved. The right
        // button opens the dialer with a "tel:" URI. ACTION_DIAL only fills in the number; the
        // user still places the call.
        final String tel = SharedPreferencesUtils.getString(HomeActivity.this,"tel","");
        Log.e("tel", tel);
        final MessageDialog messageDialog = new MessageDialog(HomeActivity.this);
        messageDialog.setHideTitle();
        messageDialog.setMessage(tel);
        messageDialog.setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.setRightButton("呼叫", new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(Intent.ACTION_DIAL);
                final Uri data = Uri.parse("tel:" + tel);
                intent.setData(data);
                startActivity(intent);
                messageDialog.dismiss();
            }
        });
    }
    /**
     * 获取消息数
     */
    private void initMsg() {
        // The mobile number and token stored for the user are sent as query parameters.
        final String mobile = SharedPreferencesUtils.getString(getApplicationContext(), "mobile","");
        final String token = SharedPreferencesUtils.getString(getApplicationContext(), "token","");
        final RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("token", token);
        final AsyncHttpClient  client = new AsyncHttpClient();

        client.get("https://api.clinic.example/mobile/user/msg", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
                if(statusCode==200){
                    final String string=new String(responseBody);
                    Log.e("msg","" + string);
                    // Cleared before parsing so no earlier count is carried into this reply.
                    sum = null;
                    try {
                        final JSONObject jsonObject = new JSONObject(string);
                        final String msg = jsonObject.getString("msg");
                        final String status = jsonObject.getString("status");
                        sum = jsonObject.getString("sum");
                        // The "sum" string is turned into an int. For example, "3" shows the badge
                        // and "0" hides it.
                        addMsg(Integer.parseInt(sum));
                    } catch (final JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
                toast("连接网络失败，请检查网络！");
            }
        });
    }
    /**
     * 添加红点
     * @param count
     */
    private void addMsg(final int count) {
        // For a positive count, the badge is created once and reused on later resumes, then
        // restyled and shown. The click listener is replaced so that a tap toggles the badge
        // before MessageCenter opens. For zero or a negative count, any existing badge is hidden
        // and the plain listener is restored.
        if(count>0){
            if(badgeView==null){
                badgeView = new BadgeView(this, bt_msg);
            }
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badgeView.setTextColor(Color.WHITE);
            badgeView.setBadgeBackgroundColor(Color.RED);
            badgeView.setTextSize(10);
            badgeView.setBadgeMargin(5, 0);
            badgeView.setGravity(Gravity.CENTER_VERTICAL);
            badgeView.show();
            bt_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View arg0) {
                    badgeView.toggle();
                    startActivity(new Intent(getApplicationContext(), MessageCenter.class));
                }
            });
        }else{
            if(badgeView!=null){
                badgeView.hide();
            }
            bt_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View arg0) {
                    startActivity(new Intent(getApplicationContext(), MessageCenter.class));
                }
            });
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the badge is refreshed each time the screen comes back into
        // view.
        initMsg();
    }
    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        views = new ArrayList<View>();
        final LayoutInflater mInflater = LayoutInflater.from(this);

        // Two padding pages are added. For example, 3 images give 5 pages showing image3, image1,
        // image2, image3, image1.
        final int length = picurls.size()+2;
        for (int i = 0; i < length; i++) {
            view1 = mInflater.inflate(R.layout.view1, null);
            views.add(view1);
        }
        viewPager.setAdapter(new MyPagerAdapter());
        // Starts on the first real image, not on the leading padding page.
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(this);
    }
    /**
     * 初始化底部小点
     */
    private void initDot() {
        dot = (LinearLayout) findViewById(R.id.dot);
        dotList = new ArrayList<ImageView>();
        // One dot per page, padding included. The dots at index 0 and at the last index are GONE,
        // so the visible dots match the real images. Dot 1 starts red, and the others start white.
        for (int i = 0; i < views.size(); i++) {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(12, 0, 12, 0);
            final ImageView dotView = new ImageView(this);
            if (i==0) {
                dotView.setVisibility(View.GONE);
            } else if (i == 1) {
                dotView.setVisibility(View.VISIBLE);
                dotView.setBackgroundResource(R.drawable.dot_red);
            } else if (i>1&&i<views.size()-1) {
                dotView.setVisibility(View.VISIBLE);
                dotView.setBackgroundResource(R.drawable.dot_white);
            } else {
                dotView.setVisibility(View.GONE);
            }
            dotView.setLayoutParams(params);
            dot.addView(dotView);
            dotList.add(dotView);
        }
    }
    private void initImg() {
        final AsyncHttpClient client=new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("classid", 9);
        client.setTimeout(50000);
        client.get("https://api.portal.example/mobile/slide", params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
                if(statusCode==200){
                    final String string=new String(responseBody);
                    Log.e("string",string);
                    // status stays null if parsing fails, so in that case nothing is built.
                    String status = null;
                    try {
                        final JSONObject jsonObject = new JSONObject(string);
                        final String msg=jsonObject.getString("msg");
                        status = jsonObject.getString("status");
                    } catch (final JSONException e1) {
                        e1.printStackTrace();
                    }
                    if("1".equals(status)){
                        // The order matters here: processImg fills picurls before initViewPager
                        // sizes the pages from it, and initDot sizes its dots from views.
                        // sleep(1000) then starts the auto-scroll.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                processImg(string);
                                initViewPager();
                                initDot();
                                taggletHandler.sleep(1000);
                            }
                        });
                    }
                }
            }
            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
                toast("连接网络失败，请检查网络！");
            }
        });
    }
    /**
     * Appends the image URL and the link URL for each item as a pair, so picurls and urls always
     * grow to the same length.
     */
    protected void processImg(final String string) {
        final ImgBean imgBean = GsonUitls.json2Bean(string, ImgBean.class);
        for (final ImgBean.ImgData item : imgBean.data) {
            picurls.add(item.picurl);
            urls.add(item.url);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending what-0 tick so TaggleHandler does not move the pager after the
        // activity is destroyed.
        taggletHandler.removeMessages(0);
    }
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ll_home1:
                // The first tile fetches the phone number before the dialog is built.
                getTel();
                break;
            case R.id.ll_home2:
                startActivity(new Intent(getApplicationContext(), KeshiActivity.class));
                break;
            case R.id.ll_home3:
                startActivity(new Intent(getApplicationContext(), VideoConsultActivity.class));
                break;
            case R.id.ll_home4:
                startActivity(new Intent(getApplicationContext(), MycaseActivity.class));
                break;
        }
    }
    private void getTel() {
         final AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(50000);
        client.post("https://api.clinic.example/subject/video/tel", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
                if(statusCode==200){
                    final String string = new String(responseBody);
                    Log.e("TEL",string);
                    try {
                        final JSONObject jsonObject = new JSONObject(string);
                        final String msg = jsonObject.getString("msg");
                        final String status = jsonObject.getString("status");
                        if("1".equals(status)){
                            // The number is the "tel" of the first element of data, saved so that
                            // showCallDialog reads it. A non-"1" status, or a network failure,
                            // falls back to the previously saved number.
                            final String tel = jsonObject.getJSONArray("data").getJSONObject(0).getString("tel");
                            SharedPreferencesUtils.saveString(HomeActivity.this, "tel", tel);
                            showCallDialog();
                        }else {
                            showCallDialog();
                        }
                    } catch (final JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
                showCallDialog();
                toast("连接网络失败，请检查网络！");
            }
        });
    }
    @Override
    public void onPageScrollStateChanged(final int arg0) {
    }
    @Override
    public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
    }
    @Override
    public void onPageSelected(int pos) {
        // Maps a padding page to its real twin. With 3 images, position 0 becomes 3 and position 4
        // becomes 1. setCurrentItem with false then jumps there without animation, and the dot at
        // the resulting index turns red.
        int newCurrent = pos;
        if (pos == 0) {
            newCurrent = urls.size();
        } else if (pos == urls.size() + 1) {
            newCurrent = 1;
        }
        if (pos != newCurrent) {
            currentItem = newCurrent; // 循环点
        } else {
            currentItem = pos;
        }
        viewPager.setCurrentItem(currentItem, false);
        // 设置被选中状态
        for (int i = 0; i < dotList.size(); i++) {
            if (i == currentItem) {
                dotList.get(i).setBackgroundResource(R.drawable.dot_red);
            } else {
                dotList.get(i).setBackgroundResource(R.drawable.dot_white);
            }
        }
    }
    /**
     * 设置选中的小点
     * @param selectItems
     */
    private void setImageBackground(final int selectItems){
        // Marks the dot at selectItems red and every other entry of tips white.
        for(int i=0; i<tips.length; i++){
            if(i == selectItems){
                tips[i].setBackgroundResource(R.drawable.dot_red);
            }else{
                tips[i].setBackgroundResource(R.drawable.dot_white);
            }
        }
    }
    /**
     * 隐藏输入法键盘
     * @param v
     */
    public static void hideInputMethod(final View v){
        // Hides the soft keyboard for v's window. HIDE_NOT_ALWAYS leaves the keyboard up if it was
        // opened explicitly by the user.
        final InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Includes the two padding pages.
            return views.size();
        }
        @Override
        public boolean isViewFromObject(final View arg0, final Object arg1) {
            return arg0==arg1;
        }
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Each page view is inflated from view1 and cast to ImageView, so that layout's root
            // must be an ImageView. Position 0 loads the last image, the last position loads the
            // first, and position p otherwise loads image p-1.
            container.addView(views.get(position));
            if(views.get(position)!=null){
                if (position == 0) {
                    imageLoader.displayImage(picurls.get(picurls.size() - 1), (ImageView) views.get(position),options);
                } else if (position == views.size() - 1) {
                    imageLoader.displayImage(picurls.get(0), (ImageView) views.get(position),options);
                } else {
                    imageLoader.displayImage(picurls.get(position - 1), (ImageView) views.get(position),options);
                }
                views.get(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final Intent intent=new Intent(HomeActivity.this,BannerActivity.class);
                        // For a real page at position p (1 to n), this opens link p-1, the link
                        // that processImg stored alongside that page's image.
                        intent.putExtra("titleurl",urls.get(position-1));
                        startActivity(intent);
                    }
                });
            }
            return views.get(position);
        }
        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Each position owns one fixed view, so the same instance is removed here and can be
            // added again later.
            container.removeView(views.get(position));
        }
    }
    @SuppressLint("HandlerLeak")
    class TaggleHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            // Shows currentItem, schedules the next tick in 2000 ms, and then advances. Once
            // currentItem reaches views.size() or more, it resets to 1. onPageSelected also
            // rewrites currentItem when the pager lands on a padding page.
            viewPager.setCurrentItem(currentItem);
            taggletHandler.sleep(2000);
            if (currentItem >= views.size()) {
                currentItem = 1;
            } else {
                currentItem++;
            }
        }
        /**
         * Removing pending what-0 messages first keeps at most one tick queued, so repeated calls
         * only restart the delay.
         */
        public void sleep(final long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }
}
