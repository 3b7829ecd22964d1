/*
 * Holds one asset row parsed by Gson, where each @SerializedName fixes the JSON key, so fields can
 * be renamed without changing the mapping.
 */
package com.brinenex.bean;

import com.google.gson.annotations.SerializedName;

// 资产列表javabean
public class AssetsEntity {
    @SerializedName("asset")
    private String asset;
    /**
     * Both balances are kept as the strings received, so any arithmetic or formatting must parse
     * them first.
     */
    @SerializedName("assetYearInitBalanceBD")
    private String assetYearInitBalanceBD;
    @SerializedName("assetEndBalanceBD")
    private String assetEndBalanceBD;

    public String getAsset() {
        return asset;
    }

    public void setAsset(String asset) {
        this.asset = asset;
    }

    public String getAssetYearInitBalanceBD() {
        return assetYearInitBalanceBD;
    }

    public void setAssetYearInitBalanceBD(String assetYearInitBalanceBD) {
        this.assetYearInitBalanceBD = assetYearInitBalanceBD;
    }

    public String getAssetEndBalanceBD() {
        return assetEndBalanceBD;
    }

    public void setAssetEndBalanceBD(String assetEndBalanceBD) {
        this.assetEndBalanceBD = assetEndBalanceBD;
    }
}
