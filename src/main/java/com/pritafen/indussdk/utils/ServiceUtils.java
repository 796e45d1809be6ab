/*
 * Each method sends one payment-service request and returns the server's reply. It joins fields
 * from a DataDTO into one '|'-separated string; a few methods also add device values read through
 * Utils. The string and the DTO's getEnckey value go to EncUtil.encmsg, and the result is placed
 * in a JSON body under requestMsg next to a raw PSPId. That body is POSTed to a Utils URL through
 * a new Request built on the given Context. The trimmed reply is passed through EncUtil.decmsg
 * with the same key. The class has no fields, so its static and instance methods share no state
 * and can be called in any order.
 */
package com.pritafen.indussdk.utils;

import android.content.Context;

import org.json.JSONObject;

/**
 * None of the instance methods reads object state, so one shared ServiceUtils behaves the same as
 * a new one for each call. The static methods need no instance at all.
 */
public class ServiceUtils {

    /**
     * Sends 21 fields, each followed by '|', so the string ends in a separator. It starts with
     * getRegRefId and getBankCode, then has eight device fields, getPspId as the eleventh field,
     * and the ten add slots. In Java a null getter value is concatenated as the four characters
     * null, so an unset getAdd5 still fills its slot and keeps later positions where they were.
     */
    public String addAccount(DataDTO dataDTO, Context context) {
        String str5 = "";
        try {
            EncUtil objEnc = new EncUtil();
            // Nothing here escapes the separator. A value that itself contains '|' adds an extra
            // position and shifts every later field by one. Any field added or moved must keep the
            // order each method already uses.
            String msg5 = dataDTO.getRegRefId() + "|" + dataDTO.getBankCode()
                    + "|" + dataDTO.getDeviceID() + "|" + dataDTO.getGeocode()
                    + "|" + dataDTO.getLocation() + "|" + dataDTO.getIp() + "|"
                    + dataDTO.getType() + "|" + dataDTO.getOs() + "|"
                    + dataDTO.getApp() + "|" + dataDTO.getCapability() + "|"
                    + dataDTO.getPspId() + "|" + dataDTO.getAdd1() + "|"
                    + dataDTO.getAdd2() + "|" + dataDTO.getAdd3() + "|"
                    + dataDTO.getAdd4() + "|" + dataDTO.getAdd5() + "|"
                    + dataDTO.getAdd6() + "|" + dataDTO.getAdd7() + "|"
                    + dataDTO.getAdd8() + "|" + dataDTO.getAdd9() + "|"
                    + dataDTO.getAdd10() + "|";
            // The same DTO getter supplies the key again to decmsg below, so the caller sets it
            // once and both steps use it.
            String pstrxml5 = objEnc.encmsg(msg5, dataDTO.getEnckey());
            JSONObject job5 = new JSONObject();
            // PSPId travels twice: as its own JSON key outside the encmsg output, and as the
            // eleventh field inside the message string.
            job5.put("requestMsg", pstrxml5);
            job5.put("PSPId", dataDTO.getPspId());
            // trim() runs on the HTTP body before decmsg, so leading or trailing whitespace never
            // reaches the decoder. If makeHttpRequest returns null, trim() throws and the catch
            // turns that into an empty result.
            str5 = new Request(context).makeHttpRequest(Utils.URL_GETACCOUNTLIST, "POST", job5.toString()).trim();
            // This overwrites the raw reply. If decmsg throws, str5 still holds the undecoded
            // body, which is why the catch below must reset it.
            str5 = objEnc.decmsg(str5, dataDTO.getEnckey());
        } catch (Exception e) {
            e.printStackTrace();
            str5 = "";
        }
        return str5;
    }

    /**
     * Static, and builds 24 fields with no trailing separator. The order is PSP id, getPspRefNo,
     * getTrnRefNo, getDiputeType, getDisputeRemark, getCustRefId, eight device fields starting
     * with getDeviceID, then getAdd1 to getAdd10.
     */
    public static String executeRaise_dispute_psp(DataDTO dataDTO, Context context) {
        String txn = "";
        try {
            EncUtil objEnc = new EncUtil();
            // The remark is joined without change, so free text from the caller that contains '|'
            // would split into two positions.
            String msg = dataDTO.getPspId() + "|" + dataDTO.getPspRefNo() + "|"
                    + dataDTO.getTrnRefNo() + "|" + dataDTO.getDiputeType() + "|"
                    + dataDTO.getDisputeRemark() + "|" + dataDTO.getCustRefId()
                    + "|" + dataDTO.getDeviceID() + "|" + dataDTO.getGeocode() + "|"
                    + dataDTO.getLocation() + "|" + dataDTO.getIp() + "|"
                    + dataDTO.getType() + "|" + dataDTO.getOs() + "|"
                    + dataDTO.getApp() + "|" + dataDTO.getCapability() + "|"
                    + dataDTO.getAdd1() + "|" + dataDTO.getAdd2() + "|"
                    + dataDTO.getAdd3() + "|" + dataDTO.getAdd4() + "|"
                    + dataDTO.getAdd5() + "|" + dataDTO.getAdd6() + "|"
                    + dataDTO.getAdd7() + "|" + dataDTO.getAdd8() + "|"
                    + dataDTO.getAdd9() + "|" + dataDTO.getAdd10();

            // The encoded message depends on the key taken from the DTO. decmsg below uses the
            // same getter, so both sides of the exchange need the key set before this call.
            String encrytp = objEnc.encmsg(msg, dataDTO.getEnckey());
            JSONObject job = new JSONObject();
            job.put("PSPId", dataDTO.getPspId());
            job.put("requestMsg", encrytp);
            // The reply goes into its own local variable, and txn is assigned only after decmsg
            // finishes. An exception at any step therefore leaves txn at its initial empty string,
            // so this catch needs no reset, unlike the instance methods.
            String outPut = new Request(context)
                    .makeHttpRequest(Utils.URL_RAISEDISPUTE_PSP, "POST", job.toString())
                    .trim();
            txn = objEnc.decmsg(outPut, dataDTO.getEnckey());
        } catch (Exception ex) {
            // The exception is only printed. Callers see an empty string and cannot tell a network
            // failure from a failed decode.
            ex.printStackTrace();
        }
        return txn;
    }

    /**
     * Static, and builds 26 fields with no trailing separator. Between getCapability and getAdd1
     * it inserts four values read through Utils with the Context. The order is getSystemSimserial,
     * getSystemAndroidUniqueId, getSystemWifiMac, getSystemBluetoothMac.
     */
    public static String executeTxnStatusQuery_psp(DataDTO dataDTO, Context context) {
        String txn = "";
        try {
            EncUtil objEnc = new EncUtil();
            // registration, deRegister and submitRegisterAccount call the same four Utils getters
            // but start with getSystemWifiMac. Each method keeps its own layout, so fields cannot
            // be copied between methods without their order.
            String msg = dataDTO.getPspId() + "|" + dataDTO.getPspRefNo() + "|"
                    + dataDTO.getPspTrnRefNo() + "|" + dataDTO.getCustRefNo()
                    + "|" + dataDTO.getDeviceID() + "|" + dataDTO.getGeocode() + "|"
                    + dataDTO.getLocation() + "|" + dataDTO.getIp() + "|"
                    + dataDTO.getType() + "|" + dataDTO.getOs() + "|"
                    + dataDTO.getApp() + "|" + dataDTO.getCapability() + "|"
                    + Utils.getSystemSimserial(context) + "|"
                    + Utils.getSystemAndroidUniqueId(context) + "|"
                    + Utils.getSystemWifiMac(context) + "|"
                    + Utils.getSystemBluetoothMac(context) + "|"
                    + dataDTO.getAdd1() + "|" + dataDTO.getAdd2() + "|"
                    + dataDTO.getAdd3() + "|" + dataDTO.getAdd4() + "|"
                    + dataDTO.getAdd5() + "|" + dataDTO.getAdd6() + "|"
                    + dataDTO.getAdd7() + "|" + dataDTO.getAdd8() + "|"
                    + dataDTO.getAdd9() + "|" + dataDTO.getAdd10();

            // The order of the JSON puts has no effect on the message string. Only the field order
            // inside msg fixes positions.
            String encrytp = objEnc.encmsg(msg, dataDTO.getEnckey());
            JSONObject job = new JSONObject();
            job.put("requestMsg", encrytp);
            job.put("PSPId", dataDTO.getPspId());
            String outPut = new Request(context)
                    .makeHttpRequest(Utils.URL_TXNSTATUS_PSP, "POST", job.toString()).trim();
            txn = objEnc.decmsg(outPut, dataDTO.getEnckey());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return txn;
    }

    /**
     * Sends 33 fields with a trailing '|'. The order is PSP id and reference, getMpinReqId,
     * getTxnId, getOldTxnId, then two credential groups of five getters each (type, subtype, data
     * value, data code, KI). The M group comes before the O group, followed by eight device fields
     * and ten add slots.
     */
    public String submitSetMpin(DataDTO dataDTO, Context context) {
        String str7 = "";
        try {
            EncUtil objEnc = new EncUtil();
            // In this method the device fields run DeviceID, Os, Location, Geocode. addAccount
            // sends Geocode before Location and Os later, so each method's order must be kept when
            // editing.
            String msg7 = dataDTO.getPspId()+"|"+
                    dataDTO.getPspRefNo()+"|"+
                    dataDTO.getMpinReqId()+"|"+
                    dataDTO.getTxnId()+"|"+
                    dataDTO.getOldTxnId()+"|"+
                    dataDTO.getMCredType()+"|"+
                    dataDTO.getMCredSubType()+"|"+
                    dataDTO.getMcredDataValue()+"|"+
                    dataDTO.getMcredDataCode()+"|"+
                    dataDTO.getMcredDateKI()+"|"+
                    dataDTO.getOCredType()+"|"+
                    dataDTO.getOCredSubType()+"|"+
                    dataDTO.getOcredDataValue()+"|"+
                    dataDTO.getOcredDataCode()+"|"+
                    dataDTO.getOcredDateKI()+"|"+
                    dataDTO.getDeviceID()+"|"+
                    dataDTO.getOs()+"|"+
                    dataDTO.getLocation()+"|"+
                    dataDTO.getGeocode()+"|"+
                    dataDTO.getIp()+"|"+
                    dataDTO.getType()+"|"+
                    dataDTO.getApp()+"|"+
                    dataDTO.getCapability()+"|"+
                    dataDTO.getAdd1()+"|"+
                    dataDTO.getAdd2()+"|"+
                    dataDTO.getAdd3()+"|"+
                    dataDTO.getAdd4()+"|"+
                    dataDTO.getAdd5()+"|"+
                    dataDTO.getAdd6()+"|"+
                    dataDTO.getAdd7()+"|"+
                    dataDTO.getAdd8()+"|"+
                    dataDTO.getAdd9()+"|"+
                    dataDTO.getAdd10()+"|";
            String pstrxml7 = objEnc.encmsg(msg7,dataDTO.getEnckey());
            JSONObject job7 = new JSONObject();
            job7.put("requestMsg", pstrxml7);
            job7.put("PSPId", dataDTO.getPspId());
            // The URL constant alone picks the operation. The JSON shape, with requestMsg and
            // PSPId, is the same for every method here.
            str7 = new Request(context).makeHttpRequest(Utils.URL_SUBMIT_SETMPIN, "POST" , job7.toString()).trim();
            str7 = objEnc.decmsg(str7, dataDTO.getEnckey());
        } catch (Exception e) {
            e.printStackTrace();
            // This reset matters because str7 may already hold the raw reply when decmsg is the
            // step that threw.
            str7 = "";
        }
        return str7;
    }

    /**
     * Sends 23 fields with no trailing separator. The order is PSP id and reference,
     * getVirtualAddress, getReqRefNo, getAccId, eight device fields with Geocode before Location,
     * then getAdd1 to getAdd10.
     */
    public String submitAccount(DataDTO dataDTO, Context context) {
        String str11 = "";
        try {
            EncUtil objEnc = new EncUtil();
            String msg11 = dataDTO.getPspId()+"|"+
                    dataDTO.getPspRefNo()+"|"+
                    dataDTO.getVirtualAddress()+"|"+
                    dataDTO.getReqRefNo()+"|"+
                    dataDTO.getAccId()+"|"+
                    dataDTO.getDeviceID()+"|"+
                    dataDTO.getGeocode()+"|"+
                    dataDTO.getLocation()+"|"+
                    dataDTO.getIp()+"|"+
                    dataDTO.getType()+"|"+
                    dataDTO.getOs()+"|"+
                    dataDTO.getApp()+"|"+
                    dataDTO.getCapability()+"|"+
                    dataDTO.getAdd1()+"|"+
                    dataDTO.getAdd2()+"|"+
                    dataDTO.getAdd3()+"|"+
                    dataDTO.getAdd4()+"|"+
                    dataDTO.getAdd5()+"|"+
                    dataDTO.getAdd6()+"|"+
                    dataDTO.getAdd7()+"|"+
                    dataDTO.getAdd8()+"|"+
                    dataDTO.getAdd9()+"|"+
                    dataDTO.getAdd10();
            String pstrxml11 = objEnc.encmsg(msg11,dataDTO.getEnckey());
            JSONObject job11 = new JSONObject();
            job11.put("requestMsg", pstrxml11);
            job11.put("PSPId", dataDTO.getPspId());
            // A new Request is built for each call, so nothing from an earlier request carries
            // into this one.
            str11 = new Request(context).makeHttpRequest(Utils.URL_SUBMITACCOUNT, "POST" , job11.toString()).trim();
            str11 = objEnc.decmsg(str11, dataDTO.getEnckey());
        } catch (Exception e) {
            e.printStackTrace();
            str11 = "";
        }
        return str11;
    }
    /**
     * Unlike every other method here, the message begins with getPspRefNo and then getPspId. After
     * eight device fields come the M credential group and the NM credential group, five getters
     * each, then getRegRefId and the add slots. That makes 32 fields ending in '|'.
     */
    public String changeSubmitMpin(DataDTO dataDTO, Context context) {
        String str6 = "";
        try {
            EncUtil objEnc = new EncUtil();
            // The two credential groups are read through different getter sets (getMCred...,
            // getNMCred...), so the DTO must carry both sets at once before this call.
            String msg6 = dataDTO.getPspRefNo()+"|"+
                    dataDTO.getPspId()+"|"+
                    dataDTO.getTxnId()+"|"+
                    dataDTO.getDeviceID()+"|"+
                    dataDTO.getGeocode()+"|"+
                    dataDTO.getLocation()+"|"+
                    dataDTO.getIp()+"|"+
                    dataDTO.getType()+"|"+
                    dataDTO.getOs()+"|"+
                    dataDTO.getApp()+"|"+
                    dataDTO.getCapability()+"|"+
                    dataDTO.getMCredType()+"|"+
                    dataDTO.getMCredSubType()+"|"+
                    dataDTO.getMcredDataValue()+"|"+
                    dataDTO.getMcredDataCode()+"|"+
                    dataDTO.getMcredDateKI()+"|"+
                    dataDTO.getNMCredType()+"|"+
                    dataDTO.getNMCredSubType()+"|"+
                    dataDTO.getNMcredDataValue()+"|"+
                    dataDTO.getNMcredDataCode()+"|"+
                    dataDTO.getNMcredDateKI()+"|"+
                    dataDTO.getRegRefId()+"|"+
                    dataDTO.getAdd1()+"|"+
                    dataDTO.getAdd2()+"|"+
                    dataDTO.getAdd3()+"|"+
                    dataDTO.getAdd4()+"|"+
                    dataDTO.getAdd5()+"|"+
                    dataDTO.getAdd6()+"|"+
                    dataDTO.getAdd7()+"|"+
                    dataDTO.getAdd8()+"|"+
                    dataDTO.getAdd9()+"|"+
                    dataDTO.getAdd10()+"|";
            String pstrxml6 = objEnc.encmsg(msg6,dataDTO.getEnckey());
            JSONObject job6 = new JSONObject();
            job6.put("requestMsg", pstrxml6);
            job6.put("PSPId", dataDTO.getPspId());
            str6 = new Request(context).makeHttpRequest(Utils.URL_SUBMIT_CHG_MPIN, "POST" , job6.toString()).trim();
            str6 = objEnc.decmsg(str6, dataDTO.getEnckey());
        } catch (Exception e) {
            e.printStackTrace();
            str6 = "";
        }
        return str6;
    }

    /**
     * Sends 32 fields with a trailing separator. Eleven payee getters, from getPayeeVPAType
     * through getAccountId, are all sent on every call; any the caller leaves unset still take
     * their slot, as null text or whatever the getter returns. getPayeeName comes after
     * getCapability, away from the other payee fields.
     */
    public String transactioPay(DataDTO dataDTO, Context context) {
        String str10 = "";
        try {
            EncUtil enc = new EncUtil();
            // getAmount and getRemarks are joined by string concatenation. The amount's text form
            // is decided by the DTO's type and is not formatted here.
            String msg10 = dataDTO.getPspId() + "|" +
                    dataDTO.getPspRefNo() + "|" +
                    dataDTO.getPayeeVPAType() + "|" +
                    dataDTO.getPayeeVA() + "|" +
                    dataDTO.getMobileNo() + "|" +
                    dataDTO.getMmid() + "|" +
                    dataDTO.getAadhaarNo() + "|" +
                    dataDTO.getIin() + "|" +
                    dataDTO.getAccNo() + "|" +
                    dataDTO.getIfsc() + "|" +
                    dataDTO.getAccountId() + "|" +
                    dataDTO.getAmount() + "|" +
                    dataDTO.getRemarks() + "|" +
                    dataDTO.getDeviceID() + "|" +
                    dataDTO.getGeocode() + "|" +
                    dataDTO.getLocation() + "|" +
                    dataDTO.getIp() + "|" +
                    dataDTO.getType() + "|" +
                    dataDTO.getOs() + "|" +
                    dataDTO.getApp() + "|" +
                    dataDTO.getCapability() + "|" +
                    dataDTO.getPayeeName()+ "|"+
                    dataDTO.getAdd1()+ "|"+
                    dataDTO.getAdd2()+ "|"+
                    dataDTO.getAdd3()+ "|"+
                    dataDTO.getAdd4()+ "|"+
                    dataDTO.getAdd5()+ "|"+
                    dataDTO.getAdd6()+ "|"+
                    dataDTO.getAdd7()+ "|"+
                    dataDTO.getAdd8()+ "|"+
                    dataDTO.getAdd9()+ "|"+
                    dataDTO.getAdd10()+ "|";

            String pstrxml10 = enc.encmsg(msg10, dataDTO.getEnckey());
            JSONObject job10 = new JSONObject();
            job10.put("requestMsg", pstrxml10);
            job10.put("PSPId", dataDTO.getPspId());
            str10 = new Request(context).makeHttpRequest(Utils.URL_TRANSACTION_PAY, "POST", job10.toString()).trim();
            // Uses the variable enc instead of objEnc, but follows the same encode, send, trim and
            // decode sequence as the other methods.
            str10 = enc.decmsg(str10, dataDTO.getEnckey());
        } catch (Exception e) {
            e.printStackTrace();
            str10 = "";
        }
        return str10;
    }

    /**
     * Sends 24 fields with no trailing separator. The order is PSP id and reference, getPayerVA,
     * getAmount, getRemarks, eight device fields in the DeviceID, Os, Location, Geocode order,
     * getExpiryTime after getCapability, then the ten add slots.
     */
    public String collectTransaction(DataDTO dataDTO, Context context) {
        String str9 = "";
        try {
            EncUtil objEnc = new EncUtil();
            String msg9 = dataDTO.getPspId()+"|"+
                    dataDTO.getPspRefNo()+"|"+
                    dataDTO.getPayerVA()+"|"+
                    dataDTO.getAmount()+"|"+
                    dataDTO.getRemarks()+"|"+
                    dataDTO.getDeviceID()+"|"+
                    dataDTO.getOs()+"|"+
                    dataDTO.getLocation()+"|"+
                    dataDTO.getGeocode()+"|"+
                    dataDTO.getIp()+"|"+
                    dataDTO.getType()+"|"+
                    dataDTO.getApp()+"|"+
                    dataDTO.getCapability()+"|"+
                    dataDTO.getExpiryTime()+"|"+
                    dataDTO.getAdd1()+"|"+
                    dataDTO.getAdd2()+"|"+
                    dataDTO.getAdd3()+"|"+
                    dataDTO.getAdd4()+"|"+
                    dataDTO.getAdd5()+"|"+
                    dataDTO.getAdd6()+"|"+
                    dataDTO.getAdd7()+"|"+
                    dataDTO.getAdd8()+"|"+
                    dataDTO.getAdd9()+"|"+
                    dataDTO.getAdd10();
            String pstrxml9 = objEnc.encmsg(msg9,dataDTO.getEnckey());
            JSONObject job9 = new JSONObject();
            job9.put("requestMsg", pstrxml9);
            job9.put("PSPId", dataDTO.getPspId());
            str9 = new Request(context).makeHttpRequest(Utils.URL_COLLECT, "POST" , job9.toString()).trim();
            str9 = objEnc.decmsg(str9, dataDTO.getEnckey());
        } catch (Exception e) {
            e.printStackTrace();
            str9 = "";
        }
        return str9;
    }

    /**
     * Sends 32 fields with no trailing separator. After eight account and profile getters (PSP id
     * and reference, getRegReqId, getVirtualAddress, getAccId, getName, getSecQuestionId,
     * getSecAnswer) come eight device fields. Next are the four Utils device values starting with
     * getSystemWifiMac, then getRegId, ten add slots, and getEmail last.
     */
    public String submitRegisterAccount(DataDTO dataDTO, Context context) {
        String str12 = "";
        try {
            EncUtil objEnc = new EncUtil();
            // getEmail is placed after getAdd10 rather than among the profile fields. Any new
            // field must go in the position the other side expects, not simply at the end.
            String msg12 =dataDTO.getPspId()+"|"+
                    dataDTO.getPspRefNo()+"|"+
                    dataDTO.getRegReqId()+"|"+
                    dataDTO.getVirtualAddress()+"|"+
                    dataDTO.getAccId()+"|"+
                    dataDTO.getName()+"|"+
                    dataDTO.getSecQuestionId()+"|"+
                    dataDTO.getSecAnswer()+"|"+
                    dataDTO.getDeviceID()+"|"+
                    dataDTO.getGeocode()+"|"+
                    dataDTO.getLocation()+"|"+
                    dataDTO.getIp()+"|"+
                    dataDTO.getType()+"|"+
                    dataDTO.getOs()+"|"+
                    dataDTO.getApp()+"|"+
                    dataDTO.getCapability()+"|"+
                    Utils.getSystemWifiMac(context) +"|"+
                    Utils.getSystemBluetoothMac(context) +"|"+
                    Utils.getSystemAndroidUniqueId(context)+"|" +
                    Utils.getSystemSimserial(context) +"|"+
                    dataDTO.getRegId()+ "|"+
                    dataDTO.getAdd1()+ "|"+
                    dataDTO.getAdd2()+ "|"+
                    dataDTO.getAdd3()+ "|"+
                    dataDTO.getAdd4()+ "|"+
                    dataDTO.getAdd5()+ "|"+
                    dataDTO.getAdd6()+ "|"+
                    dataDTO.getAdd7()+ "|"+
                    dataDTO.getAdd8()+ "|"+
                    dataDTO.getAdd9()+ "|"+
                    dataDTO.getAdd10()+ "|"+
                    dataDTO.getEmail();

            String pstrxml12 = objEnc.encmsg(msg12,dataDTO.getEnckey());

            JSONObject job12 = new JSONObject();
            job12.put("requestMsg", pstrxml12);
            job12.put("PSPId", dataDTO.getPspId());

            // The two calls run in sequence on this thread: makeHttpRequest returns the body that
            // decmsg then reads.
            str12 = new Request(context).makeHttpRequest(Utils.URL_SUBMIT_REG_ACCOUNT, "POST" , job12.toString()).trim();
            str12 = objEnc.decmsg(str12, dataDTO.getEnckey());
        } catch (Exception e) {
            e.printStackTrace();
            str12 = "";
        }
        return str12;
    }

    /**
     * Sends 28 fields with a trailing '|'. It starts with getPspId, getTrnRefNo and getTxnId
     * instead of a PSP reference, then getDeviceID and the M credential group. Next come seven
     * device fields, then getPspTrnRefNo, getAccId and getPayerVA, and the add slots through
     * getAdd10.
     */
    public String collectSubmitMpin(DataDTO dataDTO, Context context) {
        String str8 = "";
        try {
            EncUtil objEnc = new EncUtil();
            String msg8 =dataDTO.getPspId()+"|"+
                    dataDTO.getTrnRefNo()+"|"+
                    dataDTO.getTxnId()+"|"+
                    dataDTO.getDeviceID()+"|"+
                    dataDTO.getMCredType()+"|"+
                    dataDTO.getMCredSubType()+"|"+
                    dataDTO.getMcredDataValue()+"|"+
                    dataDTO.getMcredDataCode()+"|"+
                    dataDTO.getMcredDateKI()+"|"+
                    dataDTO.getGeocode()+"|"+
                    dataDTO.getLocation()+"|"+
                    dataDTO.getIp()+"|"+
                    dataDTO.getType()+"|"+
                    dataDTO.getOs()+"|"+
                    dataDTO.getApp()+"|"+
                    dataDTO.getCapability()+"|"+
                    dataDTO.getPspTrnRefNo()+"|"+
                    dataDTO.getAccId()+"|"+
                    dataDTO.getPayerVA()+"|"+
                    dataDTO.getAdd2()+"|"+
                    dataDTO.getAdd3()+"|"+
                    dataDTO.getAdd4()+"|"+
                    dataDTO.getAdd5()+"|"+
                    dataDTO.getAdd6()+"|"+
                    dataDTO.getAdd7()+"|"+
                    dataDTO.getAdd8()+"|"+
                    dataDTO.getAdd9()+"|"+
                    dataDTO.getAdd10()+"|";

            String pstrxml8 = objEnc.encmsg(msg8,dataDTO.getEnckey());
            JSONObject job8 = new JSONObject();
            job8.put("requestMsg", pstrxml8);
            job8.put("PSPId", dataDTO.getPspId());
            // On success the caller gets the decoded reply. On any caught failure it gets an empty
            // string, so callers should test for an empty result before parsing.
            str8 = new Request(context).makeHttpRequest(Utils.URL_SUBMITCOLLECTMPIN, "POST" , job8.toString()).trim();
            str8 = objEnc.decmsg(str8, dataDTO.getEnckey());
        } catch (Exception e) {
            e.printStackTrace();
            str8 = "";
        }
        return str8;
    }

    /**
     * Sends the shortest message here: 12 fields with no trailing separator. For example, with
     * getPspId returning P1, getPspRefNo returning R9 and every add getter returning null, the
     * string is P1|R9| followed by ten null texts joined by nine separators.
     */
    public String getBankList(DataDTO dataDTO, Context context) {
        String str11 = "";
        try {
            EncUtil objEnc = new EncUtil();
            String msg11 = dataDTO.getPspId() + "|"
                    + dataDTO.getPspRefNo() + "|" + dataDTO.getAdd1() + "|"
                    + dataDTO.getAdd2() + "|" + dataDTO.getAdd3() + "|"
                    + dataDTO.getAdd4() + "|" + dataDTO.getAdd5() + "|"
                    + dataDTO.getAdd6() + "|" + dataDTO.getAdd7() + "|"
                    + dataDTO.getAdd8() + "|" + dataDTO.getAdd9() + "|"
                    + dataDTO.getAdd10();
            String pstrxml11 = objEnc.encmsg(msg11, dataDTO.getEnckey());

            JSONObject job11 = new JSONObject();
            job11.put("requestMsg", pstrxml11);
            job11.put("PSPId", dataDTO.getPspId());
            str11 = new Request(context).makeHttpRequest(Utils.URL_BANKLIST, "POST", job11.toString()).trim();
            str11 = objEnc.decmsg(str11, dataDTO.getEnckey());
        } catch (Exception e) {
            e.printStackTrace();
            str11 = "";
        }
        return str11;
    }

    /**
     * Static. The message is built and encmsg is called before the try, so an exception from a
     * getter, from concatenation or from encmsg reaches the caller instead of becoming an empty
     * string. Only the JSON, HTTP and decmsg steps fall back to an empty result.
     */
    public static String checkVirtualAdd(DataDTO dataDTO, Context context) {
        String str4 = "";
        EncUtil objEnc = new EncUtil();
        // Sends 22 fields with no trailing separator. After getVirtualAddress comes getReqType,
        // then eight device fields in the DeviceID, Os, Location, Geocode order and ten add slots.
        String msg4 =dataDTO.getPspId()+"|"+
                dataDTO.getPspRefNo()+"|"+
                dataDTO.getVirtualAddress()+"|"+
                dataDTO.getReqType()+"|"+
                dataDTO.getDeviceID()+"|"+
                dataDTO.getOs()+"|"+
                dataDTO.getLocation()+"|"+
                dataDTO.getGeocode()+"|"+
                dataDTO.getIp()+"|"+
                dataDTO.getType()+"|"+
                dataDTO.getApp()+"|"+
                dataDTO.getCapability()+"|"+
                dataDTO.getAdd1()+"|"+
                dataDTO.getAdd2()+"|"+
                dataDTO.getAdd3()+"|"+
                dataDTO.getAdd4()+"|"+
                dataDTO.getAdd5()+"|"+
                dataDTO.getAdd6()+"|"+
                dataDTO.getAdd7()+"|"+
                dataDTO.getAdd8()+"|"+
                dataDTO.getAdd9()+"|"+
                dataDTO.getAdd10();

        String pstrxml4 = objEnc.encmsg(msg4,dataDTO.getEnckey());
        try {
            JSONObject job4 = new JSONObject();
            // The encoded message is trimmed here, as in deRegister. If encmsg returned null, this
            // throws inside the try and the method returns an empty string.
            job4.put("requestMsg", pstrxml4.trim());
            job4.put("PSPId", dataDTO.getPspId());
            str4 = new Request(context).makeHttpRequest(Utils.URL_CHECKVA, "POST", job4.toString()).trim();
            str4 = objEnc.decmsg(str4, dataDTO.getEnckey());
        } catch (Exception e) {
            e.printStackTrace();
            str4 = "";
        }
        return str4;
    }

    /**
     * Sends 26 fields with no trailing separator. getBankCode follows getVirtualAddress, and the
     * four Utils device values (Wi-Fi MAC first, SIM serial last) sit between getCapability and
     * getAdd1.
     */
    public String registration(DataDTO dataDTO, Context context) {
        String str2 = "";
        try {
            EncUtil objEnc = new EncUtil();
            String msg = dataDTO.getPspId() + "|" + dataDTO.getPspRefNo()
                    + "|" + dataDTO.getVirtualAddress() + "|"+ dataDTO.getBankCode()
                    +"|" + dataDTO.getDeviceID() + "|" + dataDTO.getGeocode()
                    + "|" + dataDTO.getLocation() + "|" + dataDTO.getIp()
                    + "|" + dataDTO.getType() + "|" + dataDTO.getOs() + "|"
                    + dataDTO.getApp() + "|" + dataDTO.getCapability() + "|"
                    + Utils.getSystemWifiMac(context) + "|"
                    + Utils.getSystemBluetoothMac(context) + "|"
                    +Utils.getSystemAndroidUniqueId(context)+"|"
                    + Utils.getSystemSimserial(context) + "|" + dataDTO.getAdd1()
                    + "|" + dataDTO.getAdd2() + "|" + dataDTO.getAdd3() + "|"
                    + dataDTO.getAdd4() + "|" + dataDTO.getAdd5() + "|"
                    + dataDTO.getAdd6() + "|" + dataDTO.getAdd7() + "|"
                    + dataDTO.getAdd8() + "|" + dataDTO.getAdd9() + "|"
                    + dataDTO.getAdd10();

            String pstrxml = objEnc.encmsg(msg, dataDTO.getEnckey());
            JSONObject job = new JSONObject();
            job.put("requestMsg", pstrxml);
            job.put("PSPId", dataDTO.getPspId());
            // As in every instance method, str2 first holds the trimmed raw body and is then
            // replaced by its decoded form. The catch reset keeps a half-processed reply from
            // being returned.
            str2 = new Request(context)
                    .makeHttpRequest(Utils.URL_REGISTERATION, "POST",
                            job.toString()).trim();
            str2 = objEnc.decmsg(str2, dataDTO.getEnckey());
        } catch (Exception e) {
            e.printStackTrace();
            str2 = "";
        }
        return str2;
    }

    /**
     * Static, and shaped like checkVirtualAdd: message building and encmsg run outside the try, so
     * their exceptions reach the caller. It sends 26 fields: ten account and device fields, the
     * four Utils values, getSecAnswer, getAppPin, then the add slots.
     */
    public static String deRegister(DataDTO dataDTO, Context context) {
        String str3 = "";
        EncUtil objEnc = new EncUtil();
        String msg3 = dataDTO.getPspId() + "|" + dataDTO.getPspRefNo()
                + "|" + dataDTO.getDeviceID() + "|" + dataDTO.getOs() + "|"
                + dataDTO.getLocation() + "|" + dataDTO.getGeocode() + "|"
                + dataDTO.getIp() + "|" + dataDTO.getType() + "|"
                + dataDTO.getApp() + "|" + dataDTO.getCapability() + "|"
                + Utils.getSystemWifiMac(context) + "|"
                + Utils.getSystemBluetoothMac(context) + "|"
                +Utils.getSystemAndroidUniqueId(context)+"|"
                + Utils.getSystemSimserial(context) + "|"+ dataDTO.getSecAnswer()
                + "|"+ dataDTO.getAppPin() + "|" + dataDTO.getAdd1() + "|" + dataDTO.getAdd2() + "|"
                + dataDTO.getAdd3() + "|" + dataDTO.getAdd4() + "|"
                + dataDTO.getAdd5() + "|" + dataDTO.getAdd6() + "|"
                + dataDTO.getAdd7() + "|" + dataDTO.getAdd8() + "|"
                + dataDTO.getAdd9() + "|" + dataDTO.getAdd10();
        // encmsg runs before any network step, so a failure in it means no request is sent at all.
        String pstrxml3 = objEnc.encmsg(msg3, dataDTO.getEnckey());
        try {
            JSONObject job3 = new JSONObject();
            job3.put("requestMsg", pstrxml3.trim());
            job3.put("PSPId", dataDTO.getPspId());
            str3 = new Request(context)
                    .makeHttpRequest(Utils.URL_DEREGISTER, "POST",
                            job3.toString()).trim();
            str3 = objEnc.decmsg(str3, dataDTO.getEnckey());
        } catch (Exception e) {
            e.printStackTrace();
            str3 = "";
        }
        return str3;
    }

    /**
     * Sends 27 fields with a trailing '|'. The first 17 match collectSubmitMpin (PSP id,
     * getTrnRefNo, getTxnId, getDeviceID, the M credential group, seven device fields,
     * getPspTrnRefNo). The ten add slots follow directly, with no account or payer fields.
     */
    public String responsePay(DataDTO dataDTO, Context context) {
        String str7 = "";
        try {
            EncUtil objEnc = new EncUtil();
            String msg7 =dataDTO.getPspId()+"|"+
                    dataDTO.getTrnRefNo()+"|"+
                    dataDTO.getTxnId()+"|"+
                    dataDTO.getDeviceID()+"|"+
                    dataDTO.getMCredType()+"|"+
                    dataDTO.getMCredSubType()+"|"+
                    dataDTO.getMcredDataValue()+"|"+
                    dataDTO.getMcredDataCode()+"|"+
                    dataDTO.getMcredDateKI()+"|"+
                    dataDTO.getGeocode()+"|"+
                    dataDTO.getLocation()+"|"+
                    dataDTO.getIp()+"|"+
                    dataDTO.getType()+"|"+
                    dataDTO.getOs()+"|"+
                    dataDTO.getApp()+"|"+
                    dataDTO.getCapability()+"|"+
                    dataDTO.getPspTrnRefNo()+"|"+
                    dataDTO.getAdd1()+"|"+
                    dataDTO.getAdd2()+"|"+
                    dataDTO.getAdd3()+"|"+
                    dataDTO.getAdd4()+"|"+
                    dataDTO.getAdd5()+"|"+
                    dataDTO.getAdd6()+"|"+
                    dataDTO.getAdd7()+"|"+
                    dataDTO.getAdd8()+"|"+
                    dataDTO.getAdd9()+"|"+
                    dataDTO.getAdd10()+"|";

            // The whole message, including the credential values, is passed to encmsg as one
            // string. No field is handled separately.
            String pstrxml7 = objEnc
                    .encmsg(msg7, dataDTO.getEnckey());
            JSONObject job7 = new JSONObject();
            job7.put("requestMsg", pstrxml7);
            job7.put("PSPId", dataDTO.getPspId());
            str7 = new Request(context)
                    .makeHttpRequest(Utils.URL_RESPONSE_PAY, "POST", job7.toString()).trim();
            str7 = objEnc.decmsg(str7,dataDTO.getEnckey());
        } catch (Exception e) {
            e.printStackTrace();
            str7 = "";
        }
        return str7;
    }

    /**
     * Sends 23 fields with a trailing separator. The order is PSP id and reference,
     * getLastSixDigitNo, getExpDate and getAccId, then eight device fields in the DeviceID, Os,
     * Location, Geocode order and ten add slots.
     */
    public String setMpin(DataDTO dataDTO, Context context) {
        String str5 = "";
        try {
            EncUtil objEnc = new EncUtil();
            String msg5 = dataDTO.getPspId() + "|" + dataDTO.getPspRefNo()
                    + "|" + dataDTO.getLastSixDigitNo() + "|"
                    + dataDTO.getExpDate() + "|" + dataDTO.getAccId() + "|"
                    + dataDTO.getDeviceID() + "|" + dataDTO.getOs() + "|"
                    + dataDTO.getLocation() + "|" + dataDTO.getGeocode() + "|"
                    + dataDTO.getIp() + "|" + dataDTO.getType() + "|"
                    + dataDTO.getApp() + "|" + dataDTO.getCapability() + "|"
                    + dataDTO.getAdd1() + "|" + dataDTO.getAdd2() + "|"
                    + dataDTO.getAdd3() + "|" + dataDTO.getAdd4() + "|"
                    + dataDTO.getAdd5() + "|" + dataDTO.getAdd6() + "|"
                    + dataDTO.getAdd7() + "|" + dataDTO.getAdd8() + "|"
                    + dataDTO.getAdd9() + "|" + dataDTO.getAdd10() + "|";
            String pstrxml5 = objEnc
                    .encmsg(msg5, dataDTO.getEnckey());
            JSONObject job5 = new JSONObject();
            job5.put("requestMsg", pstrxml5);
            job5.put("PSPId", dataDTO.getPspId());
            // Uses URL_SETMPIN_SERVICE, a different constant from the URL_SUBMIT_SETMPIN used by
            // submitSetMpin, so the two methods address separate endpoints even though their names
            // are alike.
            str5 = new Request(context).makeHttpRequest(Utils.URL_SETMPIN_SERVICE, "POST", job5.toString()).trim();
            str5 = objEnc.decmsg(str5,dataDTO.getEnckey());

        } catch (Exception e) {
            e.printStackTrace();
            str5 = "";
        }
        return str5;
    }

    /**
     * Sends 26 fields with a trailing '|'. getNpciRefNo comes third, then eight device fields, the
     * five M credential getters, and the ten add slots.
     */
    public String submitBalEnq(DataDTO dataDTO, Context context) {
        String str12 = "";
        try {
            EncUtil objEnc = new EncUtil();
            String msg12 =dataDTO.getPspId()+"|"+
                    dataDTO.getPspRefNo()+"|"+
                    dataDTO.getNpciRefNo()+"|"+
                    dataDTO.getDeviceID()+"|"+
                    dataDTO.getGeocode()+"|"+
                    dataDTO.getLocation()+"|"+
                    dataDTO.getIp()+"|"+
                    dataDTO.getType()+"|"+
                    dataDTO.getOs()+"|"+
                    dataDTO.getApp()+"|"+
                    dataDTO.getCapability()+"|"+
                    dataDTO.getMCredType()+"|"+
                    dataDTO.getMCredSubType()+"|"+
                    dataDTO.getMcredDataValue()+"|"+
                    dataDTO.getMcredDataCode()+"|"+
                    dataDTO.getMcredDateKI()+"|"+
                    dataDTO.getAdd1()+"|"+
                    dataDTO.getAdd2()+"|"+
                    dataDTO.getAdd3()+"|"+
                    dataDTO.getAdd4()+"|"+
                    dataDTO.getAdd5()+"|"+
                    dataDTO.getAdd6()+"|"+
                    dataDTO.getAdd7()+"|"+
                    dataDTO.getAdd8()+"|"+
                    dataDTO.getAdd9()+"|"+
                    dataDTO.getAdd10()+"|";

            String pstrxml12 =  objEnc
                    .encmsg(msg12, dataDTO.getEnckey());
            JSONObject job12 =new JSONObject();
            job12.put("requestMsg", pstrxml12);
            job12.put("PSPId", dataDTO.getPspId());
            // As in the other methods, a null HTTP body makes trim() throw. The catch then returns
            // an empty string, never a partly decoded one.
            str12 = new Request(context).makeHttpRequest(Utils.URL_SUBMIT_BALENQ, "POST",job12.toString() ).trim();
            str12 = objEnc.decmsg(str12, dataDTO.getEnckey());
        } catch (Exception e) {
            e.printStackTrace();
            str12 = "";
        }
        return str12;
    }

}
