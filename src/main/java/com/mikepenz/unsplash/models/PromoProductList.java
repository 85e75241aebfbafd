package com.mikepenz.unsplash.models;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Gson wrapper for a product response: a data object plus a list of products.
 */
public class PromoProductList {

    @Expose
    private Data data;
    @Expose
    private List<PromoProduct> result;

    /**
     * @return The data
     */
    public Data getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * @return The result
     */
    public List<PromoProduct> getResult() {
        // Gson leaves this null when the JSON has no "result" key, so callers should check for
        // null.
        return result;
    }

    /**
     * @param result The result
     */
    public void setResult(List<PromoProduct> result) {
        this.result = result;
    }
}
