// Stand-in for the LitePal ORM, which no registry here serves: over SQLite, a table a model, a column a field.
package org.litepal

import android.app.Application
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

private val createdTables = HashSet<Class<*>>()

open class LitePalApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        createdTables.clear()
        LitePal.database = openOrCreateDatabase("litepal.db", MODE_PRIVATE, null)
    }
}

object LitePal {
    internal lateinit var database: SQLiteDatabase

    internal fun columns(modelClass: Class<*>) = modelClass.declaredFields.filter {
        it.type.kotlin.javaPrimitiveType != null || it.type == String::class.java
    }

    /**
     * This stub creates each table lazily on first use, with one column per primitive or String
     * field; LitePal instead creates the tables listed in litepal.xml when its database is first
     * opened.
     */
    internal fun table(modelClass: Class<*>): String {
        if (createdTables.add(modelClass)) {
            // NUMERIC, so that numbers equal their `?` arguments
            val columns = columns(modelClass).joinToString {
                if (it.name == "id") "id INTEGER PRIMARY KEY" else it.name + if (it.type == String::class.java) " TEXT" else " NUMERIC"
            }
            database.execSQL("CREATE TABLE IF NOT EXISTS ${modelClass.simpleName} ($columns)")
        }
        return modelClass.simpleName
    }

    fun update(modelClass: Class<*>, values: ContentValues, id: Long) =
        database.update(table(modelClass), values, "id = ?", arrayOf("$id"))

    fun delete(modelClass: Class<*>, id: Long) = database.delete(table(modelClass), "id = ?", arrayOf("$id"))

    @JvmStatic
    fun where(vararg conditions: String) = Query(conditions)

    class Query(private val conditions: Array<out String>, private var order: String? = null) {
        fun order(column: String) = apply { order = column }

        fun <T> find(modelClass: Class<T>): List<T> = database.query(
            table(modelClass), null, conditions[0], conditions.copyOfRange(1, conditions.size), null, null, order
        ).use { cursor ->
            val fields = columns(modelClass)
            List(cursor.count) {
                cursor.moveToNext()
                modelClass.getDeclaredConstructor().newInstance().also { row ->
                    for (field in fields) {
                        val i = cursor.getColumnIndex(field.name)
                        if (!cursor.isNull(i)) field.set(row, when (field.type.kotlin.javaObjectType) {
                            Integer::class.java -> cursor.getInt(i)
                            java.lang.Long::class.java -> cursor.getLong(i)
                            else -> cursor.getString(i)
                        })
                    }
                }
            }
        }
    }
}
