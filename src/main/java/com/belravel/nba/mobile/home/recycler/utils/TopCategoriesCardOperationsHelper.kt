/*
 * Keeps a per-user list of top categories and a flag recording whether default categories were
 * reported, both in a SharedPreferences file. The list is stored as JSON. setInternalName must be
 * called before any read or write so that they use the intended preferences file. The other
 * methods are pure list helpers that pick, index or compare categories.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem

import java.util.Collections

class TopCategoriesCardOperationsHelper(val context: Context?) {

    /**
     * Used as the SharedPreferences file name by every read and write.
     */
    private var internalName: String = ""

    fun getCachedUserSelectedCategories(): ArrayList<TopCategoriesCardItem> {
        return try {
            val prefs = context?.getSharedPreferences(internalName, 0)
            // The account id from BelravelAccountManager is the key, so each user gets a separate
            // cached list.
            val json = prefs?.getString(BelravelAccountManager.getYinzId(),"")

            // A null context gives a null json, so it falls into this branch too, and the catch
            // then returns an empty list.
            if(json.isNullOrBlank()) {
                throw IllegalStateException("Unable to find context for reading from SharedPreferences")
            }else{
                val type = object : TypeToken<ArrayList<TopCategoriesCardItem>>() {}.type
                Gson().fromJson<ArrayList<TopCategoriesCardItem>>(json, type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            DLog.e("Error reading cached user selected categories",e)
            ArrayList()
        }
    }

    fun cacheUserSelectedCategories(categories:  ArrayList<TopCategoriesCardItem>){
        try {
            val jsonString = Gson().toJson(categories)
            // apply() writes in the background, so any failure in that write is not caught here.
            context?.getSharedPreferences(internalName, 0)?.edit()?.putString( BelravelAccountManager.getYinzId(),jsonString)?.apply()
        } catch (e: Exception) {
            DLog.e("Error caching user selected categories",e)
        }
    }

    fun getDefaultNCategories(list:ArrayList<TopCategoriesCardItem>,numberOfDefaultCategories:Int):ArrayList<TopCategoriesCardItem>{
        val defaultCategories = ArrayList<TopCategoriesCardItem>()
        list.forEachIndexed { index, s ->

            defaultCategories.add(s)
            // With n = 3 and five items, this returns after index 2 with three items. With n ≤ 0,
            // no index matches, so the whole list is returned.
            if(index == numberOfDefaultCategories - 1){
                return defaultCategories //return the collected items once numberOfDefaultCategories items have been added
            }
        }
        return defaultCategories //return all the categories when there are less than numberOfDefaultCategories in the list
    }

    fun constructMapFromList(list: ArrayList<TopCategoriesCardItem>):HashMap<String,TopCategoriesCardItem>{
        val categoriesMap = HashMap<String,TopCategoriesCardItem>()

        for (category in list){
            // If two items share an id, the later one replaces the earlier one.
            categoriesMap[category.id] = category
        }

        return categoriesMap
    }

    // sorts both lists in place with the given comparison before comparing them
    fun areEqual(list1: ArrayList<TopCategoriesCardItem>, list2: ArrayList<TopCategoriesCardItem>, operation:(TopCategoriesCardItem,TopCategoriesCardItem)-> Int):Boolean{
        Collections.sort(list1) { a, b ->
            operation(a,b)
        }
        Collections.sort(list2) { a, b ->
            operation(a,b)
        }
        // This is true only when both lists have the same size and equal elements at each position
        // after sorting.
        return list1 == list2
    }

    /**
     * This returns false when the context is null or the flag was never set.
     */
    fun defaultCategoriesReported() = context?.getSharedPreferences(internalName, 0)?.getBoolean("default categories reported", false) ?: false

    fun setDefaultCategoriesReported(reported:Boolean){
        try {
            context?.getSharedPreferences(internalName, 0)?.edit()?.putBoolean("default categories reported", reported)?.apply()
        } catch (e: Exception) {
            DLog.e("Error caching user selected categories analytics flag",e)
        }
    }

    fun setInternalName(internalName:String){
        this.internalName = internalName
    }
}
