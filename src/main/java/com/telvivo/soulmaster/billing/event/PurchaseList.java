/*
 * An event holder carrying a list of billing client purchases.
 */
package com.telvivo.soulmaster.billing.event;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseList {

    public List<Purchase> items;

}
