/*
 * Static helpers shared across screens: reading the app version, faking touch events, checking an
 * email pattern, turning server JSON into string maps, setting up the common title bar for each
 * activity, and making a view draggable. The JSON helpers expect arrays wrapped in an object under
 * a "data" key, and they flatten every value to a string. setTitle picks which buttons to show by
 * matching the activity's toString text against class-name fragments. dragObj is the only instance
 * method; it keeps the screen bounds in fields that its touch listener reads.
 */
package com.ct.jtlk.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ct.jtlk.view.R;
import com.ct.jtlk.view.UserRoadAddActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	static ProgressDialog progressDialog;
	/**
	 * 取得当前应用版本
	 * @param _act
	 * @return
	 */
	public static String getVerson( Activity _act){
		
		String ver = "";
		
        try {  
        	// Any failure, such as the package not being found, leaves the version as an empty
        	// string.
        	ver = _act.getPackageManager().getPackageInfo( "com.ct.jtlk.view", 0 ).versionName;
        } catch (Exception e) {  
        }
        return ver;
	}
	
	
	/**
	 * 模拟鼠标点击
	 * @param v 需要点击的控件
	 * @param x x坐标
	 * @param y y坐标
	 */
	@SuppressLint("Recycle")
	public static void mouseClick(View v , int x , int y){
		// Both events use time 0 and are passed straight to onTouchEvent, so they skip any
		// listener added with setOnTouchListener.
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}
	
	@SuppressLint("Recycle")
	public static void mouseClick(Activity act , int x , int y){
		act.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		act.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}
	
	public static boolean checkMail( String email ){
		boolean tag = true;  
        // The local part must start and end with a letter or digit, with single -, | or .
        // separators allowed between them. The domain needs at least one dot and a final label of
        // two or more letters.
        final String pattern = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";  
        final Pattern pat = Pattern.compile(pattern);  
        final Matcher mat = pat.matcher(email);  
        if (!mat.find()) {  
            tag = false;  
        }
        return tag;
	}
	public static JSONArray StringBuilder2JsonArray( String json ,String tag){
		
		JSONArray jsonArray = null;	
				
		try {		
			JSONObject jsonObject = new JSONObject( json );	
			// Returns null when the text is not a JSON object or has no array under the tag; the
			// error is only printed.
			jsonArray = jsonObject.getJSONArray( tag );
			
		} catch (JSONException e) {			
			e.printStackTrace();		
		}
		
		return jsonArray;
	}
	
    //获取json格式
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public static HashMap<String,String> Json2map(String json){

    	HashMap map = null;
		    try {
		    	JSONObject jo = new JSONObject(json.toString());
		        java.util.Iterator it = jo.keys(); 
		        map = new HashMap();
		        while (it.hasNext()) {
		        	String key = it.next().toString();
		            // getString turns numbers into strings and nested objects or arrays into their
		            // JSON text. Any failure returns null rather than a partial map.
		            String value = jo.getString(key);
		            map.put(key, value);
		        }
		       
		        
		    } catch (Exception e) {
		    	map = null;
		    }
		    return map;
    }
    
    //获取json格式
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public static ArrayList<HashMap<String,String>> Json2mapArray(String json){

    	ArrayList<HashMap<String,String>> array = null;
    	
		// Null or empty input yields an empty list, so callers reading data that was never stored
		// get no items instead of null.
		if( json == null || json.equals("")){
			array = new ArrayList<HashMap<String, String>>(); 
			return array;
		}
    		// Example: {"data":[{"id":1}]} yields one map with id "1". Text without a data array
    		// yields an empty list, while a non-object element inside the array yields null.
    		JSONArray ja = StringBuilder2JsonArray(json,"data");
    		if( ja != null){
    	
    		    try {
    		    	array = new ArrayList<HashMap<String, String>>(); 
	    			for( int i = 0 ; i < ja.length(); i++){
	    				JSONObject jo = ja.getJSONObject(i);
	    				java.util.Iterator it = jo.keys(); 
	    		        HashMap<String,String> map = new HashMap<String,String>();
	    		        while (it.hasNext()) {
	    		        	String key = it.next().toString();
	    		            String value = jo.getString(key);
	    		            map.put(key, value);
	    		        }
	    		        array.add(i, map);
	    			}
    		    } catch (Exception e) {
    		    	array = null;
    		    }
    		    return array;
    		}else{
    			array = new ArrayList<HashMap<String, String>>(); 
    			return array;
    		}
    }
    
    public static void setTitle(final Activity act, String title){
    	
    	//按设定隐藏
    	String this_activity =  act.toString();
    	
    	// Each loop shows its button on the first matching fragment and breaks; a non-match only
    	// hides it, so the button ends visible if any fragment matches. The leading dot keeps
    	// .RoadActivity from matching UserRoadActivity.
    	String [] showPostBtnAct = { ".UserRoadActivity", ".RoadTextActivity", ".RoadActivity" };
    	
    	for(int i = 0; i < showPostBtnAct.length; i++){
    		if( this_activity.indexOf(showPostBtnAct[i]) >= 0 ){
    			act.findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
    			break;
    		}else{
    			act.findViewById(R.id.btn_add).setVisibility(View.GONE);
    		}
    	
    	}
    
        
    	String [] showSaveBtnAct = { ".UserRoadAddFormActivity" };
    	
    	for(int i = 0; i < showSaveBtnAct.length; i++){
    		if( this_activity.indexOf(showSaveBtnAct[i]) >= 0 ){
    			act.findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
    			break;
    		}else{
    			act.findViewById(R.id.btn_save).setVisibility(View.GONE);
    		}
    	
    	}
    	
    	String [] noShowBackBtnAct = { ".RoadActivity", ".RoadTextActivity", ".MoreActivity", ".UserActivity" };
    	
    	for(int i = 0; i < noShowBackBtnAct.length; i++){
    		// This loop works the other way round: the back button is hidden for the listed
    		// top-level screens and shown for all others.
    		if( this_activity.indexOf(noShowBackBtnAct[i])  > 0 ){
    			
    			act.findViewById(R.id.btn_back).setVisibility(View.GONE);
    			break;
    		}else{
    			act.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
    		}
    	}
    	
    	String [] showReloadBtnAct = { ".RoadTextActivity", ".UserRoadActivity", ".RoadActivity" };
    	
    	for(int i = 0; i < showReloadBtnAct.length; i++){
    		if( this_activity.indexOf(showReloadBtnAct[i]) >= 0 ){
    			act.findViewById(R.id.btn_reload).setVisibility(View.VISIBLE);
    			break;
    		}else{
    			
    			act.findViewById(R.id.btn_reload).setVisibility(View.GONE);
    		}
    			
    	}
    	String [] showSearchBtnAct = { ".UserRoadActivity" };
    	
    	for(int i = 0; i < showSearchBtnAct.length; i++){
    		if( this_activity.indexOf(showSearchBtnAct[i]) >= 0 ){
    			act.findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
    			break;
    		}else{
    			
    			act.findViewById(R.id.btn_search).setVisibility(View.GONE);
    		}
    			
    	}
    	
    	String [] showMoreBtnAct = { ".UserRoadActivity" };
    	
    	for(int i = 0; i < showMoreBtnAct.length; i++){
    		if( this_activity.indexOf(showMoreBtnAct[i]) >= 0 ){
    			act.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
    			break;
    		}else{
    			
    			act.findViewById(R.id.btn_more).setVisibility(View.GONE);
    		}
    			
    	}
    	
    	// Assumes the activity's layout contains the shared title bar with every one of these ids;
    	// a missing one fails with a NullPointerException.
    	TextView title_txt = (TextView) act.findViewById(R.id.title_text);
    	
    	title_txt.setText(title);
    	
    	Button btn = (Button) act.findViewById(R.id.btn_back);
    	
    	// Finishes the activity owning this button.
    	btn.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			
    			act.finish();
    		}
			
		});
    	
    	
    	Button btn_add = (Button) act.findViewById(R.id.btn_add);
    	
    	btn_add.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View arg0) {  
                //跳转页面，编辑路况
                Intent intent = new Intent (act, UserRoadAddActivity.class);  //创建Intent启动下一个Activity  
                act.startActivity(intent);
                
                // When the add screen is opened from the user road list, that list activity is
                // finished, so going back from the add screen skips it.
                if( act.toString().indexOf("UserRoadActivity") > 0){
                	act.finish();
                }
            }  
        }); 
    	
    }
    
    public static  void noTitle( Activity act ){
    	// requestWindowFeature must run before the activity sets its content view, so this call
    	// belongs early in onCreate.
    	act.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    

	/**
	 * Drag bounds written by dragObj and read by its touch listener; the height excludes the given
	 * title height.
	 */
	int screenWidth ;
	int screenHeight ;
	@SuppressLint("ClickableViewAccessibility")
	public void dragObj( final Activity act, final View v , int actTitleHeight){
		
		DisplayMetrics dm = act.getResources().getDisplayMetrics();			
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - actTitleHeight;
		
		// 按钮的人为移动事件
		v.setOnTouchListener(new View.OnTouchListener() {
			
			int lastX, lastY; // 记录移动的最后的位置
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 获取手指事件
				int action = event.getAction();
				Log.i("TAG", "Touch:" + action);
				switch (action) {
				case MotionEvent.ACTION_DOWN: // 手指按下
					
					// Raw coordinates are relative to the screen, so the deltas stay correct while
					// the view moves under the finger.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					
					break;
				case MotionEvent.ACTION_MOVE: // 手指移动
					
					// 移动中动态设置位置
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;
					
					// 设置不能出界
					if (left < 0) {
						left = 0;
						right = left + v.getWidth();
					}
					
					// Each clamp keeps the size fixed by recomputing the opposite edge. With
					// screenWidth 1080 and a 100px view pushed to right 1100, the result is right
					// 1080 and left 980.
					if (right > screenWidth) {
						right = screenWidth;
						left = right - v.getWidth();
					}
					
					if (top < 0) {
						top = 0;
						bottom = top + v.getHeight();
					}
					
					if (bottom > screenHeight) {
						bottom = screenHeight;
						top = bottom - v.getHeight();
					}

					// layout() moves the view without changing its layout params, so a later
					// layout pass of the parent can put it back.
					v.layout(left, top, right, bottom);
					Log.i("", "position：" + left + ", " + top + ", " + right + ", " + bottom);
					
					// 记录最后一次的位置
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
					
				case MotionEvent.ACTION_UP: // 手指离开
					
					break;
	
				default:
					break;
				}
				
				// Returning false passes each event on to the view's own onTouchEvent, so a
				// clickable view still handles clicks.
				return false;
			}
		});
	}
	
	
	
}
