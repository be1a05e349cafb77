/*
 * Binds each cross-promotion item to a card view and starts loading its image. The base adapter's
 * getView calls viewImpl, which stores the card's ImageView on the item and copies the game name,
 * the thumbnail URL and an optional link from the item's JSON into the shared extras map, keyed by
 * the item's load key. It then sizes the card from dimension resources and fetches the image
 * through the shared Volley ImageLoader. getTargetView returns the ImageView last bound to an
 * item, so it is null until that item has been shown once.
 */
package com.fenvozo.stovesdk.control.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonObject;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.List;

public class CrossPromotionAdapter<T extends LoaderInfo> extends ImageSliderAdapter<T> {
    private static final String TAG = CrossPromotionAdapter.class.getSimpleName();

    private final Context mContext;
    private ImageLoader mLoader;

    public CrossPromotionAdapter(Context contest, int layoutResId, List<T> items){
        super(contest, layoutResId, items);
        mContext = contest;
        // Fetched once here and reused for every card this adapter binds.
        mLoader = RequestManager.getInstance(mContext).getImageLoader();
    }

    @Override
    public ImageView getTargetView(int position){
        T item = getItem(position);
        return item.getTargetView();
    }

    @Override
    protected void viewImpl(T item, View convertView) {
        final TextView gameName = (TextView)convertView.findViewById(R.id.gameName);
        final ImageView cardImage = (ImageView)convertView.findViewById(R.id.cardImage);

        // Stored so getTargetView(position) can find the card later; because views are recycled,
        // the same ImageView can end up stored on several items.
        item.setTargetView(cardImage);

        JsonObject object = item.getTargetInfo();
        try{
            // A missing field makes get return null and getAsString throw, which skips every later
            // put in this block; layout and image loading still go ahead.
            extras.put(item.getLoadKey() + "#displayGameName", object.get("game_name").getAsString());
            extras.put(item.getLoadKey() + "#displayImageUrl", object.get("thumbnail_img").getAsString());

            // The link is optional: when it is absent or JSON null, #gotoUrl is not written, so
            // any value from an earlier bind of the same key stays.
            if(object.get("link") != null && object.get("link").isJsonNull() != true){
                extras.put(item.getLoadKey() + "#gotoUrl", object.get("link").getAsString());
            }
        }
        catch(Exception e){
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        convertView.setLayoutParams(new LinearLayout.LayoutParams(
                mContext.getResources().getDimensionPixelSize(R.dimen.dimen_cross_promotion_item_width),
                mContext.getResources().getDimensionPixelSize(R.dimen.dimen_cross_promotion_item_height)));

        // Errors are ignored, so the card stays blank. A cache miss first calls
        // onResponse immediately with a null bitmap, which the null check skips.
        final String url = item.getTargetUrl();
        // The image URL is the item's targetUrl, not the #displayImageUrl extra stored above.
        // Clearing the bitmap and tagging the view with this URL means a recycled view shows
        // nothing until its own image arrives.
        cardImage.setImageBitmap(null);
        cardImage.setTag(R.id.cardImage, url);
        mLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // The tag check drops a late result for an item this view no longer shows.
                if (bitmap != null && TextUtils.equals(url, (String) cardImage.getTag(R.id.cardImage))) {
                    cardImage.setImageBitmap(bitmap);
                }
            }
        });

        // If the JSON step failed, getExtra returns null and the label is left empty.
        gameName.setText((String)getExtra(item.getLoadKey() + "#displayGameName"));
    }
}
