/*
 * Holds one PhotoFrameChooseActivity in a final field and exposes it as an ActivityProvider.
 */
package app.photoframe.puzzle;

import com.raldator.photoframe.ui.PhotoFrameChooseActivity;

public class ActivityHolder implements ActivityProvider {
    public final PhotoFrameChooseActivity activity;

    public ActivityHolder(PhotoFrameChooseActivity activity) {
        this.activity = activity;
    }


}
