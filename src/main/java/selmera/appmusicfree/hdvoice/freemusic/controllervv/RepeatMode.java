package selmera.appmusicfree.hdvoice.freemusic.controllervv;

/**
 * What follows a finished song. The order matches the saved int 0–3 of PlayBackActivity.
 */
public enum RepeatMode {
    NORMAL, SHUFFLE, REPEAT_ALL, REPEAT_ONE
}
