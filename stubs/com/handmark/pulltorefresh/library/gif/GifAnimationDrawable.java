package com.handmark.pulltorefresh.library.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the GIF drawable that the served pull-to-refresh package lacks: an animation of
 * the GIF's first frame.
 */
public class GifAnimationDrawable extends AnimationDrawable {

    public GifAnimationDrawable(InputStream stream) throws IOException {
        Bitmap frame = BitmapFactory.decodeStream(stream);
        if (frame == null) {
            throw new IOException("Not an image");
        }
        addFrame(new BitmapDrawable(frame), 100);
    }
}
