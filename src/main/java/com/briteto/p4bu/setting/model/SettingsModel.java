/*
 * Eager singleton that reads the stored parent password from PrefsHelper and hands it to the
 * callback synchronously, on the caller's thread, before getPassword returns.
 */
package com.briteto.p4bu.setting.model;

import com.briteto.p4bu.ii.lib.utils.PrefsHelper;

import callback.ResultCallback;

public class SettingsModel {
    private static final SettingsModel instance = new SettingsModel();

    public static SettingsModel getInstance() {
        return instance;
    }

    /** The parent's password the parent's app set, "" when none. */
    public void getPassword(ResultCallback<String> callback) {
        callback.onResult(PrefsHelper.getInstance().getString("parent_password", ""));
    }
}
