/*
 * Holds one chat message as private fields, each with a getter and a setter. MessageFrg fills in
 * the receive date, the sender and receiver ids, the read status and the text from each JSON
 * entry, sets the sender flag, and passes the list to ChatAdapter. No value is validated, and
 * fields that were never set return null.
 */
package com.gallenor.vapps.matchmaker.Model;

public class MessageModel {
    private String ReceiverName;
    private String ReciverFbuid;
    private String SenderName;
    private String SenderFbuid;
    private String Title;
    /**
     * A Boolean rather than a boolean, so it has three states: null until setSender runs, then
     * true or false. Unboxing getSender's result while it is still null throws a
     * NullPointerException.
     */
    private Boolean isSender = null;
    private String MessageReadStatus;
    private String ReciveDate;
    private String expanded;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Explicitly null, which is the same as the default for an object field.
     */
    private String message=null;
    public String getTime() {
        return time;
    }

    /**
     * The timeStamp argument is stored in the field time and returned by getTime.
     */
    public void setTime(String timeStamp) {
        this.time = timeStamp;
    }

    private String time=null;

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public String getReciverFbuid() {
        return ReciverFbuid;
    }

    public void setReciverFbuid(String reciverFbuid) {
        ReciverFbuid = reciverFbuid;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getSenderFbuid() {
        return SenderFbuid;
    }

    public void setSenderFbuid(String senderFbuid) {
        SenderFbuid = senderFbuid;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public Boolean getSender() {
        return isSender;
    }

    public void setSender(Boolean sender) {
        isSender = sender;
    }

    public String getMessageReadStatus() {
        return MessageReadStatus;
    }

    public void setMessageReadStatus(String messageReadStatus) {
        MessageReadStatus = messageReadStatus;
    }

    public String getReciveDate() {
        return ReciveDate;
    }

    public void setReciveDate(String reciveDate) {
        ReciveDate = reciveDate;
    }

    public String getMsgId() {
        return MsgId;
    }

    public void setMsgId(String msgId) {
        MsgId = msgId;
    }

    /**
     * Set only through setMsgId; MessageFrg's parse loop does not assign it, so it stays null for
     * fetched messages.
     */
    private String MsgId;

    public String getExpanded() {
        return expanded;
    }

    public void setExpanded(String expanded) {
        this.expanded = expanded;
    }

}
