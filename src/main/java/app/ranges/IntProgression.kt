package app.ranges

/** A progression of Ints from [first] towards [last] by [step], open for [IntRange] to extend. */
open class IntProgression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {
    val first: Int = start
    val last: Int = endInclusive

    init {
        require(step != 0) { "Step must be non-zero." }
    }

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): Iterator<Int> = object : Iterator<Int> {
        private var next = first.toLong()
        override fun hasNext() = if (step > 0) next <= last else next >= last
        override fun next(): Int {
            if (!hasNext()) throw NoSuchElementException()
            return next.toInt().also { next += step }
        }
    }
}
