// Stand-in for the Piano SDK for Android's ApiInvoker (io.piano.android:api 1.3.x; not served by any
// registry): performs API requests against its base path with java.net.HttpURLConnection, adds the
// default headers (e.g. Authorization), returns the response body, and throws ApiException when the
// request fails or the server answers with an HTTP error. It grants nothing itself.
package io.piano.android.api.common;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiInvoker {

    private final String basePath;
    private final Map<String, String> defaultHeaders = new HashMap<>();

    public ApiInvoker(String basePath, Network client) {
        this.basePath = basePath;
    }

    /**
     * A null value removes the header.
     */
    public void addDefaultHeader(String key, String value) {
        if (value == null) {
            defaultHeaders.remove(key);
        } else {
            defaultHeaders.put(key, value);
        }
    }

    /**
     * null gives "", a Date its epoch seconds, a collection its items joined by commas.
     */
    public static String parameterToString(Object param) {
        if (param == null) {
            return "";
        }
        if (param instanceof Date) {
            return String.valueOf(((Date) param).getTime() / 1000);
        }
        if (param instanceof Collection) {
            StringBuilder joined = new StringBuilder();
            for (Object item : (Collection<?>) param) {
                if (joined.length() > 0) {
                    joined.append(',');
                }
                joined.append(parameterToString(item));
            }
            return joined.toString();
        }
        return String.valueOf(param);
    }

    /**
     * A null value or name gives no pair. A collection gives one pair per item with the "multi"
     * format, otherwise one pair holding the items joined by commas.
     */
    public static List<Pair<String, String>> parameterToPairs(String collectionFormat, String name, Object value) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        if (name == null || name.isEmpty() || value == null) {
            return pairs;
        }
        if (value instanceof Collection && "multi".equals(collectionFormat)) {
            for (Object item : (Collection<?>) value) {
                pairs.add(new Pair<>(name, parameterToString(item)));
            }
        } else {
            pairs.add(new Pair<>(name, parameterToString(value)));
        }
        return pairs;
    }

    /**
     * Sends the request to base path + path. A body is sent as given with contentType; otherwise
     * non-empty form parameters are sent URL-encoded. Returns the response body, or null when it is
     * empty.
     */
    public String invokeAPI(String path, String method, List<Pair<String, String>> queryParams, Object body,
                            Map<String, String> headerParams, Map<String, String> formParams,
                            String contentType) throws ApiException {
        HttpURLConnection connection = null;
        try {
            StringBuilder url = new StringBuilder(basePath).append(path);
            if (queryParams != null && !queryParams.isEmpty()) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(encodePairs(queryParams));
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            for (Map.Entry<String, String> header : defaultHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (headerParams != null) {
                for (Map.Entry<String, String> header : headerParams.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }

            String payload = null;
            if (body != null) {
                payload = String.valueOf(body);
                connection.setRequestProperty("Content-Type", contentType);
            } else if (formParams != null && !formParams.isEmpty()) {
                List<Pair<String, String>> form = new ArrayList<>();
                for (Map.Entry<String, String> field : formParams.entrySet()) {
                    form.add(new Pair<>(field.getKey(), field.getValue()));
                }
                payload = encodePairs(form);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            if (payload != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(payload.getBytes("UTF-8"));
                out.close();
            }

            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String response = in == null ? "" : readAll(in);
            if (code < 200 || code >= 300) {
                throw new ApiException(code, response.isEmpty() ? connection.getResponseMessage() : response);
            }
            return response.isEmpty() ? null : response;
        } catch (IOException e) {
            throw new ApiException(0, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encodePairs(List<Pair<String, String>> pairs) throws UnsupportedEncodingException {
        StringBuilder encoded = new StringBuilder();
        for (Pair<String, String> pair : pairs) {
            if (pair.first == null || pair.second == null) {
                continue;
            }
            if (encoded.length() > 0) {
                encoded.append('&');
            }
            encoded.append(URLEncoder.encode(pair.first, "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.second, "UTF-8"));
        }
        return encoded.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
