/*
 * Stand-in for the checkout SDK's payment screens: no payment can be made here, so the screen
 * finishes at once with RESULT_CANCELED, as when the user closes it unpaid.
 */
package ru.yoomoney.sdk.kassa.payments;

import android.app.Activity;
import android.os.Bundle;

public final class StandInCheckoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
