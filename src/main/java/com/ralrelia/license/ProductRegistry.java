/*
 * Eager singleton that looks up LicenseProduct entries in an in-memory HashMap keyed by SN. Any SN
 * with no entry yields null.
 */
package com.ralrelia.license;

import com.ralrelia.license.model.LicenseProduct;

import java.util.HashMap;
import java.util.Map;

/**
 * 已登记的授权产品，按产品序列号（SN）查找。
 * 本工程没有登记任何产品，所以所有授权码都找不到对应产品，授权校验不会通过。
 */
public class ProductRegistry {

    /**
     * Created when the class initializes, so getInstance needs no locking.
     */
    private static final ProductRegistry instance = new ProductRegistry();

    private final Map<String, LicenseProduct> products = new HashMap<String, LicenseProduct>();

    private ProductRegistry() {
    }

    public static ProductRegistry getInstance() {
        return instance;
    }

    /** 未登记的序列号返回 null */
    public LicenseProduct findProduct(String sn) {
        // HashMap accepts a null key, so a null SN is turned away here instead of being looked up.
        if (sn == null) {
            return null;
        }
        return products.get(sn);
    }
}
