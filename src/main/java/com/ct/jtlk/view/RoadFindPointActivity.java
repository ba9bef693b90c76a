/*
 * Lets the user pick a point by name or pinyin from parallel arrays passed in the "title" and
 * "pinyin" extras. data holds one map per point with its title, its pinyin and its original index
 * as itemId. Each keystroke rebuilds data, blanks titles that match neither field, and binds only
 * the rows that still have a title. A tap returns that row's itemId as extra "index" with result
 * code 0. initData must run before getIntentData, because getIntentData reads the arrays.
 */
package com.ct.jtlk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ct.jtlk.data.BindData;
import com.ct.jtlk.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/** 查找地点 **/
public class RoadFindPointActivity extends Activity {
	Activity act;
	EditText edit;
	// arrayAdapter
	ArrayAdapter<String> adapter;
	// listview
	ListView listview;
	/**
	 * Parallel to pointPinyin: entry i of each describes the same point, and getIntentData indexes
	 * both by the same i.
	 */
	String[] pointName;
	String[] pointPinyin;
	ArrayList<HashMap<String, String>> data;
	// 项目单击事件
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
			TextView tv = (TextView) v.findViewById(R.id.item_road_find_point_itemId);
			Intent intent = new Intent();
			// Returns the original index from the row's itemId view rather than the list position,
			// which stays correct after filtering removes rows.
			intent.putExtra("index", tv.getText().toString());
			setResult(0, intent);
			finish();
		}
	};
	// 输入监听事件
	TextWatcher textChange = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			String inputValue = edit.getText().toString();
			randerListViewData(inputValue);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitle(this);
		setContentView(R.layout.road_find_point);
		Utils.setTitle(this, "快速找路");
		initView();
		initData();
		getIntentData();
		initListViewData();
		initListen();
	};

	void getIntentData() {
		// Rebuilt fresh on each call, so titles blanked by an earlier filter come back before the
		// next one is applied.
		data = new ArrayList<HashMap<String, String>>(pointName.length);
		for (int i = 0; i < pointName.length; i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("title", pointName[i]);
			hm.put("pinyin", pointPinyin[i]);
			hm.put("itemId", String.valueOf(i));

			data.add(hm);
		}
	}

	// 初始化listView资源
	void initListViewData() {
		String[] from = { "title", "itemId" };
		int[] to = { R.id.item_road_find_point_txt, R.id.item_road_find_point_itemId };
		// 仅提取有数据的NAME值
		ArrayList<HashMap<String, String>> t_data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < pointName.length; i++) {
			HashMap<String, String> hm = data.get(i);
			// An empty title marks a filtered-out row, so a point whose name was already empty
			// never appears.
			if (!hm.get("title").equals("")) {
				t_data.add(hm);
			}
		}
		new BindData().bindListView(listview, this, t_data, R.layout.item_road_find_point, from, to);
	}

	void initListen() {
		edit.addTextChangedListener(textChange);
		listview.setOnItemClickListener(itemClick);
	}

	// 当输入文字的时候进行匹配
	void randerListViewData(String inputValue) {
		// Matching is substring-based on both name and pinyin. Input "gui" keeps a point whose
		// pinyin is "guiyang", and empty input keeps every point because indexOf("") is 0.
		getIntentData();
		for (int i = 0; i < pointName.length; i++) {
			HashMap<String, String> hm = data.get(i);
			// 如果name或者拼音不匹配
			if (hm.get("title").indexOf(inputValue) < 0 && hm.get("pinyin").indexOf(inputValue) < 0) {
				// 对应ID的原数据缓存为空
				data.get(i).put("title", "");
			}
		}
		initListViewData();
	}

	void initView() {
		act = this;
		listview = (ListView) findViewById(R.id.list_road_find_point);
		edit = (EditText) findViewById(R.id.edit_road_find_point);
	}

	void initData() {
		Intent intent = getIntent();
		pointName = intent.getStringArrayExtra("title");
		pointPinyin = intent.getStringArrayExtra("pinyin");
	}

}
