package sleep;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Picks the clock time at which playback should stop; a time earlier than now means that time
 * tomorrow.
 */
public class SleepTimePicker {

    private final TimePicker timePicker;

    public SleepTimePicker(Context context) {
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, 30);
        timePicker.setHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(now.get(Calendar.MINUTE));
    }

    public View getContentView() {
        return timePicker;
    }

    /**
     * The picked time as a System.currentTimeMillis() value.
     */
    public long getTargetTimeMillis() {
        Calendar target = Calendar.getInstance();
        target.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
        target.set(Calendar.MINUTE, timePicker.getMinute());
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);
        if (target.getTimeInMillis() <= System.currentTimeMillis()) {
            target.add(Calendar.DAY_OF_MONTH, 1);
        }
        return target.getTimeInMillis();
    }
}
