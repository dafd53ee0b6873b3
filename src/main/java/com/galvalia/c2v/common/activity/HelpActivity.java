/*
 * Shows the static help layout, whose id is set before the base class's onCreate runs.
 */
package com.galvalia.c2v.common.activity;

import android.os.Bundle;

import com.galvalia.c2v.common.core.BaseActivity;

import jp.co.talnolor.c2v.CID19020NACN.R;

/**
 * 帮助页面
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setLayoutId(R.layout.help);
		super.onCreate(savedInstanceState);
	}
}
