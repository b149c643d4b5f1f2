/*
 * Plays a voice message's local audio file when its chat row is tapped, using static fields shared
 * by every instance so that a tap can stop playback started from another row. onClick stops
 * whatever is playing, returns if that was the tapped message, and otherwise checks the file and
 * calls playVoice. playVoice starts a MediaPlayer, records itself as the current player, animates
 * the icon and marks a received message as listened. stopPlayVoice runs on a later tap or when
 * playback completes; it releases the player, clears the shared state and refreshes the list.
 */
package com.allaria.globalexchange.ui.im.widget.message;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.utils.ToastUtils;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

/**
 * 描述：语音消息的点击播放（MediaPlayer）。同一时间只播放一条：
 * 点击正在播放的语音则停止，点击其他语音则先停止当前的再播放
 */
public class EaseChatRowVoicePlayClickListener implements View.OnClickListener {

    /** 正在播放的消息ID */
    public static String playMsgId;
    /** 是否正在播放 */
    public static boolean isPlaying = false;
    /** 正在播放的监听 */
    public static EaseChatRowVoicePlayClickListener currentPlayListener = null;

    private EMMessage message;
    private ImageView voiceIconView;
    private ImageView readStatusView;
    private BaseAdapter adapter;
    private FragmentActivity activity;
    /**
     * Owned by this instance between playVoice and stopPlayVoice, and null otherwise.
     */
    private MediaPlayer mediaPlayer;
    private AnimationDrawable voiceAnimation;

    public EaseChatRowVoicePlayClickListener(EMMessage message, ImageView voiceIcon, ImageView unreadDot, BaseAdapter adapter,
                                             FragmentActivity activity) {
        this.message = message;
        this.voiceIconView = voiceIcon;
        this.readStatusView = unreadDot;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (isPlaying) {
            // This is computed before stopping, because stopPlayVoice clears playMsgId.
            boolean sameMessage = playMsgId != null && playMsgId.equals(message.getMsgId());
            if (currentPlayListener != null) {
                currentPlayListener.stopPlayVoice();
            }
            // Tapping the row that is playing only stops it; tapping another row stops the old
            // playback and then falls through to start its own.
            if (sameMessage) {
                return;
            }
        }
        VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        String filePath = voiceBody.getLocalUrl();
        // A null or missing local file shows a failure toast and plays nothing.
        if (filePath == null || !new File(filePath).exists()) {
            ToastUtils.showToast(activity, R.string.im_voice_play_fail);
            return;
        }
        playVoice(filePath);
    }

    private void playVoice(String filePath) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(filePath);
            // prepare runs synchronously, so a bad file throws here and is handled by the catch.
            mediaPlayer.prepare();
            // When playback ends on its own, the same cleanup as a manual stop runs.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            // The failed player is released and dropped before the toast is shown.
            mediaPlayer.release();
            mediaPlayer = null;
            ToastUtils.showToast(activity, R.string.im_voice_play_fail);
            return;
        }
        // The shared state is set only after start succeeds, so a failed attempt leaves nothing
        // marked as playing.
        isPlaying = true;
        playMsgId = message.getMsgId();
        currentPlayListener = this;
        showAnimation();

        // 收到的语音播放后算作已听
        if (message.direct == EMMessage.Direct.RECEIVE && !message.isListened()) {
            // Only received messages not yet listened to are marked, and the unread dot is hidden
            // when the row has one.
            message.setListened(true);
            if (readStatusView != null) {
                readStatusView.setVisibility(View.GONE);
            }
        }
    }

    private void showAnimation() {
        voiceIconView.setImageResource(message.direct == EMMessage.Direct.RECEIVE ? R.drawable.voice_from_icon
                : R.drawable.voice_to_icon);
        // This requires the voice_from_icon and voice_to_icon drawables to be AnimationDrawables,
        // since the cast throws otherwise.
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    /**
     * 停止播放，恢复静止图标并刷新列表
     */
    public void stopPlayVoice() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        // Restores the still icon that matches the message direction.
        voiceIconView.setImageResource(message.direct == EMMessage.Direct.RECEIVE ? R.mipmap.chatfrom_voice_playing
                : R.mipmap.chatto_voice_playing);
        if (mediaPlayer != null) {
            try {
                // stop throws IllegalStateException when the player is not in a stoppable state;
                // the player is released either way.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // 已经结束
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        playMsgId = null;
        currentPlayListener = null;
        // notifyDataSetChanged lets every row rebind against the cleared shared state.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
