// Stand-in for Baidu Location's listener interface: LocationClient calls it on the main looper.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
