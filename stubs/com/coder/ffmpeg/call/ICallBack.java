// Stand-in for the ICallBack interface of the FFmpegCommand library (com.coder.ffmpeg).
package com.coder.ffmpeg.call;

public interface ICallBack {
    void onStart();

    // Percentage 0-100
    void onProgress(int progress);

    void onError(Throwable throwable);

    void onComplete();
}
