package a3

/**
 * The number of an ISO 8601 period, such as 3 for "P3D"; null when it has none.
 */
fun parseAmount(billingPeriod: String): Int? = Regex("\\d+").find(billingPeriod)?.value?.toInt()
