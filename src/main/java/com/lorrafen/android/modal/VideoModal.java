/*
 * Describes one item of a topic's content list, combining server fields with state added on the
 * device: quality tracks, local video and audio paths, a download state for each, and a download
 * id. It is Serializable so it can be passed whole as an Intent extra, as LiveSessionAdapter does.
 * That needs every non-null field value to be serializable too, including the list in videoTracks
 * and the DownloadState values. Most server fields have getters only; title, video, cat_id and
 * user_purchase_status can also be changed.
 */
package com.lorrafen.android.modal;

import com.lorrafen.android.util.DownloadState;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a topic's content list. Field names are the JSON keys of the topic content answer;
 * tracks, local paths and download states are filled on the device.
 */
public class VideoModal implements Serializable {
    private String id;
    private String title;
    private String p_title;
    private String image;
    private String video;
    private String pdf_description;
    private String type;
    private String cat_id;
    private String user_purchase_status;
    /**
     * An int, unlike the string flags beside it; it is 0 until given a value.
     */
    private int external_link_status;
    private String external_link_1;
    private String external_link_2;
    private String audio_link;
    private String live_stream_date;

    /**
     * null until tracks are set through setVideoTracks or setList.
     */
    private List<VideoTrack> videoTracks;
    /**
     * Both local paths start null until set.
     */
    private String localVideoPath;
    private String localAudioPath;
    private DownloadState videoState;
    private DownloadState audioState;
    /**
     * Has a getter but no setter; it stays 0 unless filled when the object is built from data.
     */
    private int downloadId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getP_title() {
        return p_title;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getPdf_description() {
        return pdf_description;
    }

    public String getType() {
        return type;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getUser_purchase_status() {
        return user_purchase_status;
    }

    public void setUser_purchase_status(String user_purchase_status) {
        this.user_purchase_status = user_purchase_status;
    }

    public int getExternal_link_status() {
        return external_link_status;
    }

    public String getExternal_link_1() {
        return external_link_1;
    }

    public String getExternal_link_2() {
        return external_link_2;
    }

    public String getAudio_link() {
        return audio_link;
    }

    public String getLive_stream_date() {
        return live_stream_date;
    }

    public List<VideoTrack> getVideoTracks() {
        return videoTracks;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here.
     */
    public void setVideoTracks(List<VideoTrack> videoTracks) {
        this.videoTracks = videoTracks;
    }

    /**
     * Tracks fetched from the video host; the same list as getVideoTracks.
     */
    public void setList(List<VideoTrack> list) {
        this.videoTracks = list;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public String getLocalAudioPath() {
        return localAudioPath;
    }

    public void setLocalAudioPath(String localAudioPath) {
        this.localAudioPath = localAudioPath;
    }

    public DownloadState getVideoState() {
        return videoState;
    }

    public void setVideoState(DownloadState videoState) {
        this.videoState = videoState;
    }

    public DownloadState getAudioState() {
        return audioState;
    }

    public void setAudioState(DownloadState audioState) {
        this.audioState = audioState;
    }

    public int getDownloadId() {
        return downloadId;
    }
}
