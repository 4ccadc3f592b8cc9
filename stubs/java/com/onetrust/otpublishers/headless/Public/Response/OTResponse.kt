// Stand-in for the OneTrust consent SDK (not served): the result handed to OTCallback.
package com.onetrust.otpublishers.headless.Public.Response

class OTResponse(val responseType: String, val responseCode: Int, val responseMessage: String)
