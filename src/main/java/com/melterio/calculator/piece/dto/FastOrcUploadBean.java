/*
 * Serializable holder pairing two UploadBean values, one stored as original and one as processed,
 * each read and set through plain accessors.
 */
package com.melterio.calculator.piece.dto;

import java.io.Serializable;

public class FastOrcUploadBean implements Serializable {
    private UploadBean original;
    private UploadBean processed;

    public UploadBean getOriginal() {
        return original;
    }

    public void setOriginal(UploadBean original) {
        this.original = original;
    }

    public UploadBean getProcessed() {
        return processed;
    }

    public void setProcessed(UploadBean processed) {
        this.processed = processed;
    }
}
