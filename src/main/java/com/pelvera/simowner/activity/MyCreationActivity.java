/*
 * Lists the saved creations in a grid each time the screen resumes, with a placeholder image when
 * there are none. onResume starts a fresh interstitial load and then calls loadList, which may
 * rescan the storage folder into the shared AppConfig.creations list before binding that list to
 * an AppGridAdapter. On API 23 and up the scan needs read permission. When permission must still
 * be asked, the scan runs later from onRequestPermissionsResult under request code 5. Pressing
 * back shows the interstitial if it has finished loading, then closes the screen either way.
 */
package com.pelvera.simowner.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import lib.app.base.adapter.AppGridAdapter;
import lib.app.base.util.AppConfig;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.pelvera.simowner.R;

import java.io.File;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity implements AppGridAdapter.CreationAdapterListener {

    private GridView gridList;
    private AppGridAdapter creationAdapter;
    private ImageView backButton;
    private ImageView noImage;


    /**
     * Replaced with a new instance on every onResume, so leaving only ever checks the most recent
     * load.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set when a request is denied or cancelled, so this screen does not ask again until it is
     * opened anew.
     */
    private boolean permissionDenied = false;

    /**
     * If requestStoragePermission scans at once, the scan ends before the emptiness check, so the
     * grid or the placeholder is picked from the freshly scanned list. If permission is still
     * being asked, the check sees whatever the list held before.
     */
    private void loadList() {
        gridList = findViewById(R.id.lstList);
        noImage = findViewById(R.id.noImg);
        requestStoragePermission();
        if (AppConfig.creations.size() > 0) {
            gridList.setVisibility(View.VISIBLE);
            noImage.setVisibility(View.GONE);
        } else {
            gridList.setVisibility(View.GONE);
            noImage.setVisibility(View.VISIBLE);
        }
        backButton = findViewById(R.id.back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Sorting by natural order and then reversing gives descending order: [a, c, b] becomes
        // [a, b, c] and then [c, b, a]. The shared list is sorted in place and then handed to the
        // adapter.
        Collections.sort(AppConfig.creations);
        Collections.reverse(AppConfig.creations);
        creationAdapter = new AppGridAdapter(this, AppConfig.creations);
        gridList.setAdapter(creationAdapter);
    }

    /**
     * Clearing first keeps entries from an earlier scan from showing twice. AppConfig.scanFolder
     * is then given the folder named by AppConfig.folderName under the external storage root.
     */
    private void scanCreations(){
        AppConfig.creations.clear();
        File folder = new File(Environment.getExternalStorageDirectory(), AppConfig.folderName);
        AppConfig.scanFolder(folder);
    }

    /**
     * Below API 23, or with read permission already granted, this scans at once. Otherwise it only
     * asks for permission, unless it was denied, and the scan waits for onRequestPermissionsResult.
     */
    private void requestStoragePermission(){
        // check whether user has granted permissions. If not, request runtime permission
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            if (!permissionDenied && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                // Request code 5 is the one onRequestPermissionsResult matches.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
            }
        }else{
            scanCreations();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5: {
                // A cancelled request comes with empty arrays.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    scanCreations();
                }else{
                    // A denial leaves the list unscanned. Through permissionDenied, it also stops
                    // later resumes from asking again.
                    permissionDenied = true;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

                Log.e("abc", "abc" + error.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });


        interstitialAd.loadAd();
    }

    /**
     * The ad is shown only once it reports loaded; otherwise leaving goes on without it.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadInterstitialAd();
        loadList();
    }

    @Override
    public void onBackPressed() {
        // finish runs right after the show call, whether or not an ad appeared.
        showInterstitialAd();
        finish();
    }
}
