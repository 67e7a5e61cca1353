/*
 * Resolves the base host string for a backend service in a given deployment environment. A nested
 * when expression picks a string resource id by environment first and then by service type. The
 * chosen id is then looked up through the held Context, so the host text lives in string resources
 * rather than in code. No state changes between calls, and nothing is cached, so each call does a
 * fresh resource lookup.
 */
package com.belrelia.sdk.core.api

import android.content.Context
import com.belrelia.sdk.core.base.AXSEnvironment

/**
 * The Context is kept only to read string resources in getHost, so the object holds on to it for
 * as long as the resolver itself is kept.
 */
class HostResolver(val context: Context) {
    /**
     * Selects a resource id for the pair, then returns that resource's text. For example,
     * getHost(ApiType.Web2_1, AXSEnvironment.STAGING) selects
     * R.string.axs_api_staging_unified_v2_1 and returns its value.
     */
    fun getHost(apiType: ApiType, env: AXSEnvironment): String {
        // The outer when and each inner when are used as expressions with no else branch, so each
        // must cover every case to compile. Adding a new environment or service type means adding
        // a branch to every block here.
        val resId = when (env) {
            // In QA, Login and Login3 share one resource, so both resolve to the same host. For
            // example, getHost(ApiType.Login3, AXSEnvironment.QA) yields the text of
            // axs_api_qa_login.
            AXSEnvironment.QA -> when (apiType) {
                ApiType.Veritix -> R.string.axs_api_qa_veritix
                ApiType.Batch -> R.string.axs_api_qa_batch
                ApiType.Identity -> R.string.axs_api_qa_identity
                ApiType.OAuth -> R.string.axs_api_qa_oauth
                ApiType.Reporting -> R.string.axs_api_qa_reporting
                ApiType.Notification -> R.string.axs_api_qa_notification
                // The User service type reads the order_history resource in this block, and every
                // other environment block follows the same pattern.
                ApiType.User -> R.string.axs_api_qa_order_history
                ApiType.Region -> R.string.axs_api_qa_region
                ApiType.TeleSign -> R.string.axs_api_qa_telesign
                ApiType.Website -> R.string.axs_api_qa_web
                ApiType.Login, ApiType.Login3 -> R.string.axs_api_qa_login
                ApiType.Web2 -> R.string.axs_api_qa_unified_v2
                ApiType.Web2_1 -> R.string.axs_api_qa_unified_v2_1
                ApiType.Web -> R.string.axs_api_qa_unified
            }
            // Unlike QA, this block gives Login3 its own login_v3 resource, so Login and Login3
            // can resolve to different hosts.
            AXSEnvironment.QA5 -> when (apiType) {
                ApiType.Veritix -> R.string.axs_api_qa5_veritix
                ApiType.Batch -> R.string.axs_api_qa5_batch
                ApiType.Identity -> R.string.axs_api_qa5_identity
                ApiType.OAuth -> R.string.axs_api_qa5_oauth
                ApiType.Reporting -> R.string.axs_api_qa5_reporting
                ApiType.Notification -> R.string.axs_api_qa5_notification
                ApiType.User -> R.string.axs_api_qa5_order_history
                ApiType.Region -> R.string.axs_api_qa5_region
                ApiType.TeleSign -> R.string.axs_api_qa5_telesign
                ApiType.Website -> R.string.axs_api_qa5_web
                ApiType.Login -> R.string.axs_api_qa5_login
                ApiType.Login3 -> R.string.axs_api_qa5_login_v3
                ApiType.Web2 -> R.string.axs_api_qa5_unified_v2
                ApiType.Web2_1 -> R.string.axs_api_qa5_unified_v2_1
                ApiType.Web -> R.string.axs_api_qa5_unified
            }
            // DEV1 follows the QA5 layout, with a separate login_v3 resource for Login3.
            AXSEnvironment.DEV1 -> when (apiType) {
                ApiType.Veritix -> R.string.axs_api_dev1_veritix
                ApiType.Batch -> R.string.axs_api_dev1_batch
                ApiType.Identity -> R.string.axs_api_dev1_identity
                ApiType.OAuth -> R.string.axs_api_dev1_oauth
                ApiType.Reporting -> R.string.axs_api_dev1_reporting
                ApiType.Notification -> R.string.axs_api_dev1_notification
                ApiType.User -> R.string.axs_api_dev1_order_history
                ApiType.Region -> R.string.axs_api_dev1_region
                ApiType.TeleSign -> R.string.axs_api_dev1_telesign
                ApiType.Website -> R.string.axs_api_dev1_web
                ApiType.Login -> R.string.axs_api_dev1_login
                ApiType.Login3 -> R.string.axs_api_dev1_login_v3
                ApiType.Web2 -> R.string.axs_api_dev1_unified_v2
                ApiType.Web2_1 -> R.string.axs_api_dev1_unified_v2_1
                ApiType.Web -> R.string.axs_api_dev1_unified
            }
            // Staging, like QA, maps Login and Login3 to the same login resource.
            AXSEnvironment.STAGING -> when (apiType) {
                ApiType.Veritix -> R.string.axs_api_staging_veritix
                ApiType.Batch -> R.string.axs_api_staging_batch
                ApiType.Identity -> R.string.axs_api_staging_identity
                ApiType.OAuth -> R.string.axs_api_staging_oauth
                ApiType.Reporting -> R.string.axs_api_staging_reporting
                ApiType.Notification -> R.string.axs_api_staging_notification
                ApiType.User -> R.string.axs_api_staging_order_history
                ApiType.Region -> R.string.axs_api_staging_region
                ApiType.TeleSign -> R.string.axs_api_staging_telesign
                ApiType.Website -> R.string.axs_api_staging_web
                ApiType.Login, ApiType.Login3 -> R.string.axs_api_staging_login
                ApiType.Web2 -> R.string.axs_api_staging_unified_v2
                ApiType.Web2_1 -> R.string.axs_api_staging_unified_v2_1
                ApiType.Web -> R.string.axs_api_staging_unified
            }
            // Production gives Login3 its own login_v3 resource, as QA5 and DEV1 do.
            AXSEnvironment.PRODUCTION -> when (apiType) {
                ApiType.Veritix -> R.string.axs_api_production_veritix
                ApiType.Batch -> R.string.axs_api_production_batch
                ApiType.Identity -> R.string.axs_api_production_identity
                ApiType.OAuth -> R.string.axs_api_production_oauth
                ApiType.Reporting -> R.string.axs_api_production_reporting
                ApiType.Notification -> R.string.axs_api_production_notification
                ApiType.User -> R.string.axs_api_production_order_history
                ApiType.Region -> R.string.axs_api_production_region
                ApiType.TeleSign -> R.string.axs_api_production_telesign
                ApiType.Website -> R.string.axs_api_production_web
                ApiType.Login -> R.string.axs_api_production_login
                ApiType.Login3 -> R.string.axs_api_production_login_v3
                ApiType.Web2 -> R.string.axs_api_production_unified_v2
                ApiType.Web2_1 -> R.string.axs_api_production_unified_v2_1
                ApiType.Web -> R.string.axs_api_production_unified
            }
            // DISCOVERY_PROD has its own full set of resources and does not reuse the production
            // ones. Login3 again gets a separate login_v3 entry.
            AXSEnvironment.DISCOVERY_PROD -> when (apiType) {
                ApiType.Veritix -> R.string.axs_api_discovery_prod_veritix
                ApiType.Batch -> R.string.axs_api_discovery_prod_batch
                ApiType.Identity -> R.string.axs_api_discovery_prod_identity
                ApiType.OAuth -> R.string.axs_api_discovery_prod_oauth
                ApiType.Reporting -> R.string.axs_api_discovery_prod_reporting
                ApiType.Notification -> R.string.axs_api_discovery_prod_notification
                ApiType.User -> R.string.axs_api_discovery_prod_order_history
                ApiType.Region -> R.string.axs_api_discovery_prod_region
                ApiType.TeleSign -> R.string.axs_api_discovery_prod_telesign
                ApiType.Website -> R.string.axs_api_discovery_prod_web
                ApiType.Login -> R.string.axs_api_discovery_prod_login
                ApiType.Login3 -> R.string.axs_api_discovery_prod_login_v3
                ApiType.Web2 -> R.string.axs_api_discovery_prod_unified_v2
                ApiType.Web2_1 -> R.string.axs_api_discovery_prod_unified_v2_1
                ApiType.Web -> R.string.axs_api_discovery_prod_unified
            }
        }
        // The id is resolved only here, so the returned string is whatever the resource holds when
        // the call runs, not a value fixed at compile time.
        return context.getString(resId)
    }
}
