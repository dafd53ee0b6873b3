/*
 * Shows the help screen opened right after the user agrees; its close button starts MainActivity
 * in a fresh task.
 */
package com.galvalia.c2v.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvalia.c2v.common.core.BaseActivity;

import jp.co.talnolor.c2v.CID19020NACN.R;

/**
 * 帮助页面
 */
public class HelpFirstActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setLayoutId(R.layout.help_first);
		super.onCreate(savedInstanceState);
	}

	public void closeClick(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		// Clearing the task removes this screen, so Back from MainActivity does not return to the
		// help screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
		finish();
	}

}
