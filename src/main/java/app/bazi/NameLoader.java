package app.bazi;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

/**
 * Implementations receive the hosting activity, the bazi text, the name type and the tag filters,
 * and report completion through onSuccess.
 */
public interface NameLoader {
    void loadNames(
        BFYBaseActivity activity,
        String bazi,
        String nameType,
        String[] tagsWithFilter,
        SuccessCallback onSuccess);
}
