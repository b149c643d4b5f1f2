// Stand-in for the Easemob IM SDK (2.x API): a chat message held in memory (body, direction, status,
// ack flags, attributes). Messages are made with the static create* factories.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A plain field holder: no factory or setter here sends, stores or uploads anything. The id is the
 * creation time joined to a process-wide counter, so ids are unique only within one run of the
 * process.
 */
public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private static final AtomicLong ID_SEQ = new AtomicLong();

    public Direct direct;
    public Status status = Status.CREATE;
    public int progress;
    public boolean isAcked;
    public boolean isDelivered;

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private String msgId;
    private long msgTime;
    private String from;
    private String to;
    private boolean unread;
    private boolean listened;
    private int error;
    private EMCallBack messageStatusCallback;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgTime = System.currentTimeMillis();
        this.msgId = msgTime + "-" + ID_SEQ.incrementAndGet();
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMChatManager.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return createSendMessage(Type.TXT, new TextMessageBody(content), username);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        return createSendMessage(Type.VOICE, new VoiceMessageBody(new File(filePath), timeLength), username);
    }

    /**
     * sendOriginalImage is ignored in this stub, so the body never records it. The SDK passes it
     * to the image body to choose between sending the full image and a compressed one.
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String username) {
        return createSendMessage(Type.IMAGE, new ImageMessageBody(new File(imagePath)), username);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String locationAddress,
            String username) {
        return createSendMessage(Type.LOCATION, new LocationMessageBody(locationAddress, latitude, longitude), username);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String username) {
        File videoFile = new File(videoPath);
        return createSendMessage(Type.VIDEO, new VideoMessageBody(videoFile, thumbPath, timeLength, videoFile.length()),
                username);
    }

    public static EMMessage createFileSendMessage(String filePath, String username) {
        return createSendMessage(Type.FILE, new NormalFileMessageBody(new File(filePath)), username);
    }

    private static EMMessage createSendMessage(Type type, MessageBody body, String username) {
        EMMessage message = createSendMessage(type);
        message.addBody(body);
        message.setReceipt(username);
        return message;
    }

    public Type getType() {
        return type;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    /** Sets the receiver (user name, or group id for group chats). */
    public void setReceipt(String to) {
        this.to = to;
    }

    /** The other party of a one-to-one chat; the group for group chats. */
    public String getUserName() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.RECEIVE ? from : to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public boolean isAcked() {
        return isAcked;
    }

    public void setAcked(boolean acked) {
        isAcked = acked;
    }

    public void setDelivered(boolean delivered) {
        isDelivered = delivered;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public int getError() {
        return error;
    }

    void setError(int error) {
        this.error = error;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Override
    public String toString() {
        return "EMMessage{id=" + msgId + ", type=" + type + ", " + direct + ", from=" + from + ", to=" + to
                + ", status=" + status + ", body=" + body + "}";
    }
}
