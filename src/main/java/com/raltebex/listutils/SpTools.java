/*
 * Static helpers that write and read boolean flags in the private preferences file named by
 * MyConstans.CONFIGFILE. Each call fetches the preferences from the given context, and setBoolean
 * commits synchronously, so a later getBoolean sees the value.
 */
package com.raltebex.listutils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpTools {
	    // 写入boolean变量至sp中
	    public static void setBoolean(Context ctx, String key, boolean value) {
	        SharedPreferences sp = ctx.getSharedPreferences(MyConstans.CONFIGFILE, ctx.MODE_PRIVATE);
	        sp.edit().putBoolean(key, value).commit();
	    }

	    // 读取boolean变量从sp中
		public static boolean getBoolean(Context ctx, String key, boolean defValue) {
			SharedPreferences sp = ctx.getSharedPreferences(MyConstans.CONFIGFILE, Context.MODE_PRIVATE);
			return sp.getBoolean(key, defValue);
		}
}
