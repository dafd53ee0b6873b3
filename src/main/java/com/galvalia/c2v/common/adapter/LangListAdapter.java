/*
 * Binds a caller-owned list of Lang rows to a list view, reuses row views, and forwards each row
 * tap with its position to one optional listener. The list is held by reference, so a caller that
 * changes it must call notifyDataSetChanged before the rows follow.
 */
package com.galvalia.c2v.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvalia.c2v.common.dto.Lang;

import java.util.List;

import jp.co.talnolor.c2v.CID19020NACN.R;

/**
 * The language list: each row shows the language's name, and the mark when it is selected.
 */
public class LangListAdapter extends BaseAdapter {

    /**
     * Told which row was tapped.
     */
    public interface onItemClickListener {
        void onItemClick(View v, int position);
    }

    private Context context;
    private List<Lang> list;
    private onItemClickListener listener;

    public LangListAdapter(Context context, List<Lang> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lang_item, parent, false);
        }
        Lang lang = list.get(position);
        ((TextView) convertView.findViewById(R.id.langName)).setText(lang.getLangName());
        // Any value other than 1 hides the mark. INVISIBLE keeps the mark's space, so the names
        // stay aligned.
        convertView.findViewById(R.id.langSelected).setVisibility(lang.getSelected() == 1 ? View.VISIBLE : View.INVISIBLE);
        // A new click listener is set on every bind because recycled views move between positions;
        // a listener set only at inflation would report the old position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }
}
