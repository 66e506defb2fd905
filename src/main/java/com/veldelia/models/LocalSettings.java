package com.veldelia.models;

/**
 * The user's local notification and distress settings, stored by Gson in the preferences. The
 * bubble flag lets the distress bubble be removed without turning distress off.
 */
public class LocalSettings {
    private boolean soundOff;
    private boolean vibrationOff;
    private boolean muteWink;
    private boolean distressOn;
    private boolean bubbleEnabled = true;

    public boolean isSoundOff() {
        return soundOff;
    }

    public void setSoundOff(boolean soundOff) {
        this.soundOff = soundOff;
    }

    public boolean isVibrationOff() {
        return vibrationOff;
    }

    public void setVibrationOff(boolean vibrationOff) {
        this.vibrationOff = vibrationOff;
    }

    public boolean isMuteWink() {
        return muteWink;
    }

    public void setMuteWink(boolean muteWink) {
        this.muteWink = muteWink;
    }

    public boolean isDistressOn() {
        return distressOn;
    }

    /**
     * Turning distress on or off also shows or hides its bubble.
     */
    public void setDistressOn(boolean distressOn) {
        this.distressOn = distressOn;
        this.bubbleEnabled = distressOn;
    }

    public void setBubbleEnabled(boolean bubbleEnabled) {
        this.bubbleEnabled = bubbleEnabled;
    }

    public boolean isSoundMuted() {
        return soundOff;
    }

    public boolean isVibrationMuted() {
        return vibrationOff;
    }

    public boolean isWinkSoundMuted() {
        return muteWink;
    }

    public boolean shouldShowOverlay() {
        return distressOn && bubbleEnabled;
    }
}
