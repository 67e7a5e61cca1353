/*
 * Wraps a Cupboard DatabaseCompartment over the helper's writable SQLite database to give typed
 * delete, insert, update and query calls for BaseEntity classes. List and single-object reads open
 * a cursor, map it through Cupboard and close it with use, while methods returning a Cursor leave
 * closing to the caller. replaceAllWithList sorts the stored rows and the new rows by id and diffs
 * them with DiffUtil. It turns the dispatched insert, change and remove ranges into rows to write
 * and ids to delete, then applies them inside one transaction. Order clauses come from
 * getOrderString, with LIMIT appended for the "first" queries.
 */
package com.selrorel.core.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.selrorel.core.exceptions.DbStateException
import com.selrorel.core.model.BaseEntity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import nl.qbusict.cupboard.Cupboard
import nl.qbusict.cupboard.DatabaseCompartment

class DbHelper @Inject constructor(
    private val cupboard: Cupboard,
    sqLiteDatabaseHelper: SQLiteDatabaseHelper,
) {

    private enum class ChangeOperationType {
        Insert,
        Delete,
        Update
    }

    /**
     * count is the length of the run starting at position; positions arrive as DiffUtil dispatches
     * them and are converted below where the new list is indexed.
     */
    private data class ChangeOperation(val type: ChangeOperationType, var position: Int, val count: Int)

    private val databaseCompartment: DatabaseCompartment = cupboard.withDatabase(sqLiteDatabaseHelper.writableDatabase)
    private val dataBase: SQLiteDatabase = sqLiteDatabaseHelper.writableDatabase

    /**
     * DELETE
     */

    fun deleteAll(clz: Class<*>) {
        // A null selection matches every row, so the whole table for clz is emptied.
        databaseCompartment.delete(clz, null)
    }

    fun deleteAll(clz: Class<*>, selection: String, vararg args: String) {
        databaseCompartment.delete(clz, selection, *args)
    }

    fun deleteObjectWithId(clz: Class<*>, id: Long) {
        databaseCompartment.delete(clz, id)
    }

    /**
     * INSERT
     */

    fun insert(entities: List<BaseEntity>) {
        databaseCompartment.put(entities)
    }

    fun insert(entity: BaseEntity) {
        databaseCompartment.put(entity)
    }

    fun <T : BaseEntity> insertWithReturn(entity: T): T {
        // put returns the row id, and writing it back lets the caller use the generated id of a
        // new row.
        entity.id = databaseCompartment.put(entity)
        return entity
    }

    /**
     * UPDATE
     */

    fun <T : BaseEntity> update(clz: Class<T>, entity: T) {
        val values: ContentValues = cupboard.withEntity(clz).toContentValues(entity)
        databaseCompartment.update(clz, values)
    }

    fun <T : BaseEntity> insertOrUpdate(clz: Class<T>, entity: T) {
        // An entity with no id, or with an id that has no stored row, goes to insert; each call
        // costs one extra read by id.
        if (entity.hasId && getObjectWithId(clz, entity.id) != null) {
            update(clz, entity)
        } else {
            insert(entity)
        }
    }

    fun <T : BaseEntity> insertOrUpdate(clz: Class<T>, entities: List<T>) {
        // Each entity is checked and written on its own with no transaction here;
        // replaceAllWithList supplies one around this call.
        entities.forEach { entity ->
            insertOrUpdate(clz, entity)
        }
    }

    /**
     * Makes the stored rows of clz match newItems by id: ids only in newItems are written, ids in
     * both whose hashCode differs are rewritten, ids only in the table are deleted, and unchanged
     * rows are left alone.
     */
    fun <T : BaseEntity> replaceAllWithList(clz: Class<T>, newItems: List<T>) {
        // Both lists are sorted by id so that matching ids line up in the same order and no moves
        // are needed, which is why onMoved below does nothing.
        val currentItems = getAllInClass(clz).sortedBy { it.id }
        val sortedItems = newItems.sortedBy { it.id }

        val callback = object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return currentItems.size
            }

            override fun getNewListSize(): Int {
                return sortedItems.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return currentItems[oldItemPosition].id == sortedItems[newItemPosition].id
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Equal hash codes count as unchanged content, so such rows are skipped by the
                // update pass.
                return currentItems[oldItemPosition].hashCode() == sortedItems[newItemPosition].hashCode()
            }
        }

        // false turns off move detection, so only insert, remove and change ranges are dispatched.
        val diff = DiffUtil.calculateDiff(callback, false)

        val changeOperations = arrayListOf<ChangeOperation>()

        diff.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onChanged(position: Int, count: Int, payload: Any?) {
                changeOperations.add(ChangeOperation(ChangeOperationType.Update, position, count))
            }

            override fun onInserted(position: Int, count: Int) {
                changeOperations.add(ChangeOperation(ChangeOperationType.Insert, position, count))
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {}

            override fun onRemoved(position: Int, count: Int) {
                changeOperations.add(ChangeOperation(ChangeOperationType.Delete, position, count))
            }

        })

        // Reversing puts the recorded operations in the opposite order from how DiffUtil
        // dispatched them.
        changeOperations.reverse()

        val insertOps = arrayListOf<ChangeOperation>()

        changeOperations.filter { it.type == ChangeOperationType.Insert }.forEach {
            // Example: stored ids [1,2,4], new ids [1,2,3,4] give an insert at 2 count 1;
            // convertOldPositionToNew(1) is 1, plus 1 is 2, and sortedItems.subList(2,3) is [id
            // 3].
            if(it.position == 0){
                // insert at beginning, no conversion needed
                insertOps.add(ChangeOperation(it.type, 0, it.count))
            }else{ // to convert an old position to the new position, use convertOldPositionToNew(op.position - 1) + 1
                val newPosition = diff.convertOldPositionToNew(it.position - 1)
                insertOps.add(ChangeOperation(it.type, newPosition + 1, it.count))
            }
        }

        val deleteOps = arrayListOf<ChangeOperation>()

        // Remove positions stay as old positions because they index currentItems; example: stored
        // [1,2,4], new [1,4] give a remove at 1 count 1, deleting currentItems[1], id 2.
        changeOperations.filter { it.type == ChangeOperationType.Delete }.forEach {
            deleteOps.add(ChangeOperation(it.type, it.position, it.count))
        }

        val keepOps = arrayListOf<ChangeOperation>()

        changeOperations.filter { it.type == ChangeOperationType.Update }.forEach {
            // Changed ranges are converted from old to new positions so the rows written are taken
            // from sortedItems, not from the stored copies.
            keepOps.add(ChangeOperation(it.type, diff.convertOldPositionToNew(it.position), it.count))
        }

        // combine insert and update ops
        val insertAndUpdateOps = arrayListOf<ChangeOperation>()

        insertAndUpdateOps.addAll(insertOps)
        insertAndUpdateOps.addAll(keepOps)

        val newItemsForInsertOrUpdate = arrayListOf<T>()

        insertAndUpdateOps.filter { it.type != ChangeOperationType.Delete }.forEach {
            // subList's end is exclusive, so exactly count items starting at the converted
            // position are taken.
            val itemSubList = sortedItems.subList(it.position, it.position + it.count)
            newItemsForInsertOrUpdate.addAll(itemSubList)
        }

        // Writes and deletes commit together; an exception skips setTransactionSuccessful, so
        // endTransaction rolls back every change made here.
        dataBase.beginTransaction()

        try{

            insertOrUpdate(clz, newItemsForInsertOrUpdate)

            deleteOps.forEach {
                for(i in it.position until it.position + it.count){
                    // Ids come from currentItems because removed items exist only in the stored
                    // list.
                    deleteObjectWithId(clz, currentItems[i].id)
                }
            }

            dataBase.setTransactionSuccessful()
        }finally {
            dataBase.endTransaction()
        }
    }

    /**
     * Rows are reconciled through replaceAllWithList rather than deleted and reinserted; the
     * returned cursor covers every row of clz and must be closed by the caller.
     */
    fun <T : BaseEntity> clearInsertAndReturn(clz: Class<T>, entities: List<T>): Cursor {
        replaceAllWithList(clz, entities)
        return getCursorForAllInClass(clz)
    }

    fun getCursorForAllInClass(clz: Class<*>): Cursor {
        // The caller owns this cursor and must close it.
        return databaseCompartment.query(clz).cursor
    }

    fun getCursorForAllInClass(clz: Class<*>, selection: String, vararg args: String): Cursor {
        // selection may hold ? placeholders, which are bound in order to args.
        return databaseCompartment.query(clz).withSelection(selection, *args).cursor
    }

    fun getCursorForAllInClass(
        clz: Class<*>,
        orderParameter: String,
        sortOrder: SortOrder,
        selection: String,
        vararg args: String
    ): Cursor {
        val orderString = getOrderString(orderParameter, sortOrder)
        return databaseCompartment.query(clz).withSelection(selection, *args)
            .orderBy(orderString).cursor
    }

    fun getCursorForFirstInClass(clz: Class<*>, orderParameter: String, sortOrder: SortOrder, count: Int): Cursor {
        // LIMIT rides on the order clause because the query builder has no separate limit call;
        // example: ("date", Desc, 1) gives "date DESC LIMIT 1".
        val orderString = getOrderString(orderParameter, sortOrder) + " LIMIT $count"
        return databaseCompartment.query(clz).orderBy(orderString).cursor
    }

    fun <T : BaseEntity> getFirstObjectInClass(clz: Class<T>, orderParameter: String, sortOrder: SortOrder): T? {
        // use closes the cursor after mapping; an empty table gives null.
        getCursorForFirstInClass(clz, orderParameter, sortOrder, 1).use { cursor ->
            return getAllInCursor(cursor, clz).firstOrNull()
        }
    }

    fun <T : BaseEntity> getObjectWithSelection(clz: Class<T>, selection: String, vararg args: String): T? {
        getCursorForAllInClass(clz, selection, *args).use { cursor ->
            val objs = getAllInCursor(cursor, clz)
            // Exactly one match returns it; more than one goes to throwAsRuntime, and the null
            // after it is returned only if that call comes back normally.
            return when {
                objs.size == 1 -> objs.first()
                objs.size > 1 -> {
                    DbStateException(
                        "There are %d objects in '%s' for selection '%s' and args '%s'",
                        objs.size, clz.simpleName, selection, args.contentToString()
                    ).throwAsRuntime()
                    null
                }
                else -> null
            }
        }
    }

    // Returns top `count` values from the table, based on the ordering provided.
    // Assumes there is a field titled `orderParameter`
    fun getCursorForFirstInClass(
        clz: Class<*>,
        orderParameter: String,
        sortOrder: SortOrder,
        count: Int,
        selection: String,
        vararg args: String
    ): Cursor {
        val orderString = getOrderString(orderParameter, sortOrder) + " LIMIT $count"
        return databaseCompartment.query(clz).withSelection(selection, *args).orderBy(orderString).cursor
    }

    fun <T: BaseEntity> getAllInCursor(cursor: Cursor, clz: Class<T>): List<T>{
        // The cursor is not closed here; callers in this class wrap this call in use.
        return cupboard.withCursor(cursor).list(clz)
    }

    fun <T : BaseEntity> getAllInClass(clz: Class<T>): List<T> {
        getCursorForAllInClass(clz).use { cursor ->
            return getAllInCursor(cursor, clz)
        }
    }

    fun <T : BaseEntity> getAllInClassWithSelection(clz: Class<T>, selection: String, vararg args: String): List<T> {
        getCursorForAllInClass(clz, selection, *args).use { cursor ->
            return getAllInCursor(cursor, clz)
        }
    }

    fun <T> getItemInCursor(cursor: Cursor, clz: Class<T>): T {
        // Reads only the row the cursor currently points at, so the caller must position the
        // cursor first.
        return cupboard.withCursor(cursor).get(clz)
    }

    fun <T> getObjectWithId(clz: Class<T>, id: Long): T? {
        // Returns null when no row has this id.
        return databaseCompartment.get(clz, id)
    }

    fun <T> objectWithIdExists(clz: Class<T>, id: Long): Boolean {
        // A null cursor counts as "not found". The cursor is closed after the check.
        val cursor = databaseCompartment.query(clz).byId(id).cursor ?: return false
        return cursor.use { it.moveToFirst() }
    }

    fun getDateArg(date: Date): String{
        // Formatting and parsing back with a day-only pattern drops the time of day; example:
        // 14:30 on some day becomes 00:00 of that day in the default time zone, returned as epoch
        // milliseconds text for use as a selection argument.
        val sdf = SimpleDateFormat("yyyy/MM/dd")
        var d: Date? = null
        try {
            d = sdf.parse(sdf.format(date))
        } catch (ignored: ParseException) {}
        return d!!.time.toString()
    }

    private fun getOrderString(orderParameter: String, sortOrder: SortOrder): String {
        // Example: ("date", Asc) gives "date ASC"; any other sortOrder gives DESC, and
        // orderParameter is inserted as written.
        return "$orderParameter ${if (sortOrder == SortOrder.Asc) "ASC" else "DESC"}"
    }
}
