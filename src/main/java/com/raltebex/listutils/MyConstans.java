/*
 * Preference constants: the file name SpTools opens and a key for a setup flag.
 */
package com.raltebex.listutils;

public interface MyConstans {
	public static String CONFIGFILE = "cahevalue";    // 配置文件保存位置
	public static String ISSETUP = "issetup";
}
