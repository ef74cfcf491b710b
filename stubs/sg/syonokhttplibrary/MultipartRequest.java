// Stand-in for the sg.syonokhttplibrary library: only the members this app calls.
package sg.syonokhttplibrary;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;
import okio.Okio;

/**
 * A multipart/form-data POST of the params and files. Results are posted to the main thread and
 * read the listener at delivery time, so a listener set just after execute() still gets them.
 */
public class MultipartRequest {

    private Map<String, String> header;
    private Map<String, String> params;
    private final List<String[]> files = new ArrayList<>();
    private volatile UploadListener listener;

    /** The context is not needed: no dialog is shown for uploads. */
    public MultipartRequest(Context context) {
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public void setRequestParam(Map<String, String> params) {
        this.params = params;
    }

    public void addFile(String field, String path, String fileName) {
        files.add(new String[]{field, path, fileName});
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void execute(String url) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        for (String[] f : files) {
            String type = URLConnection.guessContentTypeFromName(f[2]);
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            // Read before sending: a file failing mid-request would leave a half-sent request on a pooled connection.
            try (BufferedSource source = Okio.buffer(Okio.source(new File(f[1])))) {
                body.addFormDataPart(f[0], f[2], RequestBody.create(mediaType, source.readByteArray()));
            } catch (IOException e) {
                deliver(-1, null);
                return;
            }
        }
        Request.Builder builder = new Request.Builder();
        Http.addHeaders(builder, header);
        try {
            builder.url(url).post(body.build());
        } catch (IllegalArgumentException e) {
            deliver(-1, null);
            return;
        }
        Http.CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    deliver(response.code(), response.body() != null ? response.body().string() : "");
                } catch (IOException e) {
                    deliver(-1, null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final int code, final String body) {
        Http.post(new Runnable() {
            @Override
            public void run() {
                UploadListener l = listener;
                if (l == null) {
                    return;
                }
                if (body == null) {
                    l.onFailed();
                } else {
                    l.onSuccess(0, code, body);
                }
            }
        });
    }
}
