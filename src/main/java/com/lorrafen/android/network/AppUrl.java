package com.lorrafen.android.network;

/**
 * Server addresses. BASE_URL is the backend's setting (system property "backend.url"); every other
 * server address is derived from it. SAMPLE_URL (system property "sample.url") is the folder of
 * the test screens' sample files.
 */
public class AppUrl {
    public static final String BASE_URL = System.getProperty("backend.url", "http://127.0.0.1:8089/");

    public static final String SAMPLE_URL = System.getProperty("sample.url", "https://www.learningcontainer.com/wp-content/uploads/");

    public static final String REGISTER = BASE_URL + "api/register";
    public static final String UPDATE_PROFILE = BASE_URL + "api/update-profile";
    public static final String HOME = BASE_URL + "api/home";
    public static final String ENROLL_LIVE_TEST = BASE_URL + "api/enroll-live-test";
    public static final String GET_SYLLABUS = BASE_URL + "api/syllabus";
    public static final String GET_TOPIC_CONTENT = BASE_URL + "api/topic-content";
    public static final String GET_LIVE_SESSIONS = BASE_URL + "api/live-sessions";
    public static final String GET_EBOOK = BASE_URL + "api/ebooks";
    public static final String GET_STATES = BASE_URL + "api/states";
    /** Takes the parameter state_id. */
    public static final String GET_CITIES = BASE_URL + "api/cities";

    /** Page prefix of the video host: a hosted video's address is VIMEO_URL + its id. */
    public static final String VIMEO_URL = BASE_URL + "vimeo/";
    /** The video host's API base: {id}/config gives a video's player config. */
    public static final String VIMEO_API_URL = BASE_URL + "vimeo/video/";
}
