/*
 * Gives Html.ImageGetter placeholder drawables for img tags and fills them once Glide has loaded
 * each URL. getDrawable returns a DrawableHolder at once. It also starts a Glide load into a
 * BitmapTarget or a GifTarget, chosen by the URL's extension. When the image arrives, the target
 * sizes it against the TextView width, puts it in the holder and resets the text so the layout
 * takes the new bounds. The getter stores itself on the TextView under the img_tag tag. Building a
 * new getter for the same view first clears the old getter's pending loads and recycles its GIFs.
 */
package com.ap.sjr.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dispatch.coldispatch.R;

import java.util.ArrayList;
import java.util.HashSet;

public final class HtmlImageGetter implements Html.ImageGetter, android.graphics.drawable.Drawable.Callback {

    /**
     * Every target started by getDrawable, kept so that the next getter for this view can clear
     * them.
     */
    private ArrayList<Target> targets;
    /**
     * GIFs that were started, kept so releaseGifs can detach and recycle them.
     */
    private HashSet<GifDrawable> gifTargets;
    private class BitmapTarget extends SimpleTarget<BitmapDrawable> {
        private final HtmlImageGetter.DrawableHolder holder;
        /**
         * Set when the image arrives and read later by the posted runnable.
         */
        Drawable drawable;
        private BitmapTarget(HtmlImageGetter.DrawableHolder holder) {
            this.holder = holder;
        }

        @Override public void onResourceReady(final BitmapDrawable resource, Transition<? super BitmapDrawable> glideAnimation) {
            this.drawable = (Drawable) resource;
            // Posting runs the sizing on the UI thread through the view's message queue.
            textView.post(new Runnable() {
                @Override public void run() {
                    try {
                        // Images wider than 100 px are scaled to the view width; narrower ones
                        // keep their intrinsic size.
                        if (drawable.getIntrinsicWidth() > 100) {
                            int width =  textView.getWidth();
                            // Example: a view 500 wide and an image 1000x600 give (460*600)/1000 =
                            // 276, so the bounds are 480x276.
                            int height = ((width - 40) * ((BitmapDrawable) drawable).getIntrinsicHeight()) / (((BitmapDrawable) drawable).getIntrinsicWidth());
                            Rect rect = new Rect(0, 0, width-20, height);
                            drawable.setBounds(rect);
                            // The holder's bounds are set too, because the text layout measures
                            // the holder, not the inner drawable.
                            holder.setBounds(rect);
                            holder.setDrawable(drawable);
                            // Setting the same text again makes the TextView lay out its spans
                            // again with the holder's new size.
                            textView.setText(textView.getText());
                            textView.invalidate();
                        } else {
                            Rect rect = new Rect(0, 0, ((BitmapDrawable) drawable).getIntrinsicWidth(), ((BitmapDrawable) drawable).getIntrinsicHeight());
                            drawable.setBounds(rect);
                            holder.setBounds(rect);
                            holder.setDrawable(drawable);
                            textView.setText(textView.getText());
                            textView.invalidate();
                        }

                    } catch (Exception e) {
                      // If this fails, the holder keeps no drawable and draws nothing.
                      e.getMessage();
                    }
                }
            });
        }
    }


    class GifTarget extends SimpleTarget<GifDrawable> {

        private final HtmlImageGetter.DrawableHolder holder;
        private GifTarget(HtmlImageGetter.DrawableHolder holder) {
            this.holder = holder;
        }
        @Override
        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> glideAnimation) {
            try {
                // Same 100 px threshold as for bitmaps. Example: view width 500 and a 200x100 GIF
                // give (450*100)/200 = 225, so the bounds are 470x225.
                if(resource.getIntrinsicWidth()> 100) {
                    int width = textView.getWidth();
                    int height = ((width - 50) * resource.getIntrinsicHeight()) / (resource.getIntrinsicWidth());
                    Rect rect = new Rect(0, 0, width-30, height);
                    resource.setBounds(rect);
                    holder.setBounds(rect);
                    holder.setDrawable(resource);
                    gifTargets.add(resource);
                    // With the TextView as callback, each new frame invalidates the view so the
                    // animation is redrawn.
                    resource.setCallback(textView);
                    resource.start();
                    // -1 is Glide's loop-forever count.
                    resource.setLoopCount(-1);
                    textView.setText(textView.getText());
                    textView.invalidate();
                }
                else {
                    Rect rect = new Rect(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    resource.setBounds(rect);
                    holder.setBounds(rect);
                    holder.setDrawable(resource);
                    gifTargets.add(resource);
                    resource.setCallback(textView);
                    resource.start();
                    resource.setLoopCount(-1);
                    textView.setText(textView.getText());
                    textView.invalidate();
                }
            } catch (Exception e) {
                e.getMessage();
            }

        }


    }

    private final Context context;
    private final TextView textView;

    HtmlImageGetter(Context context, TextView textView,int newWidth) {
        this.context = context;
        this.textView = textView;

        // This must run before setTag replaces the tag below, since it and fromView find the
        // previous getter through that tag.
        cancelPreviousLoads();
        final HtmlImageGetter previous = fromView(textView);
        if (previous != null) {
            previous.releaseGifs();
        }

        targets = new ArrayList<Target>();
        gifTargets = new HashSet<GifDrawable>();
        textView.setTag(R.id.img_tag, this);
    }

    /**
     * Until a target fills it, the holder has empty bounds and draws nothing.
     */
    @Override
    public Drawable getDrawable(String s) {
        // Set a placeholder to be replaced when the image has been retrieved
        DrawableHolder holder = new DrawableHolder();
        try {
            // Use Glide to load images async
            SimpleTarget target;
            if (isGifUrl(s)) {
                target = new GifTarget(holder);
            } else {
                target = new BitmapTarget(holder);
            }
            RequestBuilder<Drawable> req = com.bumptech.glide.Glide.with(context).load(s);
            if (target instanceof BitmapTarget) {
                // noAnimation disables animated decoding, so only bitmap requests get it and GIF
                // requests keep their animation.
                req = req.apply(RequestOptions.noAnimation());
            }
            // Recorded before the load starts, so a later getter can cancel it even while it is
            // still pending.
            targets.add(target);
            req.into((Target<Drawable>) target);

        } catch (Exception e) {
            e.getMessage();
        }
        return holder;
    }

    @Override
    public void invalidateDrawable(Drawable d) {
        if (textView != null) {
            textView.invalidate();
        }
    }

    @Override
    public void scheduleDrawable(Drawable d, Runnable what, long when) {
        if (textView != null) {
            textView.scheduleDrawable(d, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable d, Runnable what) {
        if (textView != null) {
            textView.unscheduleDrawable(d, what);
        }
    }

    /**
     * Get the ImageGetter from a view.
     */
    public static HtmlImageGetter fromView(View textView) {
        // Returns null when no getter has been attached to the view.
        return (HtmlImageGetter) textView.getTag(R.id.img_tag);
    }

    /**
     * This is a drawable with an internal drawable that could change.
     */
    class DrawableHolder extends BitmapDrawable {

        private Drawable drawable;

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    private void releaseGifs() {
        try {
            for (GifDrawable gifTarget : gifTargets) {
                // The callback is detached before recycling, so a recycled GIF no longer
                // invalidates the view.
                gifTarget.setCallback(null);
                gifTarget.recycle();
            }
            gifTargets.clear();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void cancelPreviousLoads() {
        try {
            final HtmlImageGetter previous = HtmlImageGetter.fromView(textView);
            if (previous == null) {
                return;
            }
            for (Target target : previous.targets) {
                // Clearing through Glide cancels the old requests, so they cannot fill holders
                // from text that has been replaced.
                com.bumptech.glide.Glide.with(context).clear(target);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Compares the text after the last dot, ignoring case: "a/b.GIF" matches, "a.gif?x=1" does
     * not, and a string whose only dot is at index 0 never matches.
     */
    private static boolean isGifUrl(String s) {
        int i = s.lastIndexOf('.');
        return i > 0 && "gif".toUpperCase().equals(s.substring(i + 1).toUpperCase());
    }
}
