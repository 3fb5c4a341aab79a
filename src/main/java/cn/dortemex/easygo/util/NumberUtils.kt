package cn.dortemex.easygo.util

/**
 * Number helpers of the home grid.
 */
object NumberUtils {

    /**
     * The least common multiple of the first [count] numbers, so a grid of that many spans splits evenly into each
     * number of columns (2 and 3 give 6). Numbers below 1 mean a full row and count as 1.
     */
    @JvmStatic
    fun getLeastCommonMultiple(numbers: Collection<Int>, count: Int): Int {
        return numbers.take(count).fold(1) { lcm, n ->
            val value = if (n < 1) 1 else n
            lcm / greatestCommonDivisor(lcm, value) * value
        }
    }

    private fun greatestCommonDivisor(a: Int, b: Int): Int = if (b == 0) a else greatestCommonDivisor(b, a % b)
}
