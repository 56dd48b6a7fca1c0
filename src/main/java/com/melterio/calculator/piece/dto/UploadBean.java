/*
 * Carries the upload answer; because it is Serializable, it can be put in an Intent or Bundle.
 */
package com.melterio.calculator.piece.dto;

import java.io.Serializable;

/**
 * An uploaded file; fullurl is its absolute URL.
 */
public class UploadBean implements Serializable {

    private String fullurl;

    public String getFullurl() {
        return fullurl;
    }

    public void setFullurl(String fullurl) {
        this.fullurl = fullurl;
    }
}
