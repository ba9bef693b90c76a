/*
 * Shows one user's road-condition entries in a filterable list, with a popup menu for picking a
 * date and restoring all entries. onCreate builds the views, wires the listeners, starts a
 * background request for the available dates and loads the list. getListData fetches rows on a
 * worker thread into cache_data and then posts to myHandle on the UI thread. myHandle rebuilds the
 * lineName/linePinyin/lineData arrays from cache_data, copies rows into data through
 * setDataObjData, and binds them with initListViewData. The loops in setDataObjData and
 * randerListViewData run to lineName1.length but read cache_data by index, so any change to the
 * size of cache_data must be followed by rebuilding those arrays.
 */
package com.ct.jtlk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ct.jtlk.data.BindData;
import com.ct.jtlk.tools.Menu;
import com.ct.jtlk.tools.Msg;
import com.ct.jtlk.tools.Url;
import com.ct.jtlk.tools.Utils;
import com.ct.jtlk.user.User;

import java.util.ArrayList;
import java.util.HashMap;

public class UserRoadActivity extends Activity { 
	
    /**
     * Set once in initView and sent as the "userid" parameter of every server request; also passed
     * to BindData when the list is bound.
     */
    int userid = 0;
	
	Activity act;
	View btn_reload;
	Button btn_search,btn,btn_date_select;
	TextView btn_reset;
	/**
	 * Holds the raw reply of the date request, which showDateMenu splits on commas; stays empty
	 * until that thread finishes.
	 */
	String data_list_date = "";
	EditText edit_search;
	ListView listview = null;
	
	TextView createtime;
	
	CheckBox ck_isShowOnlineWay;
	
	SimpleAdapter adapter = null;
	
	int list_pos = 0;
	
	/**
	 * Sent as the "date" parameter by getListData; empty until a date is chosen in the popup menu.
	 */
	String curDate = "";
	
	Menu menu,menuSearch;
	
	// Empty until the list arrives, as the open-only box and the search may be used before.
	String[] lineName1 = new String[0],lineName2;
	String[] linePinyin1,linePinyin2;
	String[] lineData;
	
	/**
	 * data is what initListViewData binds; temp_data is the fresh list each setDataObjData call
	 * builds and then assigns to data.
	 */
	ArrayList<HashMap<String,String>> data,temp_data;
	
	/**
	 * Master copy of the rows as parsed from the server, one map per row; starts empty so the
	 * handlers can size their arrays before any reply has arrived.
	 */
	ArrayList<HashMap<String,String>> cache_data = new ArrayList<HashMap<String,String>>();
	
	String[] from = null;
	int[] to = null;
	String road_id;

	int resource;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.noTitle(this);
        setContentView(R.layout.user_road);
        Utils.setTitle(this,"我的路况");
        initView();
        initListen();
        initDateListData();
        getListData();
    }
	
	 /**
     * 初始化选择数据
     */	
	private void initDateListData()
	{
		// Runs the request off the UI thread and writes the reply straight into the field; no
		// message is posted, so the date menu shows whatever has arrived by the time it is opened.
		new Thread(new Runnable(){
            public void run() 
            {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userid",String.valueOf(userid));
                data_list_date = Url.get("http://roadapp.example/android-user-road_date",params).toString();            	
            }
            
        }).start();			
	}
	
	/**
	 * 初始化按钮等事件
	 */
	void initListen()
	{
		btn_search.setOnClickListener(btnClick);
		btn_reload.setOnClickListener(btnClick);
		btn_date_select.setOnClickListener(btnClick);	
		ck_isShowOnlineWay.setOnClickListener(btnClick);
		edit_search.addTextChangedListener(textChange);
	}
	
	/**
	 * 文本框输入事件
	 */
	TextWatcher textChange = new TextWatcher(){

		public void afterTextChanged(Editable s) {
			String inputValue = edit_search.getText().toString();
			randerListViewData(inputValue);
		}
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
	};
		
	/**
	 * Rebuilds data from cache_data with two filters: the open-only checkbox and a substring match
	 * of the input against both titles and both pinyin fields. For example, with input "ab", a row
	 * whose title1 is "xabc" is kept because indexOf returns 1. The list that setDataObjData
	 * assigns to data is replaced here by a new list.
	 */
	void randerListViewData(String inputValue)
	{
		setDataObjData();
		data = new ArrayList<HashMap<String, String>>();
		int lineLength = lineName1.length;
		for (int i = 0; i < lineLength; i++) 
		{
			HashMap<String, String> hm = cache_data.get(i);
			// Rows are added as the cache_data maps themselves, not copies, each given its index as
			// itemId. An empty input matches every row because indexOf("") returns 0.
			if(!ck_isShowOnlineWay.isChecked() || !hm.get("isopen").equals("0"))
			{
				if(hm.get("title1").indexOf(inputValue) >= 0 ||
				   hm.get("pinyin1").indexOf(inputValue) >= 0 ||
	               hm.get("title2").indexOf(inputValue) >= 0 ||
				   hm.get("pinyin2").indexOf(inputValue) >= 0 ) 
				{
	                hm.put("itemId", String.valueOf(i));
	                data.add(hm);
				}
			}
		}			
		initListViewData();
	}
	
	void setIsShowOnlineWay()
	{
		// Keeps the search text's filter.
		randerListViewData(edit_search.getText().toString());
	}
	
	/**
	 * 还原所有路况
	 */
	void resetAll()
	{
		  // Shows the progress dialog before the thread starts; myResetHandle closes it on both
		  // success and failure.
		  Msg.showPross(this,"正在还原所有路况，请稍等..");
		  new Thread(){   
             @Override
             public void run() {
                 Message msg = myResetHandle.obtainMessage();
                 try {
                	 HashMap<String, String> params = new HashMap<String, String>();
                	 params.put("userid",String.valueOf(userid));  
                	 // Only the exact reply "ok" counts as success; any other reply or an
                	 // exception sets what to 1, while an obtained message otherwise keeps what at
                	 // 0.
                	 if (!Url.post("http://roadapp.example/android-user-road_resetall", params).toString().equals("ok")) {
                		 msg.what = 1;
                	 }
                 }catch (Exception e) {
                     e.printStackTrace();
                     msg.what=1;
                 }              
                 myResetHandle.sendMessage(msg);
             }
           }.start();		
	}
	
	/**
	 * 还原所有路况回调
	 */
    Handler myResetHandle = new Handler() 
    {
        // The Handler is created with the activity, so it runs on the thread that constructed the
        // activity and may touch views and cache_data there.
        public void handleMessage(Message msg) 
        {
      	   	// A reset the server did not answer with "ok" changes no row.
      	   	if (msg.what == 1) {
      	   		Msg.closePross();
      	   		Msg.showToast(act, "修改失败!");
      	   		return;
      	   	}
      	   	// Applies the reset locally by setting isopen to "0" on every cached row rather than
      	   	// fetching the list again.
      	   	for(int i=0;i<cache_data.size();i++)
      	   	{
      		   cache_data.get(i).put("isopen", "0");
      	   	}    	

      	   	// Rebuilt as in myHandle, even though the number of rows does not change here.
      	   	lineName1 = new String[cache_data.size()];
      	   	lineName2 = new String[cache_data.size()];
      	   	linePinyin1 = new String[cache_data.size()];
      	   	linePinyin2 = new String[cache_data.size()];
      	   	lineData  = new String[cache_data.size()];
      	   for(int i = 0; i< cache_data.size(); i++) 
               {
                   lineName1[i] = cache_data.get(i).get("title1");
                   linePinyin1[i] = cache_data.get(i).get("pinyin1");
                   lineName2[i] = cache_data.get(i).get("title2");
                   linePinyin2[i] = cache_data.get(i).get("pinyin2");
                   lineData[i] = cache_data.get(i).get("data");
               }
     	   setDataObjData();
     	   initListViewData();
           Msg.closePross();
           super.handleMessage(msg);
        }
    };		
	
	/**
	 * 显示更多菜单
	 * @param v 视图
	 */
    void showDateMenu(View v)
    {     
    	// The reset button lives inside the popup layout, so its listener is set again each time
    	// the menu is shown.
    	menu.showPopMenu(R.layout.pop_menu_user_road_date, 250, v, 0, 20);
		btn_reset = (TextView)menu.menu_layout.findViewById(R.id.btn_road_resetAll);
		btn_reset.setOnClickListener(btnClick);
		
    	ListView listview = (ListView)menu.menu_layout.findViewById(R.id.listview);
    	// data_list_date is filled by the thread started in initDateListData as comma-separated
    	// dates, one list item each. Until that request answers it is empty.
    	String[] data =  data_list_date.split(",");
    	// An empty data_list_date still splits into one empty element, so before the date request
    	// answers the list shows a single blank row.
    	listview.setAdapter(new ArrayAdapter<String>(act, R.layout.item_pop_menu_user_road_date, data));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
            public void onItemClick(AdapterView<?> av, View view,int position, long id) {
                TextView v = (TextView)view;
                // The clicked row's text becomes the date sent by the next getListData call, which
                // reloads the whole list for that day.
                curDate = v.getText().toString();
                getListData();
                menu.hidePopMenu();
            }
        });
        // Back and Menu presses on the popup list close the popup and return whatever hidePopMenu
        // reports as handled; other keys are left unhandled.
        listview.setOnKeyListener(new View.OnKeyListener(){
   		 public boolean onKey(View v, int keyCode, KeyEvent event)
   		 {
   		     if(event.getAction() == KeyEvent.ACTION_DOWN)
   		     {
   			    switch (keyCode)
   			     {
   					case KeyEvent.KEYCODE_BACK:
   						return menu.hidePopMenu();
   					case KeyEvent.KEYCODE_MENU:
   						return menu.hidePopMenu();
   			     }
   		     }
   		       return false;
   		   }
   		 }
   		 );		     
    	
    }
	   
	/**
	 * 点击按钮事件
	 */
	View.OnClickListener btnClick = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			 // One listener serves the reload, search, date menu, reset and checkbox views,
			 // dispatching on the view id.
			 switch(v.getId())
			 {
			    case R.id.btn_reload:
			    	getListData();
			    	break;
				case R.id.btn_search:
					// The search button only shows or hides the search box; filtering happens as
					// text changes.
					if(findViewById(R.id.box_road_search).getVisibility() == View.GONE)
					{
						findViewById(R.id.box_road_search).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.box_road_search).setVisibility(View.GONE);
					}					
					break;
				case R.id.btn_more:
					showDateMenu(v);
					break;
				case R.id.btn_road_resetAll:
					// Restoring every entry goes to the server, so it is confirmed first; only the
					// positive button calls resetAll.
					new AlertDialog.Builder(act)  
			            .setTitle("确定恢复所有路况吗？")
			            .setIcon(R.drawable.user_about)  
			            .setNegativeButton("取消",new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
		                        dialog.dismiss();														
							}})
			            .setPositiveButton("确定", new DialogInterface.OnClickListener()
			            {  
			                @Override
			                public void onClick(DialogInterface dialog, int which)
			                {
			                	dialog.dismiss();
			                	resetAll();
			                }  
			            })  
			            .show();					
					break;	
				case R.id.ck_isShowOnlineWay:
					setIsShowOnlineWay();
					break;
				default:
					break;  		
			}  					
		}
	};
	
	/**
	 * 组装需要渲染的数据对象
	 */
    void setDataObjData()
    {
  	   // Copies every row that passes the open-only checkbox filter into a new map, so later edits
  	   // to data do not touch cache_data. With the box checked, rows whose isopen is "0" are
  	   // skipped.
  	   temp_data =  new ArrayList<HashMap<String, String>>();
  	   
   	   for(int i = 0; i< lineName1.length ; i++)
   	   {
   		   if(!ck_isShowOnlineWay.isChecked() || !cache_data.get(i).get("isopen").equals("0"))
   		   {
  	              HashMap<String, String> hm = new HashMap<String, String>();
  	              hm.put("title1", cache_data.get(i).get("title1"));
  	              hm.put("title2", cache_data.get(i).get("title2"));
  	              hm.put("pinyin1", cache_data.get(i).get("pinyin1"));
  	              hm.put("pinyin2", cache_data.get(i).get("pinyin2"));
  	              hm.put("data", cache_data.get(i).get("data"));
  	              hm.put("id", cache_data.get(i).get("id"));
  	              hm.put("way_cause", cache_data.get(i).get("way_cause"));
  	              hm.put("status", cache_data.get(i).get("status"));
  	              hm.put("way_direction", cache_data.get(i).get("way_direction"));
  	              hm.put("way_over", cache_data.get(i).get("way_over"));
  	              hm.put("content", cache_data.get(i).get("content"));
  	              hm.put("date", cache_data.get(i).get("date"));
  	              hm.put("isopen", cache_data.get(i).get("isopen"));
  	              hm.put("overtime", cache_data.get(i).get("overtime"));
  	              hm.put("createtime", cache_data.get(i).get("createtime"));
  	              // itemId is the row's index in cache_data rather than in the filtered list, so a
  	              // row found through it still points at the right cache entry when rows before it
  	              // are hidden.
  	              hm.put("itemId", String.valueOf(i));
  	              
  	              temp_data.add(hm);
  		   }
   	   }
   	   // Replaces data even when randerListViewData will overwrite it right after.
   	   data = temp_data;
    }
	
	/**
     * 设置缓存数据数据(非服务器)
     * @param index 项
     * @param key key
     * @param value 值
     */
    public void setCacheDataItem(int index,String key,String value)
    {
    	// Changes only the local cache; nothing is sent to the server here.
    	cache_data.get(index).put(key, value);
    	setDataObjData();
    	initListViewData();
    }
    
    /**
     * 删除缓存
     */
    public void delCacheDataItem(int index)
    {    	
    	// Removing a row shifts later indices down, so the arrays and every itemId are rebuilt.
    	// With three rows, deleting index 1 makes the former row 2 get itemId 1.
    	cache_data.remove(index);
    	lineName1 = new String[cache_data.size()];
      	lineName2 = new String[cache_data.size()];
      	linePinyin1 = new String[cache_data.size()];
      	linePinyin2 = new String[cache_data.size()];
      	lineData  = new String[cache_data.size()];
	      for(int i = 0; i< cache_data.size(); i++) 
	         {
	             lineName1[i] = cache_data.get(i).get("title1");
	             linePinyin1[i] = cache_data.get(i).get("pinyin1");
	             lineName2[i] = cache_data.get(i).get("title2");
	             linePinyin2[i] = cache_data.get(i).get("pinyin2");
	             lineData[i] = cache_data.get(i).get("data");
	         }
	     setDataObjData();
	     initListViewData();
    }    
    
    /**
     * 获取列表数据
     */    
    private void getListData()
    {
      	  // Progress dialog is closed by myHandle once the worker thread posts its message.
      	  Msg.showPross(this,"正在加载数据，请稍等..");
  	      new Thread(){   
            @Override
            public void run() {
                Message msg = myHandle.obtainMessage();
                try {
                	HashMap<String, String> params = new HashMap<String, String>();
                    params.put("userid",String.valueOf(userid));
                    params.put("date",curDate);
                    StringBuilder sb = Url.get("http://roadapp.example/android-user-road",params);
                    // cache_data is replaced before sendMessage, so the handler sees the new list;
                    // on failure the old list stays in place.
                    cache_data = Utils.Json2mapArray(sb.toString());
                }catch (Exception e) {
                    e.printStackTrace();
                    // myHandle does not read what, so a failed load redraws the list already
                    // cached and closes the dialog the same way.
                    msg.what=1;
                }              
                myHandle.sendMessage(msg);
            }
          }.start();
    }
    
    /**
     * 调用服务器返回方法
     */
    Handler myHandle = new Handler() 
    {
        // The arrays are sized to cache_data so that the loops bounded by lineName1.length index
        // only existing rows.
        public void handleMessage(Message msg) 
        {
      	   	lineName1 = new String[cache_data.size()];
      	   	lineName2 = new String[cache_data.size()];
      	   	linePinyin1 = new String[cache_data.size()];
      	   	linePinyin2 = new String[cache_data.size()];
      	   	lineData  = new String[cache_data.size()];
      	   for(int i = 0; i< cache_data.size(); i++) 
               {
                   lineName1[i] = cache_data.get(i).get("title1");
                   linePinyin1[i] = cache_data.get(i).get("pinyin1");
                   lineName2[i] = cache_data.get(i).get("title2");
                   linePinyin2[i] = cache_data.get(i).get("pinyin2");
                   lineData[i] = cache_data.get(i).get("data");
               }
     	   setDataObjData();
     	   initListViewData();
           Msg.closePross();
           super.handleMessage(msg);
        }
    };
    
    /**
     * 初始化列表
     */
    void initListViewData()
    {     	
    	// A new BindData is created on every refresh and given this activity along with the
    	// current data list.
    	new BindData().bindListView(listview,String.valueOf(userid), data,this,true);
    }
    
    private void initView() 
    {
    	// Must run before initDateListData and getListData, which read userid in their request
    	// parameters.
    	userid = new User(this).getUserid(true, true);
        menu = new Menu(this);
        menuSearch = new Menu(this);
        act = this;
        listview = (ListView)findViewById(R.id.listview);
        btn_reload = findViewById(R.id.btn_reload);
        btn_date_select = (Button)findViewById(R.id.btn_more);
        btn_search = (Button)findViewById(R.id.btn_search);
        edit_search = (EditText)findViewById(R.id.edit_line);
        createtime = (TextView)findViewById(R.id.createtime);
        ck_isShowOnlineWay = (CheckBox)findViewById(R.id.ck_isShowOnlineWay);
       
        // A transparent cache color hint keeps the list background from being filled with a solid
        // color while scrolling.
        listview.setCacheColorHint(Color.TRANSPARENT);
        listview.setAlwaysDrawnWithCacheEnabled (true);
    }
    
    /**
     * activity回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Only results that carry an Intent are handled, and only resultCode 2 writes the edited
    	// fields back into cache_data.
    	if(data!=null){
	    	if(resultCode == 2)
	    	{
	    		// itemId is the cache_data index that setDataObjData stored; when the extra is
	    		// missing it falls back to 0, the first row.
	    		int index =	 data.getIntExtra("itemId", 0);
	    		cache_data.get(index).put("title1", data.getStringExtra("title1"));
	    		cache_data.get(index).put("title2", data.getStringExtra("title2"));
	    		cache_data.get(index).put("content", data.getStringExtra("way_content"));
	    		cache_data.get(index).put("way_cause", data.getStringExtra("way_cause"));
	    		cache_data.get(index).put("way_direction", data.getStringExtra("way_direction"));
	    		cache_data.get(index).put("way_over", data.getStringExtra("way_over"));
	    		cache_data.get(index).put("status", data.getStringExtra("status"));
	    		cache_data.get(index).put("createtime", data.getStringExtra("createtime"));
	        	setDataObjData();
	        	initListViewData();
	    	}
	        super.onActivityResult(requestCode,resultCode,data);
    	}
	}
 	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides the popup and Menu opens the date menu anchored to the date button; in
		// both cases the event is still passed to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			menu.hidePopMenu();
			break;
		case KeyEvent.KEYCODE_MENU:
			showDateMenu(btn_date_select);			
			break;
		}
		return super.onKeyDown(keyCode, event);
	}	  
}
