package com.melterio.calculator.piece.dto;

/**
 * EventBus payload. type is one of the ids in MessageType; msg and position are optional and stay
 * null and 0 when not given.
 */
public class MessageEvent {

    private int type;
    private String msg;
    private int position;

    public MessageEvent(int type) {
        this.type = type;
    }

    public MessageEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public MessageEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public MessageEvent(int type, String msg, int position) {
        this.type = type;
        this.msg = msg;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public int getPosition() {
        return position;
    }
}
