package app.text

import app.ranges.IntRange

internal object RadixChecks {
  fun digitOf(char: Char, radix: Int): Int = Character.digit(char.code, radix)

  /**
   * Throws IllegalArgumentException outside Character.MIN_RADIX..MAX_RADIX; otherwise returns
   * radix unchanged.
   */
  fun checkRadix(radix: Int): Int {
    require(value = radix in Character.MIN_RADIX..Character.MAX_RADIX) {
      "radix $radix was not in valid range ${IntRange(Character.MIN_RADIX, Character.MAX_RADIX)}"
    }
    return radix
  }
}
