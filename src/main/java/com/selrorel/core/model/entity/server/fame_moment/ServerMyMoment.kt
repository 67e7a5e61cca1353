/*
 * Personal moment with no extra fields, used as the user's own moment type.
 */
package com.selrorel.core.model.entity.server.fame_moment

class ServerMyMoment internal constructor() : ServerPersonalMoment()
