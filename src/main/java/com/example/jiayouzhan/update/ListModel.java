package com.example.jiayouzhan.update;

/**
 * How an update check runs: forced or not, the dialog's look, whether the file is checked, where
 * the version comes from, and whether it downloads in the background.
 */
public class ListModel {
    private boolean forceUpdate;
    private int uiTypeValue;
    private boolean checkFileMD5;
    private int sourceTypeVaule;
    private boolean autoUpdateBackground;

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getUiTypeValue() {
        return uiTypeValue;
    }

    public void setUiTypeValue(int uiTypeValue) {
        this.uiTypeValue = uiTypeValue;
    }

    public void setCheckFileMD5(boolean checkFileMD5) {
        this.checkFileMD5 = checkFileMD5;
    }

    public int getSourceTypeVaule() {
        return sourceTypeVaule;
    }

    public void setSourceTypeVaule(int sourceTypeVaule) {
        this.sourceTypeVaule = sourceTypeVaule;
    }

    public boolean isAutoUpdateBackground() {
        return autoUpdateBackground;
    }
}
