package com.ct.jtlk.view.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's views. The click handlers read back the id and itemId texts to find the record
 * and its cache_data index.
 */
class ViewHolder {
	
	//路况数据
	public TextView title1;  
    public TextView title2;
    public TextView way_cause;
    public TextView way_direction;
    public ImageView status;
    public TextView content;
    public TextView data;
    public TextView id;
    public TextView isopen;
    public TextView itemId;
    public TextView createtime;
  
    //操作
    public Button btn_copy;  
    public Button btn_view;
    public Button btn_del;
    public Button btn_modify;
    public Button btn_reset;
  
}
