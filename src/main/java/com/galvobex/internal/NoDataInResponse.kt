/*
 * Field-less singleton ApiError; data object gives readable toString and equality.
 */
package com.galvobex.internal

internal data object NoDataInResponse: ApiError
