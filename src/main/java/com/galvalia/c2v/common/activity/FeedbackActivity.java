/*
 * Feedback screen with no logic of its own: it hands its layout id to BaseActivity and then calls
 * BaseActivity's onCreate.
 */
package com.galvalia.c2v.common.activity;

import android.os.Bundle;

import com.galvalia.c2v.common.core.BaseActivity;

import jp.co.talnolor.c2v.CID19020NACN.R;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setLayoutId(R.layout.feedback);
		super.onCreate(savedInstanceState);
	}
}
