// Stand-in for the OneTrust consent SDK (not served): the start parameters (none are set by this app).
package com.onetrust.otpublishers.headless.Public.DataModel

class OTSdkParams private constructor() {
    class SdkParamsBuilder private constructor() {
        fun build() = OTSdkParams()

        companion object {
            @JvmStatic
            fun newInstance() = SdkParamsBuilder()
        }
    }
}
