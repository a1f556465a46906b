/*
 * Builds icon bitmaps with Porter-Duff compositing. A source icon, passed in or decoded from the
 * "ic" folder under TEMP_DIR_ONE, is copied. In the masked cases its left and top strips are then
 * cleared, and a rounded rectangle from createRoundedMask, drawn at an offset, keeps only that
 * shape. Sizes and radii are ints read from MainActivity.pref_icons each time they are used, with
 * 0 as the default. drawIconPackPreview then pads the result by icon_scale and scales it to
 * 192x192, while drawIcon returns the masked copy at the source size.
 */
package app.iconpack.ui;

import static app.download.StoragePaths.HIDDEN_PEACOCK_DIR;
import static app.download.StoragePaths.separator;
import static app.download.StoragePaths.TEMP_DIR_ONE;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Log;

import h7.hamzio.emuithemeotg.MainActivity;

import java.io.File;

public class IconRenderer {

  /**
   * Returns null if the bitmap cannot be read or masked, as bitmap0 then stays null.
   */
  public static Bitmap drawIconPackPreview(String pkgName, Bitmap bitmap, boolean pro, boolean collapsed, boolean otgProvided) {
    Bitmap bitmap0 = null;
    try {
      // Creates the nested dynamic_icons/com.android.calendar folder, and the "ic" folder above
      // it, before any decoding; the result of mkdirs is not checked.
      new File(TEMP_DIR_ONE + separator + "ic" + separator + "dynamic_icons" + separator + "com.android.calendar").mkdirs();
      try {
        if (bitmap == null) {
          // When no bitmap is passed, it is decoded from the "ic" folder under TEMP_DIR_ONE, named
          // after pkgName.
          bitmap = BitmapFactory.decodeFile(TEMP_DIR_ONE +
                  separator + "ic" + separator + pkgName);
        }
        // If decodeFile found no readable image, bitmap is null and getWidth throws; the catch
        // logs it and bitmap0 stays null. Otherwise the copy has the source's size, so the masks
        // never touch the caller's bitmap.
        bitmap0 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps a canvas pixel only as far as the bitmap drawn over it is opaque; a freshly
        // created bitmap is fully transparent, so drawing one with this paint clears the area it
        // covers.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        // Masking happens when otgProvided is set or pkgName contains an underscore; otherwise the
        // copy comes back unmasked.
        if (otgProvided) {
          // Clears a strip icon_size / 2 + 3 pixels wide down the left edge; mask2 clears a strip
          // of the same height along the top.
          Bitmap mask = Bitmap.createBitmap(MainActivity.pref_icons.getInt("icon_size", 0) / 2 + 3, 192, Bitmap.Config.ARGB_8888);
          canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
          Bitmap mask2 = Bitmap.createBitmap(192, MainActivity.pref_icons.getInt("icon_size", 0) / 2 + 3, Bitmap.Config.ARGB_8888);
          canvas.drawBitmap(mask2, 0.0f, 0.0f, paint);
          Bitmap bitmap2 = createRoundedMask(pro, collapsed, "#ff000000");
          // The mask sits at o = icon_size / 2 + 3 and its shape is 186 - icon_size wide, so on a
          // 192-pixel icon with an even icon_size it leaves o pixels on each side. With icon_size
          // 10: o = 8, shape 176, and only pixels 8 to 184 are kept.
          canvas.drawBitmap(bitmap2, MainActivity.pref_icons.getInt("icon_size", 0) / 2 + 3, MainActivity.pref_icons.getInt("icon_size", 0) / 2 + 3, paint);
        } else if (pkgName.contains("_")) {
          Bitmap mask3 = Bitmap.createBitmap(MainActivity.pref_icons.getInt("icon_size", 0) / 2 + 3, 192, Bitmap.Config.ARGB_8888);
          canvas.drawBitmap(mask3, 0.0f, 0.0f, paint);
          Bitmap mask4 = Bitmap.createBitmap(192, MainActivity.pref_icons.getInt("icon_size", 0) / 2 + 3, Bitmap.Config.ARGB_8888);
          canvas.drawBitmap(mask4, 0.0f, 0.0f, paint);
          Bitmap bitmap3 = createRoundedMask(pro, collapsed, "#ff000000");
          canvas.drawBitmap(bitmap3, MainActivity.pref_icons.getInt("icon_size", 0) / 2 + 3, MainActivity.pref_icons.getInt("icon_size", 0) / 2 + 3, paint);
        }
      } catch (Exception e) {
        try {
          Log.d("DEBUGGING", "draw_icon_pack_preview: " + e.getLocalizedMessage());
        } catch (Exception e2) {
          Log.e("DEBUGGING", "draw_icon: " + e2.getLocalizedMessage());
        }
      }
    } catch (Exception e) {
      Log.e("DEBUGGING", "draw_icon: " + e.getLocalizedMessage());
    }

    Bitmap bMap = bitmap0;
    Bitmap returnedBitmap = null;

    try {
      // Pads by icon_scale and centers at icon_scale / 2: for a 192-pixel icon and icon_scale 20
      // the canvas is 212 and the offset 10, so after scaling back to 192 the icon spans about 174
      // pixels. A null bMap or a non-positive size throws here and leaves returnedBitmap null.
      returnedBitmap = Bitmap.createBitmap(bMap.getWidth() + MainActivity.pref_icons.getInt("icon_scale", 0),
              bMap.getHeight() + MainActivity.pref_icons.getInt("icon_scale", 0), Bitmap.Config.ARGB_8888);

      Canvas canvas = new Canvas(returnedBitmap);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // DST_OVER onto the empty canvas acts as a plain copy.
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
      canvas.drawBitmap(bMap, MainActivity.pref_icons.getInt("icon_scale", 0) / 2, MainActivity.pref_icons.getInt("icon_scale", 0) / 2, paint);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return returnedBitmap == null ? null : Bitmap.createScaledBitmap(returnedBitmap, 192, 192, true);
  }

  /**
   * Returns a 192x192 bitmap filled with color i; all radii are zero, so the shape is a square
   * covering the whole bitmap.
   */
  public static Bitmap createRoundedFill(int i) {
    Paint paint = new Paint();
    Rect rect = new Rect(0, 0, 192, 192);
    Bitmap bitmap = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    RoundRectShape roundRectShape = new RoundRectShape(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f}, null, null);
    canvas.drawARGB(0, 0, 0, 0);
    paint.setAntiAlias(true);
    paint.setColor(i);
    roundRectShape.resize(192.0f, 192.0f);
    roundRectShape.draw(canvas, paint);
    // Redrawing the bitmap onto itself with SRC_IN keeps color only where the shape already left
    // alpha.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);
    return bitmap;
  }

  /**
   * With z true, DST_OUT erases the destination where the drawn mask is opaque; with z false,
   * DST_IN keeps the destination only there. applyMask takes such a paint as its third argument.
   */
  public static Paint createMaskPaint(boolean z) {
    Paint paint = new Paint();
    paint.setColor(Color.BLACK);
    paint.setAntiAlias(true);
    if (z) {
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    } else {
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }
    return paint;
  }

  /**
   * Copies bitmap into a new bitmap of the same size and draws bitmap2 over it at the origin with
   * paint, leaving bitmap itself unchanged; parts of the copy outside bitmap2 keep their pixels.
   */
  public static Bitmap applyMask(Bitmap bitmap, Bitmap bitmap2, Paint paint) {
    Bitmap bitmap3 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap3);
    canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
    canvas.drawBitmap(bitmap2, 0.0f, 0.0f, paint);
    return bitmap3;
  }

  /**
   * Radii are stored as x/y pairs for the top-left, top-right, bottom-right and bottom-left
   * corners. Only pro when not collapsed uses the four separate radius prefs; every
   * other case uses radius_1 for all corners.
   */
  public static Bitmap createRoundedMask(boolean pro, boolean collapsed, String s) {
    Paint paint = new Paint();
    Rect rect = new Rect(0, 0, 192, 192);
    Bitmap bitmap = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    RoundRectShape shape;
    float[] radii = new float[8];
    // The radius prefs are ints widened to float; with no prefs set, every radius is 0 and the
    // mask is a square.
    float f = MainActivity.pref_icons.getInt("radius_1", 0);
    if (pro) {
      if (collapsed) {
        radii[0] = f;
        radii[1] = MainActivity.pref_icons.getInt("radius_1", 0);
        radii[2] = MainActivity.pref_icons.getInt("radius_1", 0);
        radii[3] = MainActivity.pref_icons.getInt("radius_1", 0);
        radii[4] = MainActivity.pref_icons.getInt("radius_1", 0);
        radii[5] = MainActivity.pref_icons.getInt("radius_1", 0);
        radii[6] = MainActivity.pref_icons.getInt("radius_1", 0);
        radii[7] = MainActivity.pref_icons.getInt("radius_1", 0);
      } else {
        radii[0] = f;
        radii[1] = MainActivity.pref_icons.getInt("radius_1", 0);
        radii[2] = MainActivity.pref_icons.getInt("radius_2", 0);
        radii[3] = MainActivity.pref_icons.getInt("radius_2", 0);
        radii[4] = MainActivity.pref_icons.getInt("radius_3", 0);
        radii[5] = MainActivity.pref_icons.getInt("radius_3", 0);
        radii[6] = MainActivity.pref_icons.getInt("radius_4", 0);
        radii[7] = MainActivity.pref_icons.getInt("radius_4", 0);
      }
    } else {
      radii[0] = f;
      radii[1] = MainActivity.pref_icons.getInt("radius_1", 0);
      radii[2] = MainActivity.pref_icons.getInt("radius_1", 0);
      radii[3] = MainActivity.pref_icons.getInt("radius_1", 0);
      radii[4] = MainActivity.pref_icons.getInt("radius_1", 0);
      radii[5] = MainActivity.pref_icons.getInt("radius_1", 0);
      radii[6] = MainActivity.pref_icons.getInt("radius_1", 0);
      radii[7] = MainActivity.pref_icons.getInt("radius_1", 0);
    }
    shape = new RoundRectShape(radii, null, null);
    canvas.drawARGB(0, 0, 0, 0);
    paint.setAntiAlias(true);
    // Color.parseColor throws IllegalArgumentException for a string it cannot parse; both callers
    // here pass opaque black.
    paint.setColor(Color.parseColor(s));
    // The shape is a square of side 186 - icon_size at the top-left of the 192x192 bitmap, and the
    // rest stays transparent, so the DST_IN pass also clears past the shape's right and bottom
    // edges.
    shape.resize(186 - MainActivity.pref_icons.getInt("icon_size", 0), 186 - MainActivity.pref_icons.getInt("icon_size", 0));
    shape.draw(canvas, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);
    return bitmap;
  }

  /**
   * Applies the same masking as drawIconPackPreview, but only for otgProvided and without padding
   * or scaling. It returns null when the source cannot be decoded, and the unmasked copy when
   * otgProvided is false.
   */
  public static Bitmap drawIcon(String str, Bitmap bitmap, boolean pro, boolean collapsed, boolean otgProvided) {
    Bitmap bMap = null;
    try {
      new File(TEMP_DIR_ONE + separator + "ic" + separator + "dynamic_icons" + separator + "com.android.calendar").mkdirs();
      try {
        if (bitmap == null) {
          // When no bitmap is passed, it is decoded from the "ic" folder, named after str.
          bitmap = BitmapFactory.decodeFile(TEMP_DIR_ONE +
                  separator + "ic" + separator + str);
        }

        bMap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bMap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        if (otgProvided) {
          Bitmap mask3 = Bitmap.createBitmap(MainActivity.pref_icons.getInt("icon_size", 0) / 2 + 3, 192, Bitmap.Config.ARGB_8888);
          canvas.drawBitmap(mask3, 0.0f, 0.0f, paint);
          Bitmap mask4 = Bitmap.createBitmap(192, MainActivity.pref_icons.getInt("icon_size", 0) / 2 + 3, Bitmap.Config.ARGB_8888);
          canvas.drawBitmap(mask4, 0.0f, 0.0f, paint);
          Bitmap bitmap3 = createRoundedMask(pro, collapsed, "#ff000000");
          canvas.drawBitmap(bitmap3, MainActivity.pref_icons.getInt("icon_size", 0) / 2 + 3, MainActivity.pref_icons.getInt("icon_size", 0) / 2 + 3, paint);
        } else {
          // the unmasked copy is kept and the NullPointerException is reported by the debug log below
          throw null;
        }
      } catch (Exception e) {
        try {
          Log.d("DEBUGGING", "draw_icon_pack_preview: " + e.getLocalizedMessage());
        } catch (Exception e2) {
          Log.e("DEBUGGING", "draw_icon: " + e2.getLocalizedMessage());
        }
      }
    } catch (Exception e3) {
      Log.e("DEBUGGING", "draw_icon: " + e3.getLocalizedMessage());
    }

    return bMap;
  }

  /**
   * Checks for a zip named after the pack in HIDDEN_PEACOCK_DIR; it does not check that the file is
   * complete.
   */
  public static boolean isPackDownloaded(String packName) {
    // The path is built by string concatenation, so a null packName checks for a file named
    // null.zip.
    return new File(HIDDEN_PEACOCK_DIR + separator + packName + ".zip").exists();
  }
}
