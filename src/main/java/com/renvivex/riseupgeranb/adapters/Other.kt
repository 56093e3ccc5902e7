package com.renvivex.riseupgeranb.adapters

/**
 * Price is an Int here, while every response class carries its prices as Strings.
 */
data class Other(val name: String, val price: Int)
