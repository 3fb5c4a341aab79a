package com.norvedex.core.model;

/**
 * Resolves the server names the SDK is built with to the address to use. A name's trade socket can be pointed at
 * another server with the system property "mpos.host.NAME" (e.g. "127.0.0.1:4430"), its HTTP services with
 * "mpos.http.NAME" (e.g. "http://127.0.0.1:8080"); otherwise the name itself is used and resolved when connecting.
 */
public class AnalysisDomain {
	public static String analysisDomain(String domain) {
		String mapped = System.getProperty("mpos.host." + domain);
		return mapped != null && !mapped.isEmpty() ? mapped : domain;
	}

	/** The URL with its server replaced as above. */
	public static String analysisUrl(String url) {
		int start = url.indexOf("://") + 3;
		int end = url.indexOf('/', start);
		String mapped = System.getProperty("mpos.http." + url.substring(start, end < 0 ? url.length() : end));
		if (mapped == null || mapped.isEmpty()) return url;
		return mapped + (end < 0 ? "" : url.substring(end));
	}
}
