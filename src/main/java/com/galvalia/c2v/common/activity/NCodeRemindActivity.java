/*
 * Screen with no logic of its own: it hands R.layout.ncode_remind to BaseActivity and then calls
 * BaseActivity's onCreate.
 */
package com.galvalia.c2v.common.activity;

import android.os.Bundle;

import com.galvalia.c2v.common.core.BaseActivity;

import jp.co.talnolor.c2v.CID19020NACN.R;

/**
 * 无法判定时的提醒页面
 */
public class NCodeRemindActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setLayoutId(R.layout.ncode_remind);
		super.onCreate(savedInstanceState);
	}
}
