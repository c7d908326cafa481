/*
 * Exit screen that lists promoted apps and handles leaving the app. On create it uses a saved
 * fetch time to decide whether to show the app list cached in preferences or to fetch a new one on
 * a background thread. A successful fetch stores the JSON and the time, then reruns the same check
 * so the fresh cache is shown. The static lists hold the parsed links, names and icon URLs that
 * the grid adapter and click handler share. Back opens a rating and exit dialog; the confirm-exit
 * row shows an interstitial whose close, or absence, opens a thank-you dialog that finishes the
 * activity.
 */
package com.pelvera.simowner.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import lib.app.base.adapter.AppListAdapter;
import lib.app.base.data.PrefsStore;
import lib.app.base.util.AppConfig;
import lib.app.base.util.HttpHelper;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.hsalf.smilerating.SmileRating;
import com.pelvera.simowner.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity
  extends Activity
{
  /**
   * Index i in appLinks, appNames and imageUrls describes the same app; showExitAds clears and
   * refills all three together.
   */
  public static ArrayList<String> appLinks = new ArrayList<>();
  public static ArrayList<String> appNames = new ArrayList<>();
  public static ArrayList<String> imageUrls = new ArrayList<>();
  GridView appGrid;
  private int hoursSinceExitFetch;
  private InterstitialAd interstitialAd;
  private LinearLayout rateUsLayout;
  private PrefsStore prefs;
  TextView thankYouText;
  private Typeface customFont;
  /**
   * Set after a fetch, answered or failed, so an empty cached list does not trigger another fetch.
   */
  private boolean exitFetched = false;
  
  private void fetchExitAds()
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        // The network request runs on a new thread, not the UI thread.
        HttpHelper.request("", "exit_11/" + AppConfig.appCode, false, new HttpHelper.ResponseCallback()

        {
          public void onSuccess(int code, String response)
          {
            exitFetched = true;
            System.out.println("Response-" + response);
            System.out.println("Code-" + code);
            // The raw body is cached before any parsing. Saving the time next makes the following
            // checkExitTiming see an age of 0 hours, so it shows this cache instead of fetching
            // again.
            prefs.putString("exit_json", response);
            saveExitTime();
            checkExitTiming();
          }
          
          // On failure nothing is stored, and a cached list is still shown.
          public void onFailure(int code, String response)
          {
            exitFetched = true;
            if (!TextUtils.isEmpty(prefs.getString("exit_json"))) {
              showExitAds();
            }
          }
        });
      }
    }).start();
  }
  
  private void loadInterstitialAd()
  {
    this.interstitialAd.loadAd(new AdRequest.Builder().build());
  }
  
  private void checkExitTiming()
  {
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    String now = format.format(calendar.getTime());
    String lastFetch = prefs.getString("time_of_get_app_EXIT");
    try
    {
      Date nowDate = format.parse(now);
      Date lastFetchDate = format.parse(lastFetch);
      // Both times pass through the same pattern, so seconds are kept and milliseconds dropped.
      // Integer division floors the age: a fetch at 10:00 seen at 16:30 gives 6 hours, which is
      // outside the fresh window and refetches. If the stored time cannot be parsed, the catch
      // sets 0 and the cache counts as fresh.
      hoursSinceExitFetch = ((int)((nowDate.getTime() - lastFetchDate.getTime()) / DateUtils.HOUR_IN_MILLIS));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      hoursSinceExitFetch = 0;
    }
    // Offline always shows whatever is cached. Online, a negative age, as after the clock moves
    // back, also refetches.
    if (((this.hoursSinceExitFetch >= 0) && (this.hoursSinceExitFetch < 6)) || (!isNetworkAvailable())) {
      showExitAds();
    } else {
      fetchExitAds();
    }
  }
  
  private InterstitialAd createInterstitialAd()
  {
    InterstitialAd ad = new InterstitialAd(this);
    
    // Closing the ad opens the thank-you dialog, so the exit flow goes on after the ad.
    ad.setAdUnitId(getString(R.string.interstitial_full_screen));
    ad.setAdListener(new com.google.android.gms.ads.AdListener()
    {
      public void onAdClosed()
      {
        showThankYouDialog();
      }
      
      public void onAdLoaded() {}
      
      public void onAdClicked() {}
    });
    return ad;
  }
  
  private void showExitAds()
  {
    // An empty cache fetches, and a parsable but empty data array fetches only while no fetch has
    // finished. A JSONException leaves the grid as it was.
    String json = this.prefs.getString("exit_json");
    if (!TextUtils.isEmpty(json)) {
      try
      {
        JSONArray data = new JSONObject(json).getJSONArray("data");
        if (data.length() > 0)
        {
          imageUrls.clear();
          appNames.clear();
          appLinks.clear();
          for (int i = 0; i < data.length(); i++)
          {
            JSONObject item = data.getJSONObject(i);
            String name = item.getString("application_name");
            String link = item.getString("application_link");
            String icon = item.getString("icon");
            System.out.println("photo_name -" + name);
            System.out.println("photo_link -" + link);
            System.out.println("photo_icon -" + icon);
            // Icon file names from the JSON are joined to the server's catalog image path to form
            // full URLs.
            imageUrls.add(AppConfig.serverUrl + "catalog/images/" + icon);
            appNames.add(name);
            appLinks.add(link);
          }
          final AppListAdapter adapter = new AppListAdapter(this, appLinks, imageUrls, appNames);
          // Only the adapter swap is posted to the UI thread, since this method is also reached
          // from the network callback.
          runOnUiThread(new Runnable()
          {
            public void run()
            {
              appGrid.setAdapter(adapter);
            }
          });
        }
        else if (!this.exitFetched)
        {
          fetchExitAds();
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      fetchExitAds();
    }
    this.appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Folds a position past the list end back into range. With 5 links, position 12 becomes 12
        // - 5 * 2 = 2.
        if (position / BackActivity.appLinks.size() >= 1) {
          position -= BackActivity.appLinks.size() * (position / BackActivity.appLinks.size());
          Uri.parse(BackActivity.appLinks.get(position));
        }
        Uri uri = Uri.parse(BackActivity.appLinks.get(position));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try
        {
          // Opens the link in whatever app handles it; if none is installed, the toast is shown
          // instead of a crash.
          startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
          Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
      }
    });
  }
  
  private void showThankYouDialog()
  {
    final Dialog dialog = new Dialog(this, R.style.MyDialog);
    // Touching outside closes the dialog without finishing the activity; only OK finishes it.
    dialog.setCanceledOnTouchOutside(true);
    dialog.setContentView(R.layout.thankudialog);
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    thankYouText = dialog.findViewById(R.id.textty);
    customFont = Typeface.createFromAsset(getAssets(), "zeronero.ttf");
    thankYouText.setTypeface(customFont);
    dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        dialog.dismiss();
        finish();
      }
    });
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
      {
        // Returning true consumes the back key, so back does not close this dialog.
        return keyCode == KeyEvent.KEYCODE_BACK;
      }
    });
    LinearLayout adLayout = dialog.findViewById(R.id.llAd);
    View view1 = dialog.findViewById(R.id.view1);
    dialog.show();
  }
  
  public boolean isNetworkAvailable()
  {
    ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // A network that is still connecting counts as available, so a fetch can start before the link
    // is fully up.
    return (networkInfo != null) && (networkInfo.isConnectedOrConnecting());
  }
  
  void saveExitTime()
  {
    Calendar calendar = Calendar.getInstance();
    // Must use the same pattern as checkExitTiming, or parsing the stored time fails and its age
    // falls back to 0.
    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    String now = format.format(calendar.getTime());
    this.prefs.putString("time_of_get_app_EXIT", now);
  }
  
  public void onBackPressed()
  {
    final Dialog dialog = new Dialog(this, R.style.MyDialog);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setContentView(R.layout.backdlg);
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    Button yesButton = dialog.findViewById(R.id.btn_yes);
    Button noButton = dialog.findViewById(R.id.btn_no);
    SmileRating smileRating = dialog.findViewById(R.id.smile_rating);
    smileRating.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener()
    {
      public void onRatingSelected(int level, boolean reselected)
      {
        // Ratings of 4 or 5 open this app's own store page through a market link; lower ratings
        // only show a toast and leave the dialog open.
        if ((level == 4) || (level == 5))
        {
          Uri uri = Uri.parse("market://details?id=" + getPackageName());
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          try
          {
            startActivity(intent);
            return;
          }
          catch (ActivityNotFoundException e)
          {
            Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
          }
        }
        else
        {
          Toast.makeText(BackActivity.this, "Thank you for given Review", Toast.LENGTH_SHORT).show();
        }
      }
    });
    noButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        dialog.cancel();
        // No starts StartActivity and finishes this screen, so the user goes back into the app
        // instead of exiting.
        Intent intent = new Intent(BackActivity.this, StartActivity.class);
        startActivity(intent);
        finish();
      }
    });
    yesButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        dialog.dismiss();
        // finishAffinity also finishes the activities below this one in the task, closing the
        // app's stack.
        finishAffinity();
      }
    });
    dialog.show();
  }
  
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_back);
    // The fullscreen window flag hides the status bar.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Preferences must be loaded before checkExitTiming below reads them.
    this.prefs = PrefsStore.getInstance(this);
    // The ad starts loading at create time so it may be ready when the confirm-exit row is tapped.
    this.interstitialAd = createInterstitialAd();
    loadInterstitialAd();
    LinearLayout confirmExitLayout = findViewById(R.id.llConfirmExit);
    confirmExitLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // A loaded interstitial shows first and its close opens the thank-you dialog.
        if (interstitialAd.isLoaded()) {
          interstitialAd.show();
        } else {
          showThankYouDialog();
        }
      }
    });
    getIntent().hasExtra("fromNotification");
    // The grid must be found before checkExitTiming, because showExitAds sets the adapter and item
    // listener on it.
    this.appGrid = findViewById(R.id.gvAppList);
    checkExitTiming();
    this.rateUsLayout = findViewById(R.id.llRateUs);
    this.rateUsLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // The rating page opens only when online; offline shows a toast instead.
        if (isNetworkAvailable())
        {
          startActivity(new Intent(getApplicationContext(), WebActivity.class));
        }
        else
        {
          Toast.makeText(BackActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
        }
      }
    });
    ((ShimmerFrameLayout)findViewById(R.id.shimmer_view_container)).startShimmerAnimation();
    ((ShimmerFrameLayout)findViewById(R.id.shimmer_view_container1)).startShimmerAnimation();
  }
  
  protected void onResume()
  {
    super.onResume();
  }
}
