/*
 * Stand-in for the install-attribution (conversion) SDK, an outside service that is not part of
 * this project: only the members this project calls, each printing what it reports.
 */
package com.bytedance.ads.convert.event;

public class ConvertReportHelper {
    public static void onEventRegister(String method, boolean success) {
        System.out.println("BDConvert: register method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String orderId, String itemId, String itemName, int quantity,
                                       String currencyAmount, String currency, boolean success, int price) {
        System.out.println("BDConvert: purchase order=" + orderId + " item=" + itemId + " name=" + itemName
                + " quantity=" + quantity + " amount=" + currencyAmount + " currency=" + currency
                + " success=" + success + " price=" + price);
    }
}
