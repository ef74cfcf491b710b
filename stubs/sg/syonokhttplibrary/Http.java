// Stand-in for the sg.syonokhttplibrary library: the shared OkHttp client and main-thread handler.
package sg.syonokhttplibrary;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

class Http {

    static final OkHttpClient CLIENT = new OkHttpClient();

    /** Runs r on the main thread. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void addHeaders(Request.Builder builder, Map<String, String> header) {
        if (header != null) {
            for (Map.Entry<String, String> e : header.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
    }
}
