/*
 * Shows the protocol layout and adds no behavior beyond what BaseActivity supplies for it.
 */
package com.galvalia.c2v.common.activity;

import android.os.Bundle;

import com.galvalia.c2v.common.core.BaseActivity;

import jp.co.talnolor.c2v.CID19020NACN.R;

/**
 * 协议界面
 */
public class ProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setLayoutId(R.layout.protocol);
		super.onCreate(savedInstanceState);
	}
}
