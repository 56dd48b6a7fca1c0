package com.melterio.calculator.piece.view.base;

/**
 * Common parent of the presenters. Each presenter keeps its own typed view, passed to its
 * constructor, so this class holds nothing.
 */
public class BasePresenter {
}
