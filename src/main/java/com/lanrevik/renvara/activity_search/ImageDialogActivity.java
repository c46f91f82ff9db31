/*
 * Builds its whole screen in code. onCreate reads the extras, makes a HackyViewPager on a black
 * background and gives it an adapter that creates one PhotoView per photo on demand and removes it
 * when it is paged away. It then jumps to the requested page.
 */
package com.lanrevik.renvara.activity_search;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valralio.imageloader.ImageLoadManager;
import com.lanrevik.renvara.view.viewpagerindicator.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows photos full screen, one page each, zoomable: extras "URL" (the list of paths or URLs) and
 * "position" (the one shown first); a tap closes it.
 */
public class ImageDialogActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Missing extras and a URL value that is not a List both fall back to an empty list, so
        // the pager shows no pages rather than failing.
        Object urls = extras == null ? null : extras.getSerializable("URL");
        // The cast is unchecked: the elements are assumed to be Strings, and a non-String element
        // would only fail when instantiateItem reads it.
        final List<String> photos = urls instanceof List ? (List<String>) urls : new ArrayList<>();
        int position = extras == null ? 0 : extras.getInt("position", 0);

        ViewPager pager = new HackyViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int index) {
                PhotoView photo = new PhotoView(ImageDialogActivity.this);
                // Each page loads its image as the page is created, so only the pages the pager
                // keeps alive hold a loaded photo.
                ImageLoadManager.Companion.getInstance().loadImage(ImageDialogActivity.this, photos.get(index), photo);
                // A tap anywhere on the photo closes the activity.
                photo.setOnPhotoTapListener((view, x, y) -> finish());
                container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photo;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                // Removing the same view that instantiateItem returned keeps isViewFromObject's
                // identity check true only for live pages.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // A position outside the list is ignored and the first page stays shown, e.g. 5 with three
        // photos, or any position with no photos.
        if (position >= 0 && position < photos.size()) {
            pager.setCurrentItem(position);
        }
    }
}
