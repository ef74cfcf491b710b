/*
 * Takes the id that follows AppUrl.VIMEO_URL and requests that video's config through ApiInterface
 * with the headers from CmdFactory.getVimeoHeader. It reports either the parsed VideoInfo or an
 * error text to the VimeoResponse. An optional blocking dialog covers the request, and both
 * callbacks dismiss it first. Each call builds its own Retrofit instance.
 */
package com.lorrafen.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.lorrafen.android.network.AppUrl;
import com.lorrafen.android.network.CmdFactory;
import com.lorrafen.android.util.exoplayer.ApiInterface;
import com.lorrafen.android.util.exoplayer.vimeo.VideoInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fetches a hosted video's player config. The address must be AppUrl.VIMEO_URL + id. The answer
 * comes back on the main thread.
 */
public class VimeoApiUtil {

    public static void getVimeoResponse(Activity activity, boolean showProgress, String videoUrl, VimeoResponse vimeoResponse) {
        // VIMEO_URL + "123" splits into "" and "123". An address without the prefix, or the prefix
        // alone, gives one element and fails here with no dialog shown.
        String[] items = videoUrl.split(AppUrl.VIMEO_URL);
        if (items.length != 2) {
            vimeoResponse.onError("Oops! Video not found.");
            return;
        }
        final ProgressDialog dialog = showProgress ? ProgressDialog.show(activity, null, "Please wait...", true, false) : null;
        final Handler handler = new Handler(Looper.getMainLooper());
        // The base ends in "/", which Retrofit requires, so "{id}/config" resolves beneath
        // vimeo/video/.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppUrl.VIMEO_API_URL)
                .callbackExecutor(handler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface api = retrofit.create(ApiInterface.class);
        api.getVideoInfo(CmdFactory.getVimeoHeader(), items[1]).enqueue(new Callback<VideoInfo>() {
            @Override
            public void onResponse(Call<VideoInfo> call, Response<VideoInfo> response) {
                dismiss(dialog);
                // A non-2xx status and an empty body both give the not-found message.
                if (response.isSuccessful() && response.body() != null) {
                    vimeoResponse.onResponse(response.body());
                } else {
                    vimeoResponse.onError("Oops! Video not found.");
                }
            }

            @Override
            public void onFailure(Call<VideoInfo> call, Throwable t) {
                dismiss(dialog);
                vimeoResponse.onError("Oops! Something went wrong." + t.getLocalizedMessage());
            }
        });
    }

    private static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
