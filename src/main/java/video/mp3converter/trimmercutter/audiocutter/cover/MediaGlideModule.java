/*
 * Registers a Glide model loader so that MediaFileModel objects can be loaded as InputStream data.
 */
package video.mp3converter.trimmercutter.audiocutter.cover;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import app.styleable.MediaCoverLoaderFactory;
import model.MediaFileModel;

/**
 * Glide's annotation processor picks up this AppGlideModule, and prepend puts this loader ahead of
 * any other loader already registered for the same model and data types.
 */
@GlideModule
public class MediaGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Links MediaFileModel to InputStream through a new MediaCoverLoaderFactory instance each time
        // registerComponents runs.
        registry.prepend(MediaFileModel.class, InputStream.class, new MediaCoverLoaderFactory());
    }
}
