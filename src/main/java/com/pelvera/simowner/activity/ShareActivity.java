/*
 * Shows the finished image and lets the user share it to a chosen app or return home, with a
 * native ad placed below when a network is up. onCreate sets the layout, opens a rating dialog,
 * binds the buttons to this activity's onClick and starts the ad request. The displayed image is
 * read from the static EditActivity.outputBitmap and the shared file from EditActivity.savedPath,
 * so both must be set before this screen opens. Sharing uses ACTION_SEND intents wrapped in a
 * chooser; some are pinned to a single app's package.
 */
package com.pelvera.simowner.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.rating.dialog.RatingDialog;
import lib.app.base.util.AppConfig;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.pelvera.simowner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Every view here except finalImage sends its clicks to onClick, which tells them apart by
     * view id.
     */
    private ImageView backButton, finalImage, shareMoreButton,whatsappButton,instagramButton,facebookButton,homeButton;

    private LinearLayout nativeAdContainer;
    private NativeAd nativeAd;
    private LinearLayout nativeAdView;
    private LinearLayout bannerLayout;
    private String logTag = "ShareActivity";

    /**
     * Runs from the ad listener once the current ad has loaded. Any view earlier registered to
     * this ad is released first. The ad layout is then inflated with the container as parent for
     * its layout params, but is attached by hand with addView. The AdChoices container is looked
     * up through the activity only after that layout is added. The AdChoices view is inserted at
     * index 0 so it sits first in its container.
     */
    private void inflateNativeAd(NativeAd nativeAd){
        nativeAd.unregisterView();
        nativeAdContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(ShareActivity.this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unit_native, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(ShareActivity.this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // When the ad has no call to action, the button becomes INVISIBLE rather than GONE, so the
        // layout keeps its space.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title and the button react to taps. The media and icon views are passed to
        // registerViewForInteraction but are not listed as clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);

    }

    private void bindViews(){
        backButton = findViewById(R.id.ic_back);
        backButton.setOnClickListener(this);
        finalImage = findViewById(R.id.finalimg);
        // The bitmap comes from EditActivity's static field, so this screen shows whatever image
        // was last stored there.
        finalImage.setImageBitmap(EditActivity.outputBitmap);
        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(this);
        whatsappButton = findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(this);
        instagramButton = findViewById(R.id.iv_instagram);
        instagramButton.setOnClickListener(this);
        facebookButton = findViewById(R.id.iv_facebook);
        facebookButton.setOnClickListener(this);
        shareMoreButton = findViewById(R.id.iv_Share_More);
        shareMoreButton.setOnClickListener(this);
    }

    /**
     * With a network, the banner layout is made INVISIBLE (still taking its space) and the native
     * container is shown while the ad loads. Offline, the banner shows and the container is GONE.
     * A failed load is only logged and never retried, so the container stays visible but empty.
     */
    private void loadNativeAd(){
        bannerLayout = findViewById(R.id.banner_layout);
        nativeAdContainer = findViewById(R.id.native_ad_container);

        if(isNetworkAvailable()){
            bannerLayout.setVisibility(View.INVISIBLE);
            nativeAdContainer.setVisibility(View.VISIBLE);
            nativeAd = new NativeAd(ShareActivity.this, getString(R.string.native_fb));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    // A callback for any ad other than the current one is dropped, so only the
                    // latest request inflates views.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    inflateNativeAd(nativeAd);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    Log.e(logTag, "Fail" + adError.getErrorMessage());
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Log.d(logTag, "Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d(logTag, "Native ad impression logged!");
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.e(logTag, "Native ad finished downloading all assets.");
                }
            });
            nativeAd.loadAd();
        }
        else{
            bannerLayout.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A network counts as available while it is still connecting, not only once connected. A null
     * active network means there is none.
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

    /**
     * The threshold and bar colour are handed to the rating library's builder. The submit listener
     * receives the typed feedback text and does nothing with it.
     */
    void showRateDialog(){
        RatingDialog.Builder builder = new RatingDialog.Builder(this);
        builder.setThreshold(4.0F);
        builder.setRatingBarColor(R.color.colorPrimary);
        builder.setFormSubmitListener(new RatingDialog.Builder.FormSubmitListener() {
            @Override
            public void onFormSubmitted(String feedback) {
            }
        });
        builder.build().show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    
    @Override
    public void onClick(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.shareText+" Created By : "+AppConfig.creatorName);
        switch (view.getId()){
            case R.id.ic_back:
                finish();
                break;
            case R.id.iv_whatsapp:
                // Each app branch builds a fresh intent pinned to that app's package with
                // setPackage, so the chooser offers only that app. The stored path string is
                // parsed directly into a Uri, with no file: scheme added.
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setPackage("com.whatsapp");
                Uri whatsappUri = Uri.parse(String.valueOf(EditActivity.savedPath));
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, whatsappUri);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
                break;
            case R.id.iv_instagram:
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setPackage("com.instagram.android");
                Uri instagramUri = Uri.parse(String.valueOf(EditActivity.savedPath));
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, instagramUri);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
                break;
            case R.id.iv_facebook:
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setPackage("com.facebook.katana");
                Uri facebookUri = Uri.parse(String.valueOf(EditActivity.savedPath));
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, facebookUri);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
                break;
            case R.id.iv_Share_More:
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.shareText+" Create By : "+AppConfig.creatorName);
                // Here the path is wrapped with Uri.fromFile, giving a file: URI. No package is
                // set, so the chooser lists every app that accepts images, and the share text goes
                // along.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditActivity.savedPath)));
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                break;
            case R.id.home:
                Intent intentBackHome = new Intent(this, StartActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the activities already in the task and
                // starts StartActivity as its new root, carrying the ToHome extra.
                intentBackHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentBackHome.putExtra("ToHome", true);
                startActivity(intentBackHome);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity_layout);
        showRateDialog();
        bindViews();
        loadNativeAd();
    }
}
