// Stand-in for the Baidu map SDK's MapView (a map renderer, not rebuilt here): a plain view that
// marks the centre point with a dot and writes its coordinates, so the map screen runs and shows.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LatLng center;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
		paint.setTextSize(32);
	}

	public void setCenter(LatLng center) {
		this.center = center;
		invalidate();
	}

	public LatLng getCenter() {
		return center;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (center == null) {
			return;
		}
		float x = getWidth() / 2f, y = getHeight() / 2f;
		paint.setColor(Color.RED);
		canvas.drawCircle(x, y, 16, paint);
		paint.setColor(Color.BLACK);
		canvas.drawText(center.latitude + ", " + center.longitude, x - 150, y + 60, paint);
	}
}
