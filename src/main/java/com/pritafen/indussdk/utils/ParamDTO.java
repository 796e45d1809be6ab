/*
 * Carries a transaction's parameters as strings in a mutable bean where each field has one plain
 * getter and one plain setter, with no validation, conversion or cross-field checks. A fresh
 * instance starts with literal defaults for reference, description and device fields, empty
 * strings for amount, account, payee, NPCI reference and key flag, "NA" for add1 through add10,
 * and null for every other field. Callers fill it through setters and read it back through
 * getters. Because the fields are package-private, code in the same package can also read or
 * overwrite them directly, bypassing the accessors.
 */
package com.pritafen.indussdk.utils;

/**
 * There is no explicit constructor, so the implicit no-argument one runs and only the field
 * initializers below set the starting state.
 */
public class ParamDTO {

    /**
     * These literal defaults apply to every new instance; a setter replaces them, and nothing in
     * the class restores them afterwards.
     */
    String trnRefNo = "124354";
    String payeeAccName = "";
    String note = "Pay test bill";
    /**
     * The amount is kept as text, so no parsing, scale or range check happens here; getTxnAmnt
     * returns exactly what was last set, or "" if nothing was.
     */
    String txnAmnt = "";
    String npciRefNo = "";
    String accntNo = "";
    String bankName = "XXXX BANK";
    String refUrl = "https://npci.in";
    String pspCode = "1";
    String deviceID = "350000000000011";
    String geocode = "5644";
    String location = "564645";
    String ip = "172.16.50.32";
    String type = "P";
    String os = "android";
    String app = "mgsApp";
    String capability = "546134";
    String keyflag = "";
    /**
     * Only add1 to add10 get initializers in this declaration, so credDataCode through method
     * start as null while each add field starts as "NA"; reading one of the null fields before
     * setting it returns null, not an empty string.
     */
    String credDataCode,accID,otptxnid,credDateKI,credDataValue,currentStatusCode,
    method,add1 = "NA",add2 = "NA",add3 = "NA",add4 = "NA",add5 = "NA",add6 = "NA",add7 = "NA",add8 = "NA",add9 = "NA",add10 = "NA";
    /**
     * None of these twenty fields has an initializer, so all start as null.
     */
    String txnId,custID,enccrptCardDetail,oldtxnID,
    MCredType,MCredSubType,McredDataCode,McredDataValue,McredDateKI,
            NMCredType,NMCredSubType,NMcredDataCode,NMcredDataValue,NMcredDateKI,
            OCredType,OCredSubType,OcredDataCode,OcredDataValue,OcredDateKI,rantxnId;
    /**
     * Each getter returns the stored reference unchanged, so an untouched field yields its
     * declared default, which may be a literal, "", "NA" or null.
     */
    public String getTrnRefNo() {
        return trnRefNo;
    }

    public String getPayeeAccName() {
        return payeeAccName;
    }

    public String getNote() {
        return note;
    }

    public String getTxnAmnt() {
        return txnAmnt;
    }

    public String getNpciRefNo() {
        return npciRefNo;
    }

    public String getAccntNo() {
        return accntNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getRefUrl() {
        return refUrl;
    }

    public String getPspCode() {
        return pspCode;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getGeocode() {
        return geocode;
    }

    public String getLocation() {
        return location;
    }

    public String getIp() {
        return ip;
    }

    public String getType() {
        return type;
    }

    public String getOs() {
        return os;
    }

    public String getApp() {
        return app;
    }

    public String getCapability() {
        return capability;
    }

    public String getKeyflag() {
        return keyflag;
    }

    /**
     * These credential and status getters return null on a fresh instance, since the matching
     * fields have no initializer.
     */
    public String getCredDataCode() {
        return credDataCode;
    }

    public String getAccID() {
        return accID;
    }

    public String getOtptxnid() {
        return otptxnid;
    }

    public String getCredDateKI() {
        return credDateKI;
    }

    public String getCredDataValue() {
        return credDataValue;
    }

    public String getCurrentStatusCode() {
        return currentStatusCode;
    }

    public String getMethod() {
        return method;
    }

    /**
     * The add getters return "NA" until their setter runs, which lets a caller tell an unset add
     * field from one set to "".
     */
    public String getAdd1() {
        return add1;
    }

    public String getAdd2() {
        return add2;
    }

    public String getAdd3() {
        return add3;
    }

    public String getAdd4() {
        return add4;
    }

    public String getAdd5() {
        return add5;
    }

    public String getAdd6() {
        return add6;
    }

    public String getAdd7() {
        return add7;
    }

    public String getAdd8() {
        return add8;
    }

    public String getAdd9() {
        return add9;
    }

    public String getAdd10() {
        return add10;
    }

    /**
     * From here to the last getter, every value starts as null.
     */
    public String getTxnId() {
        return txnId;
    }

    public String getCustID() {
        return custID;
    }

    public String getEnccrptCardDetail() {
        return enccrptCardDetail;
    }

    public String getOldtxnID() {
        return oldtxnID;
    }

    /**
     * The M, NM and O groups each hold five parallel fields with the same suffixes; each field is
     * read and written on its own, and nothing ties one group's fields to another's or checks that
     * a group is complete.
     */
    public String getMCredType() {
        return MCredType;
    }

    public String getMCredSubType() {
        return MCredSubType;
    }

    public String getMcredDataCode() {
        return McredDataCode;
    }

    public String getMcredDataValue() {
        return McredDataValue;
    }

    public String getMcredDateKI() {
        return McredDateKI;
    }

    public String getNMCredType() {
        return NMCredType;
    }

    public String getNMCredSubType() {
        return NMCredSubType;
    }

    public String getNMcredDataCode() {
        return NMcredDataCode;
    }

    public String getNMcredDataValue() {
        return NMcredDataValue;
    }

    public String getNMcredDateKI() {
        return NMcredDateKI;
    }

    public String getOCredType() {
        return OCredType;
    }

    public String getOCredSubType() {
        return OCredSubType;
    }

    public String getOcredDataCode() {
        return OcredDataCode;
    }

    public String getOcredDataValue() {
        return OcredDataValue;
    }

    public String getOcredDateKI() {
        return OcredDateKI;
    }

    public String getRantxnId() {
        return rantxnId;
    }

    /**
     * Each setter uses this. because the parameter shadows the field; without it the parameter
     * would be assigned to itself and the field would keep its default. Arguments are stored
     * without checks, so null or "" overwrites a default and later getters return exactly that.
     */
    public void setTrnRefNo(String trnRefNo) {
        this.trnRefNo = trnRefNo;
    }

    public void setPayeeAccName(String payeeAccName) {
        this.payeeAccName = payeeAccName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Any text is stored unchanged, for example "10.50" or "abc", and getTxnAmnt later returns
     * that same string.
     */
    public void setTxnAmnt(String txnAmnt) {
        this.txnAmnt = txnAmnt;
    }

    public void setNpciRefNo(String npciRefNo) {
        this.npciRefNo = npciRefNo;
    }

    public void setAccntNo(String accntNo) {
        this.accntNo = accntNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setRefUrl(String refUrl) {
        this.refUrl = refUrl;
    }

    public void setPspCode(String pspCode) {
        this.pspCode = pspCode;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setGeocode(String geocode) {
        this.geocode = geocode;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public void setKeyflag(String keyflag) {
        this.keyflag = keyflag;
    }

    public void setCredDataCode(String credDataCode) {
        this.credDataCode = credDataCode;
    }

    public void setAccID(String accID) {
        this.accID = accID;
    }

    public void setOtptxnid(String otptxnid) {
        this.otptxnid = otptxnid;
    }

    public void setCredDateKI(String credDateKI) {
        this.credDateKI = credDateKI;
    }

    public void setCredDataValue(String credDataValue) {
        this.credDataValue = credDataValue;
    }

    public void setCurrentStatusCode(String currentStatusCode) {
        this.currentStatusCode = currentStatusCode;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Passing null here replaces the "NA" default with null, after which getAdd1 returns null.
     */
    public void setAdd1(String add1) {
        this.add1 = add1;
    }

    public void setAdd2(String add2) {
        this.add2 = add2;
    }

    public void setAdd3(String add3) {
        this.add3 = add3;
    }

    public void setAdd4(String add4) {
        this.add4 = add4;
    }

    public void setAdd5(String add5) {
        this.add5 = add5;
    }

    public void setAdd6(String add6) {
        this.add6 = add6;
    }

    public void setAdd7(String add7) {
        this.add7 = add7;
    }

    public void setAdd8(String add8) {
        this.add8 = add8;
    }

    public void setAdd9(String add9) {
        this.add9 = add9;
    }

    public void setAdd10(String add10) {
        this.add10 = add10;
    }

    /**
     * Setting txnId does not touch oldtxnID or rantxnId; each keeps its own value.
     */
    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setCustID(String custID) {
        this.custID = custID;
    }

    public void setEnccrptCardDetail(String enccrptCardDetail) {
        this.enccrptCardDetail = enccrptCardDetail;
    }

    public void setOldtxnID(String oldtxnID) {
        this.oldtxnID = oldtxnID;
    }

    public void setMCredType(String MCredType) {
        this.MCredType = MCredType;
    }

    public void setMCredSubType(String MCredSubType) {
        this.MCredSubType = MCredSubType;
    }

    public void setMcredDataCode(String McredDataCode) {
        this.McredDataCode = McredDataCode;
    }

    public void setMcredDataValue(String McredDataValue) {
        this.McredDataValue = McredDataValue;
    }

    public void setMcredDateKI(String McredDateKI) {
        this.McredDateKI = McredDateKI;
    }

    public void setNMCredType(String NMCredType) {
        this.NMCredType = NMCredType;
    }

    public void setNMCredSubType(String NMCredSubType) {
        this.NMCredSubType = NMCredSubType;
    }

    public void setNMcredDataCode(String NMcredDataCode) {
        this.NMcredDataCode = NMcredDataCode;
    }

    public void setNMcredDataValue(String NMcredDataValue) {
        this.NMcredDataValue = NMcredDataValue;
    }

    public void setNMcredDateKI(String NMcredDateKI) {
        this.NMcredDateKI = NMcredDateKI;
    }

    public void setOCredType(String OCredType) {
        this.OCredType = OCredType;
    }

    public void setOCredSubType(String OCredSubType) {
        this.OCredSubType = OCredSubType;
    }

    public void setOcredDataCode(String OcredDataCode) {
        this.OcredDataCode = OcredDataCode;
    }

    public void setOcredDataValue(String OcredDataValue) {
        this.OcredDataValue = OcredDataValue;
    }

    public void setOcredDateKI(String OcredDateKI) {
        this.OcredDateKI = OcredDateKI;
    }

    /**
     * rantxnId is independent of txnId, so callers needing both must set each.
     */
    public void setRantxnId(String rantxnId) {
        this.rantxnId = rantxnId;
    }
}
