package com.norvedex.core.model;

/**
 * Resolves the server names the SDK is built with to the address to use. A name can be pointed at another server
 * with the system property "mpos.host.NAME" (e.g. "127.0.0.1:4430" for a socket, or "http://127.0.0.1:8080" for an
 * HTTP service); otherwise the name itself is used and the socket resolves it.
 */
public class AnalysisDomain {
	public static String analysisDomain(String domain) {
		String mapped = System.getProperty("mpos.host." + domain);
		return mapped != null && !mapped.isEmpty() ? mapped : domain;
	}

	/** The URL with its host resolved as above. */
	public static String analysisUrl(String url) {
		int start = url.indexOf("://") + 3;
		int end = url.indexOf('/', start);
		String host = url.substring(start, end < 0 ? url.length() : end);
		String mapped = analysisDomain(host);
		if (mapped.equals(host)) return url;
		return (mapped.contains("://") ? mapped : url.substring(0, start) + mapped) + (end < 0 ? "" : url.substring(end));
	}
}
