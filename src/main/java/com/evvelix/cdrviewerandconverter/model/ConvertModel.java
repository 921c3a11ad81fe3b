/*
 * Gson response that reads the JSON key result into a Result1 and also holds a message; either one
 * stays null when its key is missing.
 */
package com.evvelix.cdrviewerandconverter.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ConvertModel implements Serializable {
    /**
     * The field name differs from the JSON key, so only this annotation ties it to result.
     */
    @SerializedName("result")
    private Result1 result1;
    @SerializedName("message")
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
