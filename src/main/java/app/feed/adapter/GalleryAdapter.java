/*
 * Shows gallery images in a RecyclerView. getItemViewType sends non-null entries to image rows and
 * null entries to footer spacer rows. Image rows show a caption of the form "n of total:
 * description" and load the image with Glide, using a separate layout and load path on tablets.
 * Tapping an image opens PinchZoomActivity with its URL. A shared lock ignores taps for 500 ms,
 * and the AppConstants.hasSeenIntro flag blocks the opening.
 */
package app.feed.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.model.gallery.GalleryItem;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.views.activities.PinchZoomActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dispatch.coldispatch.R;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<GalleryItem> items;
    private Context context;
    /**
     * Shared by every row, so a tap on one image locks taps on all of them for 500 ms.
     */
    private boolean clickLocked = false;
    /**
     * Supplies the caption typeface and the HTML-to-Spanned conversion.
     */
    private DialogHelper fontHelper;
    /**
     * Shown as the caption's total. It is passed in and kept apart from items.size(), which also
     * counts null footer entries.
     */
    private int totalCount;

    /**
     * As an inner class it reads fontHelper, which the constructor sets before any holder is
     * created.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView description;
        private LinearLayout parent;

        private ImageViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.assets_image);
            description = itemView.findViewById(R.id.assets_description);
            parent = itemView.findViewById(R.id.parent);
            description.setTypeface(fontHelper.italicTypeface);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup footerSpace;

        private FooterViewHolder(View itemView) {
            super(itemView);

            footerSpace = itemView.findViewById(R.id.footer_space);
        }
    }

    /**
     * The context must be an Activity, because the tap handler casts it to start
     * PinchZoomActivity.
     */
    public GalleryAdapter(ArrayList<GalleryItem> items, FragmentActivity context, int count) {
        this.items = items;
        this.context = context;
        fontHelper = new DialogHelper(this.context);
        this.totalCount = count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // CODE_13 marks an image row, and the layout depends on whether the device is a tablet.
        if (viewType == AppConstants.CODE_13) {

            View view;
            if (!AppController.isTablet(context)) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery_item, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery_item_tab, parent, false);
            }
            holder = new ImageViewHolder(view);
        } else if (viewType == AppConstants.CODE_15) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_space, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            try {
                final ImageViewHolder imageHolder = (ImageViewHolder) holder;
                if (items.get(position) != null) {
                    final GalleryItem item = items.get(position);
                    // getIndex is zero-based text. For example, "0" with a totalCount of 12 shows
                    // "1 of 12: ...". A non-numeric index throws, and the outer catch leaves the
                    // row showing its previous content.
                    int cnt = Integer.parseInt(items.get(position).getIndex()) + 1;
                    // Joining the Spanned into a String keeps only its text, so any HTML styling
                    // is lost.
                    imageHolder.description.setText(cnt + " of " + totalCount + ": " + fontHelper.toSpanned(item.getDescription()));
                    imageHolder.image.setAdjustViewBounds(true);
                    if (!AppController.isTablet(context)) {
                        try {
                            // The same box drawable is used while loading and on error.
                            // DiskCacheStrategy.ALL caches both the source and the resized image.
                            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.box).
                                    error(R.drawable.box).diskCacheStrategy(DiskCacheStrategy.ALL);
                            // The box is set at once so a recycled row does not flash its old
                            // image before Glide starts.
                            imageHolder.image.setImageResource(R.drawable.box);
                            imageHolder.image.setAdjustViewBounds(true);
                            try {
                                RequestBuilder<Drawable> imageRequest = Glide
                                        .with(context)
                                        .load(item.getImageUrl())
                                        .apply(requestOptions);
                                // Only phone rows cross-fade into the loaded image.
                                imageRequest.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
                                // Each callback puts the drawable Glide hands over onto the view:
                                // the placeholder on start and clear, the error drawable on
                                // failure, and the image once it is ready.
                                imageRequest.into(new com.bumptech.glide.request.target.DrawableImageViewTarget(imageHolder.image) {
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        imageHolder.image.setImageDrawable(errorDrawable);
                                    }

                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {
                                        imageHolder.image.setImageDrawable(placeholder);
                                    }

                                    @Override
                                    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                        imageHolder.image.setImageDrawable(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                        imageHolder.image.setImageDrawable(placeholder);
                                    }

                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Tablet rows skip the direct box assignment and the cross-fade, and rely
                        // on onLoadStarted to show the placeholder.
                        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.box).
                                error(R.drawable.box).diskCacheStrategy(DiskCacheStrategy.ALL);
                        imageHolder.image.setAdjustViewBounds(true);
                        try {
                            RequestBuilder<Drawable> imageRequest = Glide
                                    .with(context)
                                    .load(item.getImageUrl())
                                    .apply(requestOptions);
                            imageRequest.into(new com.bumptech.glide.request.target.DrawableImageViewTarget(imageHolder.image) {
                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    imageHolder.image.setImageDrawable(errorDrawable);
                                }

                                @Override
                                public void onLoadStarted(Drawable placeholder) {
                                    imageHolder.image.setImageDrawable(placeholder);
                                }

                                @Override
                                public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                    imageHolder.image.setImageDrawable(resource);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                    imageHolder.image.setImageDrawable(placeholder);
                                }

                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    imageHolder.parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignore repeated taps for 500 ms
                            if (clickLocked) return;
                            // A Handler with no arguments uses the looper of the thread running
                            // onClick, so the unlock runs on that same thread after 500 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clickLocked = false;
                                }
                            }, 500);
                            clickLocked = true;
                            // When this flag is true, a tap only sets the lock and opens nothing.
                            if (AppConstants.hasSeenIntro) return;
                            Intent intent = new Intent(context, PinchZoomActivity.class);
                            intent.putExtra("url", item.getImageUrl());
                            ((Activity) context).startActivityForResult(intent, AppConstants.CODE_44);
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure while binding is swallowed, and the row keeps whatever it showed
                // before.
                e.getMessage();
            }

        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).footerSpace.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is how the list marks a footer position.
        if (items.get(position) != null)
            return AppConstants.CODE_13;
        return AppConstants.CODE_15;
    }

    @Override
    public int getItemCount() {
        // The count includes null footer entries, not only images.
        return items.size();
    }

}
