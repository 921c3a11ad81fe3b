/*
 * Gson model holding only the conversionId key; it is Serializable, so a serialized ConvertModel
 * can include it.
 */
package com.evvelix.cdrviewerandconverter.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Result1 implements Serializable {
    @SerializedName("conversionId")
    private String conversionId;

    public String getConversionId() {
        return conversionId;
    }

    @Override
    public String toString() {
        return "Result{conversionId='" + this.conversionId + "'}";
    }
}
