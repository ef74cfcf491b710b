/*
 * Lets the logged-in user change their name, state, city and profile picture. setData fills the
 * fields from the stored LOGIN_DATA JSON. State and city come back from ChooseStateCityActivity
 * (request 5001) as JSON strings carrying an id and a name, and the picture comes from
 * ImagePicker. Submitting runs validateData, which sends a multipart request to UPDATE_PROFILE. On
 * success, the returned user object replaces LOGIN_DATA, and an UPDATE_PROFILE broadcast follows
 * either way.
 */
package com.lorrafen.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.lorrafen.android.R;
import com.lorrafen.android.database.AppData;
import com.lorrafen.android.network.AppUrl;
import com.lorrafen.android.network.CmdFactory;
import com.squareup.picasso.Picasso;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import sg.syonokhttplibrary.ConnectionDetector;
import sg.syonokhttplibrary.MultipartRequest;
import sg.syonokhttplibrary.ResponseListener;
import sg.syonokhttplibrary.UploadListener;
import sg.syonokhttplibrary.WebServiceExecutor;

public class EditProfileActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_header)
    TextView txt_header;
    @BindView(R.id.txt_submit)
    TextView txt_submit;
    @BindView(R.id.ed_name)
    EditText ed_name;
    @BindView(R.id.ed_email)
    EditText ed_email;
    @BindView(R.id.ed_mobile)
    EditText ed_mobile;
    @BindView(R.id.ed_state)
    EditText ed_state;
    @BindView(R.id.ed_city)
    EditText ed_city;
    @BindView(R.id.img_profile)
    ImageView img_profile;
    /**
     * Request code that sendDataOnServer's listener matches before passing a response to
     * manageResponse.
     */
    final int EDIT_PROFILE = 101;
    /**
     * Set from the picker result; validateData attaches only the first image to the upload.
     */
    List<Image> images;
    /**
     * Both ids stay null until setData or the chooser result sets them; validateData refuses to
     * submit while either is null.
     */
    String selectedCity = null;
    String selectedState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_header.setText(R.string.header_edit_profile);
        // The submit button shrinks to 89% scale while pressed and triggers validation on click.
        PushDownAnim.setPushDownAnimTo(txt_submit).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(view -> {
            if (view.getId() == R.id.txt_submit) {
                validateData();
            }
        });

        setData();
    }

    @OnClick({R.id.change_layout, R.id.ed_state, R.id.ed_city})
    public void onClick(View view) {
        // Tapping either location field opens the combined state and city chooser instead of
        // accepting typed text.
        if (view.getId() == R.id.ed_state || view.getId() == R.id.ed_city) {
            startActivityForResult(new Intent(mContext, ChooseStateCityActivity.class), 5001);
        } else if (view.getId() == R.id.change_layout) {
            // Allows a single image, with the camera offered as a source.
            ImagePicker.create(this)
                    .returnMode(ReturnMode.ALL)
                    .folderMode(true)
                    .toolbarFolderTitle("Folder")
                    .toolbarImageTitle("Tap to select")
                    .toolbarArrowColor(Color.BLACK)
                    .single()
                    .showCamera(true)
                    .imageDirectory("Camera")
                    .start();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, intent)) {
            images = ImagePicker.getImages(intent);
            Image imag = ImagePicker.getFirstImageOrNull(intent);
            // Shows the picked file locally right away; the file itself is sent with the next
            // submit in validateData.
            Picasso.get().load(new File(imag.getPath())).into(img_profile);
            uploadProfile(images);
        } else if (requestCode == 5001 && resultCode == RESULT_OK) {
            // Each extra is a JSON string. If the city string fails to parse, selectedState has
            // already changed while selectedCity keeps its old value.
            String str_state = intent.getStringExtra("selected_state");
            String str_city = intent.getStringExtra("selected_city");
            try {
                selectedState = new JSONObject(str_state).getString("id");
                selectedCity = new JSONObject(str_city).getString("id");
                ed_state.setText(new JSONObject(str_state).getString("name"));
                ed_city.setText(new JSONObject(str_city).getString("name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Any missing key aborts the remaining steps. For example, a missing "city_id" leaves both
     * city and state text set, but selectedCity and selectedState unchanged and the image not
     * loaded.
     */
    private void setData() {
        try {
            String str_data = AppData.getString(mContext, "LOGIN_DATA");
            JSONObject objData = new JSONObject(str_data);
            ed_name.setText(objData.getString("name"));
            ed_email.setText(objData.getString("email"));
            ed_mobile.setText(objData.getString("mobile"));
            String state = objData.getString("state");
            String city = objData.getString("city");
            ed_city.setText(city);
            ed_state.setText(state);
            selectedCity = objData.getString("city_id");
            selectedState = objData.getString("state_id");
            String image = objData.getString("image");
            // no_img is shown while loading and again if the image URL fails.
            Picasso.get().load(image).placeholder(R.drawable.no_img).error(R.drawable.no_img).into(img_profile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void validateData() {
        // Checks run in order and only the first failure is shown: name, then email format, then
        // state, then city.
        String name = ed_name.getText().toString().trim();
        String email = ed_email.getText().toString().trim();
        if (name.isEmpty()) {
            showSnackBar(getString(R.string.name_cannot_empty));
        } else if (!isValidEmail(email)) {
            showSnackBar(getString(R.string.invalid_email));
        } else if (selectedState == null) {
            showSnackBar(getString(R.string.select_state));
        } else if (selectedCity == null) {
            showSnackBar(getString(R.string.select_city));
        } else {
            try {
                CmdFactory factory = new CmdFactory(mContext);
                // name, state_id and city_id are added on top of the factory's default parameters;
                // email and mobile are not added here.
                HashMap<String, String> param = factory.getDefault();
                param.put("name", name);
                param.put("state_id", selectedState);
                param.put("city_id", selectedCity);
                MultipartRequest multipartRequest = new MultipartRequest(mActivity);
                multipartRequest.setHeader(factory.getHeader());
                // An image goes into the request only if one was picked in this session.
                if (images != null && images.size() > 0) {
                    File file = new File(images.get(0).getPath());
                    multipartRequest.addFile("image", file.getAbsolutePath(), file.getName());
                }
                multipartRequest.setRequestParam(param);
                multipartRequest.execute(AppUrl.UPDATE_PROFILE);
                multipartRequest.setListener(new UploadListener() {
                    @Override
                    public void onSuccess(int requestCode, int responseCode, String response) {
                        // Toasts, storage writes and the broadcast are posted to the main Looper
                        // rather than run on the listener's thread.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            try {
                                JSONObject objStatus = new JSONObject(response);
                                // A "status" of "1" means success, and the server message is
                                // toasted in both cases. Only a success overwrites LOGIN_DATA.
                                boolean status = objStatus.getString("status").equals("1");
                                String message = objStatus.getString("message");
                                if (status) {
                                    toast(message);
                                    JSONObject objUser = objStatus.getJSONObject("data");
                                    // Later setData calls, and DownloadActivity's userId lookup,
                                    // read this stored user object.
                                    AppData.save(mContext, "LOGIN_DATA", objUser.toString());
                                } else {
                                    toast(message);
                                }
                                // Sent whether or not the update succeeded, so receivers should
                                // re-read LOGIN_DATA themselves.
                                sendBroadcast(new Intent("UPDATE_PROFILE"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            Toast.makeText(mContext, "Something went wrong. Try again.", Toast.LENGTH_SHORT).show();
                        });
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Without a connection, nothing is sent and a snackbar reports the missing network. Responses
     * reach manageResponse only when their request code is EDIT_PROFILE.
     */
    private void sendDataOnServer(HashMap<String, String> header, HashMap<String, String> param, int method, String url, boolean isProgress, int requestCode) {
        if (ConnectionDetector.isConnected(mActivity)) {
            WebServiceExecutor executer = new WebServiceExecutor(mActivity);
            executer.setRequestParam(param);
            executer.setHeader(header);
            executer.isProgressDialogShow(isProgress);
            executer.setUrl(url);
            executer.setRequestMethod(method);
            executer.setRequestCode(requestCode);
            executer.setResponseListener(new ResponseListener() {
                @Override
                public void onResponse(int requestCode, int responseCode, String response) {
                    if (requestCode == EDIT_PROFILE) {
                        manageResponse(response);
                    }
                }

                @Override
                public void onFailed(int code) {

                }
            });
            executer.execute();
        } else {
            showSnackBar(getString(R.string.no_internet_connection));
        }
    }

    private void manageResponse(String response) {
    }

    private void uploadProfile(List<Image> images){
    }

}
