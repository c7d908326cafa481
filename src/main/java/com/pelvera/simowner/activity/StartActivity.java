/*
 * Home screen that shows a grid of other apps, read from a cached JSON list, plus buttons to open
 * a store link, pick an image and view saved creations. onCreate first sends a one-time feedback
 * request. checkTimeAndLoad then chooses between parsing the cache and fetching a fresh copy. A
 * fetch stores the body and a timestamp and calls checkTimeAndLoad again, which then parses.
 * parseAppsJson also copies optional links and ad images into static AppConfig fields and fills
 * the three static lists, while the gallery slider asks for write permission on API 23 and up
 * before opening the picker.
 */
package com.pelvera.simowner.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import lib.app.base.adapter.AppListAdapter;
import lib.app.base.data.FeedbackTask;
import lib.app.base.data.PrefsStore;
import lib.app.base.util.AppConfig;
import lib.app.base.util.HttpHelper;

import com.ncorti.slidetoact.SlideToActView;
import com.pelvera.simowner.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    private GridView moreAppsGrid;
    private ImageView cameraButton, myCreationButton;
    private SlideToActView slideButton;

    private PrefsStore appStore;
    /**
     * Age of the cached list, in milliseconds and in whole hours, as set by checkTimeAndLoad.
     */
    private long timeDiff = 0;
    private int hoursSinceFetch = 0;
    /**
     * Set once any fetch attempt finishes, whether it succeeded or failed. This way parseAppsJson
     * fetches again on an empty data array only while no fetch has yet completed.
     */
    private boolean splashDone = false;
    /**
     * Stays true for 2000 ms after a first back press made while offline with no cached exit list.
     */
    boolean backPressedOnce = false;
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    String gmStatus;
    /**
     * Stays 0 in this class, so the check in initPreferences depends only on the stored "gm"
     * value.
     */
    int launchCount = 0;

    /**
     * Parallel lists: index i in each one holds the icon URL, name and link of the same app.
     * Because they are static, they keep the last parsed list across instances of this screen.
     */
    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        initPreferences();
        appStore = PrefsStore.getInstance(this);
        bindViews();
        // appStore must already be set here, because checkTimeAndLoad reads the cached list and
        // its timestamp through it.
        checkTimeAndLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    private void bindViews() {
        moreAppsGrid = findViewById(R.id.grid_More_Apps);
        cameraButton = findViewById(R.id.btn_camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AppConfig.acLink is read when the button is tapped, so a value set by
                // parseAppsJson takes effect.
                Uri uri = Uri.parse(AppConfig.acLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StartActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        slideButton = findViewById(R.id.btn_gallery);
        slideButton.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
               // The slider is reset at once so it can be slid again, including after a permission
               // denial.
               slideButton.resetSlider();
                // Below API 23, permissions are granted at install, so the picker path runs
                // directly. Otherwise a missing WRITE_EXTERNAL_STORAGE is requested under code 1,
                // which onRequestPermissionsResult handles.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    checkStoragePermissionAndPick();
                } else {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        checkStoragePermissionAndPick();
                    } else {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Permission is not granted
                            requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        }
                    }
                }
            }
        });

        myCreationButton = findViewById(R.id.btn_mycreation);
        myCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartActivity.this, MyCreationActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The request is started from a new thread rather than the main thread. parseAppsJson is
     * reached from both callbacks, which is why it sets the grid adapter through runOnUiThread.
     */
    private void fetchAppsJson() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpHelper.request("", "main_11/" + AppConfig.appCode, false, new HttpHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(final int code, final String body) {
                        System.out.println("Response-" + body);
                        System.out.println("Code-" + code);
                        // The body is cached before the time is stamped. The next checkTimeAndLoad
                        // then sees an age of 0 hours and parses the cache instead of fetching
                        // again. A failure keeps the old cache and stamp.
                        appStore.putString("splash1_json", body);
                        saveTimestamp();
                        splashDone = true;
                        checkTimeAndLoad();
                    }

                    // A failure shows the old cache, if any, and fetches no more.
                    @Override
                    public void onFailure(final int code, final String body) {
                        splashDone = true;
                        if (!TextUtils.isEmpty(appStore.getString("splash1_json"))) {
                            parseAppsJson();
                        }
                    }

                });
            }
        }).start();
    }


    /**
     * Request code 512 comes back to onActivityResult, which only passes it to the superclass.
     */
    private void openImagePicker() {
        Intent pickerIntent = new Intent(StartActivity.this, ImageGrid.class);
        startActivityForResult(pickerIntent, 512);
    }

    private void checkStoragePermissionAndPick() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openImagePicker();
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }
        }
    }

    /**
     * Compares the current time with the stamp saved by saveTimestamp, both in the same dd-MM-yyyy
     * HH:mm:ss format. Hours are truncated: a stamp at 10:00 and a time of 17:30 give 7, which
     * fetches when a network is up, while 15:59 gives 5 and the cache is parsed. If either parse
     * fails, hours falls to 0 and the cache is parsed; an empty cache then makes parseAppsJson
     * fetch anyway. A negative difference, such as after the clock was moved back, lies outside 0
     * to 5 and also fetches.
     */
    private void checkTimeAndLoad() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        String oldDate = appStore.getString("time_of_get_app_splash");
        try {
            Date currentTime = df.parse(formattedDate);
            Date oldTime = df.parse(oldDate);
            timeDiff = currentTime.getTime() - oldTime.getTime();
            // 60 * 60 * 1000 is 3,600,000 ms per hour, and integer division drops the remainder.
            hoursSinceFetch = (int) (timeDiff / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            hoursSinceFetch = 0;

        }
        // refetch the app list only when the cached copy is 6 hours old or more and a network is up
        if ((!(hoursSinceFetch >= 0 && hoursSinceFetch < 6)) && isNetworkAvailable()) {
            fetchAppsJson();
        } else {
            parseAppsJson();
        }

    }

    /**
     * Stores "gm" as "0" when it is missing. While online, it then runs FeedbackTask with the app
     * name and marks "gm" as "1", so the task is sent once per stored preferences; offline, it
     * waits for a later launch. The flag is written only if execute did not throw, and any
     * exception in that block is swallowed.
     */
    private void initPreferences() {
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        gmStatus = prefs.getString("gm", "");
        if (launchCount == 0 && gmStatus.equals("")) {
            SharedPreferences.Editor e = prefs.edit();
            e.putString("gm", "0");
            e.commit();
            gmStatus = prefs.getString("gm", "");
        }
        if (isNetworkAvailable()) {
            try {
                if (gmStatus.equals("0")) {
                    new FeedbackTask(getApplicationContext()).execute(getString(R.string.app_name));
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reads the cached body from appStore. Each top-level link or image field replaces its
     * AppConfig value only when it is present and non-empty, and image names get
     * AppConfig.serverUrl plus "images/" in front. A missing "data" array throws a JSONException,
     * which is caught here and leaves the lists as they were. An empty cache starts a fetch
     * whatever splashDone holds.
     */
    private void parseAppsJson() {
        String s = appStore.getString("splash1_json");
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsonObject = new JSONObject(s);

                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppConfig.acLink = jsonObject.optString("ac_link");
                }

                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppConfig.privacyLink = jsonObject.optString("privacy_link");
                }

                if (jsonObject.optString("banner_ad") != null && !TextUtils.isEmpty(jsonObject.optString("banner_ad"))) {
                    AppConfig.bannerImage = AppConfig.serverUrl + "images/" + jsonObject.optString("banner_ad");
                }

                if (jsonObject.optString("banner_link") != null && !TextUtils.isEmpty(jsonObject.optString("banner_link"))) {
                    AppConfig.bannerLink = jsonObject.optString("banner_link");
                }

                if (jsonObject.optString("fullscr_ad") != null && !TextUtils.isEmpty(jsonObject.optString("fullscr_ad"))) {
                    AppConfig.fullscreenImage = AppConfig.serverUrl + "images/" + jsonObject.optString("fullscr_ad");
                }

                if (jsonObject.optString("fullscr_link") != null && !TextUtils.isEmpty(jsonObject.optString("fullscr_link"))) {
                    AppConfig.fullscreenLink = jsonObject.optString("fullscr_link");
                }

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // An empty array keeps the previous lists and adapter, and fetches once more only
                // if no fetch has completed yet.
                if(jsonArray.length()!=0) {
                    iconUrls.clear();
                    appNames.clear();
                    appLinks.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String chName = obj.getString("application_name");
                        String chLink = obj.getString("application_link");
                        String chIcon = obj.getString("icon");
                        System.out.println("photo_name -" + chName);
                        System.out.println("photo_link -" + chLink);
                        System.out.println("photo_icon -" + chIcon);
                        iconUrls.add(AppConfig.serverUrl + "images/" + chIcon);
                        appNames.add(chName);
                        appLinks.add(chLink);
                    }

                    // AppListAdapter is given the three static lists. setAdapter is posted to the
                    // UI thread because this method is also reached from the fetch callbacks.
                    AppListAdapter appAdapter = new AppListAdapter(this, appLinks, iconUrls, appNames);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moreAppsGrid.setAdapter(appAdapter);
                        }
                    });
                }else{
                    if(splashDone == false){
                        fetchAppsJson();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            fetchAppsJson();
        }
        // The listener is set even when parsing failed, and it reads whatever appLinks holds at
        // tap time.
        moreAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private Uri targetUri;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // positions past the end of the list wrap around to the start
                int divisor = position / appLinks.size();
                // With 4 links, position 9 gives divisor 2, and 9 - 8 = 1, the same result as 9 %
                // 4.
                if (divisor >= 1) {
                    position = position - (appLinks.size() * divisor);
                    targetUri = Uri.parse(appLinks.get(position));
                }

                targetUri = Uri.parse(appLinks.get(position));
                Intent linkIntent = new Intent(Intent.ACTION_VIEW, targetUri);
                try {
                    startActivity(linkIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StartActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Writes the stamp in the exact pattern that checkTimeAndLoad parses. Changing one pattern
     * without the other makes every parse fail, so hours always falls to 0.
     */
    void saveTimestamp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        appStore.putString("time_of_get_app_splash", formattedDate);
    }

    /**
     * A network counts as available while it is still connecting; a null active network means
     * there is none.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Either a cached "exit_json" value or a network sends the user to BackActivity. This
        // screen finishes so that backing out of BackActivity does not return here.
        if (!TextUtils.isEmpty(appStore.getString("exit_json")) || isNetworkAvailable()) {
            startActivity(new Intent(StartActivity.this, BackActivity.class));
            finish();
        } else {
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // A new Handler clears the flag after 2000 ms, so the two presses must fall within two
            // seconds.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty. A denial is not asked again
                // here; sliding again asks again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                }
                return;
            }
        }
    }

}
