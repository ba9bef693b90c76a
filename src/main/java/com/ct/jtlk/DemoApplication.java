package com.ct.jtlk;

import android.app.Application;

import com.baidu.mapapi.BMapManager;

/**
 * The application: holds the map engine that the route search is started with.
 */
public class DemoApplication extends Application {
	public BMapManager mBMapManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mBMapManager = new BMapManager(this);
	}
}
