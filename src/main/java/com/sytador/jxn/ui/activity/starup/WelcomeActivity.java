/*
 * Shows the guide screens in a ViewPager, one full-size image per page, plus a button that ends
 * the guide. Pressing it records in preferences that the guide was seen, opens the login screen
 * with open_type 1, and finishes this activity.
 */
package com.sytador.jxn.ui.activity.starup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytador.jxn.R;
import com.sytador.jxn.ui.activity.BasicActivity;
import com.sytador.jxn.ui.activity.account.LoginActivity;
import com.sytador.jxn.util.PreferenceUtils;

/**
 * 首次运行的引导页
 */
public class WelcomeActivity extends BasicActivity {
    private static final int[] GUIDE_IMAGES = {R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three};
    @BindView(R.id.viewpage)
    ViewPager mViewPager;
    @BindView(R.id.button)
    Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Binds mViewPager and mButton. It has to follow setContentView, because the views are
        // looked up in the layout just set.
        ButterKnife.bind(this);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per entry in GUIDE_IMAGES, three in all.
                return GUIDE_IMAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // only its own view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(WelcomeActivity.this);
                // CENTER_CROP fills the whole page and crops whatever overflows instead of leaving
                // empty bars.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(GUIDE_IMAGES[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes instantiateItem, so pages the pager drops are taken out of the container.
                container.removeView((View) object);
            }
        });
        mButton.setOnClickListener(v -> {
            // Saving false under is_first marks the guide as seen.
            PreferenceUtils.setPrefBoolean("is_first", false);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("open_type", 1);
            startActivity(intent);
            // Finishing removes the guide from the back stack, so pressing back on the login
            // screen does not return here.
            finish();
        });
    }
}
