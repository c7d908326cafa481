/*
 * Frame layout that clips everything its children draw to a rounded rectangle the size of the
 * view, with the corner radius read from XML at construction.
 */
package com.pelvera.simowner.Model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundCornerFrameLayout
  extends FrameLayout
{
  private float cornerRadius = 0.0F;
  private final Path clipPath = new Path();
  
  public RoundCornerFrameLayout(Context context)
  {
    this(context, null);
  }
  
  public RoundCornerFrameLayout(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public RoundCornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, com.pelvera.simowner.R.styleable.RoundCornerFrameLayout, 0, 0);
    try
    {
      // Defaults to 0 when the attribute is absent, which gives square corners; the radius is not
      // read again after construction.
      cornerRadius = typedArray.getDimension(com.pelvera.simowner.R.styleable.RoundCornerFrameLayout_cornerRadius, 0.0F);
    }
    finally
    {
      typedArray.recycle();
    }
  }
  
  protected void dispatchDraw(Canvas canvas)
  {
    // Saving and restoring around the clip keeps the rounded clip from affecting drawing done
    // after the children.
    int saveCount = canvas.save();
    canvas.clipPath(clipPath);
    super.dispatchDraw(canvas);
    canvas.restoreToCount(saveCount);
  }
  
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // The path is rebuilt only when the size changes, so it matches the current width and height
    // and dispatchDraw builds nothing per frame.
    clipPath.reset();
    clipPath.addRoundRect(0.0F, 0.0F, width, height, cornerRadius, cornerRadius, Path.Direction.CW);
    clipPath.close();
  }
}
