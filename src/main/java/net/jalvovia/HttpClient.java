/*
 * Runs HTTP or HTTPS GET requests on a shared thread pool and delivers the body or an error to a
 * callback on the pool thread. The get method wraps doRequest in a task. That task opens a
 * connection with fixed timeouts and headers, reads the status, and on 200 reads the whole body as
 * UTF-8 text. Map entries become request headers, not query parameters.
 */
package net.jalvovia;

import com.evrimex.core.util.common.ZyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * HttpURLConnection 封装
 */
public final class HttpClient {
    /**
     * Delegates to the platform default verifier, so hosts are checked as they would be with no
     * verifier set.
     */
    public final HostnameVerifier hostnameVerifier =
            (hostname, session) -> HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);

    /**
     * A 200 status leads to onSuccess, while any other status leads to onFailed with that code and
     * an empty message. An IOException leads to onFailed with -1 and the exception message.
     */
    private void doRequest(final String urlStr,
                           final Map<String, String> params,
                           final HttpCallback callback) {
        URLConnection urlConnection;
        InputStream in = null;
        try {
// 1 获得urlConnection
            urlConnection = openConnection(urlStr, params);
// 2 获得响应码
            final int responseCode = fetchResponseCode(urlStr, urlConnection);
            if (responseCode == HttpURLConnection.HTTP_OK) {
// 3 读取响应内容
                in = urlConnection.getInputStream();
                readStream(in, callback);
            } else {
// 请求失败
                ZyLog.showLog("网络请求错误 ---> responseCode=" + responseCode);
                if (callback != null) callback.onFailed(responseCode, "");
            }
        } catch (final IOException e) {
            if (callback != null) callback.onFailed(-1, e.getMessage());
        } finally {
// 4关闭流
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                    ZyLog.showException("get URL", e);
                }
            }
        }
    }

    public final int fetchResponseCode(final String urlStr, final URLConnection urlConnection)
            throws IOException {
        int responseCode;
        // URLs starting with https get the shared verifier before the request; getResponseCode is
        // what sends the GET and waits for the status line.
        if (urlStr.trim().startsWith("https")) {
            final HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
            httpsURLConnection.setHostnameVerifier(hostnameVerifier);
            httpsURLConnection.setRequestMethod("GET");
            responseCode = httpsURLConnection.getResponseCode();
        } else {
            final HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
            httpURLConnection.setRequestMethod("GET");
            responseCode = httpURLConnection.getResponseCode();
        }
        return responseCode;
    }


    public final void get(final String url,
                          final Map<String, String> params,
                          final HttpCallback callback) {
        HttpExecutor executor = HttpExecutor.HttpExecutorHolder.instance;
        final Runnable task = () -> doRequest(url, params, callback);
        // 线程池被置空时重新创建
        if (executor.executor == null) {
            executor.executor = new ThreadPoolExecutor(4, 10, 60L,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<>(200), new HttpExecutor.PoolThreadFactory(),
                    new ThreadPoolExecutor.AbortPolicy());
        }
        // With 10 threads busy and 200 tasks queued, AbortPolicy makes execute throw
        // RejectedExecutionException to the caller of get.
        executor.executor.execute(task);
    }

    /**
     * Copies the stream into memory in 1 KB chunks until read returns -1, then decodes all bytes
     * at once as UTF-8, so multi-byte characters split across chunks stay intact.
     */
    public static void readStream(final InputStream inputStream,
                                  final HttpCallback callback) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buf = new byte[1024];
        for (int length; (length = inputStream.read(buf)) != -1; ) {
            out.write(buf, 0, length);
        }
        out.flush();
        if (callback != null) callback.onSuccess(out.toString("UTF-8"));
    }

    public static URLConnection openConnection(final String urlStr,
                                                final Map params) throws IOException {
        final URL url = new URL(urlStr);
        URLConnection urlConnection = url.openConnection();
        // Both connect and read limits are 4 seconds; a timeout surfaces as an IOException, which
        // doRequest turns into onFailed(-1, ...).
        urlConnection.setConnectTimeout(4000);
        urlConnection.setReadTimeout(4000);
        urlConnection.setRequestProperty("accept", "*/*");
        urlConnection.setRequestProperty("connection", "Keep-Alive");
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        urlConnection.setRequestProperty("user-agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.146 Safari/537.36)");
        // Each entry is sent as a request header and must have a String key and value, or the cast
        // throws.
        if (params != null && !params.isEmpty()) {
            final Set<Map.Entry> entrySet = params.entrySet();
            for (final Map.Entry entity : entrySet) {
                urlConnection.setRequestProperty((String) entity.getKey(), (String) entity.getValue());
            }
        }
        urlConnection.setUseCaches(false);
        return urlConnection;
    }

    public static final class HttpClientHolder {
        public static final HttpClient instance = new HttpClient();
    }
}
