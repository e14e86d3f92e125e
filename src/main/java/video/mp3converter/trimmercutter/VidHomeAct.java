/*
 * The home screen wires its five buttons to one click handler. The two video jobs store a mode and
 * open the video list. Cut audio asks the system picker for a track, turns the returned content
 * URI into a file path with a media-store query, and hands that path to CutAudio. The other two
 * buttons open the saved-audio and saved-video lists.
 */
package video.mp3converter.trimmercutter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import gallery.PermissionChecker;
import video.mp3converter.trimmercutter.audiocutter.CutAudio;
import video.mp3converter.trimmercutter.myaudio.MyAudio;
import video.mp3converter.trimmercutter.myvideo.MyVideo;
import video.mp3converter.trimmercutter.selectvideo.VidVideoSelect;

/**
 * Home screen. The two video jobs save their mode (1 = to MP3, 2 = cut) for
 * gallery.MediaTypeResolver, then open the video list.
 */
public class VidHomeAct extends Activity implements View.OnClickListener {
    public static final int PICK_AUDIO = 1001;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        // Every button shares this activity as its listener, and onClick tells them apart by view
        // id.
        for (int id : new int[]{R.id.btn_video_to_mp3, R.id.btn_video_cutter, R.id.btn_cut_audio, R.id.btn_my_audio, R.id.btn_my_video}) {
            findViewById(id).setOnClickListener(this);
        }
        PermissionChecker.check(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public void openVideoSelect(int mode) {
        // commit() writes synchronously, so the mode is stored before the next screen is started.
        getSharedPreferences("mode", 0).edit().putInt("mode", mode).commit();
        startActivity(new Intent(this, VidVideoSelect.class));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_video_to_mp3) {
            openVideoSelect(1);
        } else if (id == R.id.btn_video_cutter) {
            openVideoSelect(2);
        } else if (id == R.id.btn_cut_audio) {
            // The result comes back to onActivityResult with the PICK_AUDIO request code.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), PICK_AUDIO);
        } else if (id == R.id.btn_my_audio) {
            startActivity(new Intent(this, MyAudio.class));
        } else if (id == R.id.btn_my_video) {
            startActivity(new Intent(this, MyVideo.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick, and a result with no URI all end here without
        // opening anything.
        if (requestCode != PICK_AUDIO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked item's file path is its _data column.
        Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        // A null cursor or an empty result opens nothing. The cursor is closed in every case where
        // one was returned.
        if (cursor != null && cursor.moveToFirst()) {
            Intent intent = new Intent(this, CutAudio.class);
            // CutAudio reads this extra as the file to play and measure.
            intent.putExtra("path", cursor.getString(0));
            startActivity(intent);
        }
        if (cursor != null) {
            cursor.close();
        }
    }
}
