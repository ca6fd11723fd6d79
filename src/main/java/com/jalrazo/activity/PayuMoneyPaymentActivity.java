/*
 * Runs a subscription purchase through the PayU Money SDK. Tapping a 6- or 12-month option stores
 * the month count and amount in fields, makePayment builds the payment parameters from the
 * signed-in user, and calculateServerSideHashAndInitiatePayment posts them with Volley to a hash
 * endpoint before launching the SDK screen. onActivityResult turns the SDK's result code into a
 * dialog. Only a successful payment's dialog, when confirmed, calls subscription, which reports
 * the purchase to the backend with Ion and, on a SUCCESS result, records it in SubscriptionHelper
 * and moves to HomeActivity. The month count chosen at tap time must still be in noOfMonths when
 * that dialog is confirmed.
 */
package com.jalrazo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.core.SubscriptionHelper;
import com.jalrazo.utility.Constant;
import com.jalrazo.utility.GsonUtil;
import com.jalrazo.webservice.model.ResultEnum;
import com.jalrazo.webservice.model.SubscriptionResponse;
import com.jalrazo.webservice.model.User;
import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ibhc.sexapp.R;
import com.in.intellicode.model.IActivity;
import com.in.intellicode.utility.Logger;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IActivity's setupControlReferences and attachEventListeners, which onCreate calls in
 * that order.
 */
public class PayuMoneyPaymentActivity extends AAAActivity implements IActivity {
    private static final String TAG = "PayuMoneyPaymentActivity";
    /**
     * Set to this activity in onCreate and reused as the Context for Ion, toasts and dialogs,
     * including those raised from async callbacks.
     */
    Context context;
    private TextView tv6MonthPayumoney;
    private TextView tv12MonthPayumoney;

    /**
     * Amount and month count of the last tapped plan, kept as strings; getAmount parses ammount
     * and the success dialog sends noOfMonths, so both must be set before makePayment runs.
     */
    private String ammount = "";
    private String noOfMonths = "";

    public static final String FRAGMENT_NAME = "Payumoney";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // The layout must be set before setupControlReferences looks up views, and listeners are
        // attached only after those references exist; reversing either order leaves the TextViews
        // null.
        setContentView(R.layout.f_subscription_payu);
        setupControlReferences();
        attachEventListeners();
    }


    @Override
    public void setupControlReferences() {
        tv6MonthPayumoney = (TextView) findViewById(R.id.f_subscription_six_month_payumoney);
        tv12MonthPayumoney = (TextView) findViewById(R.id.f_subscription_twelve_month_payumoney);
    }

    @Override
    public void attachEventListeners() {

        // Each handler writes both fields before makePayment, so the payment parameters and the
        // later subscription call see the same plan; e.g. the 12-month tap gives amount 400.0 and
        // noOfMonth "12".
        tv6MonthPayumoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noOfMonths = "6";
                ammount = "1";
                makePayment();
            }
        });

        tv12MonthPayumoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noOfMonths = "12";
                ammount = "400";
                makePayment();
            }
        });
    }

    /**
     * Reports a completed payment as a form POST with method "subscription", the user id, today's
     * date, the transaction text, month count and platform. The transaction argument comes from
     * showDialogMessage, so it is the whole dialog text, e.g. "Payment Success Id : 123".
     */
    public void subscription(final String transaction, String noOfMonth, String payment_platform) {

        // Calendar.MONTH counts from 0, hence the + 1 in the date parameter; day and month are
        // zero-padded to two digits and the year to four, giving a dd-MM-yyyy string.
        Calendar calendar = Calendar.getInstance();
        Ion.with(context)
                .load(Constant.BASE_URL)
                .setBodyParameter("method", "subscription")
                .setBodyParameter("userID", ApplicationSetting.getInstance().getUserInfo().getUserID())
                .setBodyParameter("subscriptionDate", String.format("%02d-%02d-%04d", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR)))
                .setBodyParameter("transaction", transaction)
                .setBodyParameter("noOfMonth", noOfMonth)
                .setBodyParameter("payment_platform", payment_platform)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The exception e is never inspected; a null or empty body, or a result
                        // other than SUCCESS, leaves the user on this screen with no message.
                        Logger.trace("Response : " + result);
                        if (result != null && !result.isEmpty()) {
                            Gson gson = GsonUtil.getInstance().getGson();
                            SubscriptionResponse subscriptionResponse = gson.fromJson(result, SubscriptionResponse.class);
                            if (subscriptionResponse != null && subscriptionResponse.getResult() != null
                                    && subscriptionResponse.getResult().getResultEnum() == ResultEnum.SUCCESS) {

                                // The raw response string is stored before the flag is set;
                                // HomeActivity is then started and this activity finished, so Back
                                // does not return to the payment screen.
                                SubscriptionHelper.getInstance().subscribe(result);
                                SubscriptionHelper.getInstance().setIsSubscribe(true);

                                Intent loginIntent = new Intent(PayuMoneyPaymentActivity.this, HomeActivity.class);
                                startActivity(loginIntent);
                                finish();

                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the SDK's request code is handled; results for any other request code are dropped
        // here.
        if (requestCode == PayUmoneySdkInitilizer.PAYU_SDK_PAYMENT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // On success the paymentId extra becomes part of the dialog text, and passing true
                // makes confirming that dialog call subscription.
                Log.i(TAG, "Success - Payment ID : " + data.getStringExtra("paymentId"));
                String paymentId = data.getStringExtra("paymentId");
                showDialogMessage("Payment Success Id : " + paymentId, true);
                Log.e("Show", paymentId);
            } else if (resultCode == RESULT_CANCELED) {
                Log.i(TAG, "failure");
                showDialogMessage("cancelled");
            } else if (resultCode == 90) {
                Log.i("app_activity", "failure");

                if (data != null && !data.getStringExtra("result").equals("cancel")) {
                    showDialogMessage("failure");
                }
            } else if (resultCode == 8) {
                Log.i(TAG, "User returned without login");
                showDialogMessage("User returned without login");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    // checks whether the string parses as a double //
    private boolean isDouble(String string) {
        boolean flag = false;
        try {
            // Accepts whatever Double.parseDouble accepts, e.g. "400" and "1e3" give true, "abc"
            // gives false.
            Double.parseDouble(string);
            flag = true;
        } catch (NumberFormatException e) {
        }
        return flag;
    }

    ///////// method to automatically generate transaction id ///////////////////

    private String getTxnId() {
        // The id is the fixed prefix followed by the current epoch milliseconds, e.g. 12345 ms
        // gives the prefix then "12345"; two payments started in the same millisecond get the same
        // id.
        StringBuilder buffer = new StringBuilder("0nf7").append(System.currentTimeMillis());

        return buffer.toString();
    }

    // parses the selected amount, falling back to 0 //
    private double getAmount() {
        double amount = 0.0;
        if (isDouble(ammount)) {
            amount = Double.parseDouble(ammount);
        } else {
            // An unparseable amount only shows a toast, and 0.0 is returned and still passed to
            // setAmount; e.g. "400" returns 400.0, while "" toasts "Paying amount " and returns
            // 0.0.
            Toast.makeText(this, "Paying amount " + ammount, Toast.LENGTH_LONG).show();
        }

        return amount;
    }

    public void makePayment() {
        // Contact number, first name and email come from the stored user; all udf fields are sent
        // empty and the live key and merchant id are used.
        User user = ApplicationSetting.getInstance().getUserInfo();
        final PayUmoneySdkInitilizer.PaymentParam.Builder builder = new PayUmoneySdkInitilizer.PaymentParam.Builder();

        builder.setAmount(getAmount())
                .setTnxId(getTxnId())
                .setPhone(user.getContactNo())
                .setProductName("Subscription")
                .setFirstName(user.getFirstName())
                .setEmail(user.getEmailID())
                .setsUrl("http://shop.example/adminpanel/payumoney/success.php")
                .setfUrl("http://shop.example/adminpanel/payumoney/failure.php")
                .setUdf1("")
                .setUdf2("")
                .setUdf3("")
                .setUdf4("")
                .setUdf5("")
                .setIsDebug(false)//false is for live version
                .setKey(Constant.MERCHANT_KEY_LIVE)
                .setMerchantId(Constant.MERCHANT_ID_LIVE);

        // The built parameters carry no merchant hash yet; the server call below adds it before
        // the SDK screen opens.
        PayUmoneySdkInitilizer.PaymentParam paymentParam = builder.build();

        calculateServerSideHashAndInitiatePayment(paymentParam);

    }

    /// SHA-512 hex digest of the given string ///

    public static String hashCal(String str) {
        // str.getBytes() uses the platform default charset, so the same text can hash differently
        // on devices with different defaults.
        byte[] hashseq = str.getBytes();
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte into 0..255 before toHexString, and
                // one-digit results are padded, so every byte yields two characters: -1 gives
                // "ff", 10 gives "0a"; the 64 digest bytes give 128 hex characters.
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                if (hex.length() == 1)
                    hexString.append("0");
                hexString.append(hex);
            }

        } catch (NoSuchAlgorithmException ignored) {
        }

        // If SHA-512 is unavailable the exception is swallowed and an empty string is returned.
        return hexString.toString();
    }

    /**
     * Sends the payment parameters as a form POST to the hash endpoint. Only on a status of "1"
     * does it attach the returned hash and start the SDK, whose result comes back through
     * onActivityResult.
     */
    private void calculateServerSideHashAndInitiatePayment(final PayUmoneySdkInitilizer.PaymentParam paymentParam) {

        Toast.makeText(context, "Please wait... Generating hash from server ... ", Toast.LENGTH_LONG).show();
// Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.PAYUMONEY_HASH_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without a status key is ignored silently; a status other
                            // than "1" shows the server's result text as a toast and no payment
                            // starts.
                            if (jsonObject.has("status")) {
                                String status = jsonObject.optString("status");
                                if (status == null || !status.equals("1")) {
                                    Toast.makeText(context, jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                                } else {
                                    String merchantHash = jsonObject.getString("result");
                                    Log.i("app_activity", "Server calculated Hash :  " + merchantHash);
                                    paymentParam.setMerchantHash(merchantHash);
                                    PayUmoneySdkInitilizer.startPaymentActivityForResult(PayuMoneyPaymentActivity.this, paymentParam);
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks result, ends here with only
                            // a stack trace and no message to the user.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError gets the localized connect_to_internet string; every other
                // error shows Volley's own message.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(PayuMoneyPaymentActivity.this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PayuMoneyPaymentActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams to build the form body of a POST, so the body is exactly
                // the SDK parameter map.
                return paymentParam.getParams();
            }
        };
        // A new request queue is created on every call.
        Volley.newRequestQueue(this).add(stringRequest);
    }


    private void showDialogMessage(final String message) {
        // Failure, cancel and login messages use this overload, so confirming them never triggers
        // subscription.
        showDialogMessage(message, false);
    }

    /**
     * Shows a dialog titled with TAG. When subscribeOnConfirm is true, tapping OK passes the
     * message as the transaction, the last chosen noOfMonths and the PayU Money platform constant
     * to subscription.
     */
    private void showDialogMessage(final String message, final boolean subscribeOnConfirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(TAG);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (subscribeOnConfirm) {
                    subscription(message, noOfMonths, Constant.PLATFORM_PAYUMONEY);
                }
            }
        });
        builder.show();
    }
}
