// Stands for the media player's xs:dateTime parser.
package i2

import java.io.IOException
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoField

object XsDateTime {
    private val format = DateTimeFormatterBuilder()
        .append(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        .optionalStart().appendOffsetId().optionalEnd()
        .parseDefaulting(ChronoField.OFFSET_SECONDS, 0)
        .toFormatter()

    /** Parses an xs:dateTime [line] (fraction and zone optional, UTC without zone) to epoch ms. */
    @JvmStatic
    @Throws(IOException::class)
    fun parse(line: String?): Long = try {
        // Unlike the media player's parser, a comma before the fraction fails here.
        OffsetDateTime.parse(line ?: throw IOException("No date line"), format).toInstant().toEpochMilli()
    } catch (e: DateTimeParseException) {
        throw IOException("Invalid date/time: $line", e)
    }
}
