package adtest;

import android.view.View;

import com.prisario.test.ActivityAdvTest;

/**
 * Stand-in for the maker's ad wrapper's ad test button (adtest.AdvTestClickListener), which is
 * not available here. Action 2 tests an ad load; no ad loads, so it reports "no ad".
 */
public class AdvTestClickListener implements View.OnClickListener {
    private final ActivityAdvTest activity;
    private final int action;

    public AdvTestClickListener(ActivityAdvTest activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 2 && activity.resultView != null) {
            activity.resultView.setText("no ad");
        }
    }
}
