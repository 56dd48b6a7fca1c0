package com.melterio.calculator.piece.dto;

import java.io.Serializable;

/**
 * is_open is a String while can is an int, so compare each accordingly.
 */
public class CommonBean implements Serializable {

    /**
     * is_open 1 开 0 不开启
     */
    public String is_open;
    public int can; //是否允许 0 不允许 1允许

}
