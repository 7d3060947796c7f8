/*
 * Registration screen: validates a phone number and password, posts the phone to the register
 * endpoint, then opens YanZhengActivity with the returned code, or opens LoginActivity when the
 * server answers status "1014". Two role images flip the isPatient flag, and regist reads that
 * flag to pick the "type" and "p" extras for the verification screen; the request itself is the
 * same for both roles. ViewUtils.inject in onCreate must run before any injected field is used.
 * The terms text becomes a clickable span that opens ServerActivity, and the agreement checkbox
 * must be ticked before any request is sent.
 */
package com.syravik.one.activity.oneself;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.activity.about.ServerActivity;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.Constants;
import com.syravik.one.utils.MobileNO;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能：注册界面
 */
public class RegistActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_patient)
    private ImageView iv_patient;//病人
    @ViewInject(R.id.iv_doctor)
    private ImageView iv_doctor;//医生
    @ViewInject(R.id.et_phone)
    private EditText et_phone;//手机号
    @ViewInject(R.id.et_psw)
    private EditText et_psw;//密码
    /**
     * Its layout text is replaced in onCreate by a clickable terms span.
     */
    @ViewInject(R.id.tv_fuwu)
    private TextView tv_fuwu;
    /**
     * Agreement checkbox; regist sends nothing while it is unticked.
     */
    @ViewInject(R.id.cb1)
    private CheckBox cb1;

    /**
     * Starts true, so the patient flow is used until the doctor image is tapped; only onClick
     * changes it.
     */
    private boolean isPatient = true;//真为病人，假为医生

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registpatient);
        // Binds the @ViewInject fields from the layout set just above, so it must follow
        // setContentView; the listener calls below need those fields to be non-null.
        ViewUtils.inject(this);

        iv_doctor.setOnClickListener(this);
        iv_patient.setOnClickListener(this);
        tv_fuwu.setText(getClickableSpan());
        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod; without
        // this line the terms text would show but do nothing.
        tv_fuwu.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * @功能：注册验证
     */
    public void regist(View v) {
        // Both branches run the same checks in the same order: neither field empty, phone accepted
        // by MobileNO.isMobileNO, password at least 6 characters, checkbox ticked. The first
        // failing check shows its toast and no request is sent. Example: a password typed as "
        // 12345 " trims to "12345", which is 5 characters, so the length toast appears.
        if (isPatient) {//真 病人

            // Values are trimmed first, so a password made only of spaces counts as empty. They
            // are final so the response handler can capture them.
            final String phone = et_phone.getText().toString().trim();
            final String psw = et_psw.getText().toString().trim();

            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(psw)) {
                //合法手机号
                if (MobileNO.isMobileNO(phone)) {
                    if (psw.length() >= 6) {
                        if (cb1.isChecked()) {
                            // Only the phone goes to the server, with "z" set to "0" and the
                            // hospital id in "h"; the password stays on the device and reaches the
                            // next screen through intent extras.
                            RequestParams params = new RequestParams();
                            params.put("s", phone);
                            params.put("z", "0");
                            params.put("h", Constants.HOS_ID);

                            AsyncHttpClient client = new AsyncHttpClient();
                            // The post is asynchronous: regist returns at once, and the handler
                            // below runs when the response or the failure arrives.
                            client.post("http://api.app.example/mobile/web/register", params, new AsyncHttpResponseHandler() {
                                //http 请求成功
                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      byte[] responseBody) {
                                    // A success callback with any code other than 200 is dropped
                                    // without a message.
                                    if (statusCode == 200) {
                                        String string = new String(responseBody);
                                        Log.e("string", string);
                                        try {
                                            JSONObject jsonObject = new JSONObject(string);
                                            String msg = jsonObject.getString("msg");
                                            String status = jsonObject.getString("status");
                                            // Status is compared as a string. "1014" sends the
                                            // user to LoginActivity and closes this screen.
                                            if ("1014".equals(status)) {
                                                toast("此号码已注册,请登录");
                                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                                finish();
                                            } else {
                                                // Any other status is treated as success. The server
                                                // msg is shown, and the first element of the "data"
                                                // array must hold "code". If "data" is missing or
                                                // empty, a JSONException is thrown and caught below,
                                                // and the user stays here with only the msg toast.
                                                toast(msg);
                                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                                JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                                                String code = jsonObject2.getString("code");
                                                // The verification screen gets the phone, the
                                                // password and the server code. "type" "1" and "p"
                                                // "1" mark the patient flow; the doctor branch sends
                                                // "2" and "0".
                                                Intent intent = new Intent(getApplicationContext(),
                                                        YanZhengActivity.class);
                                                intent.putExtra("phone", phone);
                                                intent.putExtra("psw", psw);
                                                intent.putExtra("code", code);
                                                intent.putExtra("type", "1");
                                                intent.putExtra("p", "1");
                                                startActivity(intent);
                                                // Finishing removes this screen, so Back from the
                                                // verification screen does not return here.
                                                finish();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }

                                //http请求失败
                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      byte[] responseBody, Throwable error) {
                                    // Network errors and failing HTTP codes all end here with the
                                    // same toast.
                                    toast("连接网络失败，请检查网络！");
                                }
                            });
                        } else {
                            toast("未同意服务条款不能注册！");
                        }


                    } else {
                        toast("密码长度应不低于6");
                    }
                } else {
                    toast("您输入的手机号不合法，请重新输入！");
                }
            } else {
                toast("手机号或者密码不能为空");
            }
        } else {//假 医生
            final String phone = et_phone.getText().toString().trim();
            final String psw = et_psw.getText().toString().trim();

            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(psw)) {
                //合法手机号
                if (MobileNO.isMobileNO(phone)) {
                    if (psw.length() >= 6) {
                        if (cb1.isChecked()) {
                            RequestParams params = new RequestParams();
                            params.put("s", phone);
                            params.put("z", "0");
                            params.put("h", Constants.HOS_ID);

                            AsyncHttpClient client = new AsyncHttpClient();
                            client.post("http://api.app.example/mobile/web/register", params, new AsyncHttpResponseHandler() {
                                //http 请求成功
                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      byte[] responseBody) {
                                    if (statusCode == 200) {
                                        String string = new String(responseBody);
                                        Log.e("string", string);
                                        try {
                                            JSONObject jsonObject = new JSONObject(string);
                                            String msg = jsonObject.getString("msg");
                                            String status = jsonObject.getString("status");
                                            if ("1014".equals(status)) {
                                                toast("此号码已注册,请登录");
                                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                                finish();
                                            } else {
                                                toast(msg);
                                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                                JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                                                String code = jsonObject2.getString("code");
                                                Intent intent = new Intent(getApplicationContext(),
                                                        YanZhengActivity.class);
                                                intent.putExtra("phone", phone);
                                                intent.putExtra("psw", psw);
                                                intent.putExtra("code", code);
                                                // These two extras are the only difference from the
                                                // patient flow.
                                                intent.putExtra("type", "2");
                                                intent.putExtra("p", "0");
                                                startActivity(intent);
                                                finish();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }

                                //http请求失败
                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      byte[] responseBody, Throwable error) {
                                    toast("连接网络失败，请检查网络！");
                                }
                            });
                        } else {
                            toast("未同意服务条款不能注册！");
                        }


                    } else {
                        toast("密码长度应不低于6");
                    }
                } else {
                    toast("您输入的手机号不合法，请重新输入！");
                }
            } else {
                toast("手机号或者密码不能为空");
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Tapping the role that is already selected does nothing. Tapping the other role swaps
        // both images' backgrounds and flips isPatient, which regist reads on the next submit.
        switch (v.getId()) {
            case R.id.iv_patient:
                if (isPatient != true) {
                    iv_doctor.setBackgroundResource(R.drawable.res_ic22);
                    iv_patient.setBackgroundResource(R.drawable.res_ic01);
                    isPatient = true;
                }

                break;
            case R.id.iv_doctor:
                if (isPatient) {
                    iv_doctor.setBackgroundResource(R.drawable.res_ic02);
                    iv_patient.setBackgroundResource(R.drawable.res_ic11);
                    isPatient = false;
                }

                break;

            default:
                break;
        }
    }

    /**
     * Adapts a plain View.OnClickListener to ClickableSpan, so a tap on the span forwards the
     * TextView to the wrapped listener.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            // The view passed in is the TextView holding the span, not a separate link view.
            mListener.onClick(v);
        }

    }

    /**
     * 给tv_fuwu点击设置成为超链接
     */
    private SpannableString getClickableSpan() {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity itself as the context, so ServerActivity opens on top of this
                // screen.
                startActivity(new Intent(RegistActivity.this, ServerActivity.class));
            }
        };
        // Replaces the layout text of tv_fuwu with this fixed terms string.
        SpannableString spanableInfo = new SpannableString("服务条款");
        int start = 0;
        int end = spanableInfo.length();
        // The span covers the whole string, from 0 to its length, so a tap anywhere on it opens
        // ServerActivity. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
        // span.
        spanableInfo.setSpan(new Clickable(l), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

}
