package app.ranges

class IntRange(
  start: Int,
  endInclusive: Int
) : IntProgression(start, endInclusive, 1) {

  override fun isEmpty(): Boolean = this.first > this.last

  /**
   * Any two empty ranges are equal, so 5..1 equals 1..0.
   */
  override fun equals(other: Any?): Boolean =
      other is IntRange && (this.isEmpty() && other.isEmpty() || this.first == other.first && this.last == other.last)

  /**
   * Every empty range hashes to -1, matching equals.
   */
  override fun hashCode(): Int = if (this.isEmpty()) -1 else 31 * this.first + this.last

  override fun toString(): String = "$first..$last"

  companion object {
    private val EMPTY: IntRange = IntRange(1, 0)
  }
}
