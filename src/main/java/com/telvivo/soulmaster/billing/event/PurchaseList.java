package com.telvivo.soulmaster.billing.event;

import com.android.billingclient.api.u;

import java.util.List;

public class PurchaseList {

    public List<u> items;

}
