/*
 * Turns an issue into a multi-line text summary, one "label : value" line for each provider
 * interface the issue implements. Each line ends in CRLF, and the lines always come in the same
 * order. An issue that implements none of the providers yields an empty string.
 */
package com.dorvira.alyac.common_utils.common_interfaces.issues

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

object IssueStringInfoBuilder {

    fun build(issue: IssueEvaluable): String {
        val builder = StringBuilder()

        // Each check is independent, so an issue implementing several providers gets one line for
        // each.
        if (issue is CountProvider) {
            builder.append("count : ${issue.getCount()}\r\n")
        }

        if (issue is DateProvider) {
            // A new formatter is built on every call and uses the device's default locale.
            builder.append("date time : ${SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(issue.getAnalysedDate())}\r\n")
        }

        if (issue is PercentProvider) {
            builder.append("percent : ${issue.getPercent()}\r\n")
        }

        if (issue is ScanRangeProvider) {
            builder.append("scan range : ${issue.getScanRange().name}\r\n")
        }

        if (issue is SizeProvider) {
            builder.append("size : ${issue.getSize()}\r\n")
        }

        if (issue is TemperatureProvider) {
            builder.append("temperature : ${issue.getTemperature()}\r\n")
        }

        if (issue is TimeProvider) {
            // Hours are not wrapped at 24, and minutes and seconds are taken modulo an hour and a
            // minute; for example, 3723000 ms gives "1 h : 2 m : 3 s".
            builder.append("time : ${issue.getTime().run {
                "${TimeUnit.MILLISECONDS.toHours(this)} h : ${TimeUnit.MILLISECONDS.toMinutes(this % TimeUnit.HOURS.toMillis(1))}" +
                    " m : ${TimeUnit.MILLISECONDS.toSeconds(this % TimeUnit.MINUTES.toMillis(1))}"
            }} s\r\n")
        }

        return builder.toString()
    }
}
