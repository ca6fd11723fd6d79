/*
 * Stand-in for the PayUmoney Android SDK's PayUmoneySdkInitilizer (payment parameters and the start
 * of a payment). It is a billing stand-in and answers UNPAID: it starts no payment screen, talks to
 * no payment server and takes no money.
 *
 * startPaymentActivityForResult(activity, param) records the activity and the parameters as the
 * pending payment and posts to the main looper a Runnable that calls
 * deliverResult(Activity.RESULT_CANCELED, null), as if the user had backed out of the payment.
 * deliverResult(resultCode, data) hands a result to the pending payment's activity: it calls that
 * activity's onActivityResult(PAYU_SDK_PAYMENT_REQUEST_CODE, resultCode, data) (through reflection,
 * since Activity.onActivityResult is protected). The pending payment stays the target until the
 * next payment starts, so only a test's own call, e.g. deliverResult(Activity.RESULT_OK, an Intent
 * with the "paymentId" extra), can deliver a paid result.
 */
package com.payUMoney.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class PayUmoneySdkInitilizer {

    public static final int PAYU_SDK_PAYMENT_REQUEST_CODE = 1001;

    private static Activity pendingActivity;
    private static PaymentParam pendingPaymentParam;

    public static void startPaymentActivityForResult(Activity activity, PaymentParam paymentParam) {
        pendingActivity = activity;
        pendingPaymentParam = paymentParam;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(Activity.RESULT_CANCELED, null);
            }
        });
    }

    /** Stand-in only: hands a payment result to the activity of the pending payment, if any. */
    public static void deliverResult(int resultCode, Intent data) {
        if (pendingActivity == null) {
            return;
        }
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(pendingActivity, PAYU_SDK_PAYMENT_REQUEST_CODE, resultCode, data);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Stand-in only: the parameters of the pending payment, or null. */
    public static PaymentParam getPendingPaymentParam() {
        return pendingPaymentParam;
    }

    /** The payment's fields under PayUmoney's parameter names. */
    public static class PaymentParam {

        private final Map<String, String> params;

        private PaymentParam(Map<String, String> params) {
            this.params = params;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public void setMerchantHash(String merchantHash) {
            params.put("hash", merchantHash);
        }

        public static class Builder {

            private final Map<String, String> params = new LinkedHashMap<String, String>();

            public Builder setKey(String key) {
                params.put("key", key);
                return this;
            }

            public Builder setTnxId(String txnId) {
                params.put("txnid", txnId);
                return this;
            }

            public Builder setAmount(double amount) {
                params.put("amount", String.valueOf(amount));
                return this;
            }

            public Builder setProductName(String productName) {
                params.put("productinfo", productName);
                return this;
            }

            public Builder setFirstName(String firstName) {
                params.put("firstname", firstName);
                return this;
            }

            public Builder setEmail(String email) {
                params.put("email", email);
                return this;
            }

            public Builder setPhone(String phone) {
                params.put("phone", phone);
                return this;
            }

            public Builder setsUrl(String sUrl) {
                params.put("surl", sUrl);
                return this;
            }

            public Builder setfUrl(String fUrl) {
                params.put("furl", fUrl);
                return this;
            }

            public Builder setUdf1(String udf1) {
                params.put("udf1", udf1);
                return this;
            }

            public Builder setUdf2(String udf2) {
                params.put("udf2", udf2);
                return this;
            }

            public Builder setUdf3(String udf3) {
                params.put("udf3", udf3);
                return this;
            }

            public Builder setUdf4(String udf4) {
                params.put("udf4", udf4);
                return this;
            }

            public Builder setUdf5(String udf5) {
                params.put("udf5", udf5);
                return this;
            }

            public Builder setMerchantId(String merchantId) {
                params.put("merchantId", merchantId);
                return this;
            }

            /** Live or test PayUmoney servers; the stand-in talks to neither. */
            public Builder setIsDebug(boolean isDebug) {
                return this;
            }

            public PaymentParam build() {
                return new PaymentParam(new LinkedHashMap<String, String>(params));
            }
        }
    }
}
