/*
 * Binds a list of doctor records to list rows that show avatar, name, title, specialty, department
 * and hospital, counts and per-minute price, and turns a tap on a row's consult icon into a
 * video-chat request. getView fills a recycled or newly inflated row through a ViewHolder, then
 * copies the row's doctor id into the click listener, which calls getOrderTime. getOrderTime posts
 * the stored user id and the doctor id. On status "1" it opens SelectOrderActivity with the
 * returned mid and the full reply; any other status shows the server message. A second request
 * path, phone, shares the progress dialog pd with the handler, which dismisses it on MSG_DISMISS,
 * and can lead to MyShowDialogTo, which offers a jump to ChongZhiActivity.
 */
package com.syravik.one.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syravik.one.R;
import com.syravik.one.activity.money.ChongZhiActivity;
import com.syravik.one.activity.users.SelectOrderActivity;
import com.syravik.one.bean.KeshiDoctorBean;
import com.syravik.one.utils.ImageLoaderHelper;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.syravik.one.view.XCRoundRectImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorVideoAdapter extends BaseAdapter{
    private Context mContext;
    private List<KeshiDoctorBean.DoctorData> mList;
    /**
     * Created once per adapter and shared by the request callbacks and the handler, which all call
     * dismiss on it.
     */
    private ProgressDialog pd;
    /**
     * Holds the record of the row most recently bound by getView, so it changes on every bind
     * while scrolling; click handlers must not read it later.
     */
    private KeshiDoctorBean.DoctorData data;
    private Activity activity;

    /**
     * Message code the handler reacts to by dismissing pd; any other code is ignored.
     */
    protected static final int MSG_DISMISS = 0x0a;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter, normally the UI thread, where touching the dialog is allowed.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS:
                    pd.dismiss();
                    break;
                default:
                    break;
            }
        };
    };
    private ImageLoader myImageloader = ImageLoader.getInstance();
    DisplayImageOptions defaultOptions = ImageLoaderHelper.getInstance().getDefaultOptions();

    public DoctorVideoAdapter(Context context, List<KeshiDoctorBean.DoctorData> mList) {
        mContext = context;
        this.mList = mList;
        // The context must be an Activity: this cast throws ClassCastException for any other
        // Context type.
        activity = (Activity) context;
        pd = new ProgressDialog(mContext);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // A recycled row and its holder are reused only when the row is a LinearLayout; null or
        // any other view gets a fresh inflation, so a reused LinearLayout is expected to carry a
        // ViewHolder tag.
        if (convertView != null && convertView instanceof LinearLayout) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(mContext, R.layout.activity_tao_video_item, null);

            holder = new ViewHolder();
            holder.iv_photo = (XCRoundRectImageView) view.findViewById(R.id.iv_photo);
            holder.iv_zixun = (ImageView) view.findViewById(R.id.iv_zixun);
            holder.tv_doctor_name = (TextView) view.findViewById(R.id.tv_doctor_name);
            holder.tv_doctor_class = (TextView) view.findViewById(R.id.tv_doctor_class);
            holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            holder.tv_intersted = (TextView) view.findViewById(R.id.tv_intersted);
            holder.tv_commentnum = (TextView) view.findViewById(R.id.tv_commentnum);
            holder.tv_service_num = (TextView) view.findViewById(R.id.tv_service_num);
            holder.iv_state = (ImageView) view.findViewById(R.id.iv_state);
            holder.tv_feilv = (TextView) view.findViewById(R.id.tv_feilv);
            // Storing the holder as the tag lets the reuse branch skip all findViewById lookups.
            view.setTag(holder);
        }
        data = mList.get(position);

        //获取头像
         String path = data.userpic;
        // Empty and null paths both go to the else branch; a path such as a.jpg is appended to the
        // upload folder URL, giving .../upfile/file/a.jpg.
        if (!"".equals(path) && path != null) {
            // Final local so the anonymous listener can reach the view: a failed load shows the
            // def drawable as background, a completed load sets the bitmap directly.
            final XCRoundRectImageView iv_myicon = holder.iv_photo;
            myImageloader.displayImage("http://www.clinic-host.example/public/upfile/file/" + path, holder.iv_photo, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    iv_myicon.setBackgroundResource(R.drawable.def);

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        iv_myicon.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }else{
            // Cancels any load still pending for this recycled view so an earlier row's image
            // cannot land here, then clears the image and shows the def drawable.
            myImageloader.cancelDisplayTask(holder.iv_photo);
            holder.iv_photo.setImageDrawable(null);
            holder.iv_photo.setBackgroundResource(R.drawable.def);
        }

        //设置医生名字
        if (!"".equals(data.name) && data.name != null) {
            holder.tv_doctor_name.setText(data.name);
        }else{
            // Empty or null fields show 未填写 ("not filled in"); title, specialty and department
            // below follow the same rule.
            holder.tv_doctor_name.setText("未填写");
        }

        //设置医生职务
        if (!"".equals(data.position) && data.position != null) {
            // The title is wrapped in square brackets, so 主任 is shown as [主任].
            holder.tv_doctor_class.setText("[" + data.position + "]");
        }else{
            holder.tv_doctor_class.setText("未填写");
        }

        //设置医生擅长
        if (!"".equals(data.spec) && data.spec != null) {
            holder.tv_intersted.setText(data.spec);
        }else{
            holder.tv_intersted.setText("未填写");
        }

        //科室和医院
        if(!"".equals(data.offname) && data.offname != null){
            // Only offname decides the branch; department and hospital are joined with " | ", e.g.
            // 内科 | 人民医院.
            holder.tv_address.setText(data.offname + " | " + data.hosname );

        }else{
            holder.tv_address.setText("未填写");

        }

        //设置评论数
        if(!"".equals(data.memnum) && data.memnum != null){
            // Counts arrive as strings and are shown unchanged; an empty or null count shows 0,
            // and service users below work the same way.
            holder.tv_commentnum.setText(data.memnum);

        }else{
            holder.tv_commentnum.setText("0");

        }

        //设置服务用户数
        if(!"".equals(data.follownum) && data.follownum != null){
            holder.tv_service_num.setText(data.follownum);

        }else{
            holder.tv_service_num.setText("0");

        }

        //设置服务费率
        if (data.price != null && !"".equals(data.price)){
            // Price is shown per minute, e.g. price "2" gives 2元/分钟; a missing price shows 0元/分钟.
            holder.tv_feilv.setText(data.price+ "元/分钟" );
        }else {
            holder.tv_feilv.setText("0元/分钟" );
        }

        // Copied at bind time because the data field is overwritten by each later getView call;
        // reading data inside onClick would give whichever row was bound last.
        final String userid = data.userid;
        holder.iv_zixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderTime(userid);

            }
        });

        return view;

    }

    //获取订单时间
    private void getOrderTime(String id ) {

        // The logged-in user id is read from shared preferences under "userid", defaulting to an
        // empty string, and is posted as uid with the doctor id as did.
        String uid = SharedPreferencesUtils.getString(mContext,"userid","");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("did",id);
        params.put("uid",uid);

        client.post("http://api.clinic-host.example/subject/video/video_chat",params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Only an HTTP 200 body is parsed; any other success code does nothing.
                if (i == 200) {
                    String string = new String(bytes);
                    Log.e("string",string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        // getString throws JSONException when msg or status is missing, which
                        // skips both branches below and only prints the stack trace.
                        String msg = jsonObject.getString("msg");
                        String status = jsonObject.getString("status");
                        String mid;

                        // On status "1" the reply must also hold mid, which is passed as the id
                        // extra; the raw reply text goes along as the string extra so
                        // SelectOrderActivity receives all of it.
                        if("1".equals(status)){
                            mid = jsonObject.getString("mid");

                            //将数据传递到时间选择
                            Intent intent = new Intent(mContext,SelectOrderActivity.class);
                            intent.putExtra("id",mid);
                            intent.putExtra("string",string);
                            // Starting an activity from mContext needs no FLAG_ACTIVITY_NEW_TASK
                            // because the constructor requires it to be an Activity.
                            mContext.startActivity(intent);
                        }else{
                            Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                    }



                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                pd.dismiss();
                Toast.makeText(mContext, "连接网络失败，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        });




    }

    @Override
    public int getCount() {
        // Row count follows the list held by reference from the constructor, so changes to that
        // list show after notifyDataSetChanged.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * Caches a row's subviews so getView looks them up only once per inflated row.
     */
    public class ViewHolder{
        public XCRoundRectImageView iv_photo;
        public ImageView iv_zixun;
        public TextView tv_doctor_name;
        public TextView tv_doctor_class;
        public TextView tv_address;
        public TextView tv_intersted;
        public TextView tv_commentnum;
        public TextView tv_service_num;
        public TextView tv_state;
        public ImageView iv_state;
        public TextView tv_feilv;

    }


    /**
     * Posts uid, did, t=2 and the stored token, then acts on errorcode: 1000 closes pd and offers
     * recharging, 0 leaves pd up until the handler dismisses it 10 seconds later, and anything
     * else closes pd and shows the server message.
     */
    private void phone(String did) {
        String uid = SharedPreferencesUtils.getString(mContext,"userid","");
        String token = SharedPreferencesUtils.getString(mContext,"token","");
        RequestParams params = new RequestParams ();
        params.put("uid",uid);
        params.put("did",did);
        params.put("t","2");
        params.put("token",token);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://api.clinic-host.example/mobile/user/calldo_301", params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (i == 200) {
                    String string = new String(bytes);
                    // error stays null if parsing fails, and msg starts as a fallback text, so a
                    // bad reply or one without msg still reaches the last branch with a readable
                    // message.
                    String error = null;
                    String msg = "接通失败，请稍后再试！";
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        msg = jsonObject.optString("msg", msg);
                         error = jsonObject.getString("errorcode");

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    if("1000".equals(error)) {
                        pd.dismiss();
                        MyShowDialogTo("余额不足，请您先充值！");
                    }else if("0".equals(error)) {
                        Message message = Message.obtain();//对Handle中的Message对象进行重用
                        message.what = MSG_DISMISS;
                        // The delay is 10000 ms, after which the handler receives MSG_DISMISS and
                        // dismisses pd.
                        handler.sendMessageDelayed(message, 10000);
                    }else{
                        pd.dismiss();
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                pd.dismiss();;
                Toast.makeText(mContext, "连接网络失败，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows a confirm dialog with the given text; confirming closes it and opens ChongZhiActivity,
     * cancelling only closes it.
     */
    public void MyShowDialogTo(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(str);
        // 设置确定按钮
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mContext.startActivity(new Intent(mContext, ChongZhiActivity.class));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
