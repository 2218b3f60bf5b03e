/*
 * Lets Room store ThirdPartyPayOrderContent as a JSON string with Gson, creating a new Gson for
 * each conversion.
 */
package mt.database.entity

import androidx.room.TypeConverter
import com.google.gson.Gson

class PayOrderContentConverters {
    @TypeConverter
    fun objectToString(content: ThirdPartyPayOrderContent): String {
        return Gson().toJson(content)
    }

    @TypeConverter
    fun stringToObject(value: String): ThirdPartyPayOrderContent {
        return Gson().fromJson(value, ThirdPartyPayOrderContent::class.java)
    }
}
