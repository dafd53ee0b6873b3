/*
 * Settings screen that shows a new-version marker from a stored flag and sends each row's click to
 * its target screen. The version check first requests the two storage permissions when needed,
 * then calls checkAuthority(2); doPostExcute reports the version as current.
 */
package com.galvalia.c2v.common.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.core.BaseActivity;

import jp.co.talnolor.c2v.CID19020NACN.R;

/**
 * 设置画面
 */
public class SettingActivity extends BaseActivity {

	private ImageView newImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setLayoutId(R.layout.setting);
		super.onCreate(savedInstanceState);
		setTitleBarText(getString(R.string.setting));
		newImage = (ImageView) findViewById(R.id.new_icon);
		// The flag defaults to false when it was never stored, so the icon is made visible only
		// when it is explicitly true.
		boolean isNewVersion = PreferencesUtils.getBoolean(SettingActivity.this, "isNewVersion", false);
		if (isNewVersion) {
			newImage.setVisibility(View.VISIBLE);
		}
	}

	public void aboutClick(View view) {
		dropToNextController(COMMConstants.TARGETACTIVITY_ABOUT);
	}

	/**
	 * 检查存储权限后检查版本更新
	 * 
	 * @param view
	 */
	public void checkVersionClick(View view) {
		// The shared permissions list is cleared, so only the two storage permissions are checked
		// here.
		isShowSetting = true;
		isClosed = false;
		permissions.clear();
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.READ_EXTERNAL_STORAGE");
		// 检测权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkPemission()) {
			startRequestPermission();
		} else {
			checkAuthority(2);
		}
	}

	@Override
	public void doAgreeNext() {
		checkAuthority(2);
		super.doAgreeNext();
	}

	public void setLangClick(View view) {
		dropToNextController(COMMConstants.TARGETACTIVITY_URL_LANG);
	}

	public void feedbackClick(View view) {
		dropToNextController(COMMConstants.TARGETACTIVITY_URL_FEEDBACK);
	}
	
	@Override
	protected void doPostExcute() {
		toastShow(getStringByKey(R.string.VERSION_IS_NEWEST));
	}

	public void setProtocolClick(View view) {
		dropToNextController(COMMConstants.TARGETACTIVITY_URL_PROTOCOL);
	}

	public void setVersionClick(View view) {
		dropToNextController(COMMConstants.TARGETACTIVITY_URL_VERSION);
	}

	public void setHelpClick(View view) {
		dropToNextController(COMMConstants.TARGETACTIVITY_URL_HELP);
	}
}
