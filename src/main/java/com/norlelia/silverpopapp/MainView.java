/*
 * Builds a vertical column of three test buttons that drive SilverPopHelper. The first calls
 * gcmRegistration and keeps its result as the subscription ID, the second passes that ID to
 * sdkRegistration, and the third sends a batch of customer attributes. The view itself draws
 * nothing; only the layout returned by createMainView is shown.
 */
package com.norlelia.silverpopapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class MainView extends View {

    /**
     * Static, so the counter is shared by every MainView and keeps growing for the life of the
     * process.
     */
    private static int custID = 1000;
    private SilverPopHelper helper = null;
    /**
     * Stays null until the first button is pressed, so pressing the second button first passes
     * null to sdkRegistration.
     */
    private String subscriptionID = null;
    private final String SENDER_ID_TEMP = "YOUR_GCM_SENDER_ID";

    public MainView(Context context) {
        super(context);

        helper = new SilverPopHelper(context);
    }

    public View createMainView() {

        // Main Layout
        final LinearLayout linearLayoutLogin = new LinearLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutLogin.setLayoutParams(layoutParams);

        //Vertical Orientation
        linearLayoutLogin.setOrientation(LinearLayout.VERTICAL);

        // Button - Register with GCM
        Button btnRegisterGCM = new Button(getContext());
        btnRegisterGCM.setText("Register With GCM");
        btnRegisterGCM.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                subscriptionID = helper.gcmRegistration(SENDER_ID_TEMP);
            }
        });
        linearLayoutLogin.addView(btnRegisterGCM);

        // Button - Register with IBM
        Button btnRegisterIBM = new Button(getContext());
        btnRegisterIBM.setText("Register With IBM");
        btnRegisterIBM.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                helper.sdkRegistration(SENDER_ID_TEMP, subscriptionID);
            }
        });
        linearLayoutLogin.addView(btnRegisterIBM);

        // Button - Send Attributes
        Button btnSendAttr = new Button(getContext());
        btnSendAttr.setText("Send Attributes");
        btnSendAttr.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addCustomerAttr();
            }
        });
        linearLayoutLogin.addView(btnSendAttr);

        return linearLayoutLogin;
    }

    /**
     * Bumps custID before each attribute so every value differs. Starting from 1000, the first
     * press sets CustomerID "1001", MobileNo "98661002" and so on up to FirstName "Tester-1008",
     * which leaves custID at 1008 for the next press. Email is always sent as an empty string.
     */
    private void addCustomerAttr() {


        ++custID;
        helper.setAttribute("CustomerID", "" + custID);
        ++custID;
        helper.setAttribute("MobileNo", "9866" + custID);
        ++custID;
        helper.setAttribute("Email", "");
        ++custID;
        helper.setAttribute("UserName", "TU0001" + custID);
        ++custID;
        helper.setAttribute("Segment", "STG" + custID);
        ++custID;
        helper.setAttribute("NonbankingCIF", "1010" + custID);
        ++custID;
        helper.setAttribute("DeviceID", "99999999" + custID);
        ++custID;
        helper.setAttribute("FirstName", "Tester-" + custID);



        // Called once per press, after all eight setAttribute calls.
        helper.registerAttributes();

    }

}
