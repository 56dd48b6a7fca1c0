package com.melterio.calculator.piece.dto;

/**
 * One recognised table row of a piece task; the same cells str0..str19 as an offer's row.
 */
public class PieceAutoAddBean extends OfferAutoAddBean {
}
