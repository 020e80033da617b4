package com.lanridor.kboxnew.model;

/** Server answer with only a code. */
public class Netcode {
    private int code;

    public int getCode() { return code; }
}
