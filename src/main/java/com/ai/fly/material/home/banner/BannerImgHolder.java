/*
 * Wraps a list item whose root view must itself be an ImageView, because the constructor casts
 * itemView directly and throws otherwise.
 */
package com.ai.fly.material.home.banner;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BannerImgHolder extends RecyclerView.ViewHolder {

    public ImageView mImageView;

    public BannerImgHolder(@NonNull View itemView) {
        super(itemView);
        this.mImageView= (ImageView) itemView;
    }
}
