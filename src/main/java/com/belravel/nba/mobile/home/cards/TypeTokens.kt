package com.belravel.nba.mobile.home.cards

import com.google.gson.reflect.TypeToken
import com.belravel.nba.mobile.hub.data.Information
import com.belravel.nba.mobile.infogate.data.InfoGateData

/** Gson type of the SSO form (H16) responses. */
class SsoFormTypeToken : TypeToken<InfoGateData>()

/** Gson type of the member info (H12 account rep) responses. */
class MemberInfoTypeToken : TypeToken<Information>()

/** Gson type of every other SSO gated response: plain JSON (maps, lists, strings, numbers). */
class DefaultTypeToken : TypeToken<Any>()
