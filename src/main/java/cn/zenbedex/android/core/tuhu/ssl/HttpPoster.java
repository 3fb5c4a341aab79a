/*
 * Sends a byte body over HTTP or HTTPS and returns the response text. post builds a query string
 * from URL-encoded parameters, then doPost opens a connection without any proxy, optionally
 * changes the HTTPS setup, writes the body and reads the reply. The sslVerifier flag picks the
 * setup: 1 applies applyTrustAll, 2 installs the shared DomainHostnameVerifier, and other values
 * leave the connection as opened. A successful response also passes a device id found in its
 * headers to DeviceIdStore.
 */
package cn.zenbedex.android.core.tuhu.ssl;

import android.text.TextUtils;

import cn.zenbedex.android.core.tuhu.device2.DeviceIdStore;
import cn.zenbedex.android.shell.tuhu.utils.BoxUtil;
import cn.zenbedex.android.shell.tuhu.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpPoster {

    /**
     * Holds no state, so one instance serves every connection.
     */
    static final HostnameVerifier hostnameVerifier = new DomainHostnameVerifier();

    private static void configure(HttpURLConnection connection, String charset) {
        connection.setRequestProperty(decodeString("",47), charset);
        // Both limits are 15000 ms, so connecting and each read wait at most 15 seconds;
        // setDoOutput is required before getOutputStream can send the body.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
    }

    private static String doPost(URL url, byte[] data, String charset, int sslVerifier) throws Exception {
        HttpURLConnection connection;
        // Lowercasing makes the scheme check case-insensitive.
        if (url.getProtocol().toLowerCase().equals(decodeString("",23))) {
            connection = (HttpsURLConnection) url.openConnection(Proxy.NO_PROXY);

            if (sslVerifier == 1) {
                applyTrustAll((HttpsURLConnection) connection);
            } else if (sslVerifier == 2) {
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            }
        } else {
            connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        }

        configure(connection, charset);

        // Called after configure and before the method is set and the body is written.
        BoxUtil.getdata(connection, data);
        connection.setRequestMethod(decodeString("",61));
        OutputStream outputStream = connection.getOutputStream();

        outputStream.write(data);
        outputStream.flush();

        // A non-200 status comes back as an error string rather than an exception, so callers
        // receive it in the same form as a body.
        int responseCode = connection.getResponseCode();
        if (responseCode != 200) {
            String err = decodeString("",30) + responseCode;
            LogUtil.err(err);
            return err;
        }
        // Header scanning happens only for 200 responses.
        tryGrabDeviceId(connection);
        InputStream responseStream = connection.getInputStream();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(responseStream, decodeString("",65)));
        StringBuilder builder = new StringBuilder();
        String line;
        // readLine drops line breaks, so a multi-line body is returned joined with no separators.
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        responseStream.close();
        outputStream.close();
        return builder.toString();
    }

    // Looks through the response header values for a device id entry and stores it
    private static void tryGrabDeviceId(HttpURLConnection connection) {
        // Any exception while reading headers is swallowed so that a failed lookup never fails the
        // post.
        try {
            Map<String, List<String>> headers = connection.getHeaderFields();
            if(headers != null){
                List<String> cookielist = headers.get(decodeString("",70));
                if(cookielist != null && cookielist.size() > 0){
                    for(int i = 0, size = cookielist.size(); i < size; i++){
                        String cookie = cookielist.get(i);
                        if(cookie.contains(decodeString("",94))){
                            for(String part: cookie.split(decodeString("",84))){
                                if(part.startsWith(decodeString("",15))){
                                    // Drops the first five characters of the matching part; an
                                    // empty remainder is skipped and the search goes on.
                                    String deviceId = part.substring(5, part.length());
                                    if(!TextUtils.isEmpty(deviceId)){
                                        DeviceIdStore.getInstance().setDeviceId(deviceId);
                                        // This break leaves only the split loop, so later header
                                        // values are still scanned and can overwrite the stored
                                        // id.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
        }
    }

    /**
     * Entries with null values are skipped. Each kept pair is written as key, separator, encoded
     * value and trailing separator; for two kept entries the builder ends with a separator after
     * the second value.
     */
    public static String post(String url, Map<String, String> paramsMap, byte[] data, int sslVerifier) throws Exception {
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> element : paramsMap.entrySet()) {
            if (element.getValue() == null) {
                continue;
            }
            params.append(element.getKey()).append(decodeString("",42));
            String value = URLEncoder.encode(element.getValue(), decodeString("",113));
            params.append(value).append(decodeString("",67));
        }
        // Removes the separator left after the last value.
        if (!paramsMap.isEmpty()) {
            params.deleteCharAt(params.length() - 1);
        }

        // The query prefix is appended even when no parameters were written.
        String completedUrl = url + decodeString("",52) + params.toString();
        final URL postUrl = new URL(completedUrl);
        return doPost(postUrl, data, decodeString("",25), sslVerifier);
    }

    /**
     * Builds the same kind of query URL as post, but returns the string without opening a
     * connection.
     */
    public static String buildUrl(String url, Map<String, String> paramsMap) throws Exception {
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> element : paramsMap.entrySet()) {
            if (element.getValue() == null) {
                continue;
            }
            params.append(element.getKey()).append(decodeString("",93));
            String value = URLEncoder.encode(element.getValue(), decodeString("",98));
            params.append(value).append(decodeString("",18));
        }
        if (!paramsMap.isEmpty()) {
            params.deleteCharAt(params.length() - 1);
        }

        return url + decodeString("",9) + params.toString();
    }

    public static void applyTrustAll(HttpsURLConnection conn) {
        SSLSocketFactory factory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance(decodeString("",47));
            // Passing nulls makes the context use the installed default key managers, trust
            // managers and random source.
            sslContext.init(null, null, null);

            factory = sslContext.getSocketFactory();
        } catch (Exception ignore) {
        }

        // A null factory means getInstance or init failed; that failure surfaces as an
        // IllegalArgumentException.
        if (factory == null) {
            throw new IllegalArgumentException(decodeString("",118));
        }

        conn.setSSLSocketFactory(factory);
        conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }

    /**
     * Same decoding as AesCrypto.decodeString, but the first byte is XORed with 0x32 and the key
     * mask is 0x34. For example, jiema 54 (0x36) gives key 0x02.
     */
    public static String decodeString(String str, int jiema) {
        try {
            int jlen = str.length() / 2;
            char[] jcode = str.toCharArray();
            byte[] jbyte = new byte[jlen];
            for (int i = 0; i < jlen; i++) {
                int jint = ("".indexOf(jcode[i * 2]) << 4) | "".indexOf(jcode[i * 2 + 1]);
                jbyte[i] = (byte) jint;
            }
            byte jbyteKey = (byte) (jiema ^ 0x34);
            int jlen1 = jbyte.length;
            jbyte[0] ^= 0x32;
            byte jb = jbyte[0];
            for (int j = 1; j < jlen1; j++) {
                byte jb2 = jbyte[j];
                jbyte[j] = (byte) (jb ^ jbyte[j] ^ jbyteKey);
                jb = jb2;
            }
            return new String(jbyte, "");
        } catch (Exception jex) {
            jex.printStackTrace();
        }
        return "";
    }
}
