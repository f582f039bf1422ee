/*
 * Runs phone-number login by SMS code: the user asks for a code, types it, and the screen sends
 * phone, code and the push service's device id through LoginService, whose answers come back to
 * two callbacks. Each answer is RSA-decrypted and read as JSON. A login with RS 1 stores Token,
 * user id and event type both in the shared preferences file and in Config. It then uses FromWhere
 * to decide whether to open MainActivity before finishing. FromWhere comes from the launching
 * intent and also hides the cancel link when it is 5.
 */
package com.melsarel.yuanduan.bilifapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.melsarel.yuanduan.bilifapp.R;
import com.melsarel.yuanduan.bilifapp.config.Config;
import com.melsarel.yuanduan.bilifapp.service.LoginService;
import com.melsarel.yuanduan.bilifapp.utils.CountDownTimerUtils;
import com.melsarel.yuanduan.bilifapp.utils.OkHttpUtils;
import com.melsarel.yuanduan.bilifapp.utils.RSAUtils;
import com.melsarel.yuanduan.bilifapp.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 */
@SuppressWarnings("ALL")
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etCode;
    private TextView tvSendCode;
    private TextView tvCancle;
    private Button btnLogin;
    private TextView tvAgreement;
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * Launch source read from the FromWhere extra, 0 when absent. Only 1 and 5 change behaviour
     * here: 5 hides cancel and always opens MainActivity after login, while 1 opens it only when
     * the event type is 1.
     */
    private int FromWhere = 0;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // An intent marked FLAG_ACTIVITY_BROUGHT_TO_FRONT ends this instance before any view is
        // looked up, so every field stays null; onDestroy's null check on the timer covers this
        // path.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
            finish();
            return;
        }
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_verification_code);
        tvSendCode = (TextView) findViewById(R.id.tv_send_code);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        btnLogin = (Button) findViewById(R.id.btn_login);
        FromWhere = getIntent().getIntExtra("FromWhere", 0);
        // Timer over 60000 ms with a tick every 1000 ms, bound to the send-code view; onDestroy
        // cancels it.
        countDownTimerUtils = new CountDownTimerUtils(this, tvSendCode, 60000, 1000);
        // The "melsarel" file is the one MainActivity reads the session back from.
        sharedPreferences = getSharedPreferences("melsarel", MODE_PRIVATE);

        tvSendCode.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        //添加下划线
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAgreement.getPaint().setAntiAlias(true);

        if (FromWhere == 5) {
            tvCancle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        String phone = etPhone.getText().toString().trim();
        // The device id is read on every click, including cancel and the agreement link. Both the
        // SMS and the login request need it and are refused while it is empty.
        String DeviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        switch (v.getId()) {
            case R.id.btn_login:
                String code = etCode.getText().toString().trim();
                // Checks run in the order phone, code, device id, so only the first missing one is
                // reported.
                if (phone.equals("")) {
                    ToastUtil.show(LoginActivity.this, "请输入手机号！");
                } else if (code.equals("")) {
                    ToastUtil.show(LoginActivity.this, "请输入验证码！");
                } else if (DeviceId.equals("")) {
                    ToastUtil.show(LoginActivity.this, "无法获取设备ID");
                } else {
                    if (!phone.equals("") && !code.equals("") && !DeviceId.equals("")) {
                        LoginService loginService = new LoginService();
                        loginService.roleLogin(LoginActivity.this, phone, code, DeviceId, "", callback_login);
                    }
                }
                break;
            case R.id.tv_cancle:
                LoginActivity.this.finish();
                //设置界面跳转动画
                overridePendingTransition(0, R.anim.activity_close);
                break;
            case R.id.tv_send_code:
                // Needs both a clickable send-code view and a non-empty phone; either one failing
                // falls to the phone-number toast below.
                if (tvSendCode.isClickable() && !phone.equals("")) {
                    if (!DeviceId.equals("")) {
                        // The countdown starts before the request is sent, so it runs even when
                        // the SMS call fails; callback_code's onFailure only logs.
                        countDownTimerUtils.start();
                        LoginService loginService = new LoginService();
                        loginService.sendSMS(LoginActivity.this, phone, DeviceId, callback_code);
                    } else {
                        ToastUtil.show(LoginActivity.this, "无法获取设备ID");
                    }
                } else {
                    ToastUtil.show(LoginActivity.this, "请输入手机号！");
                }
                break;
            case R.id.tv_agreement:
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("PageIndex", 24);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        super.onDestroy();
    }

    //验证码Callback
    private OkHttpUtils.ResultCallback callback_code = new OkHttpUtils.ResultCallback<String>() {
        // The decrypted reply's msg is shown whatever the outcome; an empty reply or bad JSON
        // shows nothing.
        @Override
        public void onSuccess(String response) {
            if (response != null && !"".equals(response)) {
                String s = RSAUtils.decryptWithRSA(response);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    ToastUtil.show(LoginActivity.this, jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Exception e) {
            Log.e("onFailure", "onFailure");
        }
    };

    //登陆Callback
    private OkHttpUtils.ResultCallback callback_login = new OkHttpUtils.ResultCallback<String>() {
        // Only RS 1 counts as a login; any other RS shows the server's msg and the screen stays
        // open. Empty replies and JSON errors both end in onFailure's retry toast.
        @Override
        public void onSuccess(String response) {
            if (response != null && !"".equals(response)) {
                String s = RSAUtils.decryptWithRSA(response);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("RS") == 1) {
                        // The keys Token, UseID and eventType must match those MainActivity reads
                        // in initData. commit writes synchronously, so the values are stored
                        // before MainActivity can start and read them back.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("Token", jsonObject.getString("Token"));
                        editor.putInt("UseID", jsonObject.getInt("UserID"));
                        editor.putInt("eventType", jsonObject.getInt("EventType"));
                        editor.commit();
                        Config.userID = jsonObject.getInt("UserID");
                        Config.token = jsonObject.getString("Token");
                        Config.eventType = jsonObject.getInt("EventType");
                        // Example: FromWhere 5 opens MainActivity. FromWhere 1 opens it only when
                        // EventType is 1. FromWhere 1 with another type, or FromWhere 0, only
                        // finishes, returning to whatever started this screen.
                        if (FromWhere == 1 || FromWhere == 5) {
                            if (FromWhere == 5) {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            } else if (Config.eventType == 1) {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            }
                        }
                        finish();
                    } else {
                        ToastUtil.show(LoginActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            } else {
                // onFailure ignores its argument, so null is accepted here.
                onFailure(null);
            }
        }

        @Override
        public void onFailure(Exception e) {
            Log.e("onFailure", "onFailure");
            ToastUtil.show(LoginActivity.this, "登录失败，请重试");
        }
    };
}
