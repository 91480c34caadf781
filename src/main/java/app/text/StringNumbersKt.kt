package app.text

internal fun String.parseLong(): Long? = parseLongWithRadix(10)

internal fun String.parseLongWithRadix(radix: Int): Long? {
  RadixChecks.checkRadix(radix)

  val length: Int = this.length
  if (length == 0) return null

  var index = 0
  var digit: Int
  val firstChar: Char = this[index]
  var negative = false
  var limit = -9223372036854775807L

  // A lone sign, or any other character below '0', returns null.
  if (firstChar < '0') {
    if (length == 1) return null
    index = index + 1
    if (firstChar == '-') {
      negative = true
      limit = Long.MIN_VALUE
    } else if (firstChar != '+') return null
  }

  // The value is accumulated as a negative number so that Long.MIN_VALUE can be parsed
  var result: Long = 0
  val longRadix: Long = radix.toLong()
  val maxInLimitMinusOne: Long = limit / longRadix
  val lastIndex = length - 1

  while (index <= lastIndex) {
    digit = RadixChecks.digitOf(this[index], radix)

    if (digit < 0) return null
    // Past limit / radix, multiplying by radix would overflow.
    if (result < maxInLimitMinusOne) return null

    result = result * longRadix
    // Subtracting the digit must stay at or above limit; "-9223372036854775808" parses but
    // "9223372036854775808" returns null.
    if (result < limit + digit) return null

    result = result - digit
    index = index + 1
  }

  return if (negative) result else -result
}
