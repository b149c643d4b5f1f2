/*
 * Shows a recording hint overlay while a press-to-talk button is held, and records microphone
 * audio to an AMR-NB file in the app's files/voice directory. The host forwards each touch event
 * of its button to onPressToSpeakBtnTouch. On down it starts recording, on move it swaps the hint
 * text, and on up it either discards the file (finger released above the button) or stops and
 * reports it through the callback. The fields recorder, voiceFile and startTime are shared by
 * startRecording, stopRecording and discardRecording. recorder is non-null only between a
 * successful start and the next stop or discard, and stop and discard check it before touching the
 * file.
 */
package com.allaria.globalexchange.ui.im.widget.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.utils.ToastUtils;

import java.io.File;

/**
 * 描述：按住说话时显示的录音提示，并用 MediaRecorder 录音（AMR）。
 * 按下开始录音，上滑到按钮外松开取消，松开发送；无法录音时提示并结束
 */
public class EaseVoiceRecorderView extends RelativeLayout {

    /**
     * Label in the inflated layout whose text switches between the recording hint and the
     * release-to-cancel hint.
     */
    private TextView hintText;
    /**
     * Non-null only while a recording is running; releaseRecorder sets it back to null.
     */
    private MediaRecorder recorder;
    /**
     * File of the current or last recording; after a successful stop its path is handed to the
     * callback.
     */
    private File voiceFile;
    /**
     * Elapsed-realtime reading taken right after recording starts; the clock is monotonic, so
     * wall-clock changes do not skew the length.
     */
    private long startTime;

    public EaseVoiceRecorderView(Context context) {
        this(context, null);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this view and the hint
        // can be found below.
        LayoutInflater.from(context).inflate(R.layout.im_view_voice_recorder, this, true);
        hintText = (TextView) findViewById(R.id.im_voice_recorder_hint);
    }

    /**
     * 按住说话按钮的触摸事件
     *
     * @param v        按住说话按钮
     * @param event    触摸事件
     * @param callback 录音完成的回调
     * @return 事件是否被处理
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        // getY is relative to the button v, so a negative value means the finger is above its top
        // edge.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 没有录音权限时先申请，同意后再按住说话
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED && getContext() instanceof Activity) {
                    // Asks for the permission and consumes the press without recording; the user
                    // has to press again after granting it.
                    ActivityCompat.requestPermissions((Activity) getContext(),
                            new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                    return true;
                }
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // 手指移到按钮上方时提示松开取消
                hintText.setText(event.getY() < 0 ? R.string.im_voice_release_to_cancel : R.string.im_voice_recording_hint);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                // Releasing above the button cancels: lifting at y = -20 discards, while lifting
                // at y = 15 sends.
                if (event.getY() < 0) {
                    discardRecording();
                } else {
                    // If the down event started no recorder (permission was requested, or start
                    // failed), this returns -1 and nothing is reported.
                    int length = stopRecording();
                    if (length > 0) {
                        if (callback != null) {
                            callback.onVoiceRecordComplete(voiceFile.getAbsolutePath(), length);
                        }
                    } else if (length == 0) {
                        // A length of -1 is not handled here; stopRecording shows its own failure
                        // toast when stop throws.
                        ToastUtils.showToast(getContext(), R.string.im_voice_too_short);
                    }
                }
                return true;
            default:
                // Any other action, such as ACTION_CANCEL, throws the recording away and returns
                // false.
                v.setPressed(false);
                discardRecording();
                return false;
        }
    }

    /**
     * 开始录音，文件放在应用目录 voice/ 下
     */
    private void startRecording() {
        // Stops and deletes any recording still running, so only one MediaRecorder exists at a
        // time.
        discardRecording();
        File dir = new File(getContext().getFilesDir(), "voice");
        dir.mkdirs();
        // The millisecond timestamp in the name keeps successive recordings from overwriting each
        // other.
        voiceFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder and file,
            // then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // 没有麦克风或没有录音权限
            releaseRecorder();
            // Removes the empty or partial file; recorder stays null, so a later up event yields
            // -1.
            voiceFile.delete();
            ToastUtils.showToast(getContext(), R.string.im_voice_record_fail);
            return;
        }
        // Timing starts only after start() succeeds, so setup time is not counted.
        startTime = SystemClock.elapsedRealtime();
        hintText.setText(R.string.im_voice_recording_hint);
        setVisibility(VISIBLE);
    }

    /**
     * 停止录音
     *
     * @return 录音秒数；不足1秒返回0并删除文件；没有在录音或停止失败返回-1
     */
    private int stopRecording() {
        // Hidden first, so the overlay goes away even when nothing was recording.
        setVisibility(GONE);
        if (recorder == null) {
            return -1;
        }
        // Whole seconds, rounded down: 2.7 s gives 2, and 0.9 s gives 0, which the caller reports
        // as too short.
        int length = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        try {
            recorder.stop();
        } catch (Exception e) {
            length = -1;
            ToastUtils.showToast(getContext(), R.string.im_voice_record_fail);
        }
        // Released whether stop succeeded or threw.
        releaseRecorder();
        // Files of 0 seconds or from a failed stop are deleted, so only a recording with a
        // positive length keeps its file.
        if (length <= 0) {
            voiceFile.delete();
        }
        return length;
    }

    /**
     * 取消录音并删除文件
     */
    private void discardRecording() {
        setVisibility(GONE);
        // With no active recorder there is no file to delete, so cancelling only hides the
        // overlay.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                // 录音太短时 stop 会失败，文件照样删除
            }
            releaseRecorder();
            voiceFile.delete();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // Nulling the field is how the other methods tell that no recording is running.
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Implemented by the host to receive the finished file; called only when the recording lasted
     * at least one whole second.
     */
    public interface EaseVoiceRecorderCallback {
        /**
         * 录音完成
         *
         * @param voiceFilePath   录音文件路径
         * @param voiceTimeLength 录音秒数
         */
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
