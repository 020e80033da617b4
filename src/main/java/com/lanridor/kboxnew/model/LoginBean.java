package com.lanridor.kboxnew.model;

/** Login answer: code 200 with the user's code and e-mail; any other code means refused. */
public class LoginBean {
    private int code;
    private String msg;
    private String usercode;
    private String email;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public String getUsercode() { return usercode; }
    public String getEmail() { return email; }
}
