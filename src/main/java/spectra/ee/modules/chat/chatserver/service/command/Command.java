/*
 * Base class for chat server commands. The constructor copies request properties into public
 * fields, and subclasses supply name() and getType() and usually override process() and toHTML().
 * Subclasses read these fields in process(), often replace message with template text, and pass
 * the command itself to a channel. toJSON turns the fields into a flat JSON object keyed by field
 * name, with the command name as commandId. toHTML renders a sender header followed by the escaped
 * message text.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.io.Serializable;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;

public abstract class Command 
implements ICommand,Serializable
{
	private static Logger logger = Logger.getLoggerInstance(Command.class.getName());

	/**
	 * Holds the raw request properties so subclasses can read them directly; stays null when the
	 * constructor receives null.
	 */
	protected Properties parameters = null;
	
	protected String channelId =null;
	
	public String beforeChannelId = "" ;
	public String chatId = "";
	public String domainId = "";
	public String nodeId = "";
	public String accountId = "";
	public String senderId = "";
	public String senderName = "";
	public String receiverId = "";
	public String monitoringId = "";
	public String message = "";
	public String messageId = "";
	
	public String style  = "";
	public String createdDate = "";
	public String chatFlag = "";
	public String forwardMessage = "";
	public String chatType = "";
	public String outboundType = "";
	public String forwardFlag = "";
	public String receiverAccountId = "";
	public String receiverNodeId = "";
	public String  photoFileName = "";
	
	public String   filterFlag = "";
	
	public String photoUseInChat = "";
	
	/**
	 * With null properties, every field keeps its "" default and parameters and channelId stay
	 * null. Otherwise each field takes its property value, which is null for an absent key, except
	 * createdDate, which defaults to "". The style field is read from the "szInStyle" key.
	 */
	public Command(Properties param, String channelId) {
        try {
            if (param != null) {
                this.parameters = param;
                this.channelId = channelId;
                this.beforeChannelId = this.parameters.getProperty("beforeChannelId");
                this.accountId = this.parameters.getProperty("accountId");
                this.chatId = this.parameters.getProperty("chatId");
                this.domainId =  this.parameters.getProperty("domainId");
                this.nodeId =  this.parameters.getProperty("nodeId");
                this.messageId = this.parameters.getProperty("messageId");
                this.message = this.parameters.getProperty("message");
                this.senderId = this.parameters.getProperty("senderId");
                this.senderName = this.parameters.getProperty("senderName");
                this.receiverId = this.parameters.getProperty("receiverId");
                this.monitoringId = this.parameters.getProperty("monitoringId");
                this.style = this.parameters.getProperty("szInStyle");
                this.createdDate =  StringUtil.defaultString(
                		this.parameters.getProperty("createdDate"),"");
                this.forwardMessage = this.parameters.getProperty("forwardMessage");
                this.chatType = this.parameters.getProperty("chatType");
                this.outboundType = this.parameters.getProperty("outboundType");
                this.receiverAccountId = this.parameters.getProperty("receiverAccountId");
                this.receiverNodeId = this.parameters.getProperty("receiverNodeId");
				this.photoFileName = this.parameters.getProperty("photoFileName");
				this.filterFlag = this.parameters.getProperty("filterFlag");
				this.photoUseInChat = this.parameters.getProperty("photoUseInChat");
            }
        } 
        catch (Exception e) {
        	logger.error(LP.EXCEPTION, e);
        }    
    }

    public abstract String name();

    public abstract int getType();

    /**
     * Keys mirror the field names, except commandId, which holds name(), and style, which is sent
     * as "" when null. With org.json, putting a null value removes the key, so other null fields
     * are left out of the object.
     */
    public JSONObject toJSON(int type)
    {
	   JSONObject jsonObj = new JSONObject();
	   try {
		   	  jsonObj.put("commandId", this.name());
			  jsonObj.put("domainId", this.domainId);
			  jsonObj.put("chatId", this.chatId);
			  jsonObj.put("senderId", this.senderId);
			  jsonObj.put("accountId", this.accountId);
			  jsonObj.put("beforeChannelId", this.beforeChannelId);
			  jsonObj.put("senderName", this.senderName);
			  jsonObj.put("receiverId", this.receiverId);
			  jsonObj.put("monitoringId", this.monitoringId);
			  jsonObj.put("style", StringUtil.defaultString(this.style,""));
			  jsonObj.put("messageId", this.messageId);
			  jsonObj.put("message", this.message);
			  jsonObj.put("chatFlag", this.chatFlag);
			  jsonObj.put("forwardFlag", this.forwardFlag);
			  jsonObj.put("forwardMessage", this.forwardMessage);
			  jsonObj.put("chatType", this.chatType);
			  jsonObj.put("outboundType", this.outboundType);
			  jsonObj.put("createdDate", this.createdDate);
			  jsonObj.put("receiverAccountId", this.receiverAccountId);
			  jsonObj.put("receiverNodeId", this.receiverNodeId);
			  jsonObj.put("photoFileName", this.photoFileName);
			  jsonObj.put("photoUseInChat", this.photoUseInChat);
			  
		  }
		  catch (JSONException je)
		  {
			  logger.error(LP.EXCEPTION, je);
		  }
      	return jsonObj;
    }
    /**
     * Always reports ErrorCode "0"; none of the command's fields are consulted.
     */
    public JSONObject toJSONHeader()
    {
	   JSONObject jsonObj = new JSONObject();
	   try {
			  jsonObj.put("ErrorCode", "0");
		  }
		  catch (JSONException je)
		  {
			  logger.error(LP.EXCEPTION, je);
		  }
      	return jsonObj;
    }
    /**
     * Holds only Method set to name(), for example {"Method":"SAY2CHN"} for CmdSayToChannel.
     */
    public JSONObject toJSONCommand(int type)
    {
	    JSONObject jsonObj = new JSONObject();
	    try {
		    jsonObj.put("Method", this.name());
		  }
		  catch (JSONException je)
		  {
			  logger.error(LP.EXCEPTION, je);
		  }
       	return jsonObj;
    }    
    public String toHTML()
	{
		StringBuffer sfHTML = new StringBuffer();
			// One font color marks a line where accountId equals senderId, and another color marks
			// every other sender. accountId must be non-null here.
			if(this.accountId.equals(this.senderId))
			{
				sfHTML.append("<font color='#39694A'><b style='line-height: 17px;'>");
			}
			else {
				sfHTML.append("<font color='#C66139'><b style='line-height: 17px;'>");
			}
			
			// For example, senderName "A&B" and message "x<y" give "[A&amp;B] " in the header and
			// "x&lt;y" after the line break.
			sfHTML.append("[")
			  .append(escapeHtml(this.senderName))
			  .append("] ")
			  .append("</b></font><br>")
			  .append(escapeHtml(this.message));
			  
		
		return sfHTML.toString();
	}

    private static String escapeHtml(String text)
    {
        // A null value passes through as null, which StringBuffer.append writes out as the text
        // "null".
        if (text == null)
        {
            return null;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Replaces the five characters that carry meaning in HTML, so "a<b" becomes "a&lt;b";
            // all other characters are copied unchanged.
            switch (c)
            {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The default does nothing and returns 0; subclasses override it.
     */
    public int process()
    {
        return 0;
    }

}
