/*
 * Keeps an account id and a policy key, and exposes the current Video as a read-only StateFlow
 * that starts out null.
 */
package unnamed

import androidx.lifecycle.ViewModel
import com.brightcove.player.model.Video
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class BrightcoveViewModel(
    private val accountId: String,
    private val policyKey: String
) : ViewModel() {

    private val _video = MutableStateFlow<Video?>(null)
    val video: StateFlow<Video?> = _video
}
