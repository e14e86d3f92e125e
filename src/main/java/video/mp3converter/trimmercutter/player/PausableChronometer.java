/*
 * A Chronometer that keeps its count across stop and start by saving the offset between its base
 * and the clock.
 */
package video.mp3converter.trimmercutter.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class PausableChronometer extends Chronometer {
    public long offset = 0;

    public PausableChronometer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setCurrentTime(long currentTime) {
        this.offset = currentTime;
        setBase(SystemClock.elapsedRealtime() + this.offset);
    }

    public long getCurrentTime() {
        return this.offset;
    }

    @Override
    public final void start() {
        setBase(SystemClock.elapsedRealtime() + this.offset);
        super.start();
    }

    @Override
    public final void stop() {
        super.stop();
        // offset becomes minus the elapsed time. If it was started at clock 10000 with offset 0
        // and stopped at 15000, offset is -5000, so a start at 20000 sets base 15000 and the
        // display resumes at 5 s.
        this.offset = getBase() - SystemClock.elapsedRealtime();
    }
}
