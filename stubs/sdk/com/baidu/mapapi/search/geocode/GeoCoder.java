// Stand-in for Baidu Map's GeoCoder: no geocoding service here; it looks addresses up in a table (stubs/geocode.properties).
package com.baidu.mapapi.search.geocode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * The table is the properties file named by the system property "stubs.geocode" (default stubs/geocode.properties
 * under the working directory): "city|address" = latitude,longitude. The listener gets the answer on the main looper.
 */
public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult(lookUp(option.city + "|" + option.address));
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	private static LatLng lookUp(String key) {
		Properties table = new Properties();
		File file = new File(System.getProperty("stubs.geocode", "stubs/geocode.properties"));
		try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
			table.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
		String value = table.getProperty(key);
		if (value == null) {
			return null;
		}
		String[] latLng = value.split(",");
		return new LatLng(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
	}
}
