/*
 * Binds each map in data to a row of the user's road list and handles the row's action buttons.
 * Rows are reused, so each getView call looks up the views again, closes the button bar, and fills
 * in text and colors. It also stores the record id and cache_data index in text views inside the
 * row. Button taps read those texts back into the adapter-wide roadid and list_position fields. A
 * tap then runs a UserRoadModel call on a worker thread. A main-thread Handler shows the outcome
 * and updates the hosting UserRoadActivity's cache. These fields, along with result and the button
 * fields, hold the state of the most recent tap.
 */
package com.ct.jtlk.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ct.jtlk.data.BindData;
import com.ct.jtlk.model.UserRoadModel;
import com.ct.jtlk.tools.Msg;
import com.ct.jtlk.tools.MyDate;
import com.ct.jtlk.view.R;
import com.ct.jtlk.view.RoadActivity;
import com.ct.jtlk.view.UserRoadActivity;
import com.ct.jtlk.view.UserRoadAddFormActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class UserRoadAdapter extends BaseAdapter{
	
	/**
	 * The delete and reset handlers cast this to UserRoadActivity, so the host must be that
	 * activity.
	 */
	public Activity act;
	public ListView listview;
	private LayoutInflater mInflater = null;
	public boolean isShowActionBtn;
	/**
	 * This must be set before the list is shown, because getCount reads its size. Every map needs
	 * the keys that initData reads.
	 */
	public ArrayList<HashMap<String, String>>data;
	
	public String userid;
	String isopen;
	String result;
	private Button btn ;
	Button thisBtn;
	String roadid;
	private int list_position;
	
	
	public UserRoadAdapter(Context context) {
		//加载布局管理器
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;  
        if (convertView == null) {  
            holder = new ViewHolder();    
            //获得Item布局  
            convertView = mInflater.inflate(R.layout.item_road, null); 
            convertView.setTag(holder); 
        } else {  
            //取出各个控件  
            holder = (ViewHolder)convertView.getTag();    
        }   
        
        // The views are looked up again on every call, so the holder from a reused row is
        // refreshed here.
        initView(holder,convertView);
        // A reused row starts with its button bar closed.
        convertView.findViewById(R.id.item_road_btns).setVisibility(View.GONE);
        
        initData(holder,position);
        
        initLister(holder,position,data.get(position).get("id").toString(),convertView,parent);
          
        return convertView;
    }

	/**
	 * 初始化监听
	 * @param holder
	 * @param position
	 * @param roadDataItem
	 * @param convertView
	 * @param parent
	 */
	private void initLister(
			ViewHolder holder,
			int position,
			String roadDataItem, View convertView, ViewGroup parent) {
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Assumes the row's direct parent is the ListView. It closes the bar in every
				// visible child and then opens the tapped one, so only one bar is open at a time.
				ListView parent_view = (ListView)v.getParent();
				int c = parent_view.getChildCount();
				for(int i=0;i<c;i++){
					((LinearLayout)parent_view.getChildAt(i).findViewById(R.id.item_road_btns)).setVisibility(View.GONE);
				}
				((LinearLayout)v.findViewById(R.id.item_road_btns)).setVisibility(View.VISIBLE);
			}
		});
		
		// All five buttons share one listener, which branches on the tapped view's id.
		holder.btn_copy.setOnClickListener(actionBtnClick);
		holder.btn_view.setOnClickListener(actionBtnClick);
		holder.btn_del.setOnClickListener(actionBtnClick);
		holder.btn_modify.setOnClickListener(actionBtnClick);
		holder.btn_reset.setOnClickListener(actionBtnClick);
		
	}

	//取得ListView中的ID
	private View.OnClickListener actionBtnClick= new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The record id and cache_data index are both read back from text views in the row, so
			// they reflect the row as it was last bound.
			String id = getId(v);
			 // Sets list_position for this tap before any branch uses it.
			 getItemPos(v);
			 switch(v.getId()){
				case R.id.item_road_btn_view:
					showMap(v);
					break;
				case R.id.item_road_btn_reset:
					// Kept in fields because reset() and myResetHandle read them later.
					thisBtn = (Button)v;
					roadid = id;
					reset();
					break;
				case R.id.item_road_btn_modify:
					showModify(id);
					break;
				case R.id.item_road_btn_del:
					btn = (Button)v;
					// Delete takes two taps. The first changes the label and resets it after 1000
					// ms, so only a second tap within that time deletes. Each tap resets its own
					// button.
					final Button delBtn = btn;
					// The state lives only in the label text. Any label other than "再次点击删除" counts
					// as a first tap.
					if(!btn.getText().equals("再次点击删除")){
						btn.setText("再次点击删除");
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								delBtn.setText("删除");
							}
						},1000);
					}else{
						del(v);
					}
					break;
			}	 
		}
	};	
	
	/**
	 * 显示地图
	 * @param v
	 */
	private void showMap(View v) {
		// Uses the same row lookup as getId: the button's grandparent holds item_road_id.
		TextView tv = (TextView)((View)(v.getParent()).getParent()).findViewById(R.id.item_road_id);
		String id = tv.getText().toString();
		
		Intent intent = new Intent(act, RoadActivity.class);
		intent.putExtra("id", id);
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	
	/**
	 * 显示修改
	 * @param id
	 */
	private void showModify(String id) {
		Intent intent = new Intent(act, UserRoadAddFormActivity.class);
		intent.putExtra("roadid", id);
		intent.putExtra("userid", userid);
		// list_position was just set by getItemPos for the tapped row.
		intent.putExtra("itemId", list_position);
		
		// Request code 0. The form answers with result code 2, the edited row and this index.
		act.startActivityForResult(intent,0);
		act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 删除路况
	 * @param v
	 */
	private void del(View v) {
		// The id is read again from this button's row.
		roadid = getId(v);
		Msg.showPross(act, "正在删除数据，请稍等..");
		new Thread(){  
    		@Override
		    public void run(){  
		        Message msg = myDelHandle.obtainMessage(); 
		        // result is written on the worker thread and read by myDelHandle after
		        // sendMessage.
		        result = new UserRoadModel(userid,roadid).doDel();
		        myDelHandle.sendMessage(msg);
			} 
		}.start();
	}
    Handler myDelHandle = new Handler(){
		@Override  
	    public void handleMessage(Message msg) {
			Msg.closePross();
			// Only "ok" removes the entry at list_position from the activity's cache. Any other
			// result is treated as a failure.
			if(result.equals("ok")){
				UserRoadActivity this_act = (UserRoadActivity)act;
				this_act.delCacheDataItem(list_position);
				Msg.showToast(act, "删除成功!");
			}else{
				Msg.showToast(act, "删除失败!");
			}
			super.handleMessage(msg);
		}
	};
	
    /**
     * 恢复路况
     */
    private void reset() { 
        Msg.showPross(act, "正在修改数据，请稍等..");
        isopen = "0";
        // The label picks the new state. 还原路况, shown when isopen is "0", sends "1". Any other
        // label sends "0".
        if(thisBtn.getText().equals("还原路况")){
        	isopen = "1";
        }
        new Thread(){  
    		@Override
		    public void run(){  
		        Message msg = myResetHandle.obtainMessage(); 
		        result = new UserRoadModel(userid,roadid).doReset(isopen);
		        myResetHandle.sendMessage(msg);
		    }
		}.start();
    }
    Handler myResetHandle = new Handler(){
		@Override  
	    public void handleMessage(Message msg) {
			Msg.closePross();
			UserRoadActivity this_act = (UserRoadActivity)act;
			if(result.equals("ok")){
				String isopen;
				// Example: a row with isopen "1" shows 恢复通行, so reset sent "0" and the cache gets
				// "0". A row with isopen "0" shows 还原路况, sent "1", and gets "1".
				if(thisBtn.getText().equals("恢复通行")){
					isopen = "0";
				}else{
					isopen = "1";
				}
				this_act.setCacheDataItem(list_position, "isopen", isopen);
				Msg.showToast(act, "修改成功!");
			}else{
				Msg.showToast(act, "修改失败!");
			}
			super.handleMessage(msg);
		}
	};
		
	/**
	 * Rebinds the whole list through BindData from listview, userid and data.
	 */
	void reBindData(){
		BindData bd = new BindData();
		bd.bindListView(listview,userid,data,act,true);	
	}
	
	private String getId(View v){
		// The button's grandparent is the row's LinearLayout, which contains the id text view.
		TextView tv = (TextView)((LinearLayout)(v.getParent()).getParent()).findViewById(R.id.item_road_id);
		return tv.getText().toString();
	}
	
	/**
	 * The position is the row's cache_data index written by initData.
	 */
	void getItemPos(View v){
		TextView tv = (TextView)((LinearLayout)(v.getParent()).getParent()).findViewById(R.id.item_road_itemId);
		// The text must be a decimal integer, such as "3", which gives index 3.
		list_position = Integer.parseInt(tv.getText().toString());
	}
	
	/**
	 * 初始化视图
	 * @param holder
	 * @param convertView
	 */
	private void initView(ViewHolder holder, View convertView) {
		holder.data = (TextView)convertView.findViewById(R.id.item_road_data);
		holder.id = (TextView)convertView.findViewById(R.id.item_road_id); 
		holder.title1 = (TextView)convertView.findViewById(R.id.item_road_title1);
		holder.title2 = (TextView)convertView.findViewById(R.id.item_road_title2);
		holder.way_cause = (TextView)convertView.findViewById(R.id.item_road_way_cause);
		holder.way_direction = (TextView)convertView.findViewById(R.id.item_road_way_direction);
		holder.status = (ImageView)convertView.findViewById(R.id.item_road_way_status);
		holder.content = (TextView)convertView.findViewById(R.id.item_road_content);
		holder.isopen = (TextView)convertView.findViewById(R.id.item_road_isopen);
		//操作
		holder.btn_copy = (Button)convertView.findViewById(R.id.item_road_btn_copy);  
		holder.btn_del = (Button)convertView.findViewById(R.id.item_road_btn_del); 
		holder.btn_modify = (Button)convertView.findViewById(R.id.item_road_btn_modify); 
		holder.btn_reset = (Button)convertView.findViewById(R.id.item_road_btn_reset);
		holder.btn_view = (Button)convertView.findViewById(R.id.item_road_btn_view);
		holder.createtime = (TextView)convertView.findViewById(R.id.createtime);
		holder.itemId = (TextView)convertView.findViewById(R.id.item_road_itemId);
		// The view button stays visible even when the other action buttons are hidden.
		if(!isShowActionBtn){
			holder.btn_copy.setVisibility(View.GONE);
			holder.btn_del.setVisibility(View.GONE);
			holder.btn_modify.setVisibility(View.GONE); 
			holder.btn_reset.setVisibility(View.GONE);		
		}
	}

	private void initData(ViewHolder holder,int position) {
		// There are 11 entries for statuses 0 to 10. Statuses 9 and 10 both show speed10.
		int status_img[]={
				R.drawable.speed1,R.drawable.speed2,R.drawable.speed3,
				R.drawable.speed4,R.drawable.speed5,R.drawable.speed6,
				R.drawable.speed7,R.drawable.speed8,R.drawable.speed9,
				R.drawable.speed10,R.drawable.speed10
		};
		// A missing or non-numeric status uses index 5, which shows speed6.
		int status_img_i = 5;
		try{
			status_img_i = Integer.parseInt(data.get(position).get("status").toString());
		}catch(Exception e){	
		}
		
		holder.data.setText(data.get(position).get("data").toString());
		holder.id.setText(data.get(position).get("id").toString());
		holder.title1.setText(data.get(position).get("title1").toString());
		holder.title2.setText(data.get(position).get("title2").toString());
		holder.way_cause.setText(data.get(position).get("way_cause").toString());
		holder.way_direction.setText(data.get(position).get("way_direction").toString());
		holder.status.setImageResource(status_img[status_img_i]);
		holder.content.setText(data.get(position).get("content").toString());
		holder.isopen.setText(data.get(position).get("isopen").toString());
		holder.createtime.setText(MyDate.getShortTime(data.get(position).get("createtime").toString()));
		// Stored so the click handlers can recover the row's cache_data index from the view.
		holder.itemId.setText(data.get(position).get("itemId"));
		
		// Empty content hides the line. The else branch shows it again for a reused row.
		if(holder.content.getText().equals("")){
			holder.content.setVisibility(View.GONE);
		}else{
			// 复用的行可能之前被隐藏
			holder.content.setVisibility(View.VISIBLE);
		}
		
		int color;
		// isopen "0" gives grey titles and the 还原路况 label. Any other value gives red and 恢复通行. The
		// reset handlers depend on these labels.
		if(data.get(position).get("isopen").toString().equals("0")){
			holder.btn_reset.setText("还原路况");
			holder.btn_reset.setTextColor(Color.BLACK);
			color = Color.LTGRAY;
		}else{
			holder.btn_reset.setText("恢复通行");
			holder.btn_reset.setTextColor(Color.RED);
			color = Color.RED;
		}
		
		holder.title1.setTextColor(color);
		holder.title2.setTextColor(color);
		holder.way_cause.setTextColor(color);
		holder.way_direction.setTextColor(color);
	}
	
}
