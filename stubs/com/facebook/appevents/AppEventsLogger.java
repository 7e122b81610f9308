/*
 * Stand-in for the Facebook SDK: login and the Graph API are Facebook's service, which can't be
 * reached here, so they answer from FacebookAccount, one local account that a test sets up.
 */
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

/** Keeps the activations and purchases it is given. */
public class AppEventsLogger {

    public static boolean active;
    /** Each purchase as "amount currency", e.g. "1.99 USD". */
    public static final List<String> purchases = Collections.synchronizedList(new ArrayList<>());

    private AppEventsLogger() {
    }

    public static synchronized void activateApp(Context context) {
        active = true;
    }

    public static synchronized void deactivateApp(Context context) {
        active = false;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        purchases.add(purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }
}
