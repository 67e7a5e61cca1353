/*
 * Wires the local database and JSON stack into Toothpick. Gson is built with UtcDateTypeAdapter,
 * and then it is combined with DateTimeConverter to build Cupboard. SQLiteDatabaseHelper and
 * DbHelper both receive that Cupboard. Each provider's result is cached, so both helpers share one
 * Cupboard and one Gson. Toothpick resolves this chain lazily in the order Gson, Cupboard,
 * SQLiteDatabaseHelper, DbHelper when the first dependent is requested.
 */
package com.selrorel.core.di.module.datastore

import android.content.Context
import com.selrorel.core.db.DateTimeConverter
import com.selrorel.core.db.DbHelper
import com.selrorel.core.db.GsonFieldConverterFactory
import com.selrorel.core.db.SQLiteDatabaseHelper
import com.selrorel.core.di.ForApplication
import com.selrorel.core.rest.client.UtcDateTypeAdapter
import com.selrorel.core.statics.AppConstants
import com.selrorel.db.DbScheme
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import javax.inject.Inject
import javax.inject.Provider
import nl.qbusict.cupboard.Cupboard
import nl.qbusict.cupboard.CupboardBuilder
import nl.qbusict.cupboard.CupboardFactory
import org.joda.time.DateTime
import toothpick.config.Module
import toothpick.ktp.binding.bind

class DbModule : Module() {

    init {
        bind<Cupboard>().toProvider<CupboardProvider>().providesSingleton()
        bind<SQLiteDatabaseHelper>().toProvider<SQLiteDatabaseHelperProvider>().providesSingleton()
        bind<DbHelper>().toProvider<DbHelperProvider>().providesSingleton()
        bind<Gson>().toProvider<GsonProvider>().providesSingleton()
        bind(DateTimeConverter::class).toClass<DateTimeConverter>().singleton()
        bind(UtcDateTypeAdapter::class).toClass<UtcDateTypeAdapter>().singleton()
    }

    class CupboardProvider @Inject constructor(
            private val gson: Gson,
            private val dateTimeConverter: DateTimeConverter
    ) : Provider<Cupboard> {
        override fun get(): Cupboard {
            // GsonFieldConverterFactory takes the injected Gson, so fields it stores as JSON use
            // the same date format and DateTime adapter that GsonProvider configures.
            val cupboard = CupboardBuilder()
                    .registerFieldConverterFactory(GsonFieldConverterFactory<Any>(gson))
                    .registerFieldConverter(DateTime::class.java, dateTimeConverter)
                    .useAnnotations()
                    .build()

            // Also installs this instance globally, so static CupboardFactory users see the same
            // converters. The side effect runs once per scope because the binding caches the
            // result.
            CupboardFactory.setCupboard(cupboard)
            // Registers DbScheme's models on this instance before any consumer receives it.
            DbScheme.registerModel(cupboard)
            return cupboard
        }
    }

    class SQLiteDatabaseHelperProvider @Inject constructor(
            @ForApplication private val context: Context,
            private val cupboard: Cupboard
    ) : Provider<SQLiteDatabaseHelper> {

        override fun get(): SQLiteDatabaseHelper {
            return SQLiteDatabaseHelper(context, cupboard)
        }
    }

    class DbHelperProvider @Inject constructor(
            private val cupboard: Cupboard,
            private val sqLiteDatabaseHelper: SQLiteDatabaseHelper) : Provider<DbHelper> {

        override fun get(): DbHelper {
            return DbHelper(cupboard, sqLiteDatabaseHelper)
        }
    }

    class GsonProvider @Inject constructor(private val utcDateTypeAdapter: UtcDateTypeAdapter) : Provider<Gson> {
        override fun get(): Gson {
            // API_DATE_FORMAT applies to `java.util.Date` values, while DateTime values go through
            // the registered adapter instead.
            return GsonBuilder()
                    .setDateFormat(AppConstants.API_DATE_FORMAT)
                    .registerTypeAdapter(DateTime::class.java, utcDateTypeAdapter)
                    .create()
        }
    }
}
