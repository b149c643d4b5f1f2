/*
 * Frame that watches the touches passing to its children and reports when a map gesture starts and
 * when a drag ends, without consuming any event. A press calls onMapStatusChangeStart. A release
 * calls onMapStatusChangeFinish only if the finger moved more than MOVE_DISTANCE on either axis
 * from the press point.
 */
package com.allaria.globalexchange.ui.store.map.google;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {

	/**
	 * Threshold in pixels, checked per axis. A press at (100,100) and release at (130,150) gives
	 * 30 and 50; 50 exceeds 40, so finish fires. A move of exactly 40 on both axes does not.
	 */
	private static final float MOVE_DISTANCE = 40F;

	private float downX = 0;
	private float downY = 0;
	private float upX = 0;
	private float upY = 0;

	public TouchableWrapper(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// getAction is not masked, so secondary-pointer downs and ups fall to default and leave
		// the stored points unchanged.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				if(mapStatusChangeListener != null) {
					mapStatusChangeListener.onMapStatusChangeStart();
				}
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getX();
				upY = event.getY();
				float intervalX = Math.abs(upX - downX);
				float intervalY = Math.abs(upY - downY);

				if(intervalX > MOVE_DISTANCE || intervalY > MOVE_DISTANCE) {
					if (mapStatusChangeListener != null) {
						mapStatusChangeListener.onMapStatusChangeFinish();
					}
				}
				break;
			default:
				break;
		}

		// Every event is still passed on to the children, so the map keeps receiving it.
		return super.dispatchTouchEvent(event);
	}

	private OnMapStatusChangeListener mapStatusChangeListener;

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener mapStatusChangeListener) {
		this.mapStatusChangeListener = mapStatusChangeListener;
	}

	public interface OnMapStatusChangeListener {
		/**
		 * 地图状态开始变化
		 */
		public void onMapStatusChangeStart();

		/**
		 * 地图状态结束变化
		 */
		public void onMapStatusChangeFinish();
	}
}
