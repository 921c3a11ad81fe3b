package com.evvelix.cdrviewerandconverter.model;

import java.io.Serializable;

import r4.c_2;

/**
 * The getter is named getResult although the field is result1, and toString labels it result.
 */
public class ConvertModel implements Serializable {
    @c_2("result")
    private Result1 result1;
    @c_2("message")
    private String message;

    public Result1 getResult() {
        return result1;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ConvertModel{result=" + this.result1 + ", message='" + this.message + "'}";
    }
}
