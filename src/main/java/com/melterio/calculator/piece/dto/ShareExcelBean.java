/*
 * Serializable holder for two public string fields, oss_url and share_id, with no logic.
 */
package com.melterio.calculator.piece.dto;

import java.io.Serializable;

public class ShareExcelBean implements Serializable {

    public String oss_url;
    public String share_id;
}
