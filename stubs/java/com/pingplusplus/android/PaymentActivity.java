// Stand-in for the Ping++ SDK's com.pingplusplus.android.PaymentActivity: the payment screen
// started with a charge. No payment channel exists here, so it answers at once that the user
// did not pay: RESULT_OK with "pay_result" = "cancel". Only tests set testResult (e.g.
// "success") to make it answer that instead.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    /** Set by tests only; null means the user cancels. */
    public static String testResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", testResult != null ? testResult : "cancel");
        setResult(RESULT_OK, result);
        finish();
    }
}
