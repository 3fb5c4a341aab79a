package com.android.tuhukefu.ui;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.android.tuhukefu.utils.KeFuImageLoaderUtils;

/**
 * A picture of the chat on the whole screen (extra "imageUrl": a link or a local path); a tap closes it.
 */
public class ShowBigImageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
        KeFuImageLoaderUtils.display(this, imageView, getIntent().getStringExtra("imageUrl"));
    }
}
