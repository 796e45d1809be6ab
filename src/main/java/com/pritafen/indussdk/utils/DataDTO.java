/*
 * A mutable holder of 75 String fields, each with one getter that returns the field and one setter
 * that overwrites it, with no validation, copying, defaults or derived values. Nothing ties fields
 * together: setting one never changes another, and no method reads any field but its own. The
 * fields are package-private, so code in this package can read or write them directly and skip the
 * accessors. The class has only the implicit no-argument constructor and overrides neither equals,
 * hashCode nor toString. Two instances with equal fields are therefore not equal, and printing one
 * shows no field values.
 */
package com.pritafen.indussdk.utils;

/**
 * Request holder that FetchProfile, GetBankList1 and ServiceUtils fill and read. Every field is a
 * String with a plain getter and setter; fields start as null, so an unset field is sent as the
 * text "null" by the joins of ServiceUtils.
 */
public class DataDTO {

    /**
     * Declared in one statement, so every field shares package-private access and has no
     * initializer. The order here matches the order of the accessors below.
     */
    String enckey, regRefId, bankCode, deviceID, geocode, location,
            ip, type, os, app, capability, pspId,
            add1, add2, add3, add4, add5, add6,
            add7, add8, add9, add10, pspRefNo, trnRefNo,
            diputeType, disputeRemark, custRefId, pspTrnRefNo, custRefNo, mpinReqId,
            txnId, oldTxnId, MCredType, MCredSubType, McredDataValue, McredDataCode,
            McredDateKI, OCredType, OCredSubType, OcredDataValue, OcredDataCode, OcredDateKI,
            virtualAddress, reqRefNo, accId, NMCredType, NMCredSubType, NMcredDataValue,
            NMcredDataCode, NMcredDateKI, payeeVPAType, payeeVA, mobileNo, mmid,
            aadhaarNo, iin, accNo, ifsc, accountId, amount,
            remarks, payeeName, payerVA, expiryTime, regReqId, name,
            secQuestionId, secAnswer, regId, email, reqType, appPin,
            lastSixDigitNo, expDate, npciRefNo;

    public String getEnckey() {
        return enckey;
    }

    /**
     * Stores the reference as passed; null or an empty string is accepted and handed back
     * unchanged by the getter.
     */
    public void setEnckey(String enckey) {
        this.enckey = enckey;
    }

    public String getRegRefId() {
        return regRefId;
    }

    public void setRegRefId(String regRefId) {
        this.regRefId = regRefId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getGeocode() {
        return geocode;
    }

    public void setGeocode(String geocode) {
        this.geocode = geocode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getPspId() {
        return pspId;
    }

    public void setPspId(String pspId) {
        this.pspId = pspId;
    }

    /**
     * add1 through add10 are ten independent slots with identical accessors. Nothing orders or
     * packs them, so add3 stays null if only add4 is set.
     */
    public String getAdd1() {
        return add1;
    }

    public void setAdd1(String add1) {
        this.add1 = add1;
    }

    public String getAdd2() {
        return add2;
    }

    public void setAdd2(String add2) {
        this.add2 = add2;
    }

    public String getAdd3() {
        return add3;
    }

    public void setAdd3(String add3) {
        this.add3 = add3;
    }

    public String getAdd4() {
        return add4;
    }

    public void setAdd4(String add4) {
        this.add4 = add4;
    }

    public String getAdd5() {
        return add5;
    }

    public void setAdd5(String add5) {
        this.add5 = add5;
    }

    public String getAdd6() {
        return add6;
    }

    public void setAdd6(String add6) {
        this.add6 = add6;
    }

    public String getAdd7() {
        return add7;
    }

    public void setAdd7(String add7) {
        this.add7 = add7;
    }

    public String getAdd8() {
        return add8;
    }

    public void setAdd8(String add8) {
        this.add8 = add8;
    }

    public String getAdd9() {
        return add9;
    }

    public void setAdd9(String add9) {
        this.add9 = add9;
    }

    public String getAdd10() {
        return add10;
    }

    public void setAdd10(String add10) {
        this.add10 = add10;
    }

    public String getPspRefNo() {
        return pspRefNo;
    }

    public void setPspRefNo(String pspRefNo) {
        this.pspRefNo = pspRefNo;
    }

    public String getTrnRefNo() {
        return trnRefNo;
    }

    public void setTrnRefNo(String trnRefNo) {
        this.trnRefNo = trnRefNo;
    }

    /**
     * The accessors follow this field's spelling, so callers use getDiputeType and setDiputeType
     * while the next field uses getDisputeRemark.
     */
    public String getDiputeType() {
        return diputeType;
    }

    public void setDiputeType(String diputeType) {
        this.diputeType = diputeType;
    }

    public String getDisputeRemark() {
        return disputeRemark;
    }

    public void setDisputeRemark(String disputeRemark) {
        this.disputeRemark = disputeRemark;
    }

    public String getCustRefId() {
        return custRefId;
    }

    public void setCustRefId(String custRefId) {
        this.custRefId = custRefId;
    }

    /**
     * pspRefNo, trnRefNo and pspTrnRefNo are three distinct fields; setting the first two does not
     * fill this one.
     */
    public String getPspTrnRefNo() {
        return pspTrnRefNo;
    }

    public void setPspTrnRefNo(String pspTrnRefNo) {
        this.pspTrnRefNo = pspTrnRefNo;
    }

    public String getCustRefNo() {
        return custRefNo;
    }

    public void setCustRefNo(String custRefNo) {
        this.custRefNo = custRefNo;
    }

    public String getMpinReqId() {
        return mpinReqId;
    }

    public void setMpinReqId(String mpinReqId) {
        this.mpinReqId = mpinReqId;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getOldTxnId() {
        return oldTxnId;
    }

    /**
     * txnId and oldTxnId are independent; setting a new txnId does not move the earlier value into
     * oldTxnId.
     */
    public void setOldTxnId(String oldTxnId) {
        this.oldTxnId = oldTxnId;
    }

    /**
     * With two leading capitals, the JavaBeans Introspector keeps the name unchanged, so this pair
     * maps to the property "MCredType", which matches the field.
     */
    public String getMCredType() {
        return MCredType;
    }

    public void setMCredType(String MCredType) {
        this.MCredType = MCredType;
    }

    public String getMCredSubType() {
        return MCredSubType;
    }

    public void setMCredSubType(String MCredSubType) {
        this.MCredSubType = MCredSubType;
    }

    /**
     * Here the second letter is lowercase, so the Introspector derives the property
     * "mcredDataValue". That differs from the field McredDataValue, so binding by property and
     * binding by field see different names.
     */
    public String getMcredDataValue() {
        return McredDataValue;
    }

    public void setMcredDataValue(String McredDataValue) {
        this.McredDataValue = McredDataValue;
    }

    public String getMcredDataCode() {
        return McredDataCode;
    }

    public void setMcredDataCode(String McredDataCode) {
        this.McredDataCode = McredDataCode;
    }

    /**
     * Ends a five-field group (type, subtype, data value, data code, DateKI) that the OCred and
     * NMCred fields repeat in the same shape. The groups share no storage, so setting one group
     * never fills another.
     */
    public String getMcredDateKI() {
        return McredDateKI;
    }

    public void setMcredDateKI(String McredDateKI) {
        this.McredDateKI = McredDateKI;
    }

    public String getOCredType() {
        return OCredType;
    }

    public void setOCredType(String OCredType) {
        this.OCredType = OCredType;
    }

    public String getOCredSubType() {
        return OCredSubType;
    }

    public void setOCredSubType(String OCredSubType) {
        this.OCredSubType = OCredSubType;
    }

    public String getOcredDataValue() {
        return OcredDataValue;
    }

    public void setOcredDataValue(String OcredDataValue) {
        this.OcredDataValue = OcredDataValue;
    }

    public String getOcredDataCode() {
        return OcredDataCode;
    }

    public void setOcredDataCode(String OcredDataCode) {
        this.OcredDataCode = OcredDataCode;
    }

    public String getOcredDateKI() {
        return OcredDateKI;
    }

    public void setOcredDateKI(String OcredDateKI) {
        this.OcredDateKI = OcredDateKI;
    }

    public String getVirtualAddress() {
        return virtualAddress;
    }

    public void setVirtualAddress(String virtualAddress) {
        this.virtualAddress = virtualAddress;
    }

    public String getReqRefNo() {
        return reqRefNo;
    }

    public void setReqRefNo(String reqRefNo) {
        this.reqRefNo = reqRefNo;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    /**
     * N and M are both capitals, so the Introspector keeps "NMCredType" and "NMcredDataValue"
     * unchanged, unlike the Mcred and Ocred fields.
     */
    public String getNMCredType() {
        return NMCredType;
    }

    public void setNMCredType(String NMCredType) {
        this.NMCredType = NMCredType;
    }

    public String getNMCredSubType() {
        return NMCredSubType;
    }

    public void setNMCredSubType(String NMCredSubType) {
        this.NMCredSubType = NMCredSubType;
    }

    public String getNMcredDataValue() {
        return NMcredDataValue;
    }

    public void setNMcredDataValue(String NMcredDataValue) {
        this.NMcredDataValue = NMcredDataValue;
    }

    public String getNMcredDataCode() {
        return NMcredDataCode;
    }

    public void setNMcredDataCode(String NMcredDataCode) {
        this.NMcredDataCode = NMcredDataCode;
    }

    public String getNMcredDateKI() {
        return NMcredDateKI;
    }

    public void setNMcredDateKI(String NMcredDateKI) {
        this.NMcredDateKI = NMcredDateKI;
    }

    public String getPayeeVPAType() {
        return payeeVPAType;
    }

    public void setPayeeVPAType(String payeeVPAType) {
        this.payeeVPAType = payeeVPAType;
    }

    public String getPayeeVA() {
        return payeeVA;
    }

    public void setPayeeVA(String payeeVA) {
        this.payeeVA = payeeVA;
    }

    /**
     * Held as text, so leading zeros and a plus sign survive: "0098" stays "0098", whereas parsing
     * it as an int would give 98.
     */
    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getMmid() {
        return mmid;
    }

    public void setMmid(String mmid) {
        this.mmid = mmid;
    }

    public String getAadhaarNo() {
        return aadhaarNo;
    }

    public void setAadhaarNo(String aadhaarNo) {
        this.aadhaarNo = aadhaarNo;
    }

    public String getIin() {
        return iin;
    }

    public void setIin(String iin) {
        this.iin = iin;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    /**
     * accId and accountId are separate fields with separate accessors; a value set through one is
     * not visible through the other.
     */
    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * The amount is text, so no rounding or parsing happens here: "10.50" and "10.5" stay
     * different strings, and a non-numeric value is accepted.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    /**
     * payerVA and payeeVA differ by one letter and are separate fields; mixing up their accessors
     * swaps the two values without any error.
     */
    public String getPayerVA() {
        return payerVA;
    }

    public void setPayerVA(String payerVA) {
        this.payerVA = payerVA;
    }

    /**
     * No format is enforced; any string, including an empty one, is stored, and turning it into a
     * time is left to the caller.
     */
    public String getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
    }

    /**
     * regRefId, regReqId and regId are three separate fields; the similar names share no storage.
     */
    public String getRegReqId() {
        return regReqId;
    }

    public void setRegReqId(String regReqId) {
        this.regReqId = regReqId;
    }

    /**
     * The bean property is "name", and nothing here relates it to payeeName.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSecQuestionId() {
        return secQuestionId;
    }

    public void setSecQuestionId(String secQuestionId) {
        this.secQuestionId = secQuestionId;
    }

    /**
     * Stored as given, with no trimming or case change, so " Blue" and "blue" remain distinct
     * values.
     */
    public String getSecAnswer() {
        return secAnswer;
    }

    public void setSecAnswer(String secAnswer) {
        this.secAnswer = secAnswer;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getReqType() {
        return reqType;
    }

    public void setReqType(String reqType) {
        this.reqType = reqType;
    }

    public String getAppPin() {
        return appPin;
    }

    public void setAppPin(String appPin) {
        this.appPin = appPin;
    }

    /**
     * The name does not limit the length: setLastSixDigitNo("1234567") stores seven digits, and
     * the getter returns them unchanged.
     */
    public String getLastSixDigitNo() {
        return lastSixDigitNo;
    }

    public void setLastSixDigitNo(String lastSixDigitNo) {
        this.lastSixDigitNo = lastSixDigitNo;
    }

    /**
     * expDate is separate from expiryTime, and neither is derived from the other.
     */
    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    /**
     * The last accessor pair. Like the others it reads only its own field, so the order in which
     * setters are called does not matter.
     */
    public String getNpciRefNo() {
        return npciRefNo;
    }

    public void setNpciRefNo(String npciRefNo) {
        this.npciRefNo = npciRefNo;
    }
}
