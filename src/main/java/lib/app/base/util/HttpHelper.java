package lib.app.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking calls to the catalogue server at AppConfig.serverUrl. Callers run them off the UI
 * thread; the callback runs on the calling thread.
 */
public class HttpHelper {

    public interface ResponseCallback {
        void onSuccess(int code, String body);

        void onFailure(int code, String body);
    }

    /**
     * Requests serverUrl + path: a POST of params as a form body when post is set, else a GET.
     * A 2xx status goes to onSuccess with the body; any other status goes to onFailure with the
     * body, and a failed connection to onFailure with code -1 and the error's message.
     */
    public static void request(String params, String path, boolean post, ResponseCallback callback) {
        int code = -1;
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.serverUrl + path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = in == null ? "" : readAll(in);
            connection.disconnect();
        } catch (IOException e) {
            callback.onFailure(code, String.valueOf(e.getMessage()));
            return;
        }
        if (code >= 200 && code < 300) {
            callback.onSuccess(code, body);
        } else {
            callback.onFailure(code, body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
