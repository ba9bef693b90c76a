/*
 * Shows a popup menu inflated from a layout, placed just below a given button with its right edge
 * lined up to the button's right edge. The menu is hidden on a touch or on a back or menu key.
 * showPopMenu sets the PopupWindow field and hidePopMenu clears it. hidePopMenu's boolean result
 * tells the key handler whether anything was dismissed.
 */
package com.ct.jtlk.tools;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class Menu {
	
	public PopupWindow menu;
	public View menu_layout;
	
	/**
	 * 当前Activity
	 */
	Activity act;
	
	public Menu( Activity _act ){
		act = _act;
	}
	
	/**
	 * 如果菜单已经显示隐藏菜单
	 */
	public boolean hidePopMenu(){
		if( menu != null && menu.isShowing()){
			menu.dismiss();
			// Clearing the field makes a second call return false, so a key press is consumed only
			// once.
			menu = null; 
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * 显示菜单
	 * @param menuLayout 菜单布局
	 * @param menuWidth 菜单宽度
	 * @param clickBtn 点击按钮
	 * @param offsetX 菜单横向偏移
	 * @param offsetY 菜单纵向偏移
	 */
	public void showPopMenu( int menuLayout ,int menuWidth, View clickBtn, int offsetX, int offsetY){
		menu_layout = act.getLayoutInflater().inflate(menuLayout, null);
  		
  		menu_layout.setOnTouchListener(new View.OnTouchListener(){
  			@Override
  			public boolean onTouch(View v, MotionEvent event){
  				hidePopMenu();
				return false;
  			}
  		});
  		
  		menu_layout.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Back and menu keys are consumed only if a popup was showing.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						return hidePopMenu();
					case KeyEvent.KEYCODE_MENU:
						return hidePopMenu();
					}
				}
				return false;
			}
		});
  		
		menu = new PopupWindow(menu_layout,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		menu.setWidth(menuWidth);
		menu.setFocusable(true); 
  		menu.setOutsideTouchable(true); 
  		
  		int[] location = new int[2];
  		
  		clickBtn.getLocationOnScreen(location);
  		 
  		// Example: a 100px-wide button at x=500 with a 200px menu and no offset gives
  		// x=500+100-200=400, so the menu's right edge meets the button's.
  		int x = location[0]  + clickBtn.getWidth() - menuWidth + offsetX;
  		int y =  location[1] + clickBtn.getHeight() + offsetY;
  		
		menu.showAtLocation(menu_layout,  Gravity.TOP | Gravity.LEFT, x, y);
	}
	
}
