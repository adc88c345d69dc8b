/*
 * Value object holding one account's notifier counters, a role id and a return code and message.
 * toString joins ten fields into one record, with GS between fields and RS at the end. toAjax
 * instead gives a short labelled form. Instances can be built empty, from an account id, from
 * every field, or by copying another Notifier.
 */
package spectra.ee.modules.notifier.model;

import java.io.Serializable;

import spectra.base.ajax.AjaxBaseForm;

public class Notifier extends AjaxBaseForm implements Serializable {
	/** 레코드 구분자.											*/
	public static final char GS = 29;		/* 그룹 구분자			*/
	/**
	 * toString writes GS between fields and one RS last, so a reader splits records on RS and then
	 * fields on GS.
	 */
	public static final char RS = 30;		/* 레코드 구분자		*/

	private static final long serialVersionUID = 6416867597256892288L;
	
    protected String accountId             = null;  
    protected String accountName           = null;
    protected String roleId                = null;
    
    /**
     * Counters default to zero, so a Notifier built from only an account id serializes them as 0.
     */
    protected int newNoticeCount           = 0;
    protected int notResponseCount         = 0;
    protected int newRequestCount          = 0;
	
    protected int aprovalRequestCount      = 0;
    protected int newAprovalRequestCount   = 0;
    
    protected int chatRequestCount         = 0;
    
    /**
     * These start as null, and StringBuffer.append then writes the text "null" for them in
     * toString.
     */
    protected String returnCode           = null;
    protected String returnMessage        = null;
    
    public Notifier() {
    }

    public Notifier(String accountId) {
        this.accountId = accountId;
    }

    /**
     * The parameter order is not the field order: roleId comes second and accountName third, so
     * callers must pass the role before the name.
     */
    public Notifier(String accountId, String roleId, String accountName, int newNoticeCount, int notResponseCount,
    		int newRequestCount, int aprovalRequestCount, int newAprovalRequestCount, int chatRequestCount, String returnCode, String returnMessage) {
        this.accountId         		= accountId;
        this.accountName       		= accountName;	//name
        
        this.roleId            		= roleId;

        this.newNoticeCount    		= newNoticeCount;
        this.notResponseCount    	= notResponseCount;
        this.newRequestCount    	= newRequestCount;
    	
        this.aprovalRequestCount   	= aprovalRequestCount;
        this.newAprovalRequestCount	= newAprovalRequestCount;
        
        this.chatRequestCount  		= chatRequestCount;
        
        this.returnCode  	   		= returnCode;
        this.returnMessage  	   	= returnMessage;
    }
    
    /**
     * Copies all eleven fields one by one. The implicit super() call means AjaxBaseForm state is
     * not taken from the source.
     */
    public Notifier(Notifier notifier) {
        this.accountId            	= notifier.accountId;
        this.accountName           	= notifier.accountName;
        this.roleId            		= notifier.roleId;

        this.newNoticeCount    		= notifier.newNoticeCount;
        this.notResponseCount    	= notifier.notResponseCount;
        this.newRequestCount    	= notifier.newRequestCount;
        
        this.aprovalRequestCount   	= notifier.aprovalRequestCount;
        this.newAprovalRequestCount	= notifier.newAprovalRequestCount;
        
        this.chatRequestCount  		= notifier.chatRequestCount;
        
        this.returnCode  	   		= notifier.returnCode;
        this.returnMessage  	   	= notifier.returnMessage;
    }
    
    
    
    public String getAccountId() {
        return accountId;
    }
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getAprovalRequestCount() {
        return aprovalRequestCount;
    }
    public void setAprovalRequestCount(int aprovalRequestCount) {
        this.aprovalRequestCount = aprovalRequestCount;
    }

    public int getChatRequestCount() {
        return chatRequestCount;
    }
    public void setChatRequestCount(int chatRequestCount) {
        this.chatRequestCount = chatRequestCount;
    }

    public int getNewAprovalRequestCount() {
    	return newAprovalRequestCount;
    }
    public void setNewAprovalRequestCount(int newAprovalRequestCount) {
    	this.newAprovalRequestCount = newAprovalRequestCount;
    }
    
    public int getNewRequestCount() {
        return newRequestCount;
    }
    public void setNewRequestCount(int newRequestCount) {
        this.newRequestCount = newRequestCount;
    }

    public int getNotResponseCount() {
        return notResponseCount;
    }
    public void setNotResponseCount(int notResponseCount) {
        this.notResponseCount = notResponseCount;
    }
    
    public String getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }
    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }


    /**
     * Labels are separated by tabs and AjaxBaseForm's toString is embedded; the counters, role and
     * return fields are left out.
     */
    public String toAjax() {
        StringBuffer sbRet = new StringBuffer();
        sbRet.append("Notifier(")
        .append(super.toString())
        .append("\taccountId=").append(accountId)
        .append("\taccountName=").append(accountName)
        .append(")");        
        return sbRet.toString();
    }
    
    /**
     * For example, code "0", message "OK", account "a1", role "r1" and counts 1 to 6 give 0 GS OK
     * GS a1 GS r1 GS 1 GS 2 GS 3 GS 4 GS 5 GS 6 RS; accountName is never written, and the order is
     * fixed for readers.
     */
    @Override
    public String toString() {
		StringBuffer sbRet = new StringBuffer();
		sbRet.append(returnCode).append(GS)
		.append(returnMessage).append(GS)
		.append(accountId).append(GS)
		.append(roleId).append(GS)
		.append(newNoticeCount).append(GS)
		.append(notResponseCount).append(GS)
		.append(newRequestCount).append(GS)
		.append(aprovalRequestCount).append(GS)
		.append(newAprovalRequestCount).append(GS)
		.append(chatRequestCount)
		.append(RS);
		
		return sbRet.toString();
    }


	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public int getNewNoticeCount() {
		return newNoticeCount;
	}
	public void setNewNoticeCount(int newNoticeCount) {
		this.newNoticeCount = newNoticeCount;
	}
}
