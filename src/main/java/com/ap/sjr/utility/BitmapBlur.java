/*
 * Blurs a bitmap with RenderScript's intrinsic blur, working on a half-size copy and returning
 * that copy.
 */
package com.ap.sjr.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlur {
  public static Bitmap blur(Context context, Bitmap sentBitmap, int radius) {

    // Integer halving of each side: an 800x600 input yields a 400x300 result, so callers get a
    // smaller bitmap and the input is left unchanged.
    Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, sentBitmap.getWidth() / 2, sentBitmap.getHeight() / 2, false);

    final RenderScript rs = RenderScript.create(context);
    final Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
            Allocation.USAGE_SCRIPT);
    final Allocation output = Allocation.createTyped(rs, input.getType());
    final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
    // ScriptIntrinsicBlur accepts only radii greater than 0 and at most 25.
    script.setRadius(radius);
    script.setInput(input);
    script.forEach(output);
    output.copyTo(bitmap);
    // The context is destroyed only after copyTo has written the blurred pixels into the returned
    // bitmap.
    rs.destroy();
    return bitmap;
  }
}
