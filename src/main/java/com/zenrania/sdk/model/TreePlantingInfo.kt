/*
 * Pairs organisation and user tree-planting statistics; either side may be null.
 */
package com.zenrania.sdk.model

data class TreePlantingInfo(val organisation: TreePlantingStatistics? = null,
                            val user: TreePlantingStatistics? = null)
