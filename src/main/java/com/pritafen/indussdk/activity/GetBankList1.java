/*
 * Requests the bank list for a caller-supplied PSP id and reference, and returns it to the caller
 * as activity result extras. onCreate copies intent extras into a DataDTO and, when the network is
 * ready, runs ASYNC_BankList. That inner task shows a blocking progress dialog, hands the network
 * call to ServiceUtils.getBankList, and parses the pipe-delimited reply. Only a SUCCESS status
 * sets RESULT_OK and finishes; any other outcome shows an alert instead.
 */
package com.pritafen.indussdk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.pritafen.indussdk.utils.DataDTO;
import com.pritafen.indussdk.utils.EncUtil;
import com.pritafen.indussdk.utils.ServiceUtils;
import com.pritafen.indussdk.utils.Utils;

public class GetBankList1 extends AppCompatActivity {

    private static String TAG = "UPIHelper";
    Context context;
    EncUtil encUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "GetBankList1.onCreate() ---> START ");
        context = GetBankList1.this;
        encUtil = new EncUtil();
        Intent intent = getIntent();
        // getExtras returns null when the intent has no extras, so callers must supply them or the
        // reads below throw.
        Bundle extras = intent.getExtras();
        DataDTO dataDTO = new DataDTO();

        // Only the PSP id, reference, key and the ten add fields are collected here. No device, IP
        // or constant fields are set on the DTO.
        String pspId = Utils.checkString(extras.getString("pspId"));
        dataDTO.setPspId(pspId);
        dataDTO.setPspRefNo(Utils.checkString(extras.getString("pspRefNo")));
        dataDTO.setEnckey(Utils.checkString(extras.getString("enckey")));

        dataDTO.setAdd1(Utils.checkString(extras.getString("add1")));
        dataDTO.setAdd2(Utils.checkString(extras.getString("add2")));
        dataDTO.setAdd3(Utils.checkString(extras.getString("add3")));
        dataDTO.setAdd4(Utils.checkString(extras.getString("add4")));
        dataDTO.setAdd5(Utils.checkString(extras.getString("add5")));
        dataDTO.setAdd6(Utils.checkString(extras.getString("add6")));
        dataDTO.setAdd7(Utils.checkString(extras.getString("add7")));
        dataDTO.setAdd8(Utils.checkString(extras.getString("add8")));
        dataDTO.setAdd9(Utils.checkStringNA(extras.getString("add9")));
        dataDTO.setAdd10(Utils.checkStringNA(extras.getString("add10")));


        if (Utils.isNetworkReady(this)) {
            // A new task is created each time because an AsyncTask instance can be executed only
            // once.
            ASYNC_BankList at = new ASYNC_BankList();
            at.execute(dataDTO);
        } else {
            Utils.showAlertMsg(GetBankList1.this, "Network is not connected. Please try again", "Error");
        }
        Log.d(TAG, "GetBankList1.onCreate() ---> END ");
    }

    /**
     * This is a non-static inner class, so it reaches the activity through GetBankList1.this for
     * the dialog, setResult and finish.
     */
    public class ASYNC_BankList extends AsyncTask<DataDTO, Void, String> {
        private ProgressDialog nDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "GetBankList1.onPreExecute() ---> START ");
            nDialog = new ProgressDialog(GetBankList1.this);
            nDialog.setMessage("Loading..");
            nDialog.setIndeterminate(false);
            // The dialog is not cancelable, so the user cannot dismiss it during the request; only
            // onPostExecute closes it.
            nDialog.setCancelable(false);
            nDialog.show();
            Log.d(TAG, "GetBankList1.onPreExecute() ---> END ");
        }

        @Override
        protected String doInBackground(DataDTO... param) {
            ServiceUtils service = new ServiceUtils();
            // ServiceUtils does the network work, and the string it returns is parsed as-is in
            // onPostExecute.
            return service.getBankList(param[0], GetBankList1.this);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            Log.d(TAG, "GetBankList1.onPostExecute() ---> START ");
            Log.d(TAG, "GetBankList1.onPostExecute() ---> result: " + result);

            // The dialog is dismissed before parsing so that the failure alert below is not shown
            // behind it.
            if (nDialog != null && nDialog.isShowing()) {
                nDialog.dismiss();
            }

            try {
                // The expected reply is pspRefNo|status|statusDesc|bankDetails|add1..add10: 14
                // fields at indices 0 to 13, with status at index 1.
                String[] str = result.split("\\|");

                // Any status other than SUCCESS sets no result and shows the alert of a bad reply.
                if (str[1].equalsIgnoreCase("SUCCESS")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();

                    bundle.putString("pspRefNo", str[0]);
                    bundle.putString("status", str[1]);
                    bundle.putString("statusDesc", str[2]);
                    bundle.putString("bankDetails", str[3]);

                    bundle.putString("add1", str[4]);
                    bundle.putString("add2", str[5]);
                    bundle.putString("add3", str[6]);
                    bundle.putString("add4", str[7]);
                    bundle.putString("add5", str[8]);
                    bundle.putString("add6", str[9]);
                    bundle.putString("add7", str[10]);
                    bundle.putString("add8", str[11]);
                    bundle.putString("add9", str[12]);
                    bundle.putString("add10", str[13]);

                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                    Log.d(TAG, "GetBankList1.onPostExecute() ---> END ");
                } else {
                    Utils.showAlertDialg(GetBankList1.this, "Please Try after sometime", "", true);
                }
            } catch (Exception e) {
                // A null result, a reply with fewer than two fields, or a SUCCESS reply short of
                // 14 fields lands here. Because split drops trailing empty strings, an empty add10
                // also counts as short. Each of these shows the same alert as a non-SUCCESS
                // status.
                e.printStackTrace();
                Utils.showAlertDialg(GetBankList1.this, "Please Try after sometime", "", true);
            }
        }
    }

}
