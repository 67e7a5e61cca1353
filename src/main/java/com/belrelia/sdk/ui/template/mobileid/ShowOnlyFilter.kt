/*
 * Has the function type that setUserFilter accepts, so it can narrow the mobile ID list to one
 * identity while keeping input order.
 */
package com.belrelia.sdk.ui.template.mobileid

import com.belrelia.sdk.core.models.flashseats.User

// Keeps only the users matching the given member, mobile id and region.
class ShowOnlyFilter(
    private val memberId: Long,
    private val mobileId: Long,
    private val regionId: String
) : (List<User>) -> List<User> {
    override fun invoke(users: List<User>): List<User> {
        return ArrayList<User>().apply {
            users.forEach {
                // A null memberId is always rejected. Duplicates that match are all kept.
                if (it.memberId != null &&
                    it.memberId == memberId &&
                    it.mobileId == mobileId &&
                    it.regionId == regionId) {
                    add(it)
                }
            }
        }
    }
}
