// Stand-in for Baidu Location's LocationClient: no device or location service here; the fix is a setting (stubs/location.properties).
package com.baidu.location;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Registered listeners receive one BDLocation on the main looper after start() or requestLocation(), and one
 * onReceivePoi after requestPoi(), while the client is started. The fix is read then from the properties file named
 * by the system property "stubs.location" (default stubs/location.properties under the working directory); the
 * system property "stubs.location.KEY" overrides one key. Keys: latitude, longitude, radius, province, city,
 * district, street, number, address, poi. Without a latitude there is no fix and nothing is delivered.
 */
public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean locationPending;
	private boolean poiPending;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			requestLocation();
		}
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (!started || locationPending) {
			return;
		}
		locationPending = true;
		handler.post(new Runnable() {
			public void run() {
				locationPending = false;
				BDLocation location = started ? read() : null;
				if (location != null) {
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	/** The last fix is what the (stand-in) device has offline as well. */
	public void requestOfflineLocation() {
		requestLocation();
	}

	public void requestPoi() {
		if (!started || poiPending) {
			return;
		}
		poiPending = true;
		handler.post(new Runnable() {
			public void run() {
				poiPending = false;
				BDLocation location = started ? read() : null;
				if (location != null) {
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceivePoi(location);
					}
				}
			}
		});
	}

	private BDLocation read() {
		Properties settings = new Properties();
		File file = new File(System.getProperty("stubs.location", "stubs/location.properties"));
		if (file.isFile()) {
			try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
				settings.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + file, e);
			}
		}
		String latitude = get(settings, "latitude");
		if (latitude == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(latitude);
		location.longitude = Double.parseDouble(get(settings, "longitude"));
		String radius = get(settings, "radius");
		location.radius = radius == null ? 0f : Float.parseFloat(radius);
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (option.needAddress) {
			location.province = get(settings, "province");
			location.city = get(settings, "city");
			location.district = get(settings, "district");
			location.street = get(settings, "street");
			location.streetNumber = get(settings, "number");
			location.addrStr = get(settings, "address");
		}
		location.poi = get(settings, "poi");
		return location;
	}

	private static String get(Properties settings, String key) {
		return System.getProperty("stubs.location." + key, settings.getProperty(key));
	}
}
