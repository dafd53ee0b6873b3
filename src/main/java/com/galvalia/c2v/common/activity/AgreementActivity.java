/*
 * Shows the user agreement screen. On create it applies the saved or device language. On Android
 * 6.0 and later it also builds a camera, storage and location permission list and requests it when
 * checkPemission returns true. Agreeing stores isAgree=true in the "share" preferences that
 * FristActivity reads, then replaces the task with HelpFirstActivity; declining only brings the
 * home screen forward. Back needs two presses within two seconds to exit, with isExit and hasTask
 * shared by the back handler, the timer task and onResume.
 */
package com.galvalia.c2v.common.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.util.ApplicationEx;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.talnolor.c2v.CID19020NACN.R;

/**
 * 用户协议页面
 */
public class AgreementActivity extends BaseActivity {

	private boolean isExit = false;
	private boolean hasTask = false;
	Timer tExit = new Timer();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved "lang" preference wins; without one, the device locale's language string is
		// used. The switch runs before setLayoutId and the base class's onCreate.
		String lang = PreferencesUtils.getString(this, "lang", getLanguageStr(Locale.getDefault()));
		switchLanguage(lang);
		
		setLayoutId(R.layout.agreement);
		super.onCreate(savedInstanceState);
		isShowSetting = false;
		// Runtime permissions exist only from API 23 (M); below that the list is neither built nor
		// requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			this.initalizePermissons();
			if (this.checkPemission()) {
				this.startRequestPermission();
			}
		}
	}
	
	@SuppressLint("InlinedApi")
	private void initalizePermissons(){
		// Clearing first keeps the permissions list from collecting duplicates if this runs again.
		permissions.clear();
		permissions.add(Manifest.permission.CAMERA);
		permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	public void agreeClick(View view) {
		SharedPreferences sharedPreferences=getSharedPreferences("share",MODE_PRIVATE);
		boolean isAgree=sharedPreferences.getBoolean("isAgree", false);

		// The flag is written only on the first agreement. commit writes synchronously, so the
		// flag is stored before the next screen starts.
		if(!isAgree){
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isAgree",true);
			editor.commit();
		}

		Intent intent = new Intent(this, HelpFirstActivity.class);
		// NEW_TASK with CLEAR_TASK drops every activity in the current task, so Back from the help
		// screen cannot return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
		finish();
	}

	public void unAgreeClick(View view) {
		// Declining neither finishes this activity nor records anything. isAgree stays false, so
		// FristActivity routes here again next launch.
		Intent intent = new Intent(Intent.ACTION_MAIN);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
    	intent.addCategory(Intent.CATEGORY_HOME);  
    	startActivity(intent);
	
	}
	
	@Override
    public void onResume() {
      	 Log.i("C2V=============", "onResume");
       super.onResume();
       // Coming back to the screen resets the double-back state, so a press made before leaving
       // does not count toward exit.
       isExit = false;
       hasTask = false;
      	
     }

	@Override
	protected void onDestroy() {
		// Cancelling stops the timer's thread so a pending reset cannot run after the activity is
		// destroyed.
		tExit.cancel();
		super.onDestroy();
	}
	
	@Override
    public void onBackPressed() {
		// The first press shows the exit hint; a second press while isExit is still true exits
		// through ApplicationEx.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, R.string.exit_txt, Toast.LENGTH_LONG).show();
			if (!hasTask) {
				// After 2000 ms the timer thread clears both flags, so a later press starts the
				// two-press sequence over.
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
						hasTask = false;
					}
				}, 2000);
			}
		}else{
			ApplicationEx.getInstance().exit();
		}
	}
}
