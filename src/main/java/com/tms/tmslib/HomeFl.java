/*
 * Shows a floating home button in the bottom-right corner of an activity's content view, sized
 * from the screen height, and turns each tap into a close-request message sent to a
 * caller-supplied Handler. All state is static: one container, one image view, the owning activity
 * and the callback handler, so a single button is tracked at a time. PopUpHome is the entry point;
 * it reuses the container for the same activity or builds a new one through PopUpHomenow. Each
 * show restarts a delayed task that hides the button after five seconds.
 */
package com.tms.tmslib;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mizhong.tmslib.R;

public class HomeFl {
    /**
     * State codes for showOrHidBtn; any other value leaves the visibility unchanged.
     */
    public  static final int HOME_BTN_HIDE = 100100;
    public  static final int HOME_BTN_SHOW = 100101;
    private static final long HIDE_DELAY_MS = 5000;

    /**
     * Created at class load, so it posts to the looper of the thread that first loads the class.
     */
    private static Handler handler = new Handler();
    private static Runnable hideButtonTask = new Runnable() {
        @Override
        public void run() {
            // INVISIBLE keeps the container's space in the layout, unlike the GONE used by
            // showOrHidBtn; a later show still makes it visible.
            btnLayout.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * The click listener reads this at tap time, so a newer handler passed to PopUpHome also
     * receives taps from a button built earlier.
     */
    private static Handler callbackHandler;

    private static RelativeLayout btnLayout;
    private static ImageView homeButton ;

    private static Activity activity;
    /**
     * 显示控制
     * @param state
     */
    public static void showOrHidBtn(int state) {
        try{
            TmsLogUtil.i("HomeFl.showOrHidBtn:"+state);
            // Calls made before the first PopUpHomenow have no view to change and are ignored.
            if(btnLayout == null){
                return;
            }
            if (HOME_BTN_HIDE == state) {
                btnLayout.setVisibility(View.GONE);
                return;
            }
            if (HOME_BTN_SHOW == state){
                btnLayout.setVisibility(View.VISIBLE);
                return;
            }
        }catch(Exception e){
            TmsLogUtil.e(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 显示
     * @param act
     */
    public static void PopUpHome(Activity act, Handler h) {
        try {
            // The latest handler given gets the clicks; a null one keeps the handler there is.
            if(h != null){
                callbackHandler = h;
            }
            // The layout is built once per activity; later calls from it just make it visible again.
            if(btnLayout!=null && activity==act){
                TmsLogUtil.i("HomeFl.popup");
                showOrHidBtn(HOME_BTN_SHOW);
                scheduleHide();
                return;
            }

            PopUpHomenow(act);
        }catch(Exception e){
            TmsLogUtil.e(e.getMessage());
            e.printStackTrace();
        }
    }

    public  static void PopUpHomenow(Activity act){
        try{
            TmsLogUtil.i("HomeFl.popup..");
            activity=act;
            DisplayMetrics dm = new DisplayMetrics();
            Display display = act.getWindowManager().getDefaultDisplay();
            // From API 17, getRealMetrics includes the system bar areas, so the size is that of
            // the whole screen.
            if(Build.VERSION.SDK_INT >= 17){
                display.getRealMetrics(dm);
            }else{
                display.getMetrics(dm);
            }
            int  screenWidth = dm.widthPixels ;
            int screenHeight = dm.heightPixels ;
            TmsLogUtil.i("HomeFl.popup..width："+screenWidth + " height:"+screenHeight);
            // The multiply comes before the integer divide to keep precision: a height of 1080
            // gives 120 px, and 1920 gives 230400 / 1080 = 213 px.
            int buttonW=screenHeight*120/1080;

            // A button left in an earlier activity is hidden, so one button shows at a time.
            showOrHidBtn(HOME_BTN_HIDE);
           //创建容器
            btnLayout = new RelativeLayout(act);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // The container is laid over the activity's existing content, pinned to its
            // bottom-right corner.
            activity.addContentView(btnLayout, layoutParams);

            //创建图标
            homeButton = new ImageView(activity);
            activity.getResources().getDrawable(R.drawable.btn_home);
            homeButton.setImageResource(R.drawable.btn_home2);

            //SDK版本>=21时，清除状态动画
            if (Build.VERSION.SDK_INT >= 21) {
                TmsLogUtil.i("rlMain0 set top..............");
                btnLayout.setStateListAnimator(null);
                homeButton.setStateListAnimator(null);
            }
            //将图标加入到容器中
            layoutParams = new RelativeLayout.LayoutParams(buttonW, buttonW);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnLayout.addView(homeButton, layoutParams);


            //添加事件
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no handler set, the tap does nothing and the button stays shown.
                    if(callbackHandler==null){
                        TmsLogUtil.i("aHandler is null");
                        return;
                    }
                    // obtainMessage ties the message to this handler, so sendMessage queues it to
                    // that handler's looper.
                    Message msg = callbackHandler.obtainMessage();
                    msg.what = TmsConstant.MSG_CODE.M_REQUEST_COLSE.getValue();

                    TmsLogUtil.i("HomeFl. msg.what .. " + msg.what);
                    callbackHandler.sendMessage(msg);

                    TmsLogUtil.i("HomeFl.imgclose..click ");
                    showOrHidBtn(HomeFl.HOME_BTN_HIDE);
                }
            });

            scheduleHide();
            TmsLogUtil.i("HomeFl.popup..end ");
        }catch(Exception e){
            TmsLogUtil.e(e.getMessage());
            e.printStackTrace();
        }
    }


    // Hides the shown button after HIDE_DELAY_MS; showing it again starts the delay afresh.
    private static void scheduleHide(){
        // Removing the pending task first keeps a single hide queued, so a repeated show never
        // hides the button early.
        handler.removeCallbacks(hideButtonTask);
        handler.postDelayed(hideButtonTask, HIDE_DELAY_MS);
    }
}
