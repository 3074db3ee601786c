/*
 * Plain holder for one server update answer, filled by UpdateChecker and read for the version
 * comparison and the dialog; the fields are public and also exposed through getters and setters.
 */
package com.qualedex.myapplication.ui.update;

public class UpdateInfo {

    public String url;

    public String versionName;

    /**
     * Compared against the installed version code; only a larger value counts as newer.
     */
    public int versionCode;

    public String changelog;

    /**
     * When true, the cancel button is hidden and saving the check date is skipped.
     */
    public boolean forceUpdate;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

}
