/*
 * Process-wide user state: login flag, token and phone number kept in preferences, a current city
 * defaulting to a fixed name, and the last located position. startAppLocation registers a listener
 * with the application's location service; the first usable fix stores the position and city and
 * stops the service, after which getDistance can return a value. doUserLogIn and doUserLogOut
 * update the flag and stored values together.
 */
package cn.ralsavik.needit.utils;

import android.util.Log;

import cn.ralsavik.needit.NeedItApplication;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jaldevik.susielibrary.utility.PreferencesUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WBUserMan {
	
	
	private static WBUserMan instance;
	private String curUserCity = "长沙";
	private LocationService locationService;
	
	private boolean isUserHaveLogin = false;
	private LatLng userLocation;
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized WBUserMan getInstance(){
		if(instance==null){
			instance = new WBUserMan();
		}
		return instance;
	}
	
	private WBUserMan(){
		// Logged in at start-up when a non-empty token is stored.
		isUserHaveLogin = !PreferencesUtils.getString("token", "").isEmpty();
	}

	public String appLocalToken(){
		return PreferencesUtils.getString("token", "");
	}
	
	/**
	 * Sets the flag even for an empty token, which is why doUserLogOut clears the flag after
	 * calling it.
	 */
	public void updateAppLocalToken(String token){
		isUserHaveLogin = true;
		PreferencesUtils.putString("token", token);
	}
	
	public boolean isUserLogined(){
		return isUserHaveLogin;
	}
	
	public void doUserLogIn(String token,String phone){
		isUserHaveLogin = true;
		updateAppLocalToken(token);
		updateAppUserPhone(phone);
	}
	
	public void doUserLogOut(){
		updateAppLocalToken("");
		updateAppUserPhone("");
		// Must stay after updateAppLocalToken, which would otherwise set the flag back to true.
		isUserHaveLogin = false;
	}
	
	public String appLocalCity(){
		return curUserCity;
	}
	
	public void updateAppLocalCity(String cityName){
		curUserCity = cityName;
	}
	
	public String appUserPhone(){
		return PreferencesUtils.getString("localPhone", "");
	}
	
	public void updateAppUserPhone(String appPhone){
		PreferencesUtils.putString("localPhone", appPhone);
	}
	
	
	// 返回店铺距离用户的直线 距离，km or m;
	public String getDistance(LatLng shopLoc){
		// Null until the first location fix arrives.
		if(userLocation==null){
			return null;
		}
		double dis = DistanceUtil.getDistance(userLocation, shopLoc);
		// US symbols keep a dot decimal separator so parseDouble can read the result back.
		DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
		String disStr;
		// Above 1000 m the result is in kilometres. Example: 1534.567 m gives 1.53 and "1.53km";
		// 250.4 m formats as 250.40, parses to 250.4 and gives "250.4m".
		if(dis>1000){
			dis = Double.parseDouble(df.format(dis/1000));
			disStr = dis+"km";
		}else{
			dis = Double.parseDouble(df.format(dis));
			disStr = dis+"m";
		}
		return disStr;
	}
	
	/**
	 * Call only after startAppLocation; before that locationService is null.
	 */
	public void stopAppLocation(){
		locationService.unregisterListener(mListener); // 注销监听
		locationService.stop();// 停止服务
	}
	public void startAppLocation(){
		locationService = NeedItApplication.getInstance().locationService;
		locationService.registerListener(mListener); // 注册监听
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
		locationService.start();// 启动定位服务

	}

	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location
					&& location.getLocType() != BDLocation.TypeServerError) {
				
				// Stopping on the first valid fix makes each start a one-shot lookup.
				WBUserMan.this.stopAppLocation();
				userLocation = new LatLng(location.getLatitude(), location.getLongitude());
				
				Log.e("abcde", location.getCity()+"   size dataList");
				
				// A fix without a city keeps the previous city.
				if(location.getCity()!=null)
				WBUserMan.this.updateAppLocalCity(location.getCity());
			}
		}
	};
	
}
