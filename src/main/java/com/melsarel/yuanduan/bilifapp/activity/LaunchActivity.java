/*
 * Runs the splash screen: it shows a launch image, then opens the login or main screen after a
 * countdown. onCreate reads the stored UseID, then either requests the launch picture through
 * LaunchService or, when offline, starts the default ten-second countdown. A decrypted reply with
 * RS 1 becomes a LaunchResultEntity, whose image and StartTime replace the defaults through
 * MyHandler; any other outcome falls back to the default countdown. skipTime runs a Timer that
 * lowers recLen once a second on the UI thread, and posts a delayed runnable that opens the next
 * screen. Tapping skip opens that screen at once and removes the runnable.
 */
package com.melsarel.yuanduan.bilifapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.yuanduan.bilifapp.R;
import com.melsarel.yuanduan.bilifapp.entity.LaunchResultEntity;
import com.melsarel.yuanduan.bilifapp.service.LaunchService;
import com.melsarel.yuanduan.bilifapp.utils.NetworkUtils;
import com.melsarel.yuanduan.bilifapp.utils.OkHttpUtils;
import com.melsarel.yuanduan.bilifapp.utils.RSAUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends Activity implements View.OnClickListener{

    private ImageView ivQidong;
    private TextView tvSkip;
    private LaunchResultEntity resultEntity;

    private Handler handler;
    private final int DEELRESULT=1;

    /**
     * Drives both the label and the jump delay; the server's StartTime replaces it before the
     * countdown starts.
     */
    private int recLen = 10;//跳过倒计时秒数
    /**
     * Holds a single TimerTask. A TimerTask can be scheduled only once, so skipTime must run at
     * most once per activity.
     */
    private Timer timer = new Timer();

    /**
     * Zero means no user is stored, which sends the next screen to login.
     */
    private int  userid = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int flags = getIntent().getFlags();
        // An intent with FLAG_ACTIVITY_BROUGHT_TO_FRONT closes the activity at once, without
        // showing the splash.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
            finish();
            return;
        }

        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch);


        tvSkip=(TextView)findViewById(R.id.tv_skip );
        ivQidong=(ImageView)findViewById(R.id.iv_qidong );

        SharedPreferences preferences = getSharedPreferences("melsarel", Context.MODE_PRIVATE);
        userid =preferences.getInt("UseID",0);
        // Sets the skip label's background to 200 of 255 opacity.
        tvSkip.getBackground().setAlpha(200);


        tvSkip.setOnClickListener(this);
        handler=new MyHandler();
        if (new NetworkUtils().isNetworkConnected(this)){
            LaunchService launchService = new LaunchService();
            launchService.getLaunchPic(this,callback);
        }else {
            // Shows "跳过10s" before the first tick.
            tvSkip.setText("跳过"+recLen+"s");
            skipTime();
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.tv_skip){
            Intent intent;
            // Makes the same choice as the delayed runnable: LoginActivity with FromWhere 5 when
            // no user is stored, MainActivity otherwise.
            if (userid==0){
                intent=new Intent(LaunchActivity.this,LoginActivity.class);
                intent.putExtra("FromWhere",5);
            }else {
                intent=new Intent(LaunchActivity.this,MainActivity.class);
            }
            startActivity(intent);
            finish();
            // Cancels the pending jump so the next screen is not started twice; runnable is null
            // if the countdown never started.
            if (runnable!=null)
                handler.removeCallbacks(runnable);
        }
    }

    private OkHttpUtils.ResultCallback callback = new OkHttpUtils.ResultCallback<String>() {
        @Override
        public void onSuccess(String response) {
            if (response!=null&&!"".equals(response)){
                    String jsonData= RSAUtils.decryptWithRSA(response);
                    try {
                        JSONObject object=new JSONObject(jsonData);
                        // Any other RS, a parse error or an empty response counts down the default
                        // 10 seconds, as a failed request does.
                        if (object.getInt("RS")==1){
                            Gson gson=new Gson();
                            resultEntity=gson.fromJson(jsonData,LaunchResultEntity.class);
                            handler.sendEmptyMessage(DEELRESULT);
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
            // Every path that did not return above falls back to the default countdown.
            onFailure(null);
        }

        @Override
        public void   onFailure(Exception e) {
            // A reply that arrives after skip must not start the countdown on a finishing
            // activity.
            if (isFinishing()) {
                return;
            }
            tvSkip.setText("跳过"+recLen+"s");
            skipTime(); //网络请求失败时直接开始倒计时
        }
    };

    class MyHandler extends Handler {

        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case DEELRESULT:
                    // After skip the screen is finishing and must not schedule a second jump.
                    if (resultEntity!=null && !isFinishing()){
                        showImg(resultEntity.getImg());
                        // For example, StartTime 3 labels 2, 1 and 0 on the ticks and jumps after
                        // 3000 ms.
                        recLen=resultEntity.getStartTime();
                        skipTime();
                    }
                    break;
            }
        }
    }

    //加载启动页图片
    public void showImg( String imageUrl) {

        // The bundled launch picture shows while loading and if the URL fails.
        Glide.with(this)
                .load(imageUrl)
                .asBitmap()
                .placeholder(R.mipmap.launch_pic )
                .error(R.mipmap.launch_pic )
                .listener(new RequestListener<String, Bitmap>() {
                    /**
                     * 加载失败时打印异常，返回false不拦截Glide的默认处理
                     */
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        System.out.println("--------------Exception--------------"+e);
                        return false;
                    }

                    /**
                     * 加载成功，返回false不拦截Glide的默认处理
                     */
                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(ivQidong);
    }

    /**
     * 开始跳过倒计时，倒计时结束后跳转
     */
    public  void skipTime(){
            // The first tick comes after one second, then one each second. The jump delay is
            // recLen times 1000 ms, taken at this call, so 10 gives 10000 ms and later decrements
            // do not change it.
            timer.schedule(task, 1000, 1000);

        //recLen秒之后执行跳转
        handler.postDelayed(runnable=new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (userid==0){
                     intent=new Intent(LaunchActivity.this,LoginActivity.class);
                    intent.putExtra("FromWhere",5);
                }else {
                     intent=new Intent(LaunchActivity.this,MainActivity.class);
                }
                startActivity(intent);
                finish();
            }
        },recLen*1000);
    }

    /**
     * Kept so onClick can remove the pending jump.
     */
    Runnable runnable;  // 倒计时结束后的跳转任务


    /**
     * The Timer runs on its own thread, so each tick moves to the UI thread before it touches the
     * label.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            LaunchActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        // Starting from 10, the ticks show 9 down to 0. At 0, the timer stops and
                        // the label hides, close to when the delayed jump fires.
                        recLen--;
                        tvSkip.setText("跳过"+recLen+"s");
                        if(recLen <= 0){
                            timer.cancel();
                            tvSkip.setVisibility(View.GONE);
                    }
                }
            });
        }
    };



}
