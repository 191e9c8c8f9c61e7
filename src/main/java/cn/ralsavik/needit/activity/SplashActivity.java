/*
 * Decides what the launch screen shows by reading the "guide" preference. While it is false, three
 * full-screen guide images are shown in a ViewPager; otherwise WelcomeActivity opens and this
 * screen finishes. Tapping the third guide image stores true and calls showGuideOrNext again,
 * which then takes the welcome path. The back key is consumed here, so it cannot close the screen.
 */
package cn.ralsavik.needit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.adapter.SplashPagerAdapter;

import com.jaldevik.susielibrary.utility.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @function 启动界面：首次打开时显示引导页，之后跳转到欢迎页
 */

public class SplashActivity extends BaseActivity{

    ViewPager splashViewPager;
    ImageView splashImage;
    boolean isGuided;

    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void findViews() {
        splashViewPager=(ViewPager)findViewById(R.id.splash_viewpager);

        splashImage=(ImageView)findViewById(R.id.splash_image);

        // The static image is shown first and hidden again on the guide path.
        splashImage.setVisibility(View.VISIBLE);

        //布局填充
        splashImage.setImageResource(R.mipmap.splash_image);

        showGuideOrNext();

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    /**
     * 屏蔽返回键的监听
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down press of back is consumed; key-up and repeated events still reach
        // the default dispatch.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 显示引导页或者转跳
     */
    private void showGuideOrNext(){
        isGuided= PreferencesUtils.getBoolean("guide",false);//首次打开为false


        if(!isGuided){
            splashViewPager.setVisibility(View.VISIBLE);
            splashImage.setVisibility(View.INVISIBLE);

            List<ImageView> list = new ArrayList<ImageView>();
            // Builds three pages, and only the last one, index 2, gets a click listener.
            for (int i = 0; i < 3; i++) {
                ImageView image = (ImageView) View.inflate(this, R.layout.splash_viewpager_item, null);

                if(i==2){
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Writing the same key that was read above makes the repeated call to
                            // showGuideOrNext open the welcome screen.
                            PreferencesUtils.putBoolean("guide",true);
                            showGuideOrNext();
                        }
                    });
                }

                // Match-parent size with FIT_XY stretches each guide image to fill its page.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                image.setLayoutParams(params);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                list.add(image);
            }
            //这里添加上引导页x3的布局资源
            list.get(0).setImageResource(R.mipmap.app_start_page1);
            list.get(1).setImageResource(R.mipmap.app_start_page2);
            list.get(2).setImageResource(R.mipmap.app_start_page3);
            splashViewPager.setAdapter(new SplashPagerAdapter<ImageView>(this, list));
        }else{
            Intent intent = new Intent(SplashActivity.this,WelcomeActivity.class);
            startActivity(intent);
            // Finishing keeps the splash screen out of the back stack behind the welcome screen.
            finish();
        }
    }

}
