/*
 * Returns new Intent(context, cls), an explicit Intent for the given component class.
 */
package com.dordeza.tools;

import android.content.Context;
import android.content.Intent;

/**
 * 得到打开指定界面的 Intent。
 */
public class transit {

	public Intent chuansong(Context context, Class<?> cls) {
		return new Intent(context, cls);
	}
}
