/*
 * Shows a blinking title, in a font loaded from the app assets, for a fixed delay, then opens
 * StartActivity and closes itself. An interstitial ad is created and loaded at start, shown at the
 * end of the delay only if it has loaded by then, and loaded again whenever it is closed. The
 * pending start is held by a single Handler so onDestroy can cancel it.
 */
package com.pelvera.simowner.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvera.simowner.R;

public class SplashActivity extends AppCompatActivity {

    TextView titleText;

    /**
     * Delay in milliseconds before moving on; 5000 is five seconds.
     */
    private static int splashDelay = 5000;

    private InterstitialAd interstitialAd;

    private final Handler handler = new Handler();

    private void loadAdRequest(){
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private InterstitialAd createInterstitialAd(){
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requesting the next ad as soon as one closes keeps an ad loading for the next
                // show call.
                loadAdRequest();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("", "onAdFailedToLoad: "+errorCode );
            }

            @Override
            public void d() {

            }

            @Override
            public void e() {

            }
        });
        return interstitialAd;
    }

    private void showInterstitialAd(){
        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        titleText = findViewById(R.id.text);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink);
        titleText.startAnimation(anim);
        Typeface font = Typeface.createFromAsset(getAssets(), "font5.ttf");
        titleText.setTypeface(font);

        interstitialAd = createInterstitialAd();
        loadAdRequest();

        // StartActivity is started first. The ad is then shown only if it loaded within the delay,
        // and this screen finishes either way.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, StartActivity.class);
                startActivity(intent);
                showInterstitialAd();
                finish();
            }
        }, splashDelay);
    }

    /**
     * Leaving during the delay drops the pending start, so nothing opens after the user left.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
