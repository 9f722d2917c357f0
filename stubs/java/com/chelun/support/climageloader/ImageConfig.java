// Stand-in for the maker's image loader's request settings
// (com.chelun.support.climageloader.ImageConfig), which can't be had: the url and the target view.
package com.chelun.support.climageloader;

import android.widget.ImageView;

public class ImageConfig {
    final String url;
    final ImageView imageView;

    private ImageConfig(Builder builder) {
        this.url = builder.url;
        this.imageView = builder.imageView;
    }

    public static class Builder {
        private String url;
        private ImageView imageView;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder into(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
