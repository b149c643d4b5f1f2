/*
 * Shows a voice or video call record as the message's text body with a leading icon. The icon is
 * picked by the call-type attribute and the message direction. The bubble has no click behavior of
 * its own, and status changes refresh the whole list through the adapter.
 */
package com.allaria.globalexchange.ui.im.widget.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.im.util.IMConstant;

/**
 * @Description: 语音、视频通话记录(文本)
 */
public class MessageChatCallView extends BaseMessageChatView {
    private TextView messageText;

    public MessageChatCallView(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected int getLayoutId() {
        // Returns a constant. That matters because the base constructor calls this before this
        // class's fields are set.
        return R.layout.view_chat_message_call;
    }

    @Override
    protected void initViews() {
        // Runs from the base constructor after the bubble has been added, so the call text view is
        // found inside it.
        messageText = (TextView) findViewById(R.id.chat_message_call);
    }

    @Override
    protected void initData() {
        if(message!=null){
            // Assumes a text body; a message with any other body type makes this cast throw
            // ClassCastException.
            TextMessageBody txtBody = (TextMessageBody) message.getBody();
            messageText.setText(txtBody.getMessage());
            Drawable drawable=null;
            // The voice attribute is checked first, so a message with both flags gets the voice
            // icon; a message with neither gets no icon.
            if(message.getBooleanAttribute(IMConstant.MESSAGE_ATTR_IS_VOICE_CALL, false)){
                if(message.direct == EMMessage.Direct.RECEIVE){
                    drawable=context.getResources().getDrawable(R.mipmap.chat_voice_call_receive);
                }else{
                    drawable=context.getResources().getDrawable(R.mipmap.chat_voice_call_self);
                }
            }else if(message.getBooleanAttribute(IMConstant.MESSAGE_ATTR_IS_VIDEO_CALL, false)){
                if(message.direct == EMMessage.Direct.RECEIVE){
                    drawable=context.getResources().getDrawable(R.mipmap.chat_video_call_receive);
                }else{
                    drawable=context.getResources().getDrawable(R.mipmap.chat_video_call_self);
                }
            }
            if(drawable!=null){
                // setCompoundDrawables draws only within the bounds set here; a 48x48 image, for
                // example, gets bounds 0,0,48,48 at the start of the text.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                messageText.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void notifyListUpdate() {
        if (adapter != null) {
            // Rebinds every visible row so the changed send status is drawn.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onBubbleClick() {

    }

    @Override
    protected boolean onBubbleLongClick() {
        // Returning false leaves the long press unconsumed. The base class uses this only when no
        // listener is set.
        return false;
    }
}
