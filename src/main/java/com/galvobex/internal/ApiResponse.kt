/*
 * Raw HTTP reply with the status code, multi-valued headers and the body as text.
 */
package com.galvobex.internal

data class ApiResponse(val statusCode: Int, val headers:Map<String,List<String>>, val body:String )
