// Stand-in for the FFmpegCommand library (com.coder.ffmpeg), which runs ffmpeg in-process through JNI.
// This one runs the system's ffmpeg (found on PATH) with the same arguments.
package com.coder.ffmpeg.jni;

import android.os.Handler;
import android.os.Looper;

import com.coder.ffmpeg.call.ICallBack;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegCommand {
    static final Pattern DURATION = Pattern.compile("Duration: (\\d+:\\d+:[\\d.]+)");
    static final Pattern TIME = Pattern.compile("time=(\\d+:\\d+:[\\d.]+)");

    // onStart runs now on the caller's thread; the rest is delivered on the main looper
    public static void runAsync(final String[] args, final ICallBack cb) {
        cb.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> cmd = new ArrayList<>();
                    cmd.add("ffmpeg");
                    cmd.addAll(Arrays.asList(args));
                    Process p = new ProcessBuilder(cmd).redirectInput(new File("/dev/null"))
                            .redirectOutput(new File("/dev/null")).start();
                    // Length to measure against: -t if given, else the input's duration
                    double total = 0;
                    int t = cmd.indexOf("-t");
                    if (t > 0 && t + 1 < cmd.size()) {
                        total = seconds(cmd.get(t + 1));
                    }
                    // ffmpeg ends its progress lines with \r, other lines with \n
                    Reader err = new InputStreamReader(p.getErrorStream());
                    StringBuilder line = new StringBuilder();
                    int c;
                    while ((c = err.read()) != -1) {
                        if (c != '\r' && c != '\n') {
                            line.append((char) c);
                            continue;
                        }
                        Matcher m = DURATION.matcher(line);
                        if (total <= 0 && m.find()) {
                            total = seconds(m.group(1));
                        }
                        m = TIME.matcher(line);
                        if (total > 0 && m.find()) {
                            final int progress = (int) Math.min(100, seconds(m.group(1)) * 100 / total);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    cb.onProgress(progress);
                                }
                            });
                        }
                        line.setLength(0);
                    }
                    final int code = p.waitFor();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 0) {
                                cb.onComplete();
                            } else {
                                cb.onError(new RuntimeException("ffmpeg exited with " + code));
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    // "HH:MM:SS.xx" or plain seconds
    static double seconds(String s) {
        double total = 0;
        for (String part : s.split(":")) {
            total = total * 60 + Double.parseDouble(part);
        }
        return total;
    }
}
