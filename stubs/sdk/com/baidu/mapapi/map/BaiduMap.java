// Stand-in for Baidu Map's BaiduMap: keeps the map status and the markers; nothing is drawn.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private MapStatus status = new MapStatus.Builder().build();
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.newMarker();
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	// For the host or a test, in place of a renderer's touch handling.

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** A tap on a marker that is on the map: hands it to the click listener and returns its answer. */
	public boolean clickMarker(Marker marker) {
		return markers.contains(marker) && markerClickListener != null
				&& markerClickListener.onMarkerClick(marker);
	}
}
