/*
 * Keeps one lazily created shared instance that owns the IM notifier and the per-message settings
 * provider. init must run before the getters return anything but null. It installs a default
 * provider that allows everything only when none is set yet. It then builds a fresh notifier
 * through the overridable createNotifier on every call and initializes it with the given context.
 */
package com.allaria.globalexchange.ui.im.util;

import android.content.Context;

import com.easemob.chat.EMMessage;

/**
 * 描述：IM消息管理
 */
public class ImSettingUtil {

    private static ImSettingUtil instance;

    private EaseNotifier notifier = null;
    private EaseSettingsProvider settingsProvider;

    public static synchronized ImSettingUtil getInstance() {
        if (instance == null) {
            instance = new ImSettingUtil();

        }
        return instance;
    }

    /**
     * Repeated calls keep the existing provider but replace the notifier with a newly created one.
     */
    public synchronized void init(Context context) {
        if (settingsProvider == null) {
            settingsProvider = new DefaultSettingsProvider();
        }

        notifier = createNotifier();
        notifier.init(context);
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    protected EaseNotifier createNotifier() {
        return new EaseNotifier();
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    /**
     * Every check returns true, so notification, sound, vibration and speaker are all on for any
     * message.
     */
    protected class DefaultSettingsProvider implements EaseSettingsProvider {

        @Override
        public boolean isMsgNotifyAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isMsgSoundAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isMsgVibrateAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isSpeakerOpened() {
            return true;
        }

    }

    public interface EaseSettingsProvider {
        public boolean isMsgNotifyAllowed(EMMessage message);

        public boolean isMsgSoundAllowed(EMMessage message);

        public boolean isMsgVibrateAllowed(EMMessage message);

        public boolean isSpeakerOpened();
    }
}
