/*
 * Frame picker that shows the frame drawables in a grid and opens the editor for the tapped one.
 * The tapped index is passed both as the static selectedPosition and as the "position" extra. An
 * interstitial is loaded at create time, shown after the editor is started if it is ready, and
 * reloaded each time one is closed.
 */
package com.pelvera.simowner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvera.simowner.R;

public class ImageGrid
  extends AppCompatActivity
{
  public static int selectedPosition;
  private GridView gridView;
  ImageView backIcon;
  private InterstitialAd interstitialAd;
  /**
   * A tap's position is an index into this array, not a frame number: the list skips frame15, so
   * index 14 holds frame16. The 18 entries set the grid size.
   */
  public static int[] frameDrawables = { R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4, R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame10, R.drawable.frame11, R.drawable.frame12, R.drawable.frame13, R.drawable.frame14, R.drawable.frame16, R.drawable.frame17, R.drawable.frame18, R.drawable.frame19 };
  
  private void initViews()
  {
    gridView = findViewById(R.id.grid_view);
    backIcon = findViewById(R.id.ic_back);
    
    ImageAdapter imageAdapter = new ImageAdapter(getApplicationContext(), frameDrawables);
    gridView.setAdapter(imageAdapter);
    backIcon.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        finish();
      }
    });
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Set before EditActivity is started, so the static value is already in place when that
        // activity runs.
        selectedPosition = position;
        Intent intent = new Intent(ImageGrid.this, EditActivity.class);
        intent.putExtra("position", selectedPosition);
        startActivity(intent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        // Runs after startActivity, and does nothing when no ad has finished loading.
        showAdIfLoaded();
      }
    });
  }
  
  private void loadAd()
  {
    interstitialAd.loadAd(new AdRequest.Builder().build());
  }
  
  private InterstitialAd createInterstitialAd()
  {
    InterstitialAd ad = new InterstitialAd(this);
    
    ad.setAdUnitId(getString(R.string.interstitial_full_screen));
    ad.setAdListener(new AdListener()
    {
      public void onAdClosed()
      {
        // Requests the next ad as soon as one closes, so a later tap can show another; a failed
        // load is not retried here.
        loadAd();
      }
      
      public void onAdFailedToLoad(int errorCode)
      {
        super.onAdFailedToLoad(errorCode);
      }
      
      public void onAdLoaded()
      {
        Log.d("adload............", "adload.................");
      }
      
      public void onAdClicked() {}
    });
    return ad;
  }
  
  private void showAdIfLoaded()
  {
    if ((interstitialAd != null) && (interstitialAd.isLoaded())) {
      interstitialAd.show();
    }
  }
  
  public void onBackPressed()
  {
    finish();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_grid);
    this.interstitialAd = createInterstitialAd();
    loadAd();
    initViews();
  }
  
  protected void onResume()
  {
    super.onResume();
  }
  
  public class ImageAdapter
    extends BaseAdapter
  {
    int[] frameIds;
    LayoutInflater inflater;
    
    public ImageAdapter(Context context, int[] frameIds)
    {
      this.frameIds = frameIds;
      inflater = LayoutInflater.from(context);
    }
    
    public int getCount()
    {
      return frameIds.length;
    }
    
    public Object getItem(int position)
    {
      // Item and id are placeholders; click handling uses the position alone.
      return null;
    }
    
    public long getItemId(int position)
    {
      return 0L;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
      // Inflates a new item view on every call and sets the drawable for that position.
      View itemView = inflater.inflate(R.layout.adaptercustom, null);
      ImageView imageView = itemView.findViewById(R.id.android_gridview_image);
      imageView.setImageResource(frameIds[position]);
      return itemView;
    }
  }
}
