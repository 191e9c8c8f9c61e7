/*
 * Sets up process-wide services when the app process starts, and keeps a list of live activities.
 * onCreate first stores the static context and instance. It then opens the preference store, logs
 * the stored phone, starts push, image loading and the location and map SDK, and last asks the
 * user manager to begin locating. Activities join the list through addActivity. exit finishes
 * every registered activity, and getMainActivity returns the first MainActivity in the list.
 */
package cn.ralsavik.needit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import cn.ralsavik.needit.activity.MainActivity;
import cn.ralsavik.needit.utils.APPUtils;
import cn.ralsavik.needit.utils.LogUtil;
import cn.ralsavik.needit.utils.WBUserMan;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.service.LocationService;
import com.baidu.location.service.WriteLog;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.jaldevik.susielibrary.utility.PreferencesUtils;

import java.util.LinkedList;
import java.util.List;

public class NeedItApplication extends Application {
	/**
	 * Filled by addActivity in registration order. Nothing in this class ever removes an entry.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	public static NeedItApplication INSTANCE;
	public static Context mContext;
	public LocationService locationService;
	public Vibrator mVibrator;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this.getApplicationContext();
		INSTANCE = this;
		// Opens the private preference file under this name before any later startup step runs.
		PreferencesUtils.initPreferences(this, "needit_config",
				Context.MODE_PRIVATE);
		LogUtil.i(
				"用户信息",
				WBUserMan.getInstance().appUserPhone());
		// ******百度推送******
		PushManager.startWork(getApplicationContext(),
				0, APPUtils.getMetaValue(
						getApplicationContext(), "api_key"));
		// ******图片加载工具******
		initImageLoader();
		// ******百度定位******
		initBaiduSdk();
		// ******app开始定位******
		WBUserMan.getInstance().startAppLocation();
	}

	private void initImageLoader() {
		// Caps the disk cache at 50 * 1024 * 1024 = 52,428,800 bytes and names cached files by
		// MD5. Only one size of each image is kept in memory, and LIFO order serves the most
		// recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				INSTANCE).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	private void initBaiduSdk() {
		locationService = new LocationService(getApplicationContext());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		WriteLog.getInstance().init();
		SDKInitializer.initialize(getApplicationContext());
	}

	/**
	 * singleton application,返回本对象.
	 * 
	 * @return
	 */
	public static NeedItApplication getInstance() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
	}

	/**
	 * Get an aimed activity in the memory
	 */
	public MainActivity getMainActivity() {
		MainActivity mainAct = null;
		// Null entries are skipped, so a null slot in the list cannot break the search.
		for (Activity act : activityList) {
			if (act == null) {
				continue;
			}
			// This is an exact class match, so a subclass of MainActivity is not returned. If none
			// is registered, the method returns null.
			if (act.getClass() == MainActivity.class) {
				mainAct = (MainActivity) act;
				break;
			}
		}
		return mainAct;
	}

}
