/*
 * Three RecyclerView adapters that share one row holder. One shows today's morning and afternoon,
 * one shows today hour by hour, and one shows the coming days as a morning row then an afternoon
 * row each. Every adapter replaces its data through a setter and redraws the whole list. A missing
 * value shows as a dash.
 */
package fr.zenberel.modules.mountainweather.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.model.MountainWeatherDay

/** One line of weather: when, the sky, the temperature and the wind. */
class WeatherRowHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val label: TextView = view.findViewById(R.id.label)
    private val sky: TextView = view.findViewById(R.id.sky)
    private val temperature: TextView = view.findViewById(R.id.temperature)

    /**
     * Named when_ because when is a Kotlin keyword. A null forecast fills every field with "-".
     */
    fun bind(when_: String, forecast: MountainWeatherDay.Forecast?) {
        label.text = when_
        sky.text = forecast?.sky ?: "-"
        // Temperature and wind share one text view through a format string. Each is rounded to a
        // whole number, so 2.5 shows 3 and -2.5 shows -2.
        temperature.text = itemView.context.getString(R.string.lp_mountain_weather_temperature_wind,
            forecast?.temperature?.let { Math.round(it).toString() } ?: "-",
            forecast?.wind?.let { Math.round(it).toString() } ?: "-")
    }

    companion object {
        fun create(parent: ViewGroup) = WeatherRowHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.lp_mountain_weather_row, parent, false))
    }
}

/** Today's morning and afternoon. */
class TodayAmPmAdapter : RecyclerView.Adapter<WeatherRowHolder>() {
    private var day: MountainWeatherDay? = null

    fun setData(day: MountainWeatherDay) {
        this.day = day
        notifyDataSetChanged()
    }

    /**
     * No rows until setData is called, then always two: morning at 0 and afternoon at 1, even when
     * either of them is null.
     */
    override fun getItemCount() = if (day == null) 0 else 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = WeatherRowHolder.create(parent)

    override fun onBindViewHolder(holder: WeatherRowHolder, position: Int) {
        val context = holder.itemView.context
        if (position == 0) {
            holder.bind(context.getString(R.string.lp_mountain_weather_am), day?.am)
        } else {
            holder.bind(context.getString(R.string.lp_mountain_weather_pm), day?.pm)
        }
    }
}

/** Today hour by hour. */
class TodayHPerHAdapter : RecyclerView.Adapter<WeatherRowHolder>() {
    private var hours: List<MountainWeatherDay.Forecast> = emptyList()

    fun setData(day: MountainWeatherDay) {
        // A null list from JSON becomes empty, so getItemCount gives 0 instead of failing.
        hours = day.hourPerHour.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount() = hours.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = WeatherRowHolder.create(parent)

    override fun onBindViewHolder(holder: WeatherRowHolder, position: Int) {
        val hour = hours[position]
        // An hour missing from JSON shows as 0.
        holder.bind(holder.itemView.context.getString(R.string.lp_mountain_weather_hour, hour.hour ?: 0), hour)
    }
}

/** The coming days, each with its morning and afternoon. */
class ForecastAmPmAdapter : RecyclerView.Adapter<WeatherRowHolder>() {
    var data: List<MountainWeatherDay> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Two rows per day, so 3 days give 6 rows.
     */
    override fun getItemCount() = data.size * 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = WeatherRowHolder.create(parent)

    override fun onBindViewHolder(holder: WeatherRowHolder, position: Int) {
        // Position 5 is day 2's afternoon: 5 / 2 = 2 picks the day, and 5 % 2 = 1 picks pm.
        val day = data[position / 2]
        val context = holder.itemView.context
        val half = context.getString(if (position % 2 == 0) R.string.lp_mountain_weather_am else R.string.lp_mountain_weather_pm)
        // The row label is the day's short date followed by the half-day word. getDate always
        // builds a DateTime, so the date part is never empty.
        holder.bind("${DateUtils.formatShortDate(day.date)} $half", if (position % 2 == 0) day.am else day.pm)
    }
}
