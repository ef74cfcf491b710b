// Stand-in for the sg.syonokhttplibrary library: only the members this app calls.
package sg.syonokhttplibrary;

public interface UploadListener {

    void onSuccess(int requestCode, int responseCode, String response);

    void onFailed();
}
