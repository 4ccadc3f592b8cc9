/*
 * Declares an audio entry's descriptive fields and playback position, which is read as a long and
 * set as an int in milliseconds.
 */
package com.sollario.reader_sdk.component.audio;

public interface IAudioItem {
    String AUDIO_TTS = "audio_tts";

    String getCategory();

    String getId();

    String getType();

    String getGenre();

    String getTitle();

    String getImage();

    long getDuration();

    long getPosition();

    void setPosition(int newPosInMS);
}
