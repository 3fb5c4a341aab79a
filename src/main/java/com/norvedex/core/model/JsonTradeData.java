/*
 * Mutable, cloneable bag of one card trade's data: amounts, card and holder details, merchant and
 * terminal identity, host reply codes, EMV and track data, key strings and device details. Every
 * field is private and is reached through a plain getter and setter that store and return the
 * value unchanged, with no checks, so null, empty or out-of-range values pass straight through.
 * String fields read null and int fields read 0 until set. clone copies every field at once, and
 * the copy can then be changed without touching the original.
 */
package com.norvedex.core.model;

/**
 * Implementing Cloneable is what lets Object.clone, called from clone below, copy the object
 * instead of throwing CloneNotSupportedException.
 */
public class JsonTradeData implements Cloneable {
	/**
	 * Public override widens Object's protected clone, and callers cast the returned Object back
	 * to JsonTradeData. Every field is a String or an int, so this shallow copy shares only
	 * immutable strings: setting any field on the copy never changes the original.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot be reached while the class implements Cloneable; wrapping in AssertionError
			// keeps the checked exception out of clone's signature.
			throw new AssertionError(e);
		}
	}

	/**
	 * No field has an initial value, so the object's state is exactly what the setters have been
	 * given, and null marks any string never set.
	 */
	private String account2;
	private String acq_bank_id;
	private String addi_amount;
	/**
	 * amount and addi_amount are text, so no numeric format, sign or range is enforced; the exact
	 * string set, such as leading zeros, is the string returned.
	 */
	private String amount;
	private String bank_id;
	private String bank_name;
	private String business_code;
	private String EMVData;
	private String EMVKeyVer;
	private String EMVParaVer;
	private String expire_date;
	private String FIELD57Data;
	private String holder_id;
	private String holder_name;
	private String holder_name2;
	private String host_date;
	private String host_ret_code;
	private String host_time;
	/**
	 * invoice, trace, old_trace, old_trans_type, trans_type and LBatchNo are ints, so one that was
	 * never set reads 0 and cannot be told apart from a real 0.
	 */
	private int invoice;
	/**
	 * macKey, magKey, pinKey, sesKeyC and sesKeyP are stored as plain strings with no encoding or
	 * clearing here; whatever is set is returned by the getter and carried into every clone.
	 */
	private String macKey;
	private String magKey;
	private String member_no;
	private String merchant_id;
	private String merchant_name;
	private int old_trace;
	private int old_trans_type;
	private String order_number;
	private String os_category;
	/**
	 * pan, track2 and track3 are likewise held as given, and clone copies them into the new object
	 * along with everything else.
	 */
	private String pan;
	private String pay_msg;
	private String pinKey;
	private String pos_date;
	private String pos_time;
	private String psam_no;
	private String reserved;
	private String retriRefNum;
	private String return_code;
	private String return_describe;
	private String sesKeyC;
	private String sesKeyP;
	private String telephone;
	private String terminal_id;
	private int trace;
	private String tradeOrin;
	private String tradeOrinKey;
	private String trans_name;
	private int trans_type;
	private int LBatchNo;
	private String app_ver;
	/**
	 * cardFlag, EMVDataLen, EMVTCLen, imageLen and passFlag are ints defaulting to 0. The length
	 * fields are stored apart from EMVData, EMVTC and image, so nothing keeps a length in step
	 * when its string is changed; both must be set together.
	 */
	private int cardFlag;
	private String EMVCardNo;
	private int EMVDataLen;
	private String EMVTC;
	private int EMVTCLen;
	private String entryMode;
	private String extinfo;
	private String fw_ver;
	private String image;
	private int imageLen;
	private String oldRetriRefNum;
	private String os_ver;
	private int passFlag;
	private String phone_model;
	private String pid;
	private String pos_sn;
	private String sms_telephone;
	private String term_ret_code;
	private String track2;
	private String track3;
	private String trans_code;
	private String vid;

	/**
	 * Each getter returns the field itself with no copy or default value, so a field never set
	 * returns null for strings or 0 for ints.
	 */
	public String getAccount2() {
		return account2;
	}

	public void setAccount2(String account2) {
		this.account2 = account2;
	}

	public String getAcq_bank_id() {
		return acq_bank_id;
	}

	public String getAddi_amount() {
		return addi_amount;
	}

	public void setAddi_amount(String addi_amount) {
		this.addi_amount = addi_amount;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBank_id() {
		return bank_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getBusiness_code() {
		return business_code;
	}

	public void setBusiness_code(String business_code) {
		this.business_code = business_code;
	}

	public String getEMVData() {
		return EMVData;
	}

	public void setEMVData(String EMVData) {
		this.EMVData = EMVData;
	}

	public String getEMVKeyVer() {
		return EMVKeyVer;
	}

	public String getEMVParaVer() {
		return EMVParaVer;
	}

	public String getExpire_date() {
		return expire_date;
	}

	public void setExpire_date(String expire_date) {
		this.expire_date = expire_date;
	}

	public String getFIELD57Data() {
		return FIELD57Data;
	}

	public void setFIELD57Data(String FIELD57Data) {
		this.FIELD57Data = FIELD57Data;
	}

	public String getHolder_id() {
		return holder_id;
	}

	public String getHolder_name() {
		return holder_name;
	}

	public void setHolder_name(String holder_name) {
		this.holder_name = holder_name;
	}

	public String getHolder_name2() {
		return holder_name2;
	}

	public void setHolder_name2(String holder_name2) {
		this.holder_name2 = holder_name2;
	}

	public String getHost_date() {
		return host_date;
	}

	public String getHost_ret_code() {
		return host_ret_code;
	}

	public void setHost_ret_code(String host_ret_code) {
		this.host_ret_code = host_ret_code;
	}

	public String getHost_time() {
		return host_time;
	}

	public int getInvoice() {
		return invoice;
	}

	public void setInvoice(int invoice) {
		this.invoice = invoice;
	}

	public String getMacKey() {
		return macKey;
	}

	public String getMagKey() {
		return magKey;
	}

	public String getMember_no() {
		return member_no;
	}

	public void setMember_no(String member_no) {
		this.member_no = member_no;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public int getOld_trace() {
		return old_trace;
	}

	public void setOld_trace(int old_trace) {
		this.old_trace = old_trace;
	}

	public int getOld_trans_type() {
		return old_trans_type;
	}

	public void setOld_trans_type(int old_trans_type) {
		this.old_trans_type = old_trans_type;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getOs_category() {
		return os_category;
	}

	public void setOs_category(String os_category) {
		this.os_category = os_category;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getPay_msg() {
		return pay_msg;
	}

	public String getPinKey() {
		return pinKey;
	}

	public String getPos_date() {
		return pos_date;
	}

	public void setPos_date(String pos_date) {
		this.pos_date = pos_date;
	}

	public String getPos_time() {
		return pos_time;
	}

	public void setPos_time(String pos_time) {
		this.pos_time = pos_time;
	}

	public String getPsam_no() {
		return psam_no;
	}

	public void setPsam_no(String psam_no) {
		this.psam_no = psam_no;
	}

	public String getReserved() {
		return reserved;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public String getRetriRefNum() {
		return retriRefNum;
	}

	public String getReturn_code() {
		return return_code;
	}

	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}

	public String getReturn_describe() {
		return return_describe;
	}

	public void setReturn_describe(String return_describe) {
		this.return_describe = return_describe;
	}

	public String getSesKeyC() {
		return sesKeyC;
	}

	public String getSesKeyP() {
		return sesKeyP;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTerminal_id() {
		return terminal_id;
	}

	public int getTrace() {
		return trace;
	}

	public void setTrace(int trace) {
		this.trace = trace;
	}

	public String getTradeOrin() {
		return tradeOrin;
	}

	public String getTradeOrinKey() {
		return tradeOrinKey;
	}

	public String getTrans_name() {
		return trans_name;
	}

	public void setTrans_name(String trans_name) {
		this.trans_name = trans_name;
	}

	public int getTrans_type() {
		return trans_type;
	}

	public void setTrans_type(int trans_type) {
		this.trans_type = trans_type;
	}

	/**
	 * The getter is spelled getlBatchNo while the setter is setLBatchNo; both reach the same
	 * LBatchNo field, and callers must use these exact names.
	 */
	public int getlBatchNo() {
		return LBatchNo;
	}

	public void setLBatchNo(int LBatchNo) {
		this.LBatchNo = LBatchNo;
	}

	/**
	 * This run of setters, from app_ver through vid, pairs with getters declared further down;
	 * declaration order has no effect on callers.
	 */
	public void setApp_ver(String app_ver) {
		this.app_ver = app_ver;
	}

	public void setCardFlag(int cardFlag) {
		this.cardFlag = cardFlag;
	}

	public void setEMVCardNo(String EMVCardNo) {
		this.EMVCardNo = EMVCardNo;
	}

	public void setEMVDataLen(int EMVDataLen) {
		this.EMVDataLen = EMVDataLen;
	}

	public void setEMVTC(String EMVTC) {
		this.EMVTC = EMVTC;
	}

	public void setEMVTCLen(int EMVTCLen) {
		this.EMVTCLen = EMVTCLen;
	}

	public void setEntryMode(String entryMode) {
		this.entryMode = entryMode;
	}

	public void setExtinfo(String extinfo) {
		this.extinfo = extinfo;
	}

	public void setFw_ver(String fw_ver) {
		this.fw_ver = fw_ver;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImageLen(int imageLen) {
		this.imageLen = imageLen;
	}

	public void setOldRetriRefNum(String oldRetriRefNum) {
		this.oldRetriRefNum = oldRetriRefNum;
	}

	public void setOs_ver(String os_ver) {
		this.os_ver = os_ver;
	}

	public void setPassFlag(int passFlag) {
		this.passFlag = passFlag;
	}

	public void setPhone_model(String phone_model) {
		this.phone_model = phone_model;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setPos_sn(String pos_sn) {
		this.pos_sn = pos_sn;
	}

	public void setSms_telephone(String sms_telephone) {
		this.sms_telephone = sms_telephone;
	}

	public void setTerm_ret_code(String term_ret_code) {
		this.term_ret_code = term_ret_code;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public void setTrack3(String track3) {
		this.track3 = track3;
	}

	public void setTrans_code(String trans_code) {
		this.trans_code = trans_code;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
	/**
	 * old_date and passwd are ordinary instance fields like the others, even though they are
	 * declared after the first accessors.
	 */
	private String old_date;
	private String passwd;

	public String getPos_sn() {
		return pos_sn;
	}

	/**
	 * These setters belong to fields whose getters appear earlier in the class, from EMVKeyVer
	 * through terminal_id; each writes only its own field.
	 */
	public void setEMVKeyVer(String EMVKeyVer) {
		this.EMVKeyVer = EMVKeyVer;
	}

	public void setEMVParaVer(String EMVParaVer) {
		this.EMVParaVer = EMVParaVer;
	}

	public void setOld_date(String old_date) {
		this.old_date = old_date;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public void setTradeOrin(String tradeOrin) {
		this.tradeOrin = tradeOrin;
	}

	public void setTradeOrinKey(String tradeOrinKey) {
		this.tradeOrinKey = tradeOrinKey;
	}

	public void setAcq_bank_id(String acq_bank_id) {
		this.acq_bank_id = acq_bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public void setHolder_id(String holder_id) {
		this.holder_id = holder_id;
	}

	public void setHost_date(String host_date) {
		this.host_date = host_date;
	}

	public void setHost_time(String host_time) {
		this.host_time = host_time;
	}

	public void setMacKey(String macKey) {
		this.macKey = macKey;
	}

	public void setMagKey(String magKey) {
		this.magKey = magKey;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setPay_msg(String pay_msg) {
		this.pay_msg = pay_msg;
	}

	public void setPinKey(String pinKey) {
		this.pinKey = pinKey;
	}

	public void setRetriRefNum(String retriRefNum) {
		this.retriRefNum = retriRefNum;
	}

	public void setSesKeyC(String sesKeyC) {
		this.sesKeyC = sesKeyC;
	}

	public void setSesKeyP(String sesKeyP) {
		this.sesKeyP = sesKeyP;
	}

	public void setTerminal_id(String terminal_id) {
		this.terminal_id = terminal_id;
	}

	public String getApp_ver() {
		return app_ver;
	}

	public int getCardFlag() {
		return cardFlag;
	}

	public String getEMVCardNo() {
		return EMVCardNo;
	}

	public int getEMVDataLen() {
		return EMVDataLen;
	}

	public String getEMVTC() {
		return EMVTC;
	}

	public int getEMVTCLen() {
		return EMVTCLen;
	}

	public String getEntryMode() {
		return entryMode;
	}

	public String getExtinfo() {
		return extinfo;
	}

	public String getFw_ver() {
		return fw_ver;
	}

	public String getImage() {
		return image;
	}

	public int getImageLen() {
		return imageLen;
	}

	public String getOldRetriRefNum() {
		return oldRetriRefNum;
	}

	public String getOs_ver() {
		return os_ver;
	}

	public int getPassFlag() {
		return passFlag;
	}

	public String getPhone_model() {
		return phone_model;
	}

	public String getPid() {
		return pid;
	}

	public String getSms_telephone() {
		return sms_telephone;
	}

	public String getTerm_ret_code() {
		return term_ret_code;
	}

	public String getTrack2() {
		return track2;
	}

	public String getTrack3() {
		return track3;
	}

	public String getTrans_code() {
		return trans_code;
	}

	public String getVid() {
		return vid;
	}

	public String getOld_date() {
		return old_date;
	}

	/**
	 * Returns passwd exactly as it was set, with no masking or conversion.
	 */
	public String getPasswd() {
		return passwd;
	}
}
