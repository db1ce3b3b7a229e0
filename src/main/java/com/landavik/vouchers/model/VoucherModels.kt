/*
 * A voucher code with data-class equality, plus an empty response type.
 */
package com.landavik.vouchers.model

data class VoucherModel(val code: String)

class VoucherResponseModel
