/*
 * Holds the look and the click action of one form-card button. It has no setters and no
 * constructor arguments, so every getter returns whatever filled the field, or null for a field
 * left unset. Being Serializable lets it travel inside a serialized form.
 */
package com.android.tuhukefu.bean;

import java.io.Serializable;

/**
 * A button of a form card: its look, the message it sends and the request (callapi) or page (openurl) it opens.
 */
public class FormBtn implements Serializable {

    private String btnDisplayName;
    private String btnStyle;
    private String btnFontColor;
    private String btnBorderColor;
    private String btnBackgroundColor;
    /**
     * Kept as a raw string; this class gives its values no meaning.
     */
    private String availableStatus;
    private String clickedSentMsg;
    /**
     * reqType, reqMethod, clickingReqUrl and clickingReqParam together describe what a tap
     * triggers; only reqType tells the two kinds apart.
     */
    private String reqType;
    private String reqMethod;
    private String clickingReqUrl;
    private String clickingReqParam;

    public String getBtnDisplayName() {
        return btnDisplayName;
    }

    public String getBtnStyle() {
        return btnStyle;
    }

    public String getBtnFontColor() {
        return btnFontColor;
    }

    public String getBtnBorderColor() {
        return btnBorderColor;
    }

    public String getBtnBackgroundColor() {
        return btnBackgroundColor;
    }

    public String getAvailableStatus() {
        return availableStatus;
    }

    public String getClickedSentMsg() {
        return clickedSentMsg;
    }

    public String getReqType() {
        return reqType;
    }

    public String getReqMethod() {
        return reqMethod;
    }

    public String getClickingReqUrl() {
        return clickingReqUrl;
    }

    public String getClickingReqParam() {
        return clickingReqParam;
    }
}
