package app.bazi;

import com.raldator.getname.ui.GetNameListActivity;

/**
 * Runs computeBaziInfo off the UI thread. Any view updates it makes must be posted back to the main
 * thread.
 */
public class LoadThread extends Thread {
    public final GetNameListActivity activity;

    public LoadThread(GetNameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Keeps a strong reference to the activity until run returns.
        activity.computeBaziInfo();
    }
}
