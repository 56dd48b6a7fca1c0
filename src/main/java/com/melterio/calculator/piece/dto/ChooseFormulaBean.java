package com.melterio.calculator.piece.dto;

/**
 * A saved price formula in the formula chooser. text is the expression itself; id is a String
 * because it goes straight to delFormula.
 */
public class ChooseFormulaBean extends BaseChooseBean {

    private String id;
    private String name;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
