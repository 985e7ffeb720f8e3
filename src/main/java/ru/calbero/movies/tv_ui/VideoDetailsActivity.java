/*
 * Shows a film's details screen by loading the LOGO extra URL twice with Glide. The first copy is
 * center-cropped and passed through BackgroundTransformation into default_background. The second
 * is fit-centred into netdetail_banner. Both cache all disk data and show artcover until the image
 * arrives. On first creation the activity adds VideoDetailsFragment into details_fragment.
 */
package ru.calbero.movies.tv_ui;

import app.feed.ImageTarget;
import app.feed.VideoDetailsFragment;

import transform.BackgroundTransformation;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ru.calbero.movies.R;

public class VideoDetailsActivity extends FragmentActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        ImageView poster1 = findViewById(R.id.default_background);
        ImageView poster2 = findViewById(R.id.netdetail_banner);
        String path = getIntent().getStringExtra("LOGO");
        // With no LOGO extra, neither image is requested and both views keep what the layout gives
        // them.
        if (path != null) {
            (Glide.with(this)
                    .load(path)
                    .centerCrop()
                    .transform(new BackgroundTransformation())
                    .placeholder(R.drawable.artcover))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new ImageTarget(poster1, 0));
            (Glide.with(this)
                    .load(path)
                    .fitCenter()
                    .placeholder(R.drawable.artcover))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new ImageTarget(poster2, 1));
        }
        // After recreation the FragmentManager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            VideoDetailsFragment detailsFragment = new VideoDetailsFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(R.id.details_fragment, detailsFragment).commit();
        }
    }

}
