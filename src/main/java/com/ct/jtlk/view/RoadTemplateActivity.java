/*
 * Lists line templates read from Road.getAllLine and filters them as the user types, against
 * either of two names or either of two pinyin. Parallel arrays such as lineName1 hold the raw
 * values, indexed by position in cache_data. data is a working copy with an itemId per row and is
 * rebuilt on each keystroke. A tap returns that index's data, title1 and title2 with result code
 * 1. initData loads everything on the main thread between showing and closing the progress
 * indicator.
 */
package com.ct.jtlk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ct.jtlk.data.BindData;
import com.ct.jtlk.road.Road;
import com.ct.jtlk.tools.Msg;
import com.ct.jtlk.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/** 查找拟定线路 **/
public class RoadTemplateActivity extends Activity {
	Activity act;
	EditText edit;
	// arrayAdapter
	ArrayAdapter<String> adapter;
	// listview
	ListView listview;
	// 缓冲数据
	String[] lineName1, linePinyin1, lineName2, linePinyin2, lineData;
	// 缓冲数据
	ArrayList<HashMap<String, String>> cache_data;
	// 根据【缓冲数据】进行实际显示的数据源
	ArrayList<HashMap<String, String>> data;

	// 项目单击事件
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
			TextView tv = (TextView) v.findViewById(R.id.item_road_template_itemId);
			// itemId is the row's index into the parallel arrays, so it stays correct however
			// filtering has shortened the list.
			int id = Integer.parseInt(tv.getText().toString());
			Intent intent = new Intent();
			intent.putExtra("data", lineData[id]);
			intent.putExtra("title1", lineName1[id]);
			intent.putExtra("title2", lineName2[id]);
			setResult(1, intent);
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
		setContentView(R.layout.road_template);
		Utils.setTitle(this, "线路模板");
		initView();
		initData();
		initListen();
	};

	// 转换数据，便于按名字和拼音搜索
	void setDataObjData() {
		// The loop runs over lineName1.length, so the arrays must already be filled from
		// cache_data with the same size. A fresh copy restores any title1 blanked by a previous
		// filter.
		data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < lineName1.length; i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("title1", cache_data.get(i).get("title1"));
			hm.put("title2", cache_data.get(i).get("title2"));
			hm.put("pinyin1", cache_data.get(i).get("pinyin1"));
			hm.put("pinyin2", cache_data.get(i).get("pinyin2"));
			hm.put("data", cache_data.get(i).get("data"));
			hm.put("itemId", String.valueOf(i));
			data.add(hm);
		}
	}

	// 初始化listView资源
	void initListViewData() {
		String[] from = { "title1", "title2", "itemId" };
		int[] to = { R.id.item_road_template_txt1, R.id.item_road_template_txt2, R.id.item_road_template_itemId };
		// 仅提取有数据的NAME值
		ArrayList<HashMap<String, String>> t_data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < lineName1.length; i++) {
			HashMap<String, String> hm = data.get(i);
			// Only title1 serves as the filtered-out marker; a blank title1 hides the row even
			// when title2 has text.
			if (!hm.get("title1").equals("")) {
				t_data.add(hm);
			}
		}
		new BindData().bindListView(listview, this, t_data, R.layout.item_road_template, from, to);
	}

	void initListen() {
		edit.addTextChangedListener(textChange);
		listview.setOnItemClickListener(itemClick);
	}

	// 当输入文字的时候进行匹配
	void randerListViewData(String inputValue) {
		// A row stays only if the input is a substring of at least one of the four fields. Empty
		// input keeps every row.
		setDataObjData();
		for (int i = 0; i < lineName1.length; i++) {
			HashMap<String, String> hm = data.get(i);
			// 如果name或者拼音不匹配
			if (hm.get("title1").indexOf(inputValue) < 0 && hm.get("pinyin1").indexOf(inputValue) < 0
					&& hm.get("title2").indexOf(inputValue) < 0 && hm.get("pinyin2").indexOf(inputValue) < 0) {
				// 对应ID的原数据缓存为空
				data.get(i).put("title1", "");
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
		Msg.showPross(act);
		// 基础数据
		cache_data = new Road(act).getAllLine();
		// All five arrays are sized to cache_data so that index i matches row i everywhere,
		// including the itemId used by the click handler.
		lineName1 = new String[cache_data.size()];
		lineName2 = new String[cache_data.size()];
		linePinyin1 = new String[cache_data.size()];
		linePinyin2 = new String[cache_data.size()];
		lineData = new String[cache_data.size()];
		for (int i = 0; i < cache_data.size(); i++) {
			lineName1[i] = cache_data.get(i).get("title1");
			linePinyin1[i] = cache_data.get(i).get("pinyin1");
			lineName2[i] = cache_data.get(i).get("title2");
			linePinyin2[i] = cache_data.get(i).get("pinyin2");
			lineData[i] = cache_data.get(i).get("data");
		}
		// 实际显示的另一份数据
		setDataObjData();
		initListViewData();
		Msg.closePross();
	}

	/**
	 * On message 0 this repeats initData's conversion from cache_data to the parallel arrays, then
	 * rebuilds and rebinds the list and closes the progress indicator.
	 */
	Handler myInfoHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				// 数据转换成数组
				lineName1 = new String[cache_data.size()];
				lineName2 = new String[cache_data.size()];
				linePinyin1 = new String[cache_data.size()];
				linePinyin2 = new String[cache_data.size()];
				lineData = new String[cache_data.size()];

				// 将HashMap数据转换成String[]数据
				for (int i = 0; i < cache_data.size(); i++) {
					lineName1[i] = cache_data.get(i).get("title1");
					linePinyin1[i] = cache_data.get(i).get("pinyin1");
					lineName2[i] = cache_data.get(i).get("title2");
					linePinyin2[i] = cache_data.get(i).get("pinyin2");
					lineData[i] = cache_data.get(i).get("data");
				}
				// 数据初始化
				setDataObjData();
				initListViewData();
				Msg.closePross();
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

}
