package com.sollario.peltato.ui.audioplayer

// Enum to represent the different states of the audio player
enum class AudioPlayerUIState {
    PLAYING,
    PAUSED,
    STOPPED,
    LOADING,
    ERROR,
    DEFAULT,
    COMPLETED,
    BUFFERING,
    /**
     * Layout states, kept in a field separate from the playback states.
     */
    MINI_PLAYER,
    EXPANDED_PLAYER
}
