package com.lanridor.kboxnew.model;

/** Login answer: code 200 with the user's code; any other code means refused. */
public class LoginBean {
    private int code;
    private String usercode;

    public int getCode() { return code; }
    public String getUsercode() { return usercode; }
}
