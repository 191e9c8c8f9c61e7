/*
 * Shows a shop's location: reads latitude and longitude strings from the intent extras and centres
 * the map on them, and the back image closes the screen.
 */
package cn.ralsavik.needit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralsavik.needit.R;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * 商家位置：在地图上显示 loc_latitude / loc_longitude 给出的位置
 */
public class MapViewActivity extends BaseActivity {
	/**
	 * Both are kept as text from the extras and parsed to double only in findViews, which
	 * BaseActivity calls after getSaveData has set them.
	 */
	private String latitude;
	private String longitude;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
		latitude = getIntent().getStringExtra("loc_latitude");
		longitude = getIntent().getStringExtra("loc_longitude");
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_map_view;
	}

	@Override
	protected void findViews() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("商家位置");
		MapView mapView = (MapView) findViewById(R.id.map_view);
		// Example: extras "31.2" and "121.5" give LatLng(31.2, 121.5); text that is not a number
		// makes parseDouble throw.
		mapView.setCenter(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
	}

	@Override
	protected void setListener() {
		ImageView back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
	}
}
