package com.beltato.database.vo.user

import android.arch.persistence.room.ColumnInfo

/**
 * An earned badge's name, description and icon drawable name.
 */
class UserBadgePojo(@ColumnInfo(name = "badge_name") var badgeName: String? = null,
                    @ColumnInfo(name = "badge_description") var description: String? = null,
                    @ColumnInfo(name = "badge_icon") var badgeIcon: String? = null)
