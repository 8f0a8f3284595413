/*
 * Fetches a cross-promotion image over HTTP as a Drawable and shows it in the ImageView passed to
 * the constructor. doInBackground builds the URL from the first promotion's image name and returns
 * null on any failure. onPostExecute replaces the view's image only when a drawable arrived.
 */
package com.talrira.fsadsdk.advertising.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talrira.fsadsdk.advertising.json.CrossPromotionCollection;

import java.io.InputStream;
import java.net.URL;

public class CrossPromotionDialogLoader {
    
    ImageView imageView;

    public CrossPromotionDialogLoader(ImageView imageView) {
        this.imageView = imageView;
    }    

    protected Drawable doInBackground(CrossPromotionCollection.CrossPromotion... params) {
        Drawable drawable = null;
        InputStream is = null;
        try {
            // Only params[0] is read; an empty argument array throws inside the try and yields
            // null.
            String image = "http://192.168.1.84/adverts/" + params[0].getImage();
            URL imageUrl = new URL(image);
            is = (InputStream) imageUrl.getContent();
            drawable = Drawable.createFromStream(is, "src");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (is != null) is.close();
            }
            catch (Exception e) {
            }
        }
        
        return drawable;
    }

    protected void onPostExecute(Drawable result) {
        if (result != null) {
            imageView.setImageDrawable(result);
        }
    }
}
