package com.alnora.http;

import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * Builds slash-joined REST paths and request params, including key and value path segments for
 * paging and tokens.
 */
public class RestUrl {

	/**
	 * Each segment gets a leading slash unless it already has one: url("user", "/5") gives
	 * "/user/5".
	 */
	public static String url(String... args) {
		StringBuilder urlStr = new StringBuilder();
		for (String arg : args) {
			if (arg.startsWith("/")) {
				urlStr.append(arg);
			} else {
				urlStr.append("/").append(arg);
			}
		}
		return urlStr.toString();
	}

	/**
	 * Passes the strings to RequestParams, which reads them as alternating keys and values.
	 */
	public static RequestParams param(String... args) {
		return new RequestParams(args);
	}

	/**
	 * page("list", 20, 1) gives "/list/ps/20/pn/1".
	 */
	public static String page(String link, int pageSize, int pageNumber) {
		return url(link, PAGE_SIZE, String.valueOf(pageSize), PAGE_NUMBER,
				String.valueOf(pageNumber));
	}

	/**
	 * Param pairs come first and url is appended unchanged: [t=abc, x=null] with "/home" gives
	 * "/t/abc/x/home".
	 */
	public static String url(List<Param> params, String url) {
		StringBuilder urlBuilder = new StringBuilder();
		if (params != null) {
			for (Param param : params) {
				urlBuilder.append("/").append(param.getKey());
				if (param.getValue() != null) {
					urlBuilder.append("/").append(param.getValue());
				}
			}
		}
		urlBuilder.append(url);
		return urlBuilder.toString();
	}

	/**
	 * Updates the first param with an equal key or else appends a new one, so keys that were
	 * unique stay unique.
	 */
	public static void addOrUpdate(List<Param> paramList, String key,
			String value) {
		for (Param param : paramList) {
			if (key.equals(param.getKey())) {
				param.setValue(value);
				return;
			}
		}
		paramList.add(new Param(key, value));
	}

	public final static String TOKEN = "t";
	public final static String PAGE_SIZE = "ps";
	public final static String PAGE_NUMBER = "pn";

}
