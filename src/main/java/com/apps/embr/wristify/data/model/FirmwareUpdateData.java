package com.apps.embr.wristify.data.model;

/**
 * A firmware release: download url, version number and what's-new text. Stored in prefs as JSON.
 */
public class FirmwareUpdateData {

    private String url;
    private String firmWareVersion;
    private String whatsNew;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFirmWareVersion() {
        return firmWareVersion;
    }

    public void setFirmWareVersion(String firmWareVersion) {
        this.firmWareVersion = firmWareVersion;
    }

    public String getWhatsNew() {
        return whatsNew;
    }

    public void setWhatsNew(String whatsNew) {
        this.whatsNew = whatsNew;
    }
}
