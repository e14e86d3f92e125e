package video.mp3converter.trimmercutter.audiocutter.cover;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.l_2;

import java.io.InputStream;

import app.styleable.AppStyleables;
import model.MediaFileModel;
import s2.a_2;

public class MediaGlideModule extends a_2 {
    @Override
    public void b(Context context, c_2 glide, l_2 registry) {
        // Links MediaFileModel to InputStream through a new AppStyleables instance each time b
        // runs.
        registry.c(MediaFileModel.class, InputStream.class, new AppStyleables());
    }
}
