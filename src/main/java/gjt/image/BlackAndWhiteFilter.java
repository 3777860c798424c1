/*
 * Turns each pixel gray by averaging its red, green and blue channels while keeping alpha, as an
 * RGBImageFilter for producing black-and-white images.
 */
package gjt.image;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.RGBImageFilter;

public class BlackAndWhiteFilter extends RGBImageFilter {
public BlackAndWhiteFilter() {
  canFilterIndexColorModel = true;
  }
public int filterRGB(int x, int y, int rgb) {
  int gray;
  DirectColorModel dcm = (DirectColorModel) ColorModel.getRGBdefault();
  int red, green, blue, alpha;
  alpha = dcm.getAlpha(rgb);
  red = dcm.getRed(rgb);
  green = dcm.getGreen(rgb);
  blue = dcm.getBlue(rgb);
  // Integer division truncates: red 255, green 0, blue 0 gives gray 85.
  gray = (red+green+blue)/3;   // Average to get grayscale.
  return (alpha<<24) | (gray<<16) | (gray<<8) | gray; // Pack into ARGB
  }
}
