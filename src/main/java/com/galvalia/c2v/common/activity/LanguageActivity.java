/*
 * Lets the user pick the app language from Japanese, English and Chinese in a list. getData builds
 * the entries and pre-selects the saved "lang" preference or the device language, falling back to
 * English. Tapping a row moves the single selection within the shared list and refreshes the
 * adapter. saveClick reads the selected code back from the adapter, stores it under both "lang"
 * and "Language", and restarts MainActivity in a new task.
 */
package com.galvalia.c2v.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.adapter.LangListAdapter;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.dto.Lang;
import com.galvalia.c2v.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.talnolor.c2v.CID19020NACN.R;

/**
 * 语言选择页面
 */
public class LanguageActivity extends BaseActivity {

	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setLayoutId(R.layout.language);
		super.onCreate(savedInstanceState);
		findViews();
		setTitleBarText(getString(R.string.selecet_lang));
		final ArrayList<Lang> list = getData();
		final LangListAdapter adapter = new LangListAdapter(this, list);
		adapter.setOnItemClickListener(new LangListAdapter.onItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				Lang lang = list.get(position);
				// Clearing every entry before marking the tapped one keeps exactly one row
				// selected.
				for (Lang lang2 : list) {
					lang2.setSelected(0);
				}
				lang.setSelected(1);
				adapter.notifyDataSetChanged();
			}
		});
		listView.setAdapter(adapter);
	}

	private ArrayList<Lang> getData() {
		ArrayList<Lang> data = new ArrayList<Lang>();
		data.add(new Lang(Locale.JAPAN.toString(), getString(R.string.lang_jp)));
		data.add(new Lang(Locale.ENGLISH.toString(), getString(R.string.lang_en)));
		data.add(new Lang(Locale.CHINA.toString(), getString(R.string.lang_cn)));
		String langStr = PreferencesUtils.getString(this, "lang");
		if (StringUtil.isEmpty(langStr)) {
			Locale defaultLocale = Locale.getDefault();
			langStr = getLanguageStr(defaultLocale);
			// A language string that isChinese accepts is replaced by Locale.CHINA's code, so it
			// can equal the Chinese entry's code.
			if(isChinese(langStr)) {
				langStr = Locale.CHINA.toString();
			}
		}

		boolean hasSelect = false;
		if (!StringUtil.isEmpty(langStr)) {
			for (Lang lang : data) {
				if (lang.getLangCode().equals(langStr)) {
					hasSelect = true;
					lang.setSelected(1);
					break;
				}
			}
		}
		// 未匹配到语言时默认选中英语
		if(!hasSelect) {
			// Index 1 is the English entry added above; a code equal to none of the three entries
			// ends up here.
			data.get(1).setSelected(1);
		}

		return data;
	}

	public void saveClick(View view) {
		// LANG_AUTO is kept only if no row is selected; if several were selected, the last one in
		// the list would win.
		String langStr = COMMConstants.LANG_AUTO;
		for (int i = 0; i < ((LangListAdapter)listView.getAdapter()).getCount(); i++) {
			Lang lang = (Lang)((LangListAdapter)listView.getAdapter()).getItem(i);
			if(lang.getSelected() == 1) {
				langStr = lang.getLangCode();
			}
		}
		PreferencesUtils.putString(this, "lang", langStr);
		PreferencesUtils.putString(this, "Language", langStr);
		Intent intent = new Intent(this, MainActivity.class);
		// The new task replaces every open screen, so MainActivity is rebuilt with the saved
		// language.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}

	@Override
	protected void findViews() {
		listView = (ListView) findViewById(R.id.langList);
	}

}
