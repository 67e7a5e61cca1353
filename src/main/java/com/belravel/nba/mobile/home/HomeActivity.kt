package com.belravel.nba.mobile.home

/**
 * Home screen of apps that are not cards style: the same home card list as [NBAHomeActivity].
 */
open class HomeActivity : NBAHomeActivity()
