/*
 * A PersonalMoment that always reports itself shareable and adds a deletion flag, which is
 * included in equality, hashing and text output.
 */
package com.selrorel.core.model.entity.db.fame_moment

import com.selrorel.core.model.entity.server.fame_moment.ServerMyMoment

class MyMoment : PersonalMoment {
    /**
     * Not copied from the server object; it starts false in both constructors.
     */
    var isDeleted: Boolean = false

    constructor() {}

    constructor(serverMyMoment: ServerMyMoment) : super(serverMyMoment)

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o?.javaClass != javaClass) return false
        if (!super.equals(o)) return false

        val myMoment = o as MyMoment?

        return isDeleted == myMoment!!.isDeleted
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + isDeleted.hashCode()
        return result
    }

    override fun toString(): String {
        return "MyMoment{" +
                "isDeleted=" + isDeleted +
                ", super=" + super.toString() +
                "}"
    }

    /**
     * Constant true, so any two MyMoments agree on this term in FameMoment.equals.
     */
    override fun isShareable(): Boolean {
        return true
    }
}
