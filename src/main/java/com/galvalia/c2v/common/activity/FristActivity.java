/*
 * Acts as the launch router. It compares the installed versionCode with lastVersionCode in the
 * "share" preferences to decide whether a stored agreement still counts, then opens
 * AgreementActivity or MainActivity and finishes itself. A first run or an upgrade records the new
 * version and today's date under "time". An upgrade also clears isAgree, so the agreement is shown
 * again for each newer version.
 */
package com.galvalia.c2v.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galvalia.c2v.common.util.ApplicationEx;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings({"deprecation"})
public class FristActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {

		 ApplicationEx.getInstance().addActivity(this);  

		super.onCreate(savedInstanceState);
		boolean isAgree = false;
		int thisVersionCode = 0;
		int lastVersionCode;
		String thisTime = "";
		SharedPreferences sharedPreferences = getSharedPreferences("share",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// If the package lookup fails, thisVersionCode stays 0.
			thisVersionCode = pi.versionCode; // 版本号
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// -1 means no version was ever stored, which is treated as a first run.
		lastVersionCode = sharedPreferences.getInt("lastVersionCode", -1);
		if (lastVersionCode == -1) {
			isAgree = false;
			lastVersionCode = thisVersionCode;
			editor.putInt("lastVersionCode", lastVersionCode);

			editor.commit();
			// isAgree is read with false as its default, so without a stored agreement the
			// agreement screen follows.
			isAgree = sharedPreferences.getBoolean("isAgree", isAgree);
			thisTime = getSystemTime();
			editor.putString("time", thisTime);
			editor.commit();
		} else if (lastVersionCode == thisVersionCode) {
			isAgree = sharedPreferences.getBoolean("isAgree", isAgree);
		} else if (thisVersionCode > lastVersionCode) {

			isAgree = false;
			editor.putBoolean("isAgree", isAgree);
			lastVersionCode = thisVersionCode;
			editor.putInt("lastVersionCode", lastVersionCode);
			editor.commit();
			thisTime = getSystemTime();
			editor.putString("time", thisTime);
			editor.commit();
		}
		if (!isAgree) {
			Intent intent = new Intent();
			intent.setClass(this, AgreementActivity.class);
			startActivity(intent);
			finish();
		} else {// 已经同意
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	public static String getSystemTime() {
		String s = "";
		try {
			// The date is formatted as year/month/day with slashes; if formatting throws, the
			// empty string is returned.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			s = formatter.format(curDate);
		} catch (Exception e) {
		}
		return s;
	}

	
}
