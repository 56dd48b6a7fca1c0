/*
 * Gives a recognised row fixed, publicly writable column slots, so at most twenty cells fit in one
 * row. PieceAutoAddBean reuses the same slots by extending this class. The fields have no
 * accessors, so code reads and writes them directly.
 */
package com.melterio.calculator.piece.dto;

/**
 * One row of the recognised offer table; str0..str19 hold its cells by column, null where
 * the row is shorter.
 */
public class OfferAutoAddBean {

    public String str0;
    public String str1;
    public String str2;
    public String str3;
    public String str4;
    public String str5;
    public String str6;
    public String str7;
    public String str8;
    public String str9;
    public String str10;
    public String str11;
    public String str12;
    public String str13;
    public String str14;
    public String str15;
    public String str16;
    public String str17;
    public String str18;
    public String str19;
}
