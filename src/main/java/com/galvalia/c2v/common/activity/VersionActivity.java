/*
 * Shows the installed app's versionName from PackageManager beside the release-date string from
 * resources.
 */
package com.galvalia.c2v.common.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.galvalia.c2v.common.core.BaseActivity;

import jp.co.talnolor.c2v.CID19020NACN.R;

public class VersionActivity extends BaseActivity{
	private TextView versionCode;
	private TextView updateTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// set layoutId
			setLayoutId(R.layout.version);
			super.onCreate(savedInstanceState);
			//FindViewById()
			findViews();
			// Looks up this app's own package; on NameNotFoundException the trace is printed and
			// both fields keep their layout text.
			PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			String thisVersionName = pi.versionName;		
			versionCode.setText(thisVersionName);
			updateTime.setText(getString(R.string.release_date));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findViews(){
		versionCode = (TextView) findViewById(R.id.versionCode);
		updateTime = (TextView) findViewById(R.id.updateTime);
	}


}
