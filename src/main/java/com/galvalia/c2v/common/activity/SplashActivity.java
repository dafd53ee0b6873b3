/*
 * Shows the splash layout with the app name as title and, after the delay, opens the home page
 * through dropToNextController; onDestroy clears the pending post.
 */
package com.galvalia.c2v.common.activity;

import android.os.Bundle;
import android.os.Handler;

import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.core.BaseActivity;

import jp.co.talnolor.c2v.CID19020NACN.R;

public class SplashActivity extends BaseActivity {	
    private final int SPLASH_DISPLAY_LENGHT = 3000; // 延迟三秒 	
    /**
     * A Handler built without a looper binds to the thread that creates the activity, the main
     * thread, so the delayed step runs on the UI thread.
     */
    private final Handler splashHandler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The theme is set before super.onCreate so it applies when the layout is inflated.
    	setTheme(R.style.AppBaseTheme);  	
    	super.setLayoutId(R.layout.splash);
        super.onCreate(savedInstanceState);
        setTitleBarText(getString(R.string.app_name));
        splashHandler.postDelayed(new Runnable() {     	  
            @Override 
            public void run() 
            {  
              dropToNextController(COMMConstants.TARGETACTIVITY_URL_HOMEPAGE, false);	
            }
            
        }, SPLASH_DISPLAY_LENGHT); 
    }  

    @Override
    protected void onDestroy() {
        // A screen closed before the delay does not open the home page.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
