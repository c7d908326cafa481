/*
 * Applies fixed colour effects to an ImageView: each public method builds a 4x5 ColorMatrix
 * filter, sets it on the view and returns the same view so calls can be chained. Each call
 * replaces the view's current colour filter instead of stacking on it, so only the last effect
 * applied is visible. Every array is read row by row as R', G', B', A' = a*R + b*G + c*B + d*A +
 * e, with channels on a 0 to 255 scale and results clamped to that range.
 */
package com.pelvera.simowner.Model;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ImageFilters
{
  /**
   * Sets saturation to zero first, then postConcat applies the scale after it. The grey result has
   * its blue channel scaled to 0.8, while red, green and alpha are kept.
   */
  private static ColorMatrix buildGrayscaleMatrix()
  {
    ColorMatrix matrix = new ColorMatrix();
    matrix.setSaturation(0.0F);
    
    ColorMatrix scaleMatrix = new ColorMatrix();
    scaleMatrix.setScale(1.0F, 1.0F, 0.8F, 1.0F);
    
    matrix.postConcat(scaleMatrix);
    
    return matrix;
  }
  
  public static ImageView grayscale(ImageView imageView)
  {
    // All three colour rows use the same weights, which sum to 1.0, so R', G' and B' come out
    // equal and the image turns grey; alpha passes through unchanged.
    imageView.setColorFilter(new ColorMatrixColorFilter(new float[] { 0.213F, 0.715F, 0.072F, 0.0F, 0.0F, 0.213F, 0.715F, 0.072F, 0.0F, 0.0F, 0.213F, 0.715F, 0.072F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F }));
    return imageView;
  }
  
  public static ImageView grayscaleTinted(ImageView imageView)
  {
    imageView.setColorFilter(new ColorMatrixColorFilter(buildGrayscaleMatrix()));
    return imageView;
  }
  
  public static ImageView invert(ImageView imageView)
  {
    // The colour rows only subtract offsets of 60, 60 and 90, while alpha is computed from colour
    // alone. A white pixel gets alpha 255 - 255 * (0.213 + 0.715 + 0.072) = 0, fully transparent,
    // and a black pixel gets 255, fully opaque.
    imageView.setColorFilter(new ColorMatrixColorFilter(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, -60.0F, 0.0F, 1.0F, 0.0F, 0.0F, -60.0F, 0.0F, 0.0F, 1.0F, 0.0F, -90.0F, -0.213F, -0.715F, -0.072F, 0.0F, 255.0F }));
    return imageView;
  }
  
  public static ImageView warm(ImageView imageView)
  {
    // Scales red by 1.3, blue by 1.104 and alpha by 1.2, so a pixel at alpha 128 ends at about
    // 154.
    imageView.setColorFilter(new ColorMatrixColorFilter(new float[] { 1.3F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.104F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.2F, 0.0F }));
    return imageView;
  }
  
  public static ImageView vivid(ImageView imageView)
  {
    imageView.setColorFilter(new ColorMatrixColorFilter(new float[] { 1.2F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.21F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F }));
    return imageView;
  }
  
  public static ImageView faded(ImageView imageView)
  {
    // Uses the same -80 colour offsets as fade, but alpha is 0.2R - 0.7G + 0.01B + 290 and ignores
    // the input alpha.
    imageView.setColorFilter(new ColorMatrixColorFilter(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, -80.0F, 0.0F, 1.0F, 0.0F, 0.0F, -80.0F, 0.0F, 0.0F, 1.0F, 0.0F, -80.0F, 0.2F, -0.7F, 0.01F, 0.0F, 290.0F }));
    return imageView;
  }
  
  public static ImageView boostGreen(ImageView imageView)
  {
    imageView.setColorFilter(new ColorMatrixColorFilter(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.34F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.1F, 0.0F }));
    return imageView;
  }
  
  public static ImageView vintage(ImageView imageView)
  {
    imageView.setColorFilter(new ColorMatrixColorFilter(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, -50.0F, 0.0F, 1.0F, 0.0F, 0.0F, -50.0F, 0.0F, 0.0F, 1.0F, 0.0F, -70.0F, 0.2F, -0.7F, -0.01F, 1.0F, 320.0F }));
    return imageView;
  }
  
  public static ImageView cool(ImageView imageView)
  {
    imageView.setColorFilter(new ColorMatrixColorFilter(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, -100.0F, 0.0F, 1.0F, 0.1F, 0.1F, -100.0F, 0.0F, 0.0F, -1.0F, 0.1F, -100.0F, -0.2F, -0.7F, -0.01F, 0.0F, 450.0F }));
    return imageView;
  }
  
  public static ImageView fade(ImageView imageView)
  {
    imageView.setColorFilter(new ColorMatrixColorFilter(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, -80.0F, 0.0F, 1.0F, 0.0F, 0.0F, -80.0F, 0.0F, 0.0F, 1.0F, 0.0F, -80.0F, 0.2F, -0.7F, 0.01F, 0.0F, 450.0F }));
    return imageView;
  }
  
  public static ImageView brighten(ImageView imageView)
  {
    // Each colour channel becomes 3.2x - 280.5. So 100 maps to 39.5 and 128 to about 129, anything
    // above about 167 clamps to 255, and anything below about 88 clamps to 0.
    imageView.setColorFilter(new ColorMatrixColorFilter(new float[] { 3.2F, 0.0F, 0.0F, 0.0F, -280.5F, 0.0F, 3.2F, 0.0F, 0.0F, -280.5F, 0.0F, 0.0F, 3.2F, 0.0F, -280.5F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F }));
    return imageView;
  }
  
  public static ImageView bluish(ImageView imageView)
  {
    // Uses the same grey rows as grayscale and adds 220 to alpha, so after clamping any pixel with
    // alpha of 35 or more ends fully opaque.
    imageView.setColorFilter(new ColorMatrixColorFilter(new float[] { 0.213F, 0.715F, 0.072F, 0.0F, 0.0F, 0.213F, 0.715F, 0.072F, 0.0F, 0.0F, 0.213F, 0.715F, 0.072F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 220.0F }));
    return imageView;
  }
  
  public static ImageView muted(ImageView imageView)
  {
    imageView.setColorFilter(new ColorMatrixColorFilter(new float[] { 0.2F, 0.715F, 0.072F, 0.0F, 0.0F, 0.213F, 0.7F, 0.072F, 0.0F, 0.0F, 0.13F, 0.15F, 0.1F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F }));
    return imageView;
  }
  
  public static ImageView contrast(ImageView imageView)
  {
    imageView.setColorFilter(new ColorMatrixColorFilter(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.1F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.1F, 0.0F, -0.01F, -0.01F, -0.01F, 0.0F, 1.0F }));
    return imageView;
  }
  
  public static ImageView dimmed(ImageView imageView)
  {
    imageView.setColorFilter(new ColorMatrixColorFilter(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, -60.0F, 0.0F, 1.0F, 0.0F, 0.0F, -60.0F, 0.0F, 0.0F, 1.0F, 0.0F, -90.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F }));
    return imageView;
  }
  
  public static ImageView noFilter(ImageView imageView)
  {
    // Identity matrix: every channel maps to itself, so this replaces any earlier effect with a
    // filter that changes nothing.
    imageView.setColorFilter(new ColorMatrixColorFilter(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F }));
    return imageView;
  }
}
