package com.sollario.peltato.viewmodel

/**
 * Formats milliseconds duration into human-readable time string.
 *
 * **Formatting logic**:
 * - Hours >= 1: "H:MM:SS" (e.g., "1:23:45")
 * - Minutes >= 1: "M:SS" (e.g., "12:34")
 * - Less than 1 minute: "0:SS" (e.g., "0:45")
 *
 * ## Examples
 * ```kotlin
 * formatTime(3661000)  // "1:01:01" (1 hour, 1 min, 1 sec)
 * formatTime(45000)    // "0:45" (45 seconds)
 * formatTime(125000)   // "2:05" (2 minutes, 5 seconds)
 * formatTime(0)        // ""
 * formatTime(-1000)    // ""
 * ```
 *
 * @param duration Duration in milliseconds
 * @return Formatted time string, or empty string if duration ≤ 0 or formatting fails
 */
internal fun formatTime(duration:Long) : String {
    // Zero or negative durations give an empty string, not "0:00".
    if(duration > 0) {
        try {
            // Integer division truncates, so 1999 ms becomes 1 second.
            val seconds = duration / 1000
            val minutes = seconds / 60
            val hours = minutes / 60

            // Only hours are left unpadded, so 36000000 ms gives "10:00:00".
            return if (hours > 0) {
                "%d:%02d:%02d".format(hours, minutes % 60, seconds % 60)
            } else if (minutes > 0) {
                "%d:%02d".format(minutes, seconds % 60)
            } else {
                "0:%02d".format(seconds)
            }
        }
        catch (e: Exception) {}
    }

    return ""
}
