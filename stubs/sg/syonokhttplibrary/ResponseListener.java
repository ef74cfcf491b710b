// Stand-in for the sg.syonokhttplibrary library: only the members this app calls.
package sg.syonokhttplibrary;

public interface ResponseListener {

    void onResponse(int requestCode, int responseCode, String response);

    void onFailed(int requestCode);
}
