/*
 * An empty class with no state or members.
 */
package com.landavik.vouchers

class Voucher
