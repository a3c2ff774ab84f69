// Stand-in for LitePal's model base class (see org/litepal/LitePal.kt).
package org.litepal.crud

import android.content.ContentValues
import org.litepal.LitePal
import java.io.Serializable

open class LitePalSupport : Serializable {
    fun save(): Boolean {
        val values = ContentValues()
        for (field in LitePal.columns(javaClass)) values.put(field.name, field.get(this)?.toString())
        val id = javaClass.getField("id")
        if (id.getLong(this) == 0L) values.remove("id")
        id.setLong(this, LitePal.database.replace(LitePal.table(javaClass), null, values))
        // This stub always returns true here; LitePal's save returns false when saving fails.
        return true
    }
}
