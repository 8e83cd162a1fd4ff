/*
 * Shows a full-screen splash image when the app ships a drawable named ck_splash, then launches
 * the game activity named by a fixed class string. With the image, the launch waits 2000 ms;
 * without it, the launch is posted at once. The back key is ignored meanwhile.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class SplashActivity extends Activity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private String activityName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Comes after requestWindowFeature, which Android accepts only before any content view is
        // set.
        appendAnimation();
    }


    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void appendAnimation() {
        ImageView imageView = new ImageView(this);
        Handler h = new Handler(getMainLooper());
        // getIdentifier returns 0 when the drawable is absent, which both setContentView and the
        // delay choice test.
        int res = getResources().getIdentifier("ck_splash", "drawable", getPackageName());
        setContentView(imageView, res);
        activityName = "com.torvoto.activity.GameActivity";
        if(res == 0) {
            h.post(runnable);
        } else {
            h.postDelayed(runnable, 2000);
        }
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            //开始游戏界面。
            startNextActivity();
        }
    };

    private void setContentView(ImageView imageView, int res) {
        if(res != 0) {
            Drawable drawable = getResources().getDrawable(res);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(drawable);
            setContentView(imageView);
        }
    }

    private void startNextActivity() {

        // If the class cannot be loaded or started, the exception is only printed and the splash
        // stays on screen.
        try {
            //游戏入口
            Class<?> cls = Class.forName(activityName);
            //跳转到游戏的入口类
            Intent intent = new Intent(SplashActivity.this, cls);
            startActivity(intent);
            // finish removes the splash, so back from the game does not return to it.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
