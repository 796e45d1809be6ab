/*
 * Builds an account-list request from the caller's intent extras plus device details and fixed
 * constants, sends it encrypted, and hands the decrypted reply back to the caller as activity
 * result extras. onCreate fills a DataDTO and, when the network is ready, starts
 * ASYNC_ACCOUNTLIST. That task's onPreExecute puts a progress bar into the layout. Its
 * doInBackground builds, encrypts and posts a pipe-delimited message. Its onPostExecute removes
 * the bar, splits the reply and finishes the activity. Every reply path sets RESULT_OK, so callers
 * tell outcomes apart by the status extra.
 */
package com.pritafen.indussdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pritafen.indussdk.R;
import com.pritafen.indussdk.utils.Constant;
import com.pritafen.indussdk.utils.DataDTO;
import com.pritafen.indussdk.utils.EncUtil;
import com.pritafen.indussdk.utils.Request;
import com.pritafen.indussdk.utils.Utils;

import org.json.JSONObject;

public class FetchProfile extends Activity {

    /**
     * Both fields stay null until ASYNC_ACCOUNTLIST.onPreExecute assigns them. AsyncTask runs
     * onPreExecute before onPostExecute, so onPostExecute removes the same bar that was added.
     */
    RelativeLayout relative;
    ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_transparent);

        // getExtras returns null when the launching intent carries no extras, so every caller must
        // supply extras or the reads below throw.
        Bundle extras = getIntent().getExtras();

        DataDTO dto = new DataDTO();

        dto.setPspId(Utils.checkString(extras.getString("pspId")));
        dto.setPspRefNo(Utils.checkString(extras.getString("pspRefNo")));
        // The device ID and IP stored here are not the values sent. doInBackground reads IMEI and
        // IP again from Utils when it builds the message.
        dto.setDeviceID(Utils.getSystemIMEI(FetchProfile.this));
        dto.setOs(Constant.OS);
        dto.setLocation(Constant.LOCATION);
        dto.setGeocode(Constant.GEOCODE);
        dto.setIp(Utils.getSystemIP(FetchProfile.this));
        dto.setType(Constant.TYPE);
        dto.setApp(getPackageName());
        dto.setCapability(Constant.CAPABILITY);
        dto.setEnckey(Utils.checkString(extras.getString("enckey")));
        
        dto.setAdd1(Utils.checkString(extras.getString("add1")));
        dto.setAdd2(Utils.checkString(extras.getString("add2")));
        dto.setAdd3(Utils.checkString(extras.getString("add3")));
        dto.setAdd4(Utils.checkString(extras.getString("add4")));
        dto.setAdd5(Utils.checkString(extras.getString("add5")));
        dto.setAdd6(Utils.checkString(extras.getString("add6")));
        dto.setAdd7(Utils.checkString(extras.getString("add7")));
        dto.setAdd8(Utils.checkString(extras.getString("add8")));
        dto.setAdd9(Utils.checkStringNA(extras.getString("add9")));
        dto.setAdd10(Utils.checkStringNA(extras.getString("add10")));
        

        // Without a network the task never starts, and this branch sets no result of its own.
        if (Utils.isNetworkReady(FetchProfile.this)) {
            new ASYNC_ACCOUNTLIST(FetchProfile.this).execute(dto);
        } else {
            Utils.showAlert(FetchProfile.this, "Please select collect request to approve.", "", true);
        }

    }

    // "pspRefNo|accList|customerName|mobileNo|virtualAddress|status|
    // statusDesc|add1|add2|add3|add4|add5|add6|add7|add8|add9|add10|";

    public static class ASYNC_ACCOUNTLIST extends AsyncTask<DataDTO, Void, String> {

        /**
         * Holds the launching activity, whose layout fields, resources and context the task uses
         * and on which it calls setResult and finish.
         */
        final FetchProfile activity;

        public ASYNC_ACCOUNTLIST(FetchProfile activity) {
            super();
            this.activity = activity;
        }

        @Override
        protected String doInBackground(DataDTO... params) {
            // Stays empty if encryption, the HTTP call or decryption throws; onPostExecute then
            // fails to parse it and reports status F.
            String response = "";

            StringBuilder requestMsg = new StringBuilder();
            EncUtil encUtil = new EncUtil();
            DataDTO dto = params[0];

            // Builds 20 fields, each followed by a pipe, in this order: pspId, pspRefNo, IMEI, os,
            // location, geocode, IP, type, app, capability, then add1 through add10. For example,
            // with every add field set to x, the string ends in "|x|x|", with a final pipe after
            // add10.
            requestMsg.append(dto.getPspId()).append("|").append(dto.getPspRefNo()).append("|")
                    .append(Utils.getSystemIMEI(activity.getApplicationContext())).append("|").append(dto.getOs()).append("|")
                    .append(dto.getLocation()).append("|").append(dto.getGeocode()).append("|").append(Utils.getSystemIP(activity.getApplicationContext())).append("|")
                    .append(dto.getType()).append("|").append(dto.getApp()).append("|").append(dto.getCapability()).append("|")
                    .append(dto.getAdd1()).append("|").append(dto.getAdd2()).append("|").append(dto.getAdd3()).append("|")
                    .append(dto.getAdd4()).append("|").append(dto.getAdd5()).append("|").append(dto.getAdd6()).append("|")
                    .append(dto.getAdd7()).append("|").append(dto.getAdd8()).append("|").append(dto.getAdd9()).append("|")
                    .append(dto.getAdd10()).append("|");

            // The whole plain message is encrypted with the caller's enckey, and the same key
            // decrypts the reply below.
            String encMsg = encUtil.encmsg(requestMsg.toString(), dto.getEnckey());

            try {
                JSONObject reqMsg = new JSONObject();
                // The JSON body carries only the ciphertext and PSPId, and PSPId is sent
                // unencrypted next to it.
                reqMsg.put("requestMsg", encMsg);
                reqMsg.put("PSPId", dto.getPspId());

                // The raw reply is trimmed before decryption so that surrounding whitespace does
                // not reach decmsg.
                String result = new Request(activity).makeHttpRequest(Utils.URL_ACCOUNTLIST, "POST", reqMsg.toString()).trim();
                response = encUtil.decmsg(result, dto.getEnckey());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            activity.relative.removeView(activity.pb);
            try {
                // A decrypted reply equal to MC06, in any case, skips parsing and is reported as
                // status MC06 with description TIMEOUT ERROR.
                if (result.equalsIgnoreCase("MC06")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("status", "MC06");
                    bundle.putString("statusDesc", "TIMEOUT ERROR");
                    intent.putExtras(bundle);
                    activity.setResult(RESULT_OK, intent);
                    activity.finish();
                } else {
                    // The expected layout is the 17 fields listed above the task, at indices 0 to
                    // 16. String.split drops trailing empty strings, so an empty add10 shortens
                    // the array and reading str[16] throws into the catch. An empty response gives
                    // a one-element array and fails at str[1].
                    String[] str = result.split("\\|");

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();

                    bundle.putString("pspRefNo", str[0]);
                    bundle.putString("accList", str[1]);
                    bundle.putString("customerName", str[2]);
                    bundle.putString("mobileNo", str[3]);
                    bundle.putString("virtualAddress", str[4]);
                    bundle.putString("status", str[5]);
                    bundle.putString("statusDesc", str[6]);
                    bundle.putString("add1", str[7]);
                    bundle.putString("add2", str[8]);
                    bundle.putString("add3", str[9]);
                    bundle.putString("add4", str[10]);
                    bundle.putString("add5", str[11]);
                    bundle.putString("add6", str[12]);
                    bundle.putString("add7", str[13]);
                    bundle.putString("add8", str[14]);
                    bundle.putString("add9", str[15]);
                    bundle.putString("add10", str[16]);

                    intent.putExtras(bundle);
                    activity.setResult(RESULT_OK, intent);
                    activity.finish();
                }
            } catch (Exception e) {
                // Any parse failure, including a null or short reply, still finishes with
                // RESULT_OK, but with status F.
                e.printStackTrace();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("status", "F");
                bundle.putString("statusDesc", "Something went wrong");
                intent.putExtras(bundle);
                activity.setResult(RESULT_OK, intent);
                activity.finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            activity.relative = activity.findViewById(R.id.relative);
            // The bar is built in code, sized 100 by 100 pixels, centred in the layout and tinted
            // with color_progressbar. onPostExecute removes it before doing anything else.
            activity.pb = new ProgressBar(activity.getApplicationContext(), null, android.R.attr.progressBarStyle);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            activity.pb.setLayoutParams(params);
            // Reads back and reassigns the same params object, so the bar's layout stays as set
            // above.
            RelativeLayout.LayoutParams TvParams = (RelativeLayout.LayoutParams) activity.pb.getLayoutParams();
            activity.pb.setLayoutParams(TvParams);
            activity.pb.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.color_progressbar), android.graphics.PorterDuff.Mode.SRC_IN);
            activity.relative.addView(activity.pb);

        }
    }
}
