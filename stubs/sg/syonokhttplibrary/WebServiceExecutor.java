// Stand-in for the sg.syonokhttplibrary library: only the members this app calls.
package sg.syonokhttplibrary;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/** Sends one request: method 1 posts the params as a form, any other puts them in the query string. */
public class WebServiceExecutor {

    private final Context context;
    private Map<String, String> params;
    private Map<String, String> header;
    private boolean showProgress;
    private String url;
    private int method;
    private int requestCode;
    private ResponseListener listener;
    private ProgressDialog dialog;

    public WebServiceExecutor(Context context) {
        this.context = context;
    }

    public void setRequestParam(Map<String, String> params) {
        this.params = params;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public void isProgressDialogShow(boolean show) {
        this.showProgress = show;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestMethod(int method) {
        this.method = method;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setResponseListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void execute() {
        Request.Builder builder = new Request.Builder();
        Http.addHeaders(builder, header);
        try {
            if (method == 1) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                    }
                }
                builder.url(url).post(form.build());
            } else {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        query.addQueryParameter(e.getKey(), e.getValue());
                    }
                }
                builder.url(query.build()).get();
            }
        } catch (IllegalArgumentException e) {
            // A malformed url fails like a lost connection.
            deliver(-1, null);
            return;
        }
        if (showProgress) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }
        Http.CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    deliver(-1, null);
                    return;
                } finally {
                    response.close();
                }
                deliver(response.code(), body);
            }
        });
    }

    /** Runs on the main thread; a null body means the request failed. */
    private void deliver(final int code, final String body) {
        Http.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener == null) {
                    return;
                }
                if (body == null) {
                    listener.onFailed(requestCode);
                } else {
                    listener.onResponse(requestCode, code, body);
                }
            }
        });
    }
}
