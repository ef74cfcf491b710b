/*
 * Retrofit maps getVideoInfo to a GET of base URL + id + "/config", filling {id} from the argument
 * and adding every header from the map.
 */
package com.lorrafen.android.util.exoplayer;

import com.lorrafen.android.util.exoplayer.vimeo.VideoInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;

/**
 * The video host's player config request.
 */
public interface ApiInterface {
    @GET("{id}/config")
    Call<VideoInfo> getVideoInfo(@HeaderMap Map<String, String> headers, @Path("id") String id);
}
