/*
 * Plain holder for an upgrade check reply: a success flag and error text beside the new version's
 * number, size, notice and address.
 */
package com.garvaza.cruise.model;

/**
 * Reply of the upgrade check: whether a newer version exists and where its APK is.
 */
public class AppUpgradeModel {
    /**
     * False until set, which reads as no newer version.
     */
    private boolean HasNew;
    private String NewVer;
    private String AppSize;
    private String PublishNotice;
    private String AddressUri;

    private String error;
    private boolean success;

    /**
     * Read as Success() and Error(), without the get prefix that the other accessors use.
     */
    public boolean Success() {
        return success;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }
    public String Error() {
        return error;
    }
    public void setError(String error) {
        this.error = error;
    }
    public boolean getHasNew() {
        return HasNew;
    }
    public void setHasNew(boolean HasNew) {
        this.HasNew = HasNew;
    }
    public String getNewVer() {
        return NewVer;
    }
    public void setNewVer(String NewVer) {
        this.NewVer = NewVer;
    }
    public String getAppSize() {
        return AppSize;
    }
    public void setAppSize(String AppSize) {
        this.AppSize = AppSize;
    }
    public String getPublishNotice() {
        return PublishNotice;
    }
    public void setPublishNotice(String PublishNotice) {
        this.PublishNotice = PublishNotice;
    }
    /**
     * Stays null when the reply gives no address.
     */
    public String getAddressUri() {
        return AddressUri;
    }
    public void setAddressUri(String AddressUri) {
        this.AddressUri = AddressUri;
    }
}
