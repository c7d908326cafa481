/*
 * Builds a form body holding the URL-encoded app name and posts it through HttpHelper on a new
 * thread, since that call blocks until the server answers. Success is ignored and failures are
 * only logged.
 */
package lib.app.base.data;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import lib.app.base.util.HttpHelper;

/**
 * The one-time first-launch report: posts the app's name to the catalogue server's feedback path
 * on a thread of its own.
 */
public class FeedbackTask {

    public FeedbackTask(Context context) {
    }

    public void execute(final String appName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: the name My App is sent as app_name=My+App.
                    HttpHelper.request("app_name=" + URLEncoder.encode(appName, "UTF-8"), "feedback", true, new HttpHelper.ResponseCallback() {
                        @Override
                        public void onSuccess(int code, String body) {
                        }

                        @Override
                        public void onFailure(int code, String body) {
                            // code is -1 when the connection itself failed.
                            Log.e("FeedbackTask", "Feedback not sent: " + code + " " + body);
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    Log.e("FeedbackTask", "Feedback not sent", e);
                }
            }
        }).start();
    }
}
