/*
 * Optional tree count, CO2 saved and per-year breakdown, all defaulting to null.
 */
package com.zenrania.sdk.model

data class TreePlantingStatistics(val trees: Int? = null,
                                  val co2Saved: Double? = null,
                                  val years: List<TreePlantingYearStatistics>? = null)
