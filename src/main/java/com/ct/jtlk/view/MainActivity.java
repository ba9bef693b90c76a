/*
 * Hosts a tab bar of RoadActivity, RoadTextActivity, UserActivity and MoreActivity, each shown
 * through its own intent with a custom icon-and-label indicator. At start it shows a dialog that
 * offers to close the app when there is no network or when GPS is off.
 */
package com.ct.jtlk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ct.jtlk.tools.Net;
import com.ct.jtlk.tools.Utils;

public class MainActivity extends TabActivity  {
	
	Activity act;
	private TabHost tabhost;
    private Intent[] myIntent;
    private String[] tab_title;
    private int[] tab_icon;	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitle(this);
		setContentView(R.layout.main);			
		_init();	
	}
	
	/*
	  * 初始化
	 */
	private void _init(){
		/*
		 * 检测是否联网、GPS是否开启
		 */
		if(!Net.isNetworkAvailable(this)){		
			// The dialog does not stop setup: the tabs are still built below, and the activity
			// closes only when the user taps the button.
			showExit("您的设备没有联网，联网后才能获得即时路况信息！");
		}else if(!Net.isGpsEnabled(this)){
			showExit("您的设备GPS没有开启喔，请开启后重新启动程序！");
		}

		act = this;
        // myIntent and tab_icon are indexed by tab position, so their order must match the titles
        // in R.array.menu.
        myIntent = new Intent[] {
        		new Intent(this,RoadActivity.class),
        		new Intent(this,RoadTextActivity.class),
        		new Intent(this, UserActivity.class),
        		new Intent(this, MoreActivity.class)
        };
        tab_icon = new int[] {
        		R.drawable.reader_bottombar_original_size,
        		R.drawable.reader_bottombar_fontsize,
        		R.drawable.topbar_login,
        		R.drawable.reader_bottombar_more
        };
        tabhost = getTabHost();
        tab_title = getResources().getStringArray(R.array.menu);
        
        // one tab per menu title
        for(int i=0;i<tab_title.length;i++ ){
        	// R.array.menu must have at most four entries, or the lookups in myIntent and tab_icon
        	// run past the end of those arrays.
        	tabhost.addTab(tabhost.newTabSpec("tab"+i).setIndicator(createTabView(tab_title[i],i))
        			.setContent(myIntent[i]));
        }
        
	}
	
	/*
	 * 自定义TAB样式       
     */
        private View createTabView(final String text,int i) {
                // Inflates item_tab with no parent, then sets the label text and uses the icon as
                // the image view's background.
                View view = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
                TextView tv = (TextView) view.findViewById(R.id.tv_tab);
                ImageView img = (ImageView)view.findViewById(R.id.tab_icon); 
                tv.setText(text);
                img.setBackgroundResource(tab_icon[i]);
                return view;
        }
		
	
	/*
	 * 弹出框，退出程序
	 */
	private void showExit(String msg){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(msg);
	        builder.setTitle("提示");
	        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                finish();
	            }
	        });

	        builder.create().show();
	}
}
