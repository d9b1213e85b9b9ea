package app.bazi;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

/**
 * Implementations receive the hosting activity, the permission request's key, its description and
 * the permissions, and report completion through onSuccess.
 */
public interface NameLoader {
    void loadNames(
        BFYBaseActivity activity,
        String key,
        String description,
        String[] permissions,
        SuccessCallback onSuccess);
}
